package com.veldenia.ccam.widgets.media;

import android.view.View;
import android.widget.MediaController;

/**
 * Description: 控制播放视频的UI视图的控制器接口。实现此接口允许用户定制视频视图。
 */

public interface IMediaController {


    /**
     * Show the controller on screen.
     */
    void show();

    void showOnce(View view);

    /**
     * Hide the controller from the screen.
     */
    void hide();

    public boolean isShowing();

    void setEnabled(boolean enabled);

    void setAnchorView(View view);

    /**
     * The player is typed as the platform MediaPlayerControl, so any implementation of that
     * interface can be controlled.
     */
    void setMediaPlayer(MediaController.MediaPlayerControl player);

    void show(int timeout);

}
