/*
 * Empty presenter interface; implementers take on no required methods.
 */
package com.veldenia.ccam.ui.presenter;

public interface IUsbCameraPresenter {
}
