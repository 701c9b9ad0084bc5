/*
 * Drives MainActivity and BrowerActivity through the home key, the back key and taps on the app's
 * notification, and reads the results from Robolectric's shadows. homeKey broadcasts the system's
 * close-dialogs intent with reason homekey and idles the main looper so receivers run. running
 * sets the task list the ActivityManager reports, which decides where a tap on the notification
 * leads. Each step relies on the state the previous one left, so their order matters.
 */
package com.ixroto.abortion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.bairuitech.anychat.AnyChatCoreSDK;
import com.ixroto.abortion.activity.BrowerActivity;
import com.ixroto.abortion.activity.LoginActivity;
import com.ixroto.abortion.activity.MainActivity;
import com.ixroto.abortion.common.AppGlobals;
import com.ixroto.abortion.model.DoorBellUser;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

/** The home and back keys leave the app with its notification; a tap on it brings the app back. */
@RunWith(RobolectricTestRunner.class)
public class HomeKeyTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow counts the notifications the app posts and cancels.
     */
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    @Test
    public void homeKeyFinishesAllButMainBackKeyGoesHomeAndTheNotificationBringsTheAppBack() throws Exception {
        AnyChatCoreSDK.reset();
        AppGlobals.doorBellUser = new DoorBellUser(1, "u", "p", new ArrayList<>());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ActivityController<BrowerActivity> records = Robolectric.buildActivity(BrowerActivity.class).setup();
        // Clears the starts made during setup, so the checks below see only what the home key
        // triggers.
        shadowOf(app).clearNextStartedActivities();

        homeKey();
        // The first home key posts one notification, starts the home screen and finishes every
        // screen but Main.
        assertEquals(1, notifications.size());
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(records.get().isFinishing());
        assertFalse(main.get().isFinishing());
        // A second home key starts nothing more.
        homeKey();
        assertNull(shadowOf(app).getNextStartedActivity());
        records.destroy();
        // Main is stopped, as it would be behind the home screen, before the tap.
        main.pause().stop();

        // With Main reported on top of the app's task, the tap brings that screen forward rather
        // than starting the app anew.
        running(MainActivity.class);
        tap();
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        // Showing Main again removes the notification.
        main.restart().start().resume();
        assertEquals(0, notifications.size());

        // Back on Main leaves the app the same way as home: the notification is shown and the home
        // screen is started.
        main.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, notifications.size());
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        // no task of the app is running any more: Login starts
        running(null);
        tap();
        // With no task reported, the tap starts LoginActivity instead.
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        main.pause().stop().destroy();
        // Destroying Main cancels the notification.
        assertEquals(0, notifications.size());
    }

    private void homeKey() {
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        // The broadcast is delivered on the main looper, so idling it runs the receiver before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap() throws PendingIntent.CanceledException {
        // Sends the first notification's content intent, as a tap would.
        notifications.getAllNotifications().get(0).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The tasks the system reports: the app's, with that screen on top, or none. */
    private void running(Class<?> top) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        if (top != null) {
            task.topActivity = new ComponentName(app, top);
            // The base is the app's WelcomeActivity, as in a task started from that screen.
            task.baseActivity = new ComponentName(app, "com.ixroto.abortion.activity.WelcomeActivity");
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(top == null ? Collections.emptyList() : Collections.singletonList(task));
    }
}
