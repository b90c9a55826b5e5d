/*
 * Checks the foreground notification that CYService posts when it is created: tapping it must
 * broadcast to NotificationClickReceiver, which opens LauncherActivity in a new task, and
 * dismissing it must start nothing. The test builds the service directly and inspects the intents
 * saved in the content and delete PendingIntents. It then sends each one and idles the main looper
 * so the receiver runs.
 */
package com.veldenia.ccam.receiver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;

import com.veldenia.ccam.TestSupport;
import com.veldenia.ccam.service.CYService;
import com.veldenia.ccam.ui.widget.LauncherActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class NotificationClickReceiverTest {
    /**
     * Stays null if the test fails before creating the service, which tearDown checks.
     */
    private ServiceController<CYService> sc;

    @After
    public void tearDown() {
        if (sc != null) sc.destroy();
        TestSupport.idle();
    }

    @Test
    public void notificationTapOpensLauncherAndRemovalStartsNothing() throws Exception {
        // Rebinds the static preferences holder to this test's application before the service is
        // created.
        TestSupport.freshPreferences();
        Application app = RuntimeEnvironment.getApplication();
        sc = Robolectric.buildService(CYService.class).create();
        Notification n = shadowOf(sc.get()).getLastForegroundNotification();

        Intent click = shadowOf(n.contentIntent).getSavedIntent();
        assertTrue(shadowOf(n.contentIntent).isBroadcast());
        assertEquals(new ComponentName(app, NotificationClickReceiver.class), click.getComponent());
        assertEquals("on_notification_clicked", click.getAction());

        n.contentIntent.send();
        TestSupport.idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), started.getComponent().getClassName());
        // The flag is needed because the activity is started from a receiver's context rather than
        // from an activity.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        assertEquals("on_notification_delete", shadowOf(n.deleteIntent).getSavedIntent().getAction());
        n.deleteIntent.send();
        TestSupport.idle();
        // The launcher intent was already taken off the queue above, so null means the delete
        // broadcast started nothing new.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
