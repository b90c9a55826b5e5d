/*
 * Callbacks for scanning, connection results, a lost network and permission requests.
 */
package com.veldenia.ccam.ui.view;

public interface IWorkbenchView {

    //主界面
    void doScan();

    //连接成功
    void connectSuccess();

    void connectError();

    //wifi列表中网络丢失
    void wifiLost();

    //需要申请权限
    void requestPermission();
}
