/*
 * Lists media tracks, and selects, deselects or queries the selected track by type.
 */
package com.veldenia.ccam.ui.listener;

import tv.danmaku.ijk.media.player.misc.ITrackInfo;

public interface ITrackHolder {

    ITrackInfo[] getTrackInfo();

    void selectTrack(int stream);
    void deselectTrack(int stream);
    int getSelectedTrack(int trackType);
}
