/*
 * Robolectric tests for the SSID rename screen, reached as a user reaches it: open fakes the
 * connected Wi-Fi SSID, builds the settings screen, clicks its rename button and starts the
 * recorded intent. One test walks a rename on the camera network through the enabling of the save
 * button, the confirm and done dialogs, the stored SSID and the discard-changes prompt. The other
 * checks that a different network shows a notice whose OK closes the screen. dialog and answer
 * read and press the latest alert dialog, idling the looper after each press.
 */
package com.veldenia.ccam.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.veldenia.ccam.R;
import com.veldenia.ccam.TestSupport;
import com.veldenia.ccam.constants.AppConstants;
import com.veldenia.ccam.utils.SharedPreferencesUtil;
import com.veldenia.wificamera.player.CYCameraPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RenameSsidActivityTest {
    private final List<ActivityController<?>> started = new ArrayList<>();
    /**
     * Application context used by open to reach the Wi-Fi system service.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.freshPreferences();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : started) c.destroy();
        TestSupport.idle();
    }

    private RenameSsidActivity open(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        // The SSID is set on the shadow WifiManager before the activities are built, because the
        // rename screen already shows it right after open returns.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        ActivityController<SettingActivity> s = Robolectric.buildActivity(SettingActivity.class).setup();
        started.add(s);
        TestSupport.click(s.get().findViewById(R.id.btn_rename_ssid));
        Intent next = shadowOf(s.get()).getNextStartedActivity();
        ActivityController<RenameSsidActivity> c = Robolectric.buildActivity(RenameSsidActivity.class, next).setup();
        started.add(c);
        TestSupport.idle();
        return c.get();
    }

    private static AlertDialog dialog(String message) {
        // Only the most recent dialog is checked, so each call must come after the action that
        // shows the expected dialog and before any other dialog opens.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(message, ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        return d;
    }

    private static void answer(AlertDialog d, int which) {
        d.getButton(which).performClick();
        TestSupport.idle();
    }

    @Test
    public void renamesOnCameraWifi() {
        RenameSsidActivity a = open("CCAM_1234");
        TextView curr = a.findViewById(R.id.tv_curr_ssid);
        EditText et = a.findViewById(R.id.et_new_ssid);
        TextView save = a.findViewById(R.id.btn_save);
        assertEquals("CCAM_1234", curr.getText().toString());
        // The first dialog ever shown is the progress HUD with the collecting-information message;
        // once setup and idle finish it is expected to be dismissed.
        ProgressDialog hud = (ProgressDialog) ShadowDialog.getShownDialogs().get(0);
        assertEquals(a.getString(R.string.rename_hud_collecting_information), shadowOf(hud).getMessage().toString());
        assertFalse(hud.isShowing());
        // Save is enabled only when the text is non-empty and differs from the current SSID, as
        // the next edits check: same name stays disabled, a new name enables, empty disables
        // again.
        assertFalse(save.isEnabled());
        et.setText("CCAM_1234");
        assertFalse(save.isEnabled());
        et.setText("CCAM_road");
        assertTrue(save.isEnabled());
        et.setText("");
        assertFalse(save.isEnabled());
        et.setText("CCAM_road");

        TestSupport.click(save);
        // Confirming notice2 performs the rename; notice3 is then expected showing, and the new
        // name must be in the player singleton, the saved preference and the current-SSID label,
        // with save disabled because the field now equals the current SSID.
        answer(dialog(a.getString(R.string.rename_message_box_notice2_message)), DialogInterface.BUTTON_POSITIVE);
        dialog(a.getString(R.string.rename_message_box_notice3_message));
        assertEquals("CCAM_road", CYCameraPlayer.getInstance().getWifiSsid());
        assertEquals("CCAM_road", SharedPreferencesUtil.getString(AppConstants.WIFI_SSID));
        assertEquals("CCAM_road", curr.getText().toString());
        assertFalse(save.isEnabled());

        et.setText("CCAM_other");
        TestSupport.click(a.findViewById(R.id.btn_cancel));
        // With unsaved text, cancel asks first: the negative button keeps the screen open, and
        // only the positive one finishes it.
        AlertDialog reset = dialog(a.getString(R.string.rename_message_box_reset_message));
        answer(reset, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(a.isFinishing());
        TestSupport.click(a.findViewById(R.id.btn_cancel));
        answer(dialog(a.getString(R.string.rename_message_box_reset_message)), DialogInterface.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
    }

    @Test
    public void offCameraWifiNoticeCloses() {
        // HomeNet is handled as a non-camera network: the current-SSID label stays empty and a
        // notice appears whose positive button finishes the screen.
        RenameSsidActivity a = open("HomeNet");
        assertEquals("", ((TextView) a.findViewById(R.id.tv_curr_ssid)).getText().toString());
        AlertDialog notice = dialog(a.getString(R.string.rename_message_box_notice_message));
        assertFalse(a.isFinishing());
        answer(notice, DialogInterface.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
    }
}
