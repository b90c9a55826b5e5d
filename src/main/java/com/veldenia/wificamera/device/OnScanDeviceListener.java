/*
 * Callbacks through which the Wi-Fi scan and connect code reports progress, failure and a missing
 * location permission.
 */
package com.veldenia.wificamera.device;

public interface OnScanDeviceListener {
    void doScan();
    void scanResult(boolean result);
    void requestPermission();
    void connectFailure();
    String getScanWifi();
}
