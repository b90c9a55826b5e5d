/*
 * Exercises CYService's Wi-Fi finder against Robolectric's shadow Wi-Fi and connectivity managers.
 * The cases are joining an open camera network and opening WorkbenchActivity, asking for location
 * permission, rescanning, refusing a secured network, recognising a network that is already
 * joined, reacting to connectivity broadcasts, and starting on boot. Recorder is registered with
 * the default EventBus in setUp and captures each posted RxBusEvent id with the thread it arrived
 * on. tearDown destroys the service before unregistering it. Background work is awaited with
 * waitFor, which idles the main looper between polls so that posted results get delivered.
 */
package com.veldenia.ccam.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.veldenia.ccam.R;
import com.veldenia.ccam.TestSupport;
import com.veldenia.ccam.beans.RxBusEvent;
import com.veldenia.ccam.receiver.BootBroadcastReceiver;
import com.veldenia.ccam.ui.widget.WorkbenchActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CYServiceTest {

    /**
     * Events may arrive on any thread while the test reads the lists, so both are copy-on-write.
     */
    public static class Recorder {
        final List<Integer> ids = new CopyOnWriteArrayList<>();
        final List<Thread> threads = new CopyOnWriteArrayList<>();

        @Subscribe
        public void on(RxBusEvent e) {
            ids.add(e.getType());
            // The delivering thread is kept so a test can check that events reach subscribers on
            // the main thread.
            threads.add(Thread.currentThread());
        }
    }

    private Application app;
    private WifiManager wm;
    private ShadowWifiManager wifi;
    private final Recorder rec = new Recorder();
    private ServiceController<CYService> sc;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshPreferences();
        app = RuntimeEnvironment.getApplication();
        wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi = shadowOf(wm);
        // Default state for every test is Wi-Fi on, scans that succeed, and connection info with
        // no network; single tests override these.
        wm.setWifiEnabled(true);
        wifi.setStartScanSucceeds(true);
        wifi.setConnectionInfo(ShadowWifiInfo.newInstance());
        EventBus.getDefault().register(rec);
    }

    @After
    public void tearDown() {
        if (sc != null) sc.destroy();
        EventBus.getDefault().unregister(rec);
        TestSupport.idle();
    }

    /**
     * Builds a scan result whose capabilities string decides security: "[ESS]" alone is an open
     * network, and a WPA2 entry makes it secured.
     */
    private static ScanResult net(String ssid, String caps) {
        ScanResult r = new ScanResult();
        r.SSID = ssid;
        r.BSSID = "00:11:22:33:44:55";
        r.capabilities = caps;
        return r;
    }

    private static WifiInfo on(String ssid) {
        // Connection info that reports the given SSID, used to fake the network the device is on.
        return new WifiInfo.Builder().setSsid(ssid.getBytes()).setBssid("00:11:22:33:44:55").build();
    }

    /**
     * Polls for up to 8 seconds of wall time, idling the main looper and sleeping 20 ms between
     * checks, and fails with "timed out" once the deadline passes.
     */
    private static void waitFor(BooleanSupplier c) throws InterruptedException {
        long end = System.currentTimeMillis() + 8000;
        while (!c.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            TestSupport.idle();
            Thread.sleep(20);
        }
    }

    private Intent nextActivity() {
        return shadowOf(app).getNextStartedActivity();
    }

    private long count(int id) {
        return rec.ids.stream().filter(i -> i == id).count();
    }

    /**
     * Starts the service the way the app does: openService must request a CYService start, and
     * that exact intent is handed to a controller that creates the service and delivers
     * onStartCommand with flags 0 and start id 1.
     */
    private CYService start() {
        CYService.openService(app);
        Intent i = shadowOf(app).getNextStartedService();
        assertEquals(new ComponentName(app, CYService.class), i.getComponent());
        sc = Robolectric.buildService(CYService.class, i).create().startCommand(0, 1);
        return sc.get();
    }

    @Test
    public void joinsOpenCameraNetworkAndOpensWorkbench() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Wi-Fi starts off so the test can see it turned back on. HomeNet comes first, so the
        // chosen network must be picked by its SSID, not by its position.
        wm.setWifiEnabled(false);
        wifi.setScanResults(Arrays.asList(net("HomeNet", "[ESS]"), net("CCAM_1234", "[ESS]")));
        CYService s = start();

        Notification n = shadowOf(s).getLastForegroundNotification();
        assertNotNull(n);
        assertEquals(0x1080, shadowOf(s).getLastForegroundNotificationId());
        assertEquals(app.getString(R.string.app_running), n.extras.getString(Notification.EXTRA_TEXT));

        Intent[] got = new Intent[1];
        waitFor(() -> (got[0] = nextActivity()) != null);
        assertEquals(WorkbenchActivity.class.getName(), got[0].getComponent().getClassName());
        assertTrue((got[0].getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        List<WifiConfiguration> cfg = wm.getConfiguredNetworks();
        // Joining an open network adds exactly one enabled configuration, with the SSID wrapped in
        // the quotes Android uses for plain-text SSIDs.
        assertEquals(1, cfg.size());
        assertEquals("\"CCAM_1234\"", cfg.get(0).SSID);
        assertTrue(wifi.isNetworkEnabled(cfg.get(0).networkId));
        assertTrue(wm.isWifiEnabled());
    }

    @Test
    public void finderAsksPermissionKeepsScanningAndSkipsSecuredNetwork() throws Exception {
        CYService s = start();
        TestSupport.idle();
        // Without location permission, only id_request_permission may be posted.
        assertEquals(Collections.singletonList(R.id.id_request_permission), rec.ids);

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        wifi.setScanResults(Collections.singletonList(net("HomeNet", "[ESS]")));
        long t0 = System.currentTimeMillis();
        // Once permission is granted, a scan that finds no camera network must scan again. Two
        // id_scan_wifi events taking at least 900 ms show the delay between rounds, and every
        // event must arrive on the main thread.
        s.startScan();
        waitFor(() -> count(R.id.id_scan_wifi) >= 2);
        assertTrue(System.currentTimeMillis() - t0 >= 900);
        assertTrue(rec.threads.stream().allMatch(t -> t == Looper.getMainLooper().getThread()));
        assertNull(nextActivity());

        // A secured WPA2 network with a matching name must be tried and refused: the finder logs
        // "connect result = false", opens nothing and keeps no configuration.
        wifi.setScanResults(Collections.singletonList(net("AVTOWIFI-7", "[WPA2-PSK-CCMP][ESS]")));
        waitFor(() -> ShadowLog.getLogsForTag("eedWifi -->").stream()
                .anyMatch(l -> l.msg.startsWith("connect result")));
        assertTrue(ShadowLog.getLogsForTag("eedWifi -->").stream()
                .anyMatch(l -> l.msg.equals("connect result = false")));
        TestSupport.idle();
        assertNull(nextActivity());
        assertTrue(wm.getConfiguredNetworks().isEmpty());
    }

    @Test
    public void alreadyOnCameraNetworkOpensWorkbenchWithoutJoining() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        wifi.setScanResults(Collections.singletonList(net("B-CAR_9", "[ESS]")));
        // The service is created without onStartCommand, so startScan is called directly, and the
        // connection then switches to the camera SSID.
        sc = Robolectric.buildService(CYService.class).create();
        sc.get().startScan();
        wifi.setConnectionInfo(on("B-CAR_9"));
        Intent[] got = new Intent[1];
        waitFor(() -> (got[0] = nextActivity()) != null);
        assertEquals(WorkbenchActivity.class.getName(), got[0].getComponent().getClassName());
        // No new configuration shows the workbench opened on the existing connection without a
        // join.
        assertTrue(wm.getConfiguredNetworks().isEmpty());
    }

    @Test
    public void connectivityChangesPostEventsAndRescan() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        sc = Robolectric.buildService(CYService.class).create();

        // Wi-Fi on a camera SSID must post only id_wifi_connect_success.
        wifi.setConnectionInfo(on("CY-CAM"));
        connect(ConnectivityManager.TYPE_WIFI);
        assertEquals(Collections.singletonList(R.id.id_wifi_connect_success), rec.ids);

        rec.ids.clear();
        wifi.setConnectionInfo(ShadowWifiInfo.newInstance());
        // With no active network, the service must post id_wifi_disconnect and start a rescan.
        connect(-1);
        assertTrue(rec.ids.contains(R.id.id_wifi_disconnect));
        assertTrue(rec.ids.contains(R.id.id_scan_wifi));

        rec.ids.clear();
        // Wi-Fi on a non-camera SSID must only trigger a rescan.
        wifi.setConnectionInfo(on("HomeNet"));
        connect(ConnectivityManager.TYPE_WIFI);
        assertTrue(rec.ids.contains(R.id.id_scan_wifi));
        assertFalse(rec.ids.contains(R.id.id_wifi_connect_success));
        assertFalse(rec.ids.contains(R.id.id_wifi_disconnect));
    }

    /**
     * Sets the active network, where a negative type means none, sends the connectivity broadcast,
     * and idles so the service's receiver has handled it before the test reads events.
     */
    private void connect(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestSupport.idle();
    }

    @Test
    public void bootCompletedStartsService() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        TestSupport.idle();
        Intent i = shadowOf(app).getNextStartedService();
        assertEquals(new ComponentName(app, CYService.class), i.getComponent());

        // Called directly with another action: the receiver must ignore anything but boot
        // completion.
        new BootBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
        assertNull(shadowOf(app).getNextStartedService());
    }
}
