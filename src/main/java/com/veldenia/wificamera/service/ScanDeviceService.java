/*
 * Finds the camera's Wi‑Fi access point and connects the phone to it, as a background Service that
 * subclasses finish through abstract hooks. initWifi starts searchNeedWifi, which scans only when
 * the phone is not already on a matching network. A match found by startScan goes to openWifi,
 * then startConnect; a scan with no match, a connection error or a five-second timeout schedules
 * reScan, which runs the search again after 800 ms. Each stage keeps its RxJava Disposable in a
 * field, so a running stage is not started twice and onDestroy can cancel them all.
 */
package com.veldenia.wificamera.service;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.veldenia.wificamera.network.NetWorkMonitorManager;
import com.veldenia.wificamera.network.WifiAutoConnectManager;
import com.veldenia.wificamera.utils.ILog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public abstract class ScanDeviceService extends Service {
    private static final String TAG = "SearchNeedWifi -->";

    /**
     * Each Disposable below also acts as a "stage running" flag: a stage returns early while its
     * field is non-null and not disposed.
     */
    private WifiAutoConnectManager mWifiAutoConnectManager;
    private Disposable mScanThread;
    private Disposable mReScanThread;
    private Disposable mOpenWifiThread;
    private Disposable mConnectThread;
    private Disposable mWaitConnectResultThread;
    /**
     * Once true, searchNeedWifi stops scanning and connecting instead of searching; this class
     * only ever sets it to false, and waitConnectResult reads it to decide whether the link
     * failed.
     */
    protected boolean isLinked = false;
    /**
     * Matched as a substring anywhere in the SSID, so "CY" also matches "MyCYcam"; it is public
     * and mutable, so it can be changed before initWifi runs.
     */
    public String PRE_WIFI_SSID = "CY";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context's WifiManager is used so the helper does not hold the Service's
        // own context.
        mWifiAutoConnectManager = WifiAutoConnectManager.newInstance((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes every pending stage so no timer or poll calls back into a destroyed Service.
        stopScan();
        stopConnect();
        if (mReScanThread != null && !mReScanThread.isDisposed()) {
            mReScanThread.dispose();
        }
        if (mOpenWifiThread != null && !mOpenWifiThread.isDisposed()) {
            mOpenWifiThread.dispose();
        }
        if (mWaitConnectResultThread != null && !mWaitConnectResultThread.isDisposed()){
            mWaitConnectResultThread.dispose();
        }
    }


    protected void initWifi() {
        // Only coarse location is checked; if it is missing, only an error is logged and no scan
        // is ever scheduled.
        if (ContextCompat.checkSelfPermission(this,Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ILog.e(TAG,"没有定位权限");
        } else {
            searchNeedWifi();
        }
    }

    /**
     * With no BSSID, only the SSID prefix decides; otherwise the network matches if its BSSID
     * equals the subclass's getWifiMac value or its SSID contains the prefix.
     */
    private boolean isDeviceWifi(String currMac, String currSsid) {
        if (TextUtils.isEmpty(currMac)) {
            return currSsid.contains(PRE_WIFI_SSID);
        }

        String deviceWifiMac = getWifiMac();
        ILog.e(TAG, "deviceWifiMac = " + deviceWifiMac);
        return currMac.equals(deviceWifiMac) || currSsid.contains(PRE_WIFI_SSID);
    }

    private void searchNeedWifi() {
        // Already linked: cancel any scan or connect in flight rather than searching again.
        if (isLinked) {
            stopScan();
            stopConnect();
            return;
        }
        String currMac = NetWorkMonitorManager.getInstance().getWifiBSSID();
        String currSsid = NetWorkMonitorManager.getInstance().getCurrWifiSSID();
        ILog.e(TAG, "currMac = " + currMac + ", currSsid = " + currSsid);

        // When the phone is already on the device network nothing is started, so neither
        // doScanWifi nor any further stage runs.
        if (!isDeviceWifi(currMac, currSsid)) {
            startScan();
            isLinked = false;
            doScanWifi();
        }
    }

    /**
     * Hook called each time a new scan is launched, after the scan observable has been subscribed.
     */
    public abstract void doScanWifi();

    private void startScan() {
        // A scan already in flight is left alone; stopScan clears the field so the next call
        // passes this check.
        if (mScanThread != null && !mScanThread.isDisposed()) {
            return;
        }

        Observable.create(new ObservableOnSubscribe<ScanResult>() {
            @Override
            public void subscribe(ObservableEmitter<ScanResult> emitter) throws Exception {
                List<ScanResult> scanResults = new ArrayList<>();
                // If the scan request is refused, the list stays empty and the result below is an
                // error, which leads to reScan.
                if (mWifiAutoConnectManager.startScan()) {
                    scanResults = mWifiAutoConnectManager.getScanResults();
                }

                ScanResult needWifi = null;
                if (scanResults != null && scanResults.size() > 0) {
                    // The first match wins: with results [HomeNet, CY_1234, CY_5678], CY_1234 is
                    // chosen and the loop stops.
                    for (ScanResult scanResult : scanResults) {
                        if (isDeviceWifi(scanResult.BSSID, scanResult.SSID)) {
                            needWifi = scanResult;
                            break;
                        }
                    }
                }
                ILog.e(TAG, "needWifi = " + needWifi);
                if (needWifi == null) {
                    // No match is reported as an error so the observer's onError retries after 800
                    // ms.
                    emitter.onError(new Throwable("wifi is null"));
                } else {
                    emitter.onNext(needWifi);
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ScanResult>() {
            @Override
            public void onSubscribe(Disposable d) {
                mScanThread = d;
            }

            @Override
            public void onNext(ScanResult scanResult) {
                ILog.e(TAG, "scanResult = " + scanResult);
                // Clears the scan field before moving on, so a later searchNeedWifi can start a
                // fresh scan.
                stopScan();
                if (scanResult == null) {
                    reScan();
                } else {
                    String ssid = scanResult.SSID;
                    ILog.e(TAG, "scan wifi result ssid = " + ssid);
                    // The cipher type is looked up by SSID here and passed along, because
                    // startConnect only builds a configuration for open networks.
                    WifiAutoConnectManager.WifiCipherType type = mWifiAutoConnectManager.getCipherType(ssid);
                    // Comparing with the SSID currently connected avoids reconnecting to the
                    // network the phone is already on.
                    if (ssid.equals(mWifiAutoConnectManager.getSSID())) {
                        ILog.e(TAG, "已经连接上了");
                    } else {
                        openWifi(ssid, type);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                stopScan();
                reScan();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void reScan() {
        // One-shot 800 ms delay before searching again; each call replaces mReScanThread, so
        // onDestroy cancels only the latest one.
        Observable.timer(800, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                mReScanThread = d;
            }

            @Override
            public void onNext(Long aLong) {
                searchNeedWifi();
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Supplies the BSSID that isDeviceWifi compares against scan results and the current
     * connection.
     */
    public abstract String getWifiMac();

    private void stopScan() {
        if (mScanThread != null && !mScanThread.isDisposed()) {
            mScanThread.dispose();
        }
        mScanThread = null;
    }

    private void openWifi(final String ssid, final WifiAutoConnectManager.WifiCipherType type) {
        // If a wait for Wi‑Fi is already in progress, the new SSID and type are dropped.
        if (mOpenWifiThread != null && !mOpenWifiThread.isDisposed()) {
            return;
        }
        // Asks for Wi‑Fi to be switched on, then polls its state every 800 ms until it reports
        // enabled.
        mWifiAutoConnectManager.openWifi();
        Observable.interval(800, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                mOpenWifiThread = d;
            }

            @Override
            public void onNext(Long aLong) {
                //检查wifi是否打开
                if (mWifiAutoConnectManager.wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
                    // Disposing first ends the interval, so startConnect is reached only once per
                    // openWifi; the disposed field then lets a later openWifi run.
                    mOpenWifiThread.dispose();
                    startConnect(ssid, type);
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void startConnect(final String ssid, final WifiAutoConnectManager.WifiCipherType type) {
        // A connect attempt in flight makes a second request return with no effect.
        if (mConnectThread != null && !mConnectThread.isDisposed()) {
            return;
        }
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                WifiConfiguration tempConfig = mWifiAutoConnectManager.isExsits(ssid);
                List<WifiConfiguration> wifiConfiguredNetworks = mWifiAutoConnectManager.wifiManager.getConfiguredNetworks();
                // Every saved network is disabled so the system does not fall back to another
                // known network while the device network is brought up.
                for (WifiConfiguration wifiConfiguredNetwork : wifiConfiguredNetworks) {
                    mWifiAutoConnectManager.wifiManager.disableNetwork(wifiConfiguredNetwork.networkId);
                }
                boolean enable;
                if (tempConfig != null) {
                    ILog.d(TAG, ssid + "已经配置过！");
                    enable = mWifiAutoConnectManager.wifiManager.enableNetwork(tempConfig.networkId, true);
                    ILog.d(TAG, "isOpen = " + enable);
                    // A saved network gets a five-second check; the open-network path below has no
                    // timeout and relies on connectResult.
                    waitConnectResult(ssid, tempConfig);
                } else {
                    //配置wifi
                    //如果有密码，先跳过
                    ILog.d(TAG, ssid + "没有配置过！");
                    // Only networks with no password get a new configuration, created with an
                    // empty password and added before enabling.
                    if (type == WifiAutoConnectManager.WifiCipherType.WIFICIPHER_NOPASS) {
                        ILog.d(TAG, "wifiConfig is null!");
                        WifiConfiguration wifiCong = mWifiAutoConnectManager.createWifiInfo(ssid, "", type);
                        int netID = mWifiAutoConnectManager.wifiManager.addNetwork(wifiCong);
                        enable = mWifiAutoConnectManager.wifiManager.enableNetwork(netID, true);
                        ILog.d(TAG, "enable network status enable = " + enable);
                    }
                    else {
                            ILog.e(TAG,"配置Wifi，这里跳过，设备不需要密码");
                            enable = false;
                    }
                }
                // The value sent on is whether enableNetwork accepted the request, not whether the
                // link is up.
                emitter.onNext(enable);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
                mConnectThread = d;
            }

            @Override
            public void onNext(Boolean result) {
                //连接结果，
                ILog.e(TAG, "connect result = " + result);
                stopConnect();
                // connectResult receives false both when enableNetwork fails and when a secured,
                // unsaved network was skipped.
                connectResult(result);
            }

            @Override
            public void onError(Throwable e) {
                ILog.e(TAG, "error = " + e.getMessage());
                stopConnect();
                // An exception on the worker thread, such as from the configured-networks list,
                // reports failure and starts a new search.
                connectFailure();
                reScan();
            }

            @Override
            public void onComplete() {

            }
        });
    }


    //连接结果
    public abstract void connectResult(boolean result);
    /**
     * Called when connecting throws or when the five-second wait ends with isLinked still false; a
     * new search follows in both cases.
     */
    public abstract void connectFailure();


    private void stopConnect() {
        if (mConnectThread != null && !mConnectThread.isDisposed()) {
            mConnectThread.dispose();
        }
        // Nulled so the guard in startConnect lets the next attempt run.
        mConnectThread = null;
    }


    private void waitConnectResult(final String ssid, final WifiConfiguration wifiConfig) {
        // Only one wait runs at a time; a second saved-network attempt during the five seconds
        // gets no timeout of its own.
        if (mWaitConnectResultThread != null && !mWaitConnectResultThread.isDisposed()){
            return;
        }

        Observable.timer(5,TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                mWaitConnectResultThread = d;
            }

            @Override
            public void onNext(Long aLong) {
                // Cleared first so a retry started from here can arm a new wait.
                mWaitConnectResultThread = null;
                //连接结果失败
                if (!isLinked) {
                    ILog.d(TAG, ssid + "连接失败！");
                    //连接失败时禁用该配置
                    mWifiAutoConnectManager.wifiManager.disableNetwork(wifiConfig.networkId);

                    connectFailure();

                    reScan();
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }
}
