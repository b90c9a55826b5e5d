// Stand-in for the camera SDK's player callbacks.
package com.veldenia.wificamera.listener;

import com.veldenia.wificamera.player.CYPlayerView;

/**
 * The listeners a CYPlayerView reports to.
 */
public interface ICameraCallback {

    interface OnReceivedRtcpSrDataListener {
        void onReceivedRtcpSrData(CYPlayerView videoView, byte[] data);
    }

    interface OnReceivedCommandListener {
        void onReceivedCommand(CYPlayerView videoView, byte[] cmdData, int commandType);
    }

    /**
     * status 1: shutter; 0: saved at filePath; negative: failed.
     */
    interface OnTookPictureListener {
        void onTookPicture(CYPlayerView videoView, int status, String filePath);
    }

    /**
     * status 0: started; 1: saved at filePath; negative: failed.
     */
    interface OnRecordVideoListener {
        void onRecordVideo(CYPlayerView videoView, int status, String filePath);
    }
}
