/*
 * Exercises the watch home's call button under Robolectric. call(...) sets the current device from
 * JSON, builds InWatchHomeActivity, taps the button and checks that CALL_PHONE was requested. It
 * then answers with the given grant and returns the CallWatchDialogFragment, or null when none is
 * shown. The tests go on to tap the dialog's call and close views and read the started intents.
 */
package com.ixroto.abortion.inwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import cn.garlefen.inwatch.bean.Device;

import com.google.gson.Gson;
import com.ixroto.abortion.R;
import com.ixroto.abortion.common.AppGlobals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The watch home's call button: CALL_PHONE is asked for, and only a grant opens the call dialog. */
@RunWith(RobolectricTestRunner.class)
public class CallWatchDialogFragmentTest {
    /**
     * Set by call(...) and read by the tests afterwards.
     */
    private InWatchHomeActivity home;

    private CallWatchDialogFragment call(String deviceJson, int grant) {
        // Gson's fromJson reads this relaxed JSON with unquoted names and single quotes.
        AppGlobals.currentDevice = new Gson().fromJson(deviceJson, Device.class);
        home = Robolectric.buildActivity(InWatchHomeActivity.class).setup().get();
        home.findViewById(R.id.ll_top1).performClick();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        // Discards the prompt activity, so later getNextStartedActivity calls see only what the
        // app starts.
        shadowOf(home).getNextStartedActivity(); // the system's permission prompt
        // Answers the request with code 1; idling afterwards lets a dialog shown in response
        // commit before the lookup.
        home.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE}, new int[]{grant});
        shadowOf(Looper.getMainLooper()).idle();
        return (CallWatchDialogFragment) home.getSupportFragmentManager().findFragmentByTag("CallWatchDialogFragment");
    }

    @Test
    public void afterTheGrantShowsTheWatchAndDialsItsNumber() {
        CallWatchDialogFragment dialog = call("{nickname:'Kid',phone:'13800000000'}", PackageManager.PERMISSION_GRANTED);
        assertEquals("Kid", ((TextView) dialog.getView().findViewById(R.id.tv_nickname)).getText().toString());
        dialog.getView().findViewById(R.id.tv_call).performClick();
        Intent call = shadowOf(home).getNextStartedActivity();
        // A grant leads to a direct ACTION_CALL to "tel:" followed by the device's phone.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000000", call.getDataString());
    }

    @Test
    public void deniedOpensNothingAndTheNextTapAsksAgain() {
        // A denial returns no dialog. The request object is kept so a second request can be told
        // apart from it.
        assertNull(call("{nickname:'Kid',phone:'13800000000'}", PackageManager.PERMISSION_DENIED));
        Object refused = shadowOf(home).getLastRequestedPermission();
        // With a rationale allowed, the next tap still shows no dialog but asks again, and
        // granting that second request opens it.
        shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE, true);
        home.findViewById(R.id.ll_top1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(home.getSupportFragmentManager().findFragmentByTag("CallWatchDialogFragment"));
        assertNotSame(refused, shadowOf(home).getLastRequestedPermission()); // asked again
        home.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("CallWatchDialogFragment"));
    }

    @Test
    public void noNumberDialsNothingAndCloseDismisses() {
        CallWatchDialogFragment dialog = call("{nickname:'Kid'}", PackageManager.PERMISSION_GRANTED);
        dialog.getView().findViewById(R.id.tv_call).performClick();
        // Without a phone in the device JSON, the call tap starts no activity.
        assertNull(shadowOf(home).getNextStartedActivity());
        dialog.getView().findViewById(R.id.tv_close).performClick();
        // Close dismisses the dialog, which is gone once the looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(home.getSupportFragmentManager().findFragmentByTag("CallWatchDialogFragment"));
    }
}
