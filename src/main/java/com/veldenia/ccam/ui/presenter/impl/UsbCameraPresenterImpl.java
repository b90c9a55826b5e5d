/*
 * Binds BasePresenter to IUsbCameraView and adds no members, so all behaviour is inherited.
 */
package com.veldenia.ccam.ui.presenter.impl;

import com.veldenia.ccam.base.BasePresenter;
import com.veldenia.ccam.ui.presenter.IUsbCameraPresenter;
import com.veldenia.ccam.ui.view.IUsbCameraView;

public class UsbCameraPresenterImpl extends BasePresenter<IUsbCameraView> implements IUsbCameraPresenter {
}
