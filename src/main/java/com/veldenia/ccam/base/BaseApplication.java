/*
 * Does process-wide setup once at startup: preference storage, network monitoring, player logging
 * turned off, the activity manager and a crash handler. getAppManager returns null until onCreate
 * has run, so activities depend on the application being created first.
 */
package com.veldenia.ccam.base;

import android.app.Application;

import com.veldenia.ccam.utils.AppManager;
import com.veldenia.ccam.utils.CrashHandler;
import com.veldenia.ccam.utils.SharedPreferencesUtil;
import com.veldenia.wificamera.network.NetWorkMonitorManager;
import com.veldenia.wificamera.player.CYCameraPlayer;

public class BaseApplication extends Application {
    private static AppManager mAppManager;

    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferencesUtil.initSharedPreferences(getApplicationContext());
        NetWorkMonitorManager.getInstance().init(this);
        CYCameraPlayer.getInstance().showLog(false);
        mAppManager = AppManager.getInstance();
        CrashHandler.getInstance().init(getApplicationContext());
    }
    public static AppManager getAppManager() {
        return mAppManager;
    }
}
