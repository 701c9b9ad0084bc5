/*
 * Tests how MainActivity, CallActivity and HallActivity react to video-call events and doorbell
 * rings. Events are injected with AnyChatCoreSDK.peerVideoCall, mostly from peer 11, then the main
 * looper is idled. The app's replies are read from sdk.calls and sdk.buffers, its state from
 * AppGlobals.callState and sdk.roomId, and its waiting dialog is the last ProgressDialog shown.
 * Activities are paused and resumed to decide which screen is in front, and so which one handles
 * the events.
 */
package com.ixroto.abortion.activity;

import static com.ixroto.abortion.Doorbells.LOCAL_ID;
import static com.ixroto.abortion.Doorbells.number;
import static com.ixroto.abortion.Doorbells.sdk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.garlefen.inwatch.Cloud;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.bairuitech.anychat.AnyChatCoreSDK;
import com.ixroto.abortion.Doorbells;
import com.ixroto.abortion.R;
import com.ixroto.abortion.common.AppGlobals;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CallTest {

    private static ProgressDialog progress() {
        // Searches from the newest dialog, so a later ProgressDialog wins; null when none was
        // shown.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof ProgressDialog) {
                return (ProgressDialog) shown.get(i);
            }
        }
        return null;
    }

    private static AnyChatCoreSDK.Call lastCall() {
        // The call message the app sent most recently.
        return sdk.calls.get(sdk.calls.size() - 1);
    }

    private static void event(int event, int errorCode, int param, String userStr) {
        // Every event comes from peer 11; the fourth argument is always 0.
        AnyChatCoreSDK.peerVideoCall(event, 11, errorCode, 0, param, userStr);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The events a screen registered for video calls handles: request, the replies, start. */
    private static void requestRepliesAndStart() {
        // A request shows the waiting dialog and is answered with event 2 and error 0.
        event(1, 0, 0, "");
        assertTrue(progress().isShowing());
        assertEquals("2 0", lastCall().event + " " + lastCall().errorCode);
        event(2, 0, 0, "");
        // A reply without error sets callState 2 and the dialog message "连接中" (connecting).
        assertEquals(2, AppGlobals.callState);
        assertEquals("连接中", shadowOf(progress()).getMessage().toString());
        // Error 100104 with text shows that text, closes the dialog and sets callState 4; without
        // text it shows "对方拒绝了请求" (request refused); 100103 shows "设备忙" (device busy).
        event(2, 100104, 0, "门铃正在绑定");
        assertEquals("门铃正在绑定", ShadowToast.getTextOfLatestToast());
        assertFalse(progress().isShowing());
        assertEquals(4, AppGlobals.callState);
        event(2, 100104, 0, "");
        assertEquals("对方拒绝了请求", ShadowToast.getTextOfLatestToast());
        event(2, 100103, 0, "");
        assertEquals("设备忙", ShadowToast.getTextOfLatestToast());
        event(1, 0, 0, "");
        // A new request then a start event with param 5 close the dialog, set callState 3 and
        // enter room 5.
        event(3, 0, 5, "");
        assertFalse(progress().isShowing());
        assertEquals(3, AppGlobals.callState);
        assertEquals(5, sdk.roomId);
    }

    /** Main back in front (its events registered again), then a doorbell rings. */
    private static ActivityController<CallActivity> ringing(ActivityController<MainActivity> main, int from) {
        // Pausing and resuming Main registers its event handlers again before the ring arrives.
        main.pause().resume();
        // A doorbell's "action:doorbell" message makes Main start CallActivity; the screen is
        // built from that intent.
        AnyChatCoreSDK.peerBuffer(from, "action:doorbell");
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CallActivity.class, intent).setup();
    }

    private static CallActivity ring(ActivityController<MainActivity> main, int from) {
        return ringing(main, from).get();
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mainAndTheCallScreenHandleEachCallEvent() {
        Doorbells.login(new Object[]{"Front", 11, "Back", 12}, 11, 12);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        requestRepliesAndStart();
        ProgressDialog waiting = progress();
        // A second caller during a call is answered with ERROR_BUSY, and the waiting dialog stays
        // closed.
        AnyChatCoreSDK.peerVideoCall(1, 12, 0, 0, 0, "");
        assertEquals("12 " + AppGlobals.ERROR_BUSY, lastCall().userId + " " + lastCall().errorCode);
        assertFalse(waiting.isShowing());
        // Event 4 sets callState 4 and leaves the room (roomId -1).
        event(4, 0, 0, "");
        assertEquals(4, AppGlobals.callState);
        assertEquals(-1, sdk.roomId);
        // A request followed straight by event 4 also leaves the waiting dialog closed.
        event(1, 0, 0, "");
        event(4, 0, 0, "");
        assertFalse(waiting.isShowing());

        CallActivity call = ring(main, 11);
        requestRepliesAndStart();
        // The call screen handles the same sequence and finishes once the call starts.
        assertTrue(call.isFinishing());
        call = ring(main, 11);
        AnyChatCoreSDK.peerVideoCall(1, 12, 0, 0, 0, "");
        shadowOf(Looper.getMainLooper()).idle();
        // The call screen, too, answers another caller with ERROR_BUSY.
        assertEquals("12 " + AppGlobals.ERROR_BUSY, lastCall().userId + " " + lastCall().errorCode);
        assertFalse(progress().isShowing());
        event(4, 0, 0, "");
        // Event 4 ends the call and finishes the call screen.
        assertTrue(call.isFinishing());
        assertEquals(4, AppGlobals.callState);

        // a ring over the hall rejected, then Connect from the hall: the events reach Main again
        main.pause();
        ActivityController<HallActivity> hall = Robolectric.buildActivity(HallActivity.class).setup();
        AnyChatCoreSDK.peerBuffer(12, "action:doorbell");
        ActivityController<CallActivity> ringing = Robolectric.buildActivity(CallActivity.class,
                shadowOf(hall.pause().get()).getNextStartedActivity()).setup();
        click(ringing.get(), R.id.ibtn_reject);
        // The rejected ring screen is taken through its whole teardown before the hall comes back.
        ringing.pause().stop().destroy();
        hall.resume().get().ondeviceClick(AppGlobals.devices.get(0));
        shadowOf(Looper.getMainLooper()).idle();
        // The device dialog's Connect sends a call request (event 1) to device 11.
        hall.get().getSupportFragmentManager().findFragmentByTag("DeviceDialogFragment").getView().findViewById(R.id.tv_connect).performClick();
        assertEquals("1 11", lastCall().event + " " + lastCall().userId);
        event(2, 0, 0, "");
        // The replies reach Main's waiting dialog again, so its handlers are back in place after
        // the hall and the ring screen.
        assertTrue(waiting.isShowing());
        assertEquals("连接中", shadowOf(waiting).getMessage().toString());
        event(3, 0, 6, "");
        assertEquals(6, sdk.roomId);
        assertFalse(waiting.isShowing());
    }

    @Test
    public void aDoorbellRingOpensTheCallScreenWithItsNameAndPictureAndAcceptOrRejectAnswers() throws Exception {
        // The second device has an empty alias.
        Doorbells.login(new Object[]{"Front", 11, "", 12}, 11);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        CallActivity call = ring(main, 11);
        // The call screen shows "alias(number)" for a named doorbell.
        assertEquals("Front(" + number(11) + ")", ((TextView) call.findViewById(R.id.tv_call_name)).getText().toString());
        AnyChatCoreSDK.Buffer request = sdk.buffers.get(sdk.buffers.size() - 1);
        // On opening, the screen asks doorbell 11 for a picture with "action:imageRequest".
        assertEquals(11 + " action:imageRequest", request.userId + " " + request.text);

        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "door.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A path with no file on it changes nothing; the real picture then shows in iv_image and
        // hides the progress bar.
        AnyChatCoreSDK.peerFile(11, new File(picture.getParent(), "none.png").getPath()); // no picture: passed over
        AnyChatCoreSDK.peerFile(11, picture.getPath());
        View image = call.findViewById(R.id.iv_image);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertNotNull(image.getBackground());
        assertEquals(View.GONE, call.findViewById(R.id.pb_progress).getVisibility());

        click(call, R.id.ibtn_accept);
        // Accept sends a call request (event 1) to 11.
        assertEquals("1 11", lastCall().event + " " + lastCall().userId);
        click(call, R.id.ibtn_reject);
        // Reject sends event 4 to 11 with LOCAL_ID as param and finishes the screen.
        assertEquals("4 11 " + LOCAL_ID, lastCall().event + " " + lastCall().userId + " " + lastCall().param);
        assertTrue(call.isFinishing());

        // with a ringtone set it rings until the screen goes
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects the shadow of every MediaPlayer created from now on.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Uri tone = Uri.parse("content://media/internal/audio/media/7");
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.RINGTONE, tone.toString());
        // Registering media info for the ringtone URI lets the player prepare and start: 1000 ms
        // long, no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), tone),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        ActivityController<CallActivity> ringing = ringing(main, 12);
        // The first player created must reach STARTED while the ring screen is up.
        Cloud.waitFor(() -> !players.isEmpty() && players.get(0).getState() == ShadowMediaPlayer.State.STARTED);
        call = ringing.get();
        // With an empty alias only the number is shown.
        assertEquals(number(12), ((TextView) call.findViewById(R.id.tv_call_name)).getText().toString());
        int sent = sdk.calls.size();
        click(call, R.id.ibtn_accept);
        // Accepting a call from device 12 shows "设备不在线" (device not online) and sends no call
        // message.
        assertEquals("设备不在线", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, sdk.calls.size());
        ringing.pause().stop().destroy();
        // Destroying the screen takes the player to END.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState()); // stopped and released
    }
}
