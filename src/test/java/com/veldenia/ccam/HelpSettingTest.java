/*
 * Checks the help and settings screens as the launcher opens them. Each test stores privacy
 * consent, starts LauncherActivity, clicks its button and builds the target activity from the
 * intent the launcher started. Every controller built is kept in started, so tearDown can pause,
 * stop and destroy it. The tests check that back finishes each screen and that settings shows the
 * version text and starts the rename and privacy screens.
 */
package com.veldenia.ccam;

import static com.veldenia.ccam.TestSupport.click;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.veldenia.ccam.ui.widget.*;
import com.veldenia.ccam.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HelpSettingTest {
    private final List<ActivityController<?>> started = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Fresh preferences keep consent from another test from carrying over; open writes it
        // again.
        TestSupport.freshPreferences();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : started) c.pause().stop().destroy();
        TestSupport.idle();
    }

    /** Opens the screen through the launcher's button, with the intent the launcher starts. */
    private <A extends Activity> A open(Class<A> cls, int button) {
        // Consent is stored first, so the launcher shows its buttons without the privacy dialog in
        // front.
        SharedPreferencesUtil.writeBoolean("is_agree_privacy", true);
        ActivityController<LauncherActivity> l = Robolectric.buildActivity(LauncherActivity.class).setup();
        started.add(l);
        click(l.get().findViewById(button));
        Intent i = shadowOf(app).getNextStartedActivity();
        // Fails early if the button starts a different screen than expected.
        assertEquals(cls.getName(), i.getComponent().getClassName());
        ActivityController<A> ac = Robolectric.buildActivity(cls, i).setup();
        started.add(ac);
        TestSupport.idle();
        return ac.get();
    }

    private String nextScreen() {
        // Each call consumes one queued start; with none queued, getComponent is called on null
        // and throws.
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void helpBackCloses() {
        Activity a = open(HelpActivity.class, R.id.btn_help);
        assertFalse(a.isFinishing());
        click(a.findViewById(R.id.btn_back));
        assertTrue(a.isFinishing());
    }

    @Test
    public void settingsShowsVersionAndOpensRenameAndPrivacy() throws Exception {
        Activity a = open(SettingActivity.class, R.id.btn_setting);
        PackageInfo p = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        // The expected text "V1.0(build1)" below depends on this version name.
        assertEquals("1.0", p.versionName);
        assertEquals("V1.0(build1)", ((TextView) a.findViewById(R.id.tv_version)).getText().toString());

        click(a.findViewById(R.id.btn_rename_ssid));
        assertEquals(RenameSsidActivity.class.getName(), nextScreen());
        click(a.findViewById(R.id.btn_privacy));
        assertEquals(PrivacyActivity.class.getName(), nextScreen());
        assertFalse(a.isFinishing());
        click(a.findViewById(R.id.btn_back));
        assertTrue(a.isFinishing());
    }
}
