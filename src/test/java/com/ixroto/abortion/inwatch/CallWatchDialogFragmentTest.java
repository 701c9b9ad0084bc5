package com.ixroto.abortion.inwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import cn.garlefen.inwatch.bean.Device;

import com.google.gson.Gson;
import com.ixroto.abortion.R;
import com.ixroto.abortion.activity.HallActivity;
import com.ixroto.abortion.common.AppGlobals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CallWatchDialogFragmentTest {

    private CallWatchDialogFragment open(String deviceJson, HallActivity host) {
        AppGlobals.currentDevice = new Gson().fromJson(deviceJson, Device.class);
        CallWatchDialogFragment dialog = new CallWatchDialogFragment();
        dialog.setCancelable(false);
        dialog.show(host.getSupportFragmentManager(), "CallWatchDialogFragment");
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void showsTheWatchAndDialsItsNumber() {
        HallActivity host = Robolectric.buildActivity(HallActivity.class).setup().get();
        CallWatchDialogFragment dialog = open("{nickname:'Kid',phone:'13800000000'}", host);
        assertEquals("Kid", ((TextView) dialog.getView().findViewById(R.id.tv_nickname)).getText().toString());
        dialog.getView().findViewById(R.id.tv_call).performClick();
        Intent call = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000000", call.getDataString());
    }

    @Test
    public void noNumberDialsNothingAndCloseDismisses() {
        HallActivity host = Robolectric.buildActivity(HallActivity.class).setup().get();
        CallWatchDialogFragment dialog = open("{nickname:'Kid'}", host);
        dialog.getView().findViewById(R.id.tv_call).performClick();
        assertNull(shadowOf(host).getNextStartedActivity());
        dialog.getView().findViewById(R.id.tv_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(host.getSupportFragmentManager().findFragmentByTag("CallWatchDialogFragment"));
    }
}
