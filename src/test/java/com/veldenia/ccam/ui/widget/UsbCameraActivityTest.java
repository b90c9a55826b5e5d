/*
 * Robolectric tests, on SDK 35 with native graphics, for the USB camera screen driven by the
 * UVCCameraHelper singleton. attach registers a fake video-class UsbDevice with the shadow
 * UsbManager, checks the attach intent resolves to exactly UsbCameraActivity, and starts it
 * through open, which records the controller for tearDown. The tests press controls and then check
 * toasts, files in the media folders, preview size, saved preferences and the next started
 * activity. waitFor covers work done off the main thread, and idleFor moves the main looper's
 * clock forward for timed callbacks.
 */
package com.veldenia.ccam.ui.widget;

import static com.veldenia.ccam.TestSupport.click;
import static com.veldenia.ccam.TestSupport.idle;
import static com.veldenia.ccam.TestSupport.latestToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jiangdg.usbcamera.UVCCameraHelper;
import com.veldenia.ccam.R;
import com.veldenia.ccam.TestSupport;
import com.veldenia.ccam.adapter.ResolutionAdapter;
import com.veldenia.ccam.beans.ResolutionBean;
import com.veldenia.ccam.utils.MediaUtil;
import com.veldenia.ccam.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35)
public class UsbCameraActivityTest {
    private Application app;
    private UsbManager usb;
    private UsbDevice cam;
    /**
     * Controllers opened by open; tearDown walks each through pause, stop and destroy, and the
     * back-and-detach test calls tearDown and clears this list between rounds.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestSupport.freshPreferences();
        app = RuntimeEnvironment.getApplication();
        // Storage and audio permissions are granted before any activity starts so the screen
        // begins with them held.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        usb = (UsbManager) app.getSystemService(Context.USB_SERVICE);
        // A device of class USB_CLASS_VIDEO with an empty configuration list; this same instance
        // is attached, passed as the intent extra and later removed.
        cam = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x046d, 0x0825, UsbConstants.USB_CLASS_VIDEO, 0, 0,
                "Maker", "UVC Camera", "1.0", new UsbConfiguration[0], "SN1", false, false, false, false, false)
                .build(new IUsbSerialReader.Default());
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : started) {
            // Pause and stop run before destroy so the screen goes through its normal teardown
            // callbacks rather than being destroyed from the resumed state.
            c.pause().stop().destroy();
        }
        idle();
    }

    private <A extends Activity> A open(Class<A> cls, Intent intent) {
        ActivityController<A> c = Robolectric.buildActivity(cls, intent).setup();
        started.add(c);
        idle();
        return c.get();
    }

    /** Plugs the camera in and starts the screen the system resolves for the attach intent. */
    private UsbCameraActivity attach() {
        shadowOf(usb).addOrUpdateUsbDevice(cam, true);
        Intent intent = new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, cam)
                .setPackage(app.getPackageName());
        // Resolving ACTION_USB_DEVICE_ATTACHED in this package through the package manager makes
        // the test fail if the manifest intent filter matches no screen or more than one.
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
        assertEquals(1, found.size());
        assertEquals(UsbCameraActivity.class.getName(), found.get(0).activityInfo.name);
        // The resolved class name is set on the same intent, so the started screen also receives
        // the device extra.
        return open(UsbCameraActivity.class, intent.setClassName(app, found.get(0).activityInfo.name));
    }

    /**
     * Polls up to 100 times, sleeping 50 ms and draining the main looper each round, so the
     * condition has about 5 s of real time before the final assertion fails.
     */
    private static void waitFor(Supplier<Boolean> cond) throws InterruptedException {
        for (int i = 0; i < 100 && !cond.get(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(cond.get());
    }

    private static void idleFor(long ms) {
        // Advances the main looper's clock by ms and runs every task due by then, which triggers
        // the screen's delayed checks without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private String s(int id) {
        return app.getString(id);
    }

    private static File[] files(String dir, String ext) {
        File[] f = new File(dir).listFiles((d, n) -> n.endsWith(ext));
        // listFiles returns null when the folder does not exist, so this yields an empty array and
        // count assertions see 0 instead of a null pointer.
        return f == null ? new File[0] : f;
    }

    @Test
    public void j18_attachPreviewPhotoRecordResolutionMedia() throws Exception {
        UsbCameraActivity a = attach();
        UVCCameraHelper helper = UVCCameraHelper.getInstance();
        // The connecting toast right after attach, together with isCameraOpened, shows the helper
        // opened the camera during setup.
        assertEquals(s(R.string.toast_usb_connecting), latestToast());
        assertTrue(helper.isCameraOpened());
        // The real sleep lets frames arrive from the camera thread; idleFor(2100) then passes the
        // 2 s no-frame check, and the toast must still be the connecting one, meaning no
        // resolution fallback ran.
        Thread.sleep(300);
        idleFor(2100);
        assertEquals("frames came, no fallback", s(R.string.toast_usb_connecting), latestToast());

        String photos = MediaUtil.getPhotoDirPath(a);
        click(a.findViewById(R.id.btn_take_photo_l));
        // The photo is saved off the main thread, so the test waits for the success toast before
        // counting files.
        waitFor(() -> s(R.string.control_panel_alert_save_photo_success).equals(latestToast()));
        File[] jpg = files(photos, ".jpg");
        assertEquals(1, jpg.length);
        // inJustDecodeBounds reads only the header, giving width and MIME type without decoding
        // pixels; 640 matches the 640x480 size shown as selected below.
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        byte[] b = java.nio.file.Files.readAllBytes(jpg[0].toPath());
        BitmapFactory.decodeByteArray(b, 0, b.length, o);
        assertEquals(640, o.outWidth);
        assertEquals("image/jpeg", o.outMimeType);

        View chrono = a.findViewById(R.id.time_chronometer_l);
        // Recording shows the chronometer and sets the helper pushing; a second click after 300 ms
        // stops it, hides the chronometer and must leave one non-empty mp4.
        click(a.findViewById(R.id.btn_record_video_l));
        assertEquals(View.VISIBLE, chrono.getVisibility());
        assertTrue(helper.isPushing());
        Thread.sleep(300);
        click(a.findViewById(R.id.btn_record_video_l));
        assertEquals(View.GONE, chrono.getVisibility());
        assertEquals(s(R.string.control_panel_alert_record_video_success), latestToast());
        File[] mp4 = files(MediaUtil.getVideoDirPath(a), ".mp4");
        assertEquals(1, mp4.length);
        assertTrue(mp4[0].length() > 0);

        click(a.findViewById(R.id.btn_setting_extra_l));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        RecyclerView rv = ShadowDialog.getLatestDialog().findViewById(R.id.list_resolution);
        List<ResolutionBean> rows = ((ResolutionAdapter) rv.getAdapter()).getList();
        StringBuilder names = new StringBuilder();
        for (ResolutionBean r : rows) {
            // Each name is followed by '*' when selected, so the expected string pins both the
            // order and the selection: 640x480 selected, then 1280x720 and 1920x1080.
            names.append(r.getName()).append(r.isSelect() ? "* " : " ");
        }
        assertEquals("640x480* 1280x720 1920x1080 ", names.toString());
        // The list inside the dialog has not been laid out, so it is measured and laid out by hand
        // for row view holders to exist; position 1 is the 1280x720 row.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 1000);
        click(rv.findViewHolderForAdapterPosition(1).itemView);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Choosing a row closes the dialog, stores 1280 and 720 under the width and height keys
        // and restarts the preview at that size.
        assertEquals(1280, SharedPreferencesUtil.getInt("parameter_setting_usb_width", 0));
        assertEquals(720, SharedPreferencesUtil.getInt("parameter_setting_usb_height", 0));
        assertEquals(1280, helper.getPreviewWidth());
        assertEquals(720, helper.getPreviewHeight());

        // Under landscape qualifiers the rotate button requests portrait; after 500 ms of looper
        // time the camera is still expected open.
        RuntimeEnvironment.setQualifiers("+land");
        click(a.findViewById(R.id.btn_rotate_screen_l));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        idleFor(500);
        assertTrue(helper.isCameraOpened());

        click(a.findViewById(R.id.btn_media_l));
        assertEquals(ReviewActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pauseLowSpaceAndNoStorageEndRecordingAndPhoto() throws Exception {
        UsbCameraActivity a = attach();
        UVCCameraHelper helper = UVCCameraHelper.getInstance();
        View chrono = a.findViewById(R.id.time_chronometer_l);
        click(a.findViewById(R.id.btn_record_video_l));
        // started.get(0) is this screen's controller; pausing during a recording must stop pushing
        // and hide the chronometer.
        started.get(0).pause();
        assertFalse(helper.isPushing());
        assertEquals(View.GONE, chrono.getVisibility());
        started.get(0).resume();

        click(a.findViewById(R.id.btn_record_video_l));
        assertEquals(View.VISIBLE, chrono.getVisibility());
        // An unknown external storage state counts as no space: within 1100 ms of looper time the
        // recording stops with the not-enough-space toast, and a later photo reports failure.
        ShadowEnvironment.setExternalStorageState("unknown");
        idleFor(1100);
        assertFalse(helper.isPushing());
        assertEquals(View.GONE, chrono.getVisibility());
        assertEquals(s(R.string.control_panel_alert_not_enough_disk_space), latestToast());

        click(a.findViewById(R.id.btn_take_photo_l));
        waitFor(() -> s(R.string.control_panel_alert_save_photo_fail).equals(latestToast()));
    }

    @Test
    public void fallsBackToFirstSizeWhenNoFrameIn2s() throws Exception {
        // 800x600 is not among the camera's listed sizes; after the 2 s wait the screen switches
        // to the first listed size, 640x480, saves it and shows the exchange toast.
        SharedPreferencesUtil.writeInt("parameter_setting_usb_width", 800);
        SharedPreferencesUtil.writeInt("parameter_setting_usb_height", 600);
        attach();
        Thread.sleep(300);
        idleFor(2100);
        assertEquals(s(R.string.toast_exchange_resolution), latestToast());
        assertEquals(640, SharedPreferencesUtil.getInt("parameter_setting_usb_width", 0));
        assertEquals(480, SharedPreferencesUtil.getInt("parameter_setting_usb_height", 0));
        assertEquals(640, UVCCameraHelper.getInstance().getPreviewWidth());
    }

    @Test
    public void backBackKeyAndDetachOpenLauncherAndCloseWorkbench() throws Exception {
        // Each round leaves the camera screen a different way: 0 presses the back button, 1 sends
        // the back key, 2 detaches the device and broadcasts the detach. Every way must start the
        // launcher and finish both the camera screen and the workbench opened before it.
        for (int way = 0; way < 3; way++) {
            Activity wb = open(WorkbenchActivity.class, new Intent(app, WorkbenchActivity.class));
            UsbCameraActivity a = attach();
            if (way == 0) {
                click(a.findViewById(R.id.btn_back_l));
            } else if (way == 1) {
                a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                idle();
            } else {
                shadowOf(usb).removeUsbDevice(cam);
                app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED)
                        .putExtra(UsbManager.EXTRA_DEVICE, cam));
                idle();
                assertFalse(UVCCameraHelper.getInstance().isCameraOpened());
            }
            Intent next = shadowOf(a).getNextStartedActivity();
            assertNotNull("way " + way, next);
            assertEquals(LauncherActivity.class.getName(), next.getComponent().getClassName());
            assertTrue("way " + way, a.isFinishing());
            assertTrue("way " + way, wb.isFinishing());
            // Tearing down and clearing the list makes the next round start with fresh activities.
            tearDown();
            started.clear();
        }
    }

    @Test
    public void refusedWithoutOpenCamera() {
        // Started with a plain intent and no attached device, so the camera is not open and each
        // capture or settings control must answer with the open-failed toast.
        UsbCameraActivity a = open(UsbCameraActivity.class, new Intent(app, UsbCameraActivity.class));
        for (int id : new int[]{R.id.btn_take_photo_l, R.id.btn_record_video_l, R.id.btn_setting_extra_l}) {
            // Toast records are reset before each click so latestToast returns the toast from this
            // click.
            org.robolectric.shadows.ShadowToast.reset();
            click(a.findViewById(id));
            assertEquals(s(R.string.tip_open_camera_failed), latestToast());
        }
    }
}
