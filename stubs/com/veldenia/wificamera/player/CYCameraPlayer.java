// Stand-in for the camera SDK's player: no native player to load; keeps the camera's Wi-Fi name.
package com.veldenia.wificamera.player;

import android.text.TextUtils;

public class CYCameraPlayer {
    private static final CYCameraPlayer INSTANCE = new CYCameraPlayer();

    private boolean mShowLog;
    private String mWifiSsid = "";

    public static CYCameraPlayer getInstance() {
        return INSTANCE;
    }

    public static void initPlayer() {
    }

    public static void releasePlayer() {
    }

    public void showLog(boolean showLog) {
        mShowLog = showLog;
    }

    /**
     * Gives the camera's Wi-Fi a new name.
     *
     * @return true when taken, false for an empty name.
     */
    public boolean setWifiSsid(String ssid) {
        if (TextUtils.isEmpty(ssid)) {
            return false;
        }
        mWifiSsid = ssid;
        return true;
    }

    public String getWifiSsid() {
        return mWifiSsid;
    }
}
