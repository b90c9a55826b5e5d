package com.veldenia.wificamera.network;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.veldenia.wificamera.utils.ILog;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

/**
 * Watches connectivity through the CONNECTIVITY_ACTION broadcast and, on every change, calls the
 * public onNetWorkStateChange(NetWorkState) of each registered object.
 */
public class NetWorkMonitorManager {
    private static final String TAG = "NetWorkMonitorManager";
    private static final String METHOD_NAME = "onNetWorkStateChange";
    private Application mApplication;
    private final List<Object> mTargets = new ArrayList<>();

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            post(getNetWorkState());
        }
    };

    public static NetWorkMonitorManager getInstance() {
        return NetWorkMonitorHolder.instance;
    }

    private static final class NetWorkMonitorHolder {
        private static final NetWorkMonitorManager instance = new NetWorkMonitorManager();
    }

    public void init(Application application) {
        mApplication = application;
        // CONNECTIVITY_ACTION is a protected system broadcast, so no export flag is needed.
        application.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void register(Object target) {
        if (!mTargets.contains(target)) {
            mTargets.add(target);
        }
    }

    public void unregister(Object target) {
        mTargets.remove(target);
    }

    /**
     * The current Wi-Fi name without quotes, or "" when there is none.
     */
    public String getCurrWifiSSID() {
        return WifiAutoConnectManager.newInstance(getWifiManager()).getSSID();
    }

    /**
     * The current access point's BSSID, or null when there is no connection info.
     */
    public String getWifiBSSID() {
        WifiInfo info = getWifiManager().getConnectionInfo();
        return info == null ? null : info.getBSSID();
    }

    private WifiManager getWifiManager() {
        return (WifiManager) mApplication.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    private NetWorkState getNetWorkState() {
        ConnectivityManager manager = (ConnectivityManager) mApplication.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetWorkState.NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetWorkState.WIFI : NetWorkState.MOBILE;
    }

    private void post(NetWorkState state) {
        // A copy, so a target may unregister itself while being called.
        for (Object target : new ArrayList<>(mTargets)) {
            try {
                target.getClass().getMethod(METHOD_NAME, NetWorkState.class).invoke(target, state);
            } catch (NoSuchMethodException | IllegalAccessException e) {
                ILog.e(TAG, target + " has no public " + METHOD_NAME + "(NetWorkState)");
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            }
        }
    }
}
