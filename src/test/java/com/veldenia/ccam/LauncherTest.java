/*
 * Drives LauncherActivity through its privacy-consent dialog and its permission check. setUp
 * grants the runtime permissions, and each launch resolves the launcher intent from the package
 * before building the activity. The tests inspect the dialog fragment tagged __AGREE_PRIVACY__,
 * the stored consent flag, started services and started activities. They cover agreeing, unticked
 * agreement and cancel, a denied permission, and the policy link; tearDown takes down every
 * launched activity.
 */
package com.veldenia.ccam;

import static com.veldenia.ccam.TestSupport.click;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.veldenia.ccam.service.CYService;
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
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    private final List<ActivityController<?>> started = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshPreferences();
        app = RuntimeEnvironment.getApplication();
        // With every permission granted up front, only a test that denies one sees a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : started) {
            c.pause().stop().destroy();
        }
        TestSupport.idle();
    }

    private Activity launch() {
        // Resolving MAIN and LAUNCHER against the manifest checks that LauncherActivity is the
        // declared entry point, not just that it can be built.
        Intent i = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(i, 0);
        assertEquals(LauncherActivity.class.getName(), found.get(0).activityInfo.name);
        i.setClassName(app, found.get(0).activityInfo.name);
        ActivityController<LauncherActivity> c = Robolectric.buildActivity(LauncherActivity.class, i).setup();
        started.add(c);
        TestSupport.idle();
        return c.get();
    }

    private static DialogFragment dialog(Activity a) {
        return (DialogFragment) ((LauncherActivity) a).getSupportFragmentManager().findFragmentByTag("__AGREE_PRIVACY__");
    }

    private static boolean showing(Activity a) {
        DialogFragment d = dialog(a);
        // A fragment whose dialog is gone or hidden counts as not showing.
        return d != null && d.getDialog() != null && d.getDialog().isShowing();
    }

    private static String nextScreen() {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // null when nothing was started, rather than throwing.
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void agreeStoresConsentStartsServiceAndSecondStartHasNoDialog() {
        Activity a = launch();
        // Without stored consent the dialog shows at launch and no service has started yet.
        assertTrue(showing(a));
        assertNull(shadowOf(app).getNextStartedService());

        click(dialog(a).getDialog().findViewById(R.id.btn_ok));
        assertTrue(SharedPreferencesUtil.getBoolean("is_agree_privacy", false));
        // Agreeing stores the flag, starts CYService and closes the dialog.
        assertEquals(CYService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertFalse(showing(a));

        // A second launch with consent stored has no dialog fragment at all and starts the service
        // directly.
        Activity b = launch();
        assertNull(dialog(b));
        assertEquals(CYService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Each main button starts its own screen; nextScreen consumes one intent per click.
        click(b.findViewById(R.id.btn_help));
        assertEquals(HelpActivity.class.getName(), nextScreen());
        click(b.findViewById(R.id.btn_setting));
        assertEquals(SettingActivity.class.getName(), nextScreen());
        click(b.findViewById(R.id.btn_play));
        assertEquals(WorkbenchActivity.class.getName(), nextScreen());
        click(b.findViewById(R.id.btn_privacy));
        assertEquals(PrivacyActivity.class.getName(), nextScreen());
    }

    @Test
    public void deniedPermissionIsAskedOnceAndStartupGoesOn() {
        // With CAMERA denied, the launch asks for exactly that one permission and holds the
        // privacy dialog back.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        LauncherActivity a = (LauncherActivity) launch();
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);
        assertFalse(showing(a));

        // The denial is delivered by hand, then a pause and resume lets the activity act on it.
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        started.get(0).pause().resume();
        TestSupport.idle();
        assertEquals(app.getString(R.string.toast_permission_refuse), TestSupport.latestToast());
        // The same request object shows that the resume did not ask again; it shows the refusal
        // toast and goes on to the dialog.
        assertSame(asked, shadowOf(a).getLastRequestedPermission());
        assertTrue(showing(a));
    }

    @Test
    public void untickedAgreeOnlyWarnsAndCancelFinishes() {
        Activity a = launch();
        DialogFragment d = dialog(a);
        ((CheckBox) d.getDialog().findViewById(R.id.cb_agree)).setChecked(false);
        // With the box unticked, OK only warns: the dialog stays and no consent is stored.
        click(d.getDialog().findViewById(R.id.btn_ok));
        assertEquals(app.getString(R.string.privacy_toast), TestSupport.latestToast());
        assertTrue(showing(a));
        assertFalse(SharedPreferencesUtil.getBoolean("is_agree_privacy", false));

        // Cancel finishes the launcher without storing consent or starting a service.
        click(d.getDialog().findViewById(R.id.btn_cancel));
        assertTrue(a.isFinishing());
        assertFalse(SharedPreferencesUtil.getBoolean("is_agree_privacy", false));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void policyLinkAndButtonOpenPrivacy() {
        Activity a = launch();
        TextView content = dialog(a).getDialog().findViewById(R.id.tv_content);
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        // The policy text holds exactly one clickable span, which opens the privacy screen and
        // hides the dialog.
        assertEquals(1, links.length);
        links[0].onClick(content);
        TestSupport.idle();
        assertEquals(PrivacyActivity.class.getName(), nextScreen());
        assertFalse(showing(a));

        // Coming back to the launcher shows the dialog again, since no consent was given.
        started.get(0).pause().resume();
        TestSupport.idle();
        assertTrue(showing(a));
        click(dialog(a).getDialog().findViewById(R.id.btn_privacy));
        assertEquals(PrivacyActivity.class.getName(), nextScreen());
        // Opening the policy either way stores no consent and starts no service.
        assertFalse(SharedPreferencesUtil.getBoolean("is_agree_privacy", false));
        assertNull(shadowOf(app).getNextStartedService());
    }
}
