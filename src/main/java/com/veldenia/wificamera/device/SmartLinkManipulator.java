/*
 * Finds and joins a camera's Wi-Fi network, chosen by SSID prefix, and reports the outcome to one
 * listener. After init, start checks the location permission and then searchNeedWifi runs a scan
 * on an io thread. On the main thread, a match that is already the current network counts as
 * success. Any other match turns Wi-Fi on, polls each second until it is enabled, then disables
 * saved networks and enables the target. No match or a scan error retries after one second,
 * looping until stop sets isLinked or the phone is already on a device network. Each stage keeps
 * its Disposable in a field; release disposes them all.
 */
package com.veldenia.wificamera.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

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

public class SmartLinkManipulator {
    private static final String TAG = "eedWifi -->";
    private Context mContext;
    private String preWifiSsid = "CCAM";
    /**
     * Set only by init; start throws NullPointerException if init has not run.
     */
    private WifiAutoConnectManager mWifiAutoConnectManager;
    private String mDeviceMac = null;
    private OnScanDeviceListener mListener = null;
    /**
     * A non-null, undisposed Disposable here, or in mConnectThread, mOpenWifiThread or
     * mWaitConnectResultThread, means that stage is running; its start method then returns early
     * instead of starting a second one.
     */
    private Disposable mScanThread;
    private Disposable mReScanThread;
    private Disposable mConnectThread;
    private Disposable mOpenWifiThread;
    private Disposable mWaitConnectResultThread;
    /**
     * Cleared by start and set by stop; searchNeedWifi and the delayed check read it to end the
     * retry loop.
     */
    private boolean isLinked = false;

    /**
     * The holder class is initialised by the JVM on the first getInstance call, so one instance is
     * created lazily with no explicit locking.
     */
    public static SmartLinkManipulator getInstance() {
        return SmartLinkHolder.instance;
    }

    private static final class SmartLinkHolder {
        private static final SmartLinkManipulator instance = new SmartLinkManipulator();
    }

    /**
     * Must run before start. The WifiManager comes from the application context; calling init
     * again replaces the manager and the stored context.
     */
    public void init(Context context, String scanWifiSsid) {
        this.mContext = context;
        this.preWifiSsid = scanWifiSsid;
        mWifiAutoConnectManager = WifiAutoConnectManager.newInstance((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE));
    }

    /**
     * Only one listener is kept, and a later call replaces it; null is accepted because each
     * callback site checks for it.
     */
    public void addScanListener(OnScanDeviceListener listener) {
        this.mListener = listener;
    }

    public void start() {
        if (mWifiAutoConnectManager == null) {
            throw new NullPointerException("WifiAutoConnectManager can not be null");
        }
        // Android returns Wi-Fi scan results only to apps holding a location permission, so
        // without it no scan is started and the listener is asked to request it.
        int result = ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        if (result != PackageManager.PERMISSION_GRANTED) {
            ILog.e(TAG, "没有定位权限");
            if (mListener != null)
                mListener.requestPermission();
            return;
        }
        // Clears the flag a previous stop left set; otherwise searchNeedWifi would exit at once.
        isLinked = false;
        searchNeedWifi();
    }

    /**
     * Only the scan and connect stages are disposed here; a pending retry timer or Wi-Fi enable
     * poll is left to run, and release is what disposes those.
     */
    public void stop() {
        isLinked = true;
        stopScan();
        stopConnect();
    }

    public boolean isDeviceWifi() {
        String currWifiSsid = NetWorkMonitorManager.getInstance().getCurrWifiSSID();
        return isContainSsid(currWifiSsid);
    }

    /**
     * The prefix match is case-sensitive: "CCAM_01" matches, while "ccam_01" and "MY-CCAM" do not.
     * ssid must be non-null.
     */
    public boolean isContainSsid(String ssid) {
        return ssid.startsWith("B-CAR") || ssid.startsWith("CCAM") || ssid.startsWith("CY") || ssid.startsWith("AVTOWIFI");
    }

    /**
     * When the current network already has a device prefix, nothing happens: no scan, no listener
     * call and no retry is scheduled.
     */
    private void searchNeedWifi() {
        ILog.e(TAG, "isLinked = " + isLinked);
        if (isLinked) {
            stopScan();
            stopConnect();
            return;
        }
        // The BSSID is only logged; the decision rests on the SSID alone.
        String currMac = NetWorkMonitorManager.getInstance().getWifiBSSID();
        String currSsid = NetWorkMonitorManager.getInstance().getCurrWifiSSID();
        ILog.e(TAG, "currMac = " + currMac + ", currSsid = " + currSsid);
        if (!isContainSsid(currSsid)) {
            isLinked = false;
            startScan();
            if (null != mListener) {
                mListener.doScan();
            }
        }
    }

    /**
     * Returns early while a scan is running, so overlapping calls never start a second scan.
     */
    private void startScan() {
        if (mScanThread != null && !mScanThread.isDisposed()) {
            return;
        }
        Observable.create(new ObservableOnSubscribe<ScanWifiBean>() {
            @Override
            public void subscribe(ObservableEmitter<ScanWifiBean> emitter) {
                List<ScanResult> results = new ArrayList<>();
                // If the scan request is refused, results stays empty and the bean reports "not
                // found", which leads to a retry.
                boolean isStart = mWifiAutoConnectManager.startScan();
                if (isStart) {
                    results = mWifiAutoConnectManager.getScanResults();
                }
                ScanWifiBean scanWifiBean = new ScanWifiBean();
                if (results != null && results.size() > 0) {
                    // The first result with a device prefix wins, in the order the scan list
                    // gives; later matches are ignored.
                    for (ScanResult resultItem : results) {
                        if (isContainSsid(resultItem.SSID)) {
                            scanWifiBean.setFind(true);
                            scanWifiBean.setNeedWifi(resultItem);
                            break;
                        }
                    }
                }
                ILog.e(TAG, "needWifi = " + scanWifiBean.getNeedWifi());
                // One bean is emitted per scan, then the stream completes.
                emitter.onNext(scanWifiBean);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ScanWifiBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mScanThread = d;
                    }

                    @Override
                    public void onNext(ScanWifiBean scanWifiBean) {
                        ILog.e(TAG, "scanResult = " + scanWifiBean);
                        // Disposes and clears mScanThread before branching, so the guard in
                        // startScan lets the next retry scan start.
                        stopScan();
                        if (scanWifiBean != null && scanWifiBean.getNeedWifi() != null && scanWifiBean.isFind()) {
                            String ssid = scanWifiBean.getNeedWifi().SSID;
                            ILog.e(TAG, "scan wifi result ssid = " + ssid);
                            // The cipher type is read here and carried through openWifi to
                            // startConnect, where it decides whether an open configuration may be
                            // created.
                            WifiAutoConnectManager.WifiCipherType type = mWifiAutoConnectManager.getCipherType(ssid);
                            // If the matched SSID equals the manager's current SSID, the phone is
                            // already on the device: success is reported and stop ends the loop.
                            if (ssid.equals(mWifiAutoConnectManager.getSSID())) {
                                ILog.e(TAG, "已经连接上了");
                                if (mListener != null) {
                                    mListener.scanResult(true);
                                }
                                stop();
                            } else {
                                ILog.e(TAG, "打开wifi");
                                openWifi(ssid, type);
                            }
                        } else {
                            // No device network found: scan again after one second.
                            reScan();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A scan error is handled like "not found": clear the scan and retry.
                        stopScan();
                        reScan();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * One-shot 1000 ms delay. The timer is observed on the main thread, so searchNeedWifi runs
     * there, as stop does. Only the latest timer's Disposable is kept.
     */
    private void reScan() {
        Observable.timer(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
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
     * The field is cleared even when already disposed, so the running check in startScan always
     * sees no scan afterwards.
     */
    private void stopScan() {
        if (mScanThread != null && !mScanThread.isDisposed()) {
            mScanThread.dispose();
        }
        mScanThread = null;
    }

    /**
     * If a poll is already running, this call returns and its ssid and type are dropped; the
     * running poll connects to the SSID it started with.
     */
    private void openWifi(String ssid, WifiAutoConnectManager.WifiCipherType type) {
        if (mOpenWifiThread != null && !mOpenWifiThread.isDisposed()) {
            return;
        }
        // Asks for Wi-Fi to be turned on. The first poll tick comes after 1000 ms even if Wi-Fi
        // was already enabled.
        mWifiAutoConnectManager.openWifi();
        // Poll until the wifi adapter reports enabled, then connect
        Observable.interval(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mOpenWifiThread = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // Polling has no limit: while Wi-Fi stays disabled, a tick runs each
                        // second until this subscription is disposed.
                        if (mWifiAutoConnectManager.wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
                            // Disposing before startConnect stops further ticks, so one poll leads
                            // to at most one connect attempt; the disposed field lets the next
                            // openWifi start a new poll.
                            mOpenWifiThread.dispose();
                            startConnect(ssid, type);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mOpenWifiThread.dispose();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Returns early while a connect attempt is running. The work runs on an io thread and the
     * result is handled on the main thread.
     */
    private void startConnect(final String ssid, final WifiAutoConnectManager.WifiCipherType type) {
        if (mConnectThread != null && !mConnectThread.isDisposed()) {
            return;
        }
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                boolean enableNet = false;
                WifiConfiguration wifiConfig = mWifiAutoConnectManager.isExsits(ssid);
                List<WifiConfiguration> currNetwork = mWifiAutoConnectManager.wifiManager.getConfiguredNetworks();
                // Every saved network is disabled before the target is enabled; enableNetwork with
                // true as its second argument also asks the system to disable the others.
                for (WifiConfiguration networkConfig : currNetwork) {
                    mWifiAutoConnectManager.wifiManager.disableNetwork(networkConfig.networkId);
                }
                // A non-null result from isExsits is enabled by its networkId instead of adding a
                // new configuration.
                if (wifiConfig != null) {
                    ILog.d(TAG, ssid + "已经配置过！");
                    enableNet = mWifiAutoConnectManager.wifiManager.enableNetwork(wifiConfig.networkId, true);
                    ILog.d(TAG, "isOpen = " + enableNet);
                } else {
                    ILog.d(TAG, ssid + "没有配置过！");
                    // A new configuration is built only for an open network, with an empty
                    // password; an unsaved secured network leaves enableNet false.
                    if (type == WifiAutoConnectManager.WifiCipherType.WIFICIPHER_NOPASS) {
                        ILog.d(TAG, "wifiConfig is null!");
                        WifiConfiguration tempConfig = mWifiAutoConnectManager.createWifiInfo(ssid, "", type);
                        // addNetwork returns -1 when the system rejects the configuration, and
                        // enableNetwork then returns false.
                        int networkId = mWifiAutoConnectManager.wifiManager.addNetwork(tempConfig);
                        enableNet = mWifiAutoConnectManager.wifiManager.enableNetwork(networkId, true);
                        ILog.d(TAG, "enable network status enable = " + enableNet);
                    } else {
                        ILog.e(TAG, "配置Wifi，这里跳过，设备不需要密码");
                    }
                }
                // The value tells whether the enable request was accepted, not whether the phone
                // has finished joining the network.
                emitter.onNext(enableNet);
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mConnectThread = d;
                    }

                    @Override
                    public void onNext(Boolean result) {
                        ILog.e(TAG, "connect result = " + result);
                        // A false result is passed on as scanResult(false) with no retry; only an
                        // exception in the work above leads to reScan.
                        stopConnect();
                        if (mListener != null) {
                            mListener.scanResult(result);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An exception from the Wi-Fi calls above lands here: the listener hears
                        // connectFailure and scanning restarts after one second.
                        ILog.e(TAG, "error = " + e.getMessage());
                        stopConnect();
                        if (mListener != null) {
                            mListener.connectFailure();
                        }
                        reScan();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Clearing the field lets the guard in startConnect allow the next attempt.
     */
    private void stopConnect() {
        if (mConnectThread != null && !mConnectThread.isDisposed()) {
            mConnectThread.dispose();
        }
        mConnectThread = null;
    }

    /**
     * After five seconds, if isLinked is still false, this disables the given network, reports
     * connectFailure and schedules a retry. Without observeOn, these callbacks run on a background
     * thread rather than the main thread.
     */
    private void waitConnectResult(final String ssid, final WifiConfiguration wifiConfig) {
        if (mWaitConnectResultThread != null && !mWaitConnectResultThread.isDisposed()) {
            return;
        }
        Observable.timer(5, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mWaitConnectResultThread = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        if (!isLinked) {
                            ILog.d(TAG, ssid + "连接失败！");
                            mWifiAutoConnectManager.wifiManager.disableNetwork(wifiConfig.networkId);
                            if (mListener != null) {
                                mListener.connectFailure();
                            }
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

    /**
     * Disposes all five stages but does not reset isLinked or the listener. The retry, enable poll
     * and delayed check fields are disposed but not cleared, which their guards treat as not
     * running.
     */
    public void release() {
        stopScan();
        stopConnect();

        if (mReScanThread != null && !mReScanThread.isDisposed()) {
            mReScanThread.dispose();
        }
        if (mOpenWifiThread != null && !mOpenWifiThread.isDisposed()) {
            mOpenWifiThread.dispose();
        }
        if (mWaitConnectResultThread != null && !mWaitConnectResultThread.isDisposed()) {
            mWaitConnectResultThread.dispose();
        }
    }
}
