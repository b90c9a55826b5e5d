/*
 * Holds one scan outcome for the device network: whether it was found and which scan result
 * matched.
 */
package com.veldenia.wificamera.device;

import android.net.wifi.ScanResult;

public class ScanWifiBean {
    /**
     * The defaults mean "nothing found"; the scan sets both fields together, on the first match
     * only.
     */
    private boolean isFind = false;
    private ScanResult needWifi = null;

    public boolean isFind() {
        return isFind;
    }

    public void setFind(boolean find) {
        isFind = find;
    }

    public ScanResult getNeedWifi() {
        return needWifi;
    }

    public void setNeedWifi(ScanResult needWifi) {
        this.needWifi = needWifi;
    }
}
