/*
 * Robolectric tests that the privacy policy screen opens from three places: the launcher's privacy
 * button, the settings screen's privacy button, and the clickable link in the agreement dialog the
 * launcher shows. After each source action, checkPolicy takes the intent that activity recorded,
 * starts it through start so it is tracked for teardown, asserts the policy text is shown and
 * checks that the back button finishes the policy screen.
 */
package com.veldenia.ccam.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.veldenia.ccam.R;
import com.veldenia.ccam.TestSupport;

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
public class PrivacyActivityTest {
    /**
     * Every controller built by start is kept here so tearDown can destroy each one after the
     * test.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestSupport.freshPreferences();
        // Permissions the launcher flow may ask for are granted before any activity is built, so
        // the screens start with them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : started) c.destroy();
        TestSupport.idle();
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        started.add(c);
        TestSupport.idle();
        return c.get();
    }

    private void checkPolicy(Activity from) {
        // getNextStartedActivity removes the recorded intent, so each checkPolicy call must follow
        // exactly one action that started an activity.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), next.getComponent().getClassName());
        PrivacyActivity p = start(PrivacyActivity.class, next);
        ArrayList<View> found = new ArrayList<>();
        // The text is found by its string resource rather than a view id; found.get(0) throws if
        // no view carries that text.
        p.getWindow().getDecorView().findViewsWithText(found, p.getString(R.string.privacy_policy_text), View.FIND_VIEWS_WITH_TEXT);
        assertTrue(found.get(0).isShown());
        TestSupport.click(p.findViewById(R.id.btn_back));
        assertTrue(p.isFinishing());
    }

    @Test
    public void policyShowsFromLauncherSettingsAndDialogLink() {
        LauncherActivity launcher = start(LauncherActivity.class,
                new Intent(Intent.ACTION_MAIN).setClassName(RuntimeEnvironment.getApplication(), LauncherActivity.class.getName()));
        TestSupport.click(launcher.findViewById(R.id.btn_privacy));
        checkPolicy(launcher);

        TestSupport.click(launcher.findViewById(R.id.btn_setting));
        SettingActivity setting = start(SettingActivity.class, shadowOf(launcher).getNextStartedActivity());
        TestSupport.click(setting.findViewById(R.id.btn_privacy));
        checkPolicy(setting);

        // The agreement dialog is still attached to the launcher under this tag, and the first
        // ClickableSpan in its content text is the link that opens the policy.
        DialogFragment dialog = (DialogFragment) launcher.getSupportFragmentManager().findFragmentByTag("__AGREE_PRIVACY__");
        TextView content = dialog.requireDialog().findViewById(R.id.tv_content);
        Spanned spanned = (Spanned) content.getText();
        spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0].onClick(content);
        TestSupport.idle();
        checkPolicy(launcher);
    }
}
