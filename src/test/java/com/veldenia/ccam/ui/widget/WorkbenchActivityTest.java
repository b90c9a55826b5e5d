package com.veldenia.ccam.ui.widget;

import static com.veldenia.ccam.TestSupport.click;
import static com.veldenia.ccam.TestSupport.idle;
import static com.veldenia.ccam.TestSupport.latestToast;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import com.veldenia.ccam.R;
import com.veldenia.ccam.TestSupport;
import com.veldenia.ccam.beans.RxBusEvent;
import com.veldenia.ccam.utils.MediaUtil;
import com.veldenia.ccam.utils.SharedPreferencesUtil;
import com.veldenia.ccam.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WorkbenchActivityTest {
    private Application app;
    /**
     * Listening socket for the screen's command channel; one test accepts from it, the others only
     * need it bound.
     */
    private ServerSocket server;
    private ActivityController<WorkbenchActivity> ctl;
    private WorkbenchActivity a;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshPreferences();
        ToastUtil.hideToast();
        idle();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        server = new ServerSocket();
        // SO_REUSEADDR lets each test bind port 5000 again right after the previous test closed
        // it, even while the old connection lingers in TIME_WAIT.
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 5000), 50);
        // accept gives up after 5 s instead of blocking the run forever.
        server.setSoTimeout(5000);
    }

    @After
    public void tearDown() throws Exception {
        // Skipped when a test already destroyed the screen itself, as the command channel test
        // does; idling after pause lets work posted during pause run before stop.
        if (ctl != null && !a.isDestroyed()) {
            ctl.pause();
            idle();
            ctl.stop().destroy();
        }
        server.close();
        idle();
    }

    private void open(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        // Both the SSID and an active connected Wi-Fi network are in place before the activity is
        // built, since the tests expect the screen to act on them as it starts.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ctl = Robolectric.buildActivity(WorkbenchActivity.class).setup();
        a = ctl.get();
        idle();
    }

    private static void until(BooleanSupplier c) throws Exception {
        // Polls up to 250 times, idling and sleeping 20 ms each round, about 5 s in all, then
        // asserts the condition.
        for (int i = 0; i < 250 && !c.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(c.getAsBoolean());
    }

    private static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private int vis(int id) {
        return a.findViewById(id).getVisibility();
    }

    private void tap(int id) {
        click(a.findViewById(id));
    }

    private void toast(int id) {
        assertEquals(a.getString(id), latestToast());
    }

    /** Empties the folder and returns its path. */
    private static String clean(String dir) {
        // Precondition: dir exists, since listFiles would return null and the loop would throw.
        for (File f : new File(dir).listFiles()) {
            f.delete();
        }
        return dir;
    }

    private static File[] files(String dir, String ext) {
        return new File(dir).listFiles((d, n) -> n.endsWith(ext));
    }

    /** Width x height of the only photo in dir. */
    private static String size(String dir) throws Exception {
        // Exactly one jpg must exist; a bounds-only decode reads its width and height from the
        // header, giving strings such as 1600x1200.
        File[] f = files(dir, ".jpg");
        assertEquals(1, f.length);
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        try (FileInputStream in = new FileInputStream(f[0])) {
            BitmapFactory.decodeStream(in, null, o);
        }
        return o.outWidth + "x" + o.outHeight;
    }

    private PopupWindow pop() {
        // Latest popup the application has shown; null means no popup has appeared in this test.
        return shadowOf(app).getLatestPopupWindow();
    }

    @Test
    public void workbenchPlaysShowsControlsRotatesAndFollowsWifiEvents() throws Exception {
        // Starts in landscape: the landscape controls are visible, hide after 6 s of looper time,
        // and toggle on each tap of the player, while the portrait controls stay gone.
        RuntimeEnvironment.setQualifiers("+land");
        open("CCAM_TEST");
        assertEquals(View.INVISIBLE, vis(R.id.layout_loading));
        assertEquals(View.VISIBLE, vis(R.id.layout_landscape));
        later(6000);
        assertEquals(View.GONE, vis(R.id.layout_landscape));
        tap(R.id.layout_player);
        assertEquals(View.VISIBLE, vis(R.id.layout_landscape));
        assertEquals(View.GONE, vis(R.id.layout_portrait));
        tap(R.id.layout_player);
        assertEquals(View.GONE, vis(R.id.layout_landscape));

        // Rotating requests portrait; the qualifier change and configurationChange apply it, after
        // which the portrait controls show and the portrait flag is saved.
        tap(R.id.btn_rotate_screen_l);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+port");
        ctl.configurationChange();
        later(1000);
        assertEquals(View.VISIBLE, vis(R.id.layout_portrait));
        assertTrue(SharedPreferencesUtil.getBoolean("parameter_setting_is_portrait", false));
        tap(R.id.btn_rotate_screen_p);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());

        // A disconnect event shows the loading layer and the lost toast, and captures are refused
        // until the connect event, after which loading hides within 500 ms.
        EventBus.getDefault().post(RxBusEvent.newBuilder(R.id.id_wifi_disconnect).build());
        idle();
        assertEquals(View.VISIBLE, vis(R.id.layout_loading));
        toast(R.string.toast_wifi_lost);
        tap(R.id.btn_take_photo_p);
        toast(R.string.toast_no_connect);
        EventBus.getDefault().post(RxBusEvent.newBuilder(R.id.id_wifi_connect_success).build());
        later(500);
        assertEquals(View.INVISIBLE, vis(R.id.layout_loading));
    }

    @Test
    public void offTheCameraWifiNothingPlaysAndCaptureIsRefused() throws Exception {
        // HomeNet is not treated as the camera network: loading stays visible, and each control
        // answers with the no-connect toast, writes no files and opens no popup.
        open("HomeNet");
        later(1000);
        assertEquals(View.VISIBLE, vis(R.id.layout_loading));
        String p = clean(MediaUtil.getPhotoDirPath(a)), v = clean(MediaUtil.getVideoDirPath(a));
        for (int id : new int[]{R.id.btn_take_photo_l, R.id.btn_record_video_l, R.id.btn_setting_extra_l}) {
            // A dummy toast before each tap makes sure the asserted toast came from this tap, not
            // the one before.
            ToastUtil.showToast(a, "-");
            tap(id);
            toast(R.string.toast_no_connect);
        }
        assertEquals(0, files(p, ".jpg").length);
        assertEquals(0, files(v, ".mp4").length);
        assertNull(pop());
    }

    @Test
    public void photoButtonSavesJpegAndPictureStatusesToast() throws Exception {
        open("CCAM_TEST");
        String dir = clean(MediaUtil.getPhotoDirPath(a));
        tap(R.id.btn_take_photo_l);
        // The first photo at the default resolution decodes as 1600x1200; the second makes two
        // jpgs, and the shutter sound must have played through the private mSoundPool, read by
        // reflection.
        assertEquals("1600x1200", size(dir));
        tap(R.id.btn_take_photo_l);
        assertEquals(2, files(dir, ".jpg").length);
        toast(R.string.control_panel_alert_save_photo_success);
        Field f = WorkbenchActivity.class.getDeclaredField("mSoundPool");
        f.setAccessible(true);
        assertTrue(shadowOf((SoundPool) f.get(a)).wasResourcePlayed(R.raw.shutter));

        // The callback is called directly: status 0 with a missing path fails, status 0 with an
        // existing path succeeds, status -1 fails, and statuses 1 and 2 must show no toast,
        // checked by the unchanged shown-toast count.
        String photo = files(dir, ".jpg")[0].getPath();
        a.onTookPicture(a.mVideoView, 0, photo + ".gone");
        idle();
        toast(R.string.control_panel_alert_save_photo_fail);
        a.onTookPicture(a.mVideoView, 0, photo);
        idle();
        toast(R.string.control_panel_alert_save_photo_success);
        a.onTookPicture(a.mVideoView, -1, null);
        idle();
        toast(R.string.control_panel_alert_save_photo_fail);
        int n = ShadowToast.shownToastCount();
        a.onTookPicture(a.mVideoView, 1, null);
        a.onTookPicture(a.mVideoView, 2, photo);
        idle();
        assertEquals(n, ShadowToast.shownToastCount());
    }

    @Test
    public void recordStartsStopsAndNeedsFreeSpace() throws Exception {
        open("CCAM_TEST");
        String dir = clean(MediaUtil.getVideoDirPath(a));
        // Starting shows the start toast and chronometer and hides the label; the second tap
        // stops, hides the chronometer and leaves one mp4 with the success toast.
        tap(R.id.btn_record_video_l);
        toast(R.string.control_panel_alert_start_record_video);
        assertEquals(View.VISIBLE, vis(R.id.time_chronometer_l));
        assertEquals(View.GONE, vis(R.id.tv_record_video_l));
        tap(R.id.btn_record_video_l);
        assertEquals(View.GONE, vis(R.id.time_chronometer_l));
        assertEquals(1, files(dir, ".mp4").length);
        toast(R.string.control_panel_alert_record_video_success);

        clean(dir);
        tap(R.id.btn_record_video_l);
        assertEquals(View.VISIBLE, vis(R.id.time_chronometer_l));
        // With the storage state unknown, the running recording stops within 1000 ms of looper
        // time but keeps its file, and a new start is refused with the insufficient-storage toast.
        ShadowEnvironment.setExternalStorageState("unknown");
        later(1000);
        assertEquals(View.GONE, vis(R.id.time_chronometer_l));
        assertEquals(1, files(dir, ".mp4").length);
        tap(R.id.btn_record_video_l);
        toast(R.string.control_panel_insufficient_storage_alert);
        assertEquals(View.GONE, vis(R.id.time_chronometer_l));
    }

    @Test
    public void resolutionPopupSavesRestartsMirrorsAndIsRefusedWhileRecording() throws Exception {
        open("CCAM_TEST");
        tap(R.id.btn_setting_extra_l);
        PopupWindow p = pop();
        assertTrue(p.isShowing());
        // Choosing 1920 closes the popup, stores 2 under the resolution key and restarts the
        // stream: loading shows and captures are refused until it hides 500 ms later, after which
        // a photo is 1920x1080.
        click(p.getContentView().findViewById(R.id.btn_1920));
        assertFalse(p.isShowing());
        assertEquals(2, SharedPreferencesUtil.getInt("parameter_setting_resolution", -1));
        assertEquals(View.VISIBLE, vis(R.id.layout_loading));
        tap(R.id.btn_take_photo_l);
        toast(R.string.toast_no_connect);
        later(500);
        assertEquals(View.INVISIBLE, vis(R.id.layout_loading));
        String dir = clean(MediaUtil.getPhotoDirPath(a));
        tap(R.id.btn_take_photo_l);
        assertEquals("1920x1080", size(dir));

        tap(R.id.btn_setting_extra_l);
        // The same popup instance is reused; mirror flips the video view to scaleX -1 and saves
        // the mirror flag.
        click(p.getContentView().findViewById(R.id.btn_mirror));
        assertEquals(-1f, a.mVideoView.getScaleX(), 0f);
        assertTrue(SharedPreferencesUtil.getBoolean("parameter_setting_mirror", false));

        // While recording, the settings button shows the cannot-change toast and the popup stays
        // closed.
        tap(R.id.btn_record_video_l);
        tap(R.id.btn_setting_extra_l);
        toast(R.string.control_panel_cannot_change_resolution);
        assertFalse(p.isShowing());
    }

    @Test
    public void playerCommandsTakePhotoToggleRecordAndOpenResolution() throws Exception {
        open("CCAM_TEST");
        String p = clean(MediaUtil.getPhotoDirPath(a)), v = clean(MediaUtil.getVideoDirPath(a));
        // Codes as the test expects them: 1011 takes a photo, 1012 toggles recording, 1013 opens
        // the resolution popup unless recording, and 1010 shows no toast.
        a.onReceivedCommand(a.mVideoView, new byte[0], 1011);
        idle();
        assertEquals("1600x1200", size(p));
        a.onReceivedCommand(a.mVideoView, new byte[0], 1012);
        idle();
        assertEquals(View.VISIBLE, vis(R.id.time_chronometer_l));
        a.onReceivedCommand(a.mVideoView, new byte[0], 1013);
        idle();
        toast(R.string.control_panel_cannot_change_resolution);
        assertNull(pop());
        a.onReceivedCommand(a.mVideoView, new byte[0], 1012);
        idle();
        assertEquals(View.GONE, vis(R.id.time_chronometer_l));
        assertEquals(1, files(v, ".mp4").length);
        int n = ShadowToast.shownToastCount();
        a.onReceivedCommand(a.mVideoView, new byte[0], 1010);
        idle();
        assertEquals(n, ShadowToast.shownToastCount());
        a.onReceivedCommand(a.mVideoView, new byte[0], 1013);
        idle();
        assertTrue(pop().isShowing());
    }

    @Test
    public void commandChannelPulsesTakesCommandsAndReconnects() throws Exception {
        open("CCAM_TEST");
        // The screen connects as it starts, and the first 8 bytes it sends must equal this exact
        // array.
        Socket c = server.accept();
        DataInputStream in = new DataInputStream(c.getInputStream());
        DataOutputStream out = new DataOutputStream(c.getOutputStream());
        byte[] b = new byte[8];
        until(() -> available(in) >= 8);
        in.readFully(b);
        assertArrayEquals(new byte[]{0, 0, 0, 4, 0, 0, 0, 0}, b);

        String p = clean(MediaUtil.getPhotoDirPath(a)), v = clean(MediaUtil.getVideoDirPath(a));
        // Each command is written as an int count followed by that many bytes; 73 takes a photo
        // and 72 toggles recording.
        out.writeInt(1);
        out.write(73);
        until(() -> files(p, ".jpg").length == 1);
        toast(R.string.control_panel_alert_save_photo_success);
        out.writeInt(1);
        out.write(72);
        until(() -> vis(R.id.time_chronometer_l) == View.VISIBLE);
        out.writeInt(1);
        out.write(72);
        until(() -> vis(R.id.time_chronometer_l) == View.GONE);
        assertEquals(1, files(v, ".mp4").length);

        clean(p);
        int n = ShadowToast.shownToastCount();
        // An empty message and a message with byte 5 add no toast, so only the following 73 photo
        // raises the count by one.
        out.writeInt(0);
        out.writeInt(1);
        out.write(5);
        out.writeInt(1);
        out.write(73);
        until(() -> files(p, ".jpg").length == 1);
        assertEquals(n + 1, ShadowToast.shownToastCount());

        // Closing the client side makes the screen connect again and resend the 8 bytes;
        // destroying the screen must then close that socket, so read returns -1, and no new
        // connection comes, so accept times out.
        c.close();
        Socket c2 = server.accept();
        DataInputStream in2 = new DataInputStream(c2.getInputStream());
        until(() -> available(in2) >= 8);
        ctl.pause().stop().destroy();
        c2.setSoTimeout(2000);
        in2.skipBytes(8);
        assertEquals(-1, in2.read());
        server.setSoTimeout(1500);
        assertThrows(SocketTimeoutException.class, server::accept);
    }

    /**
     * Wraps available for use inside a BooleanSupplier; -1 on an error keeps until polling until
     * its assertion fails.
     */
    private static int available(DataInputStream in) {
        try {
            return in.available();
        } catch (Exception e) {
            return -1;
        }
    }
}
