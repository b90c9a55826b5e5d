/*
 * Robolectric tests for small app rules: selection bookkeeping in the photo and resolution
 * adapters, the free-space threshold with its one-shot low-space callback, closing activities by
 * class through AppManager, and the workbench presenter's EventBus delivery. Each test starts from
 * fresh preferences. Every activity made through build is recorded in started, so tearDown can
 * take it down and then idle the main looper before the next test.
 */
package com.veldenia.ccam;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;

import com.veldenia.ccam.adapter.PhotoAdapter;
import com.veldenia.ccam.adapter.ResolutionAdapter;
import com.veldenia.ccam.beans.MediaBean;
import com.veldenia.ccam.beans.ResolutionBean;
import com.veldenia.ccam.beans.RxBusEvent;
import com.veldenia.ccam.ui.presenter.impl.WorkbenchPresenterImpl;
import com.veldenia.ccam.ui.view.IWorkbenchView;
import com.veldenia.ccam.ui.widget.HelpActivity;
import com.veldenia.ccam.ui.widget.SettingActivity;
import com.veldenia.ccam.utils.AppManager;
import com.veldenia.ccam.utils.FreeSpaceMonitor;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Controllers of the activities created by build; tearDown walks this list so no activity from
     * one test outlives it.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestSupport.freshPreferences();
    }

    @After
    public void tearDown() {
        // Each activity goes through pause, stop and destroy in that order, then the looper is
        // idled so work posted by those callbacks runs inside this test.
        for (ActivityController<?> c : started) c.pause().stop().destroy();
        TestSupport.idle();
    }

    /**
     * Reads each element's select flag into an array in list order; any element that is not a
     * MediaBean is cast to ResolutionBean, so the list must hold only those two types.
     */
    private static boolean[] selected(List<?> list) {
        boolean[] r = new boolean[list.size()];
        for (int i = 0; i < r.length; i++) {
            Object o = list.get(i);
            r[i] = o instanceof MediaBean ? ((MediaBean) o).isSelect() : ((ResolutionBean) o).isSelect();
        }
        return r;
    }

    @Test
    public void photoAdapterSelection() {
        PhotoAdapter a = new PhotoAdapter(app);
        a.replaceList(Arrays.asList(new MediaBean(), new MediaBean(), new MediaBean()));
        // In PhotoAdapter, refreshSelect toggles one index, so selecting 1 gives false, true,
        // false.
        a.refreshSelect(1);
        assertArrayEquals(new boolean[]{false, true, false}, selected(a.getList()));
        // Toggling 2 and then 1 again leaves only index 2 set; -1 and 3 lie outside 0..2 and must
        // change nothing, so the count stays 1.
        a.refreshSelect(2);
        a.refreshSelect(1);
        a.refreshSelect(-1);
        a.refreshSelect(3);
        assertArrayEquals(new boolean[]{false, false, true}, selected(a.getList()));
        assertEquals(1, a.getSelectCount());
        // setItemAllChecked sets or clears every item, so the count goes from 1 to 3 and then to
        // 0.
        a.setItemAllChecked(true);
        assertEquals(3, a.getSelectCount());
        a.setItemAllChecked(false);
        assertEquals(0, a.getSelectCount());
    }

    @Test
    public void resolutionAdapterMovesSingleSelection() {
        ResolutionAdapter a = new ResolutionAdapter(app);
        a.replaceList(Arrays.asList(new ResolutionBean(), new ResolutionBean(), new ResolutionBean()));
        // ResolutionAdapter only moves an existing selection: with nothing selected,
        // refreshSelect(1) selects nothing.
        a.refreshSelect(1);
        assertArrayEquals(new boolean[]{false, false, false}, selected(a.getList()));
        // Index 0 is marked directly so the next refreshSelect has a selection to move.
        a.getList().get(0).setSelect(true);
        a.refreshSelect(2);
        assertArrayEquals(new boolean[]{false, false, true}, selected(a.getList()));
        // Repeating the selected index keeps it selected rather than toggling it off.
        a.refreshSelect(2);
        assertArrayEquals(new boolean[]{false, false, true}, selected(a.getList()));
        // Index 3 is past the end of three items, yet here it clears the selection, whereas
        // PhotoAdapter ignored the same index.
        a.refreshSelect(3);
        assertArrayEquals(new boolean[]{false, false, false}, selected(a.getList()));
    }

    @Test
    public void freeSpaceMonitorThresholdAndLowSpaceOnce() {
        // The limit is 100 MiB (104857600 bytes); checkFreeSpace must be true only when free space
        // is strictly above it, so limit + 1 passes and limit fails.
        long limit = 100L * 1024 * 1024;
        // A one-element array lets the anonymous File below read whatever value the test last set.
        long[] free = {limit + 1};
        // Wraps the application so that getExternalFilesDir returns a File at the real path whose
        // getFreeSpace reports free[0], putting disk space under the test's control.
        Context ctx = new ContextWrapper(app) {
            @Override
            public File getExternalFilesDir(String type) {
                return new File(super.getExternalFilesDir(type).getPath()) {
                    @Override
                    public long getFreeSpace() {
                        return free[0];
                    }
                };
            }
        };
        FreeSpaceMonitor m = new FreeSpaceMonitor(ctx);
        assertTrue(m.checkFreeSpace());
        free[0] = limit;
        assertFalse(m.checkFreeSpace());

        int[] calls = {0};
        m.setListener(() -> calls[0]++);
        free[0] = limit + 1;
        // After start, three seconds of main-looper time with space above the limit must produce
        // no callback.
        m.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, calls[0]);
        free[0] = limit;
        // Dropping to the limit and advancing five more seconds must fire the listener exactly
        // once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, calls[0]);
    }

    /**
     * setup creates, starts and resumes the activity; its controller is kept for tearDown.
     */
    private Activity build(Class<? extends Activity> cls) {
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls).setup();
        started.add(c);
        return c.get();
    }

    @Test
    public void killActivityByClassFinishesOnlyThatScreen() {
        // Two HelpActivity instances around a SettingActivity show that every instance of the
        // given class is finished and that other screens keep running.
        Activity h1 = build(HelpActivity.class), s = build(SettingActivity.class), h2 = build(HelpActivity.class);
        AppManager.getInstance().killActivity(HelpActivity.class);
        assertTrue(h1.isFinishing());
        assertTrue(h2.isFinishing());
        assertFalse(s.isFinishing());
    }

    @Test
    public void presenterDeliversEventsUntilDetach() {
        List<String> calls = new ArrayList<>();
        // A view stub that records which callback ran, in order.
        IWorkbenchView v = new IWorkbenchView() {
            public void doScan() { calls.add("scan"); }
            public void connectSuccess() { calls.add("ok"); }
            public void connectError() { calls.add("error"); }
            public void wifiLost() { calls.add("lost"); }
            public void requestPermission() { calls.add("perm"); }
        };
        WorkbenchPresenterImpl p = new WorkbenchPresenterImpl();
        // attach is expected to register the presenter with the default EventBus; detach sits in
        // finally so it unregisters even if an assertion fails.
        p.attach(v);
        try {
            // id_scan_wifi_failed must reach connectError, while btn_back maps to no view callback
            // and must add nothing.
            EventBus.getDefault().post(RxBusEvent.newBuilder(R.id.id_scan_wifi_failed).build());
            EventBus.getDefault().post(RxBusEvent.newBuilder(R.id.btn_back).build());
            // The disconnect event is posted from a background thread; the loop idles the main
            // looper for up to 100 rounds of 20 ms until two calls arrive, so delivery that goes
            // through the main looper is also counted.
            new Thread(() -> EventBus.getDefault().post(RxBusEvent.newBuilder(R.id.id_wifi_disconnect).build())).start();
            for (int i = 0; i < 100 && calls.size() < 2; i++) {
                TestSupport.idle();
                Thread.sleep(20);
            }
            // Order matters: error from the first post, then lost from the threaded one.
            assertEquals(Arrays.asList("error", "lost"), calls);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        } finally {
            p.detach();
        }
        assertFalse(EventBus.getDefault().isRegistered(p));
        // After detach, another failure event must leave calls at two entries.
        EventBus.getDefault().post(RxBusEvent.newBuilder(R.id.id_scan_wifi_failed).build());
        TestSupport.idle();
        assertEquals(2, calls.size());
    }
}
