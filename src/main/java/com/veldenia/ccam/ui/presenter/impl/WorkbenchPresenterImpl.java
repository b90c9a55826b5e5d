/*
 * Turns each known event-bus message into one call on the workbench view. ThreadMode.MAIN makes
 * EventBus deliver onMessageEvent on the main thread, so the view methods run there. Event types
 * are R.id constants, and unknown ones go to the BasePresenter handler.
 */
package com.veldenia.ccam.ui.presenter.impl;

import com.veldenia.ccam.R;
import com.veldenia.ccam.base.BasePresenter;
import com.veldenia.ccam.beans.RxBusEvent;
import com.veldenia.ccam.ui.presenter.IWorkbenchPresenter;
import com.veldenia.ccam.ui.view.IWorkbenchView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WorkbenchPresenterImpl extends BasePresenter<IWorkbenchView> implements IWorkbenchPresenter {

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RxBusEvent event) {
        // Each case calls the view only when mView is non-null, then breaks, so at most one view
        // method runs per event.
        switch (event.getType()) {
            case R.id.id_request_permission:
                if(mView != null){
                    mView.requestPermission();
                }
                break;
            case R.id.id_scan_wifi:
                if(mView != null){
                    mView.doScan();
                }
                break;
            case R.id.id_wifi_connect_success:
                if(mView != null){
                    mView.connectSuccess();
                }
                break;
            case R.id.id_scan_wifi_failed:
                if(mView != null){
                    mView.connectError();
                }
                break;
            case R.id.id_wifi_disconnect:
                if(mView != null){
                    mView.wifiLost();
                }
                break;
            // Any type not listed above is handed to the base class's onMessageEvent.
            default:
                super.onMessageEvent(event);
        }
    }
}
