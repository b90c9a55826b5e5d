package com.veldenia.ccam;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.veldenia.ccam.utils.SharedPreferencesUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/**
 * Shared by the tests: Robolectric makes a new Application per test while the app's static
 * preferences holder keeps the first one, so each test points it at its own application.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Points SharedPreferencesUtil at this test's application (call in @Before). */
    public static void freshPreferences() throws Exception {
        Field field = SharedPreferencesUtil.class.getDeclaredField("mSharedPreferences");
        field.setAccessible(true);
        field.set(null, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks and idles, so ButterKnife's click debouncing is reset for the next click. */
    public static void click(View view) {
        view.performClick();
        idle();
    }

    /** The text of the latest toast: ToastUtil writes it into its own view, not Toast.setText. */
    public static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView()).getText().toString();
    }
}
