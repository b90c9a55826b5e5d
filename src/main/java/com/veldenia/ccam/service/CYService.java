/*
 * Foreground service that keeps looking for the camera's Wi-Fi and connecting to it. On creation
 * it records itself as the static instance, subscribes to network-state changes, sets up the
 * smart-link manager with the camera SSID prefix and shows a persistent notification. Each start
 * command, and each network change that does not land on a recognised camera network, restarts the
 * scan. Results reach the UI as EventBus events, and a successful scan opens WorkbenchActivity.
 * openService and stopService are the entry points, and onDestroy releases the manager,
 * unsubscribes and clears the instance.
 */
package com.veldenia.ccam.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.veldenia.ccam.R;
import com.veldenia.ccam.beans.RxBusEvent;
import com.veldenia.ccam.constants.AppConstants;
import com.veldenia.ccam.receiver.NotificationClickReceiver;
import com.veldenia.ccam.ui.widget.WorkbenchActivity;
import com.veldenia.ccam.utils.MyLog;
import com.veldenia.ccam.utils.SharedPreferencesUtil;
import com.veldenia.wificamera.device.OnScanDeviceListener;
import com.veldenia.wificamera.device.SmartLinkManipulator;
import com.veldenia.wificamera.network.NetWorkMonitorManager;
import com.veldenia.wificamera.network.NetWorkState;
import com.veldenia.wificamera.utils.ILog;

import org.greenrobot.eventbus.EventBus;

public class CYService extends Service {

    private static final String TAG = CYService.class.getSimpleName();
    private static final int NOTIFICATION_ID = 0x1080;
    private SmartLinkManipulator mManipulator;
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null and isReady returns
     * false whenever the service is not alive.
     */
    private static CYService instance;

    public CYService() {
    }

    public static CYService getInstance() {
        return instance;
    }

    public static boolean isReady() {
        return (instance != null);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so isReady reports true as soon as creation begins.
        instance = this;
        // Paired with the unregister call in onDestroy; without that call the monitor would keep a
        // reference to a destroyed service.
        NetWorkMonitorManager.getInstance().register(this);
        initSmartLink();
        // From Android O on, a service started with startForegroundService must call
        // startForeground promptly. Doing it in onCreate covers every start path.
        startForeground(NOTIFICATION_ID, buildNotification());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ILog.e("MYTAG", "onStartCommand");
        // 如果返回START_STICKY，系统会去除Intent，这样在重启的时候也不会把Intent重新传入onStartCommand，这时intent==null
        startScan();
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        MyLog.d(TAG, "onBind:" + intent);
        // Returning null means the service can be started but not bound.
        return null;
    }

    private void initSmartLink() {
        mManipulator = SmartLinkManipulator.getInstance();
        mManipulator.init(this, AppConstants.PRE_WIFI_SSID);
        // The listener turns the manager's callbacks into EventBus events tagged with resource
        // ids, so screens can react without holding a reference to the service.
        mManipulator.addScanListener(new OnScanDeviceListener() {
            @Override
            public void requestPermission() {
                EventBus.getDefault().post(RxBusEvent.newBuilder(R.id.id_request_permission).build());
            }

            @Override
            public String getScanWifi() {
                // The network to scan for is the SSID last saved under WIFI_SSID in preferences.
                return SharedPreferencesUtil.getString(AppConstants.WIFI_SSID);
            }

            @Override
            public void doScan() {
                EventBus.getDefault().post(RxBusEvent.newBuilder(R.id.id_scan_wifi).build());
            }

            @Override
            public void scanResult(boolean success) {
                // Only success does anything here: it opens WorkbenchActivity. Failures are
                // reported separately through connectFailure.
                if (success) {
                    Intent intent = new Intent(CYService.this, WorkbenchActivity.class);
                    // NEW_TASK is required because a service context cannot start an activity into
                    // an existing task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }

            @Override
            public void connectFailure() {
                EventBus.getDefault().post(RxBusEvent.newBuilder(R.id.id_scan_wifi_failed).build());
            }
        });
    }

    /**
     * Public so that callers outside can trigger a scan. The first check builds the manager
     * lazily, and the second check guards against getInstance still returning null.
     */
    public void startScan() {
        if (mManipulator == null) {
            initSmartLink();
        }
        if (mManipulator != null) {
            mManipulator.start();
        }
    }

    private Notification buildNotification() {
        // The package-name string is used both as the channel id and as the MY_TYPE extra.
        String packetName = getString(R.string.packet_name);
        Intent notificationIntent = new Intent(this, NotificationClickReceiver.class);
        notificationIntent.setAction(AppConstants.ACTIVITY_MESSAGE_ACTION_CLICK);
        notificationIntent.putExtra("MY_TYPE", packetName);
        // Both PendingIntents use request code 0 but stay separate because their actions differ.
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing matching PendingIntent.
        PendingIntent notificationPendingIntent = PendingIntent.getBroadcast(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent deleteNotificationIntent = new Intent(this, NotificationClickReceiver.class);
        deleteNotificationIntent.setAction(AppConstants.ACTIVITY_MESSAGE_ACTION_DELETE);
        deleteNotificationIntent.putExtra("MY_TYPE", packetName);
        PendingIntent deleteNotificationPendingIntent = PendingIntent.getBroadcast(this, 0, deleteNotificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = null;
        // Notification channels exist only from O on. Below O, the compat builder's PRIORITY_MAX
        // takes the place of the channel's IMPORTANCE_HIGH.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(packetName,
                    "CONNECTION SERVICE",
                    NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.setShowBadge(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);

            Notification.Builder builder = new Notification.Builder(this, packetName);
            builder.setSmallIcon(R.mipmap.icon_notification);
            Bitmap largeIcon = BitmapFactory.decodeResource(this.getResources(),
                    R.mipmap.ic_launcher);
            builder.setLargeIcon(largeIcon);
            builder.setContentTitle(getString(R.string.app_name));
            builder.setContentText(getString(R.string.app_running));
            builder.setContentIntent(notificationPendingIntent);
            builder.setDeleteIntent(deleteNotificationPendingIntent);
            notification = builder.build();
        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, packetName);
            builder.setSmallIcon(R.mipmap.icon_notification);
            Bitmap largeIcon = BitmapFactory.decodeResource(this.getResources(),
                    R.mipmap.ic_launcher);
            builder.setLargeIcon(largeIcon);
            builder.setContentTitle(getString(R.string.app_name));
            builder.setContentText(getString(R.string.app_running));
            builder.setContentIntent(notificationPendingIntent);
            builder.setDeleteIntent(deleteNotificationPendingIntent);
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
            notification = builder.build();
        }
        // Plain assignment replaces every flag the builder set, leaving only auto-cancel.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        return notification;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        MyLog.d(TAG, "onUnbind:finished");
        // Returning true makes the system call onRebind for later binds instead of onBind.
        return true;
    }

    /**
     * On Wi-Fi, a recognised camera SSID posts a connect-success event and any other network
     * restarts the scan. Any non-Wi-Fi state restarts the scan and posts a disconnect event.
     */
    public void onNetWorkStateChange(NetWorkState netWorkState) {
        MyLog.e("MYTAG", "onNetWorkStateChange >>> :" + netWorkState.name());
        if (netWorkState == NetWorkState.WIFI) {
            String ssid = NetWorkMonitorManager.getInstance().getCurrWifiSSID();
            MyLog.e("MYTAG", "connect wifi ssid = " + ssid);
            if (SmartLinkManipulator.getInstance().isContainSsid(ssid)) {
                EventBus.getDefault().post(RxBusEvent.newBuilder(R.id.id_wifi_connect_success).build());
            } else {
                startScan();
            }
        } else {
            startScan();
            EventBus.getDefault().post(RxBusEvent.newBuilder(R.id.id_wifi_disconnect).build());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null-checked, as in startScan, because initSmartLink may have left the field unset.
        if (mManipulator != null) {
            mManipulator.release();
        }
        NetWorkMonitorManager.getInstance().unregister(this);
        stopForeground(true);
        // Cleared last, so isReady becomes false only after teardown is finished.
        instance = null;
    }

    public static void openService(Context context) {
        Intent intent = new Intent(context, CYService.class);
        // From O on, startForegroundService lets the service start while the app is in the
        // background, on the condition that startForeground is called, which onCreate does.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * Stopping the service leads to onDestroy, which releases the manager and clears the instance.
     */
    public static void stopService(Context context) {
        Intent intent = new Intent(context, CYService.class);
        context.stopService(intent);
    }

}
