/*
 * Empty view type with no callbacks declared.
 */
package com.veldenia.ccam.ui.view;

public interface IUsbCameraView {
}
