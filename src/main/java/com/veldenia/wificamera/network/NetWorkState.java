package com.veldenia.wificamera.network;

/**
 * Kind of the active network, as NetWorkMonitorManager reports it.
 */
public enum NetWorkState {
    WIFI,
    MOBILE,
    NONE
}
