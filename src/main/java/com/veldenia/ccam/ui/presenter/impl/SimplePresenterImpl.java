/*
 * Adds no behaviour of its own; everything comes from BasePresenter bound to ISimpleView.
 */
package com.veldenia.ccam.ui.presenter.impl;

import com.veldenia.ccam.base.BasePresenter;
import com.veldenia.ccam.ui.presenter.ISimplePresenter;
import com.veldenia.ccam.ui.view.ISimpleView;

public class SimplePresenterImpl extends BasePresenter<ISimpleView> implements ISimplePresenter {

}
