/*
 * Empty marker view type for screens whose presenter pushes nothing back.
 */
package com.veldenia.ccam.ui.view;

public interface ISimpleView {

}
