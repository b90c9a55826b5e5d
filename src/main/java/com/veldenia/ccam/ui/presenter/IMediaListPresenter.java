/*
 * Requests loading of photo or video files, each call needing a Context.
 */
package com.veldenia.ccam.ui.presenter;

import android.content.Context;

public interface IMediaListPresenter {

    void loadPhoto(Context context);
    void loadVideo(Context context);
}
