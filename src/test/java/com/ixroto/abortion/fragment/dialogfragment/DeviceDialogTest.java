/*
 * Drives the hall screen's device dialog under Robolectric. Each test logs in a set of doorbells,
 * builds HallActivity, taps a device row and then works the dialog and its child dialogs by view
 * id. It checks the calls and buffers recorded on sdk, the toasts, and the values server holds.
 * The helpers share the hall field, so hall(...) must run before open, find or settings. Every
 * click idles the main looper so fragment transactions have committed before the next lookup by
 * tag. Settings dialogs load from the server asynchronously, so the helpers poll with
 * Cloud.waitFor rather than assume the fragment exists.
 */
package com.ixroto.abortion.fragment.dialogfragment;

import static com.ixroto.abortion.Doorbells.LOCAL_ID;
import static com.ixroto.abortion.Doorbells.number;
import static com.ixroto.abortion.Doorbells.sdk;
import static com.ixroto.abortion.Doorbells.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.garlefen.inwatch.Cloud;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bairuitech.anychat.AnyChatCoreSDK;
import com.bairuitech.anychat.config.SessionItem;
import com.ixroto.abortion.Doorbells;
import com.ixroto.abortion.R;
import com.ixroto.abortion.activity.HallActivity;
import com.ixroto.abortion.common.AppGlobals;
import com.ixroto.abortion.model.DeviceParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeviceDialogTest {
    /**
     * Set by hall(...) and read by find, so every lookup by tag needs a hall built first.
     */
    private HallActivity hall;

    /**
     * bells alternates a name and a user id, as in {"Front", 11, "Back", 12}. online names the ids
     * counted as online, so with only 11 the first test can call Front but not Back. The login
     * runs before the activity is built.
     */
    private HallActivity hall(Object[] bells, int... online) {
        Doorbells.login(bells, online);
        return hall = Robolectric.buildActivity(HallActivity.class).setup().get();
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T find(String tag) {
        // Unchecked cast to whatever type the caller assigns to. It returns null when no fragment
        // carries the tag, which the tests use to prove a dialog was dismissed.
        return (T) hall.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The hall's tap on row i. */
    private DeviceDialogFragment open(int i) {
        hall.ondeviceClick(AppGlobals.devices.get(i));
        // Idling the main looper lets the fragment transaction started by the tap commit; without
        // it findFragmentByTag would still return null.
        shadowOf(Looper.getMainLooper()).idle();
        return find("DeviceDialogFragment");
    }

    /**
     * Each click is followed by an idle, so that dismissals and newly shown dialogs are visible to
     * the following find.
     */
    private static void click(Fragment dialog, int id) {
        dialog.getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 1/0 for each box, in the order given. */
    private static String checked(Fragment dialog, int... ids) {
        StringBuilder sb = new StringBuilder();
        for (int id : ids) {
            // A row of boxes reads as one bit string, e.g. push and call checked among five ids
            // gives "10100", so each dialog state needs only one assertEquals.
            sb.append(((CompoundButton) dialog.getView().findViewById(id)).isChecked() ? 1 : 0);
        }
        return sb.toString();
    }

    private static boolean enabled(Fragment dialog, int id) {
        return dialog.getView().findViewById(id).isEnabled();
    }

    /** Device dialog of the first doorbell -> parameters (loaded from the server) -> item. */
    private <T extends Fragment> T settings(int item, String tag) {
        click(open(0), R.id.tv_params);
        // The parameters dialog appears only after the server answers, so this polls instead of
        // looking it up at once.
        Cloud.waitFor(() -> find("ParamsSetDialogFragment") != null);
        click(find("ParamsSetDialogFragment"), item);
        // Null when the item opened nothing under that tag.
        return find(tag);
    }

    private void confirm(final String tag) {
        click(find(tag), R.id.btn_confirm);
        // The dialog closes only after the post comes back, so waiting for it to vanish orders the
        // toast check after the server round trip.
        Cloud.waitFor(() -> find(tag) == null);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The order of actions matters: the connect on Front runs while a call with user 12 is open.
     * The later taps reuse the same sdk.calls list, so its size still being 2 proves the offline
     * tap added nothing.
     */
    @Test
    public void connectEndsAnOpenCallAndCallsTheOnlineDoorbellAndOpenDoorAsksFirst() {
        hall(new Object[]{"Front", 11, "Back", 12}, 11);
        // Marks a call as in progress with user 12, so connect has an open session to deal with
        // first.
        AppGlobals.callState = 3;
        AppGlobals.currentSession = new SessionItem(0, LOCAL_ID, 12);
        click(open(0), R.id.tv_connect);
        // Two calls are recorded, first one addressed to the open session's user 12, then one to
        // Front's user 11. The session is then retargeted to 11 and the device dialog is gone.
        assertEquals(2, sdk.calls.size());
        assertEquals(4, sdk.calls.get(0).event);
        assertEquals(12, sdk.calls.get(0).userId);
        assertEquals(1, sdk.calls.get(1).event);
        assertEquals(11, sdk.calls.get(1).userId);
        assertEquals(11, AppGlobals.currentSession.targetUserId);
        assertNull(find("DeviceDialogFragment"));

        // Back, id 12, was not listed as online, so connect only toasts and records no call.
        click(open(1), R.id.tv_connect);
        assertEquals("设备不在线", ShadowToast.getTextOfLatestToast());
        assertEquals(2, sdk.calls.size());

        DeviceDialogFragment dialog = open(0);
        // Open door goes through a hint dialog first. Cancelling must send no buffer; only confirm
        // sends the OpenDoor text to user 11 and closes the hint.
        click(dialog, R.id.tv_open);
        HintDialogFragmemt hint = find("HintDialogFragmemt");
        assertEquals("确定开门吗？", ((TextView) hint.getView().findViewById(R.id.tv_content)).getText().toString());
        click(hint, R.id.tv_cancel);
        assertTrue(sdk.buffers.isEmpty());
        click(dialog, R.id.tv_open);
        click(find("HintDialogFragmemt"), R.id.tv_confirm);
        AnyChatCoreSDK.Buffer open = sdk.buffers.get(0);
        assertEquals(11, open.userId);
        assertEquals("OpenDoor", open.text);
        assertNull(find("HintDialogFragmemt"));
    }

    /**
     * Seeds the server with one value per setting type, then visits the doorbell, sensor and
     * monitor dialogs in turn. Each must show the seeded values and keep its exclusive pairs apart
     * while boxes are clicked. On confirm, each must post the boxes to the server and store them
     * in AppGlobals.deviceSetting.
     */
    @Test
    public void eachSettingsDialogShowsTheLoadedValuesKeepsItsPairsAndPostsWhatItBuilds() {
        hall(new Object[]{"Front", 11}, 11);
        String imei = number(11);
        // A mode value lists the digits of the checked boxes: "25" means sms (2) and message (5),
        // so the five boxes read "01010".
        Doorbells.post("http://settings.example/app/setting", "type", "mode", "imei", imei, "value", "25");
        // Sensor value "3" checks only call, read back as "00100". Monitor value "1" selects the
        // open radio button.
        Doorbells.post("http://settings.example/app/setting", "type", "sensor", "imei", imei, "value", "3");
        Doorbells.post("http://settings.example/app/setting", "type", "monitor", "imei", imei, "value", "1");

        // mode: push 1, sms 2, call 3, message 5, incoming 6; sms/call and message/incoming exclude each other
        int[] modes = {R.id.cb_mode_push, R.id.cb_mode_sms, R.id.cb_mode_call, R.id.cb_mode_message, R.id.cb_mode_incoming};
        Fragment bell = settings(R.id.tv_doorbell_set, "DoorBellSetDialogFragment");
        // Opening the settings makes the first doorbell's number the current IMEI.
        assertEquals(imei, AppGlobals.currentImei);
        assertEquals("01010", checked(bell, modes));
        // While message is checked its excluded partner incoming is disabled; unchecking message
        // enables it again.
        assertFalse(enabled(bell, R.id.tv_mode_incoming));
        click(bell, R.id.cb_mode_message);
        assertTrue(enabled(bell, R.id.tv_mode_incoming));
        // incoming then checks, call checks while sms drops out as its exclusive partner, and push
        // is added, giving "10101".
        click(bell, R.id.cb_mode_incoming);
        click(bell, R.id.cb_mode_call);
        click(bell, R.id.cb_mode_push);
        assertEquals("10101", checked(bell, modes));
        // With call and incoming checked, their partners sms and message are disabled.
        assertFalse(enabled(bell, R.id.tv_mode_sms) || enabled(bell, R.id.tv_mode_message));
        confirm("DoorBellSetDialogFragment");
        DeviceParams kept = AppGlobals.deviceSetting; // what the app now holds: the boxes as posted
        assertEquals("10101", "" + kept.getMode_push() + kept.getMode_sms() + kept.getMode_call()
                + kept.getMode_message() + kept.getMode_incoming());
        // The server holds one key per box with the same 0 or 1, matching what the app kept.
        assertEquals("1|0|1|0|1", server.setting(imei, "mode_push") + "|" + server.setting(imei, "mode_sms") + "|"
                + server.setting(imei, "mode_call") + "|" + server.setting(imei, "mode_message") + "|"
                + server.setting(imei, "mode_incoming"));

        int[] sensors = {R.id.cb_sensor_push, R.id.cb_sensor_sms, R.id.cb_sensor_call, R.id.cb_sensor_alarm, R.id.cb_sensor_incoming};
        Fragment sensor = settings(R.id.tv_response_set, "SensorSetDialogFragment");
        assertEquals("00100", checked(sensor, sensors));
        // Clicking sms clears call, and alarm is added, giving "01010" with call now disabled.
        click(sensor, R.id.cb_sensor_sms);
        click(sensor, R.id.cb_sensor_alarm);
        assertEquals("01010", checked(sensor, sensors));
        assertFalse(enabled(sensor, R.id.tv_sensor_call));
        // With the cloud offline the confirm fails: the failure toast appears and the dialog stays
        // open. deviceSetting still holds the old call=1, sms=0, so a failed post changes nothing
        // the app keeps.
        Cloud.offline(() -> {
            click(sensor, R.id.btn_confirm);
            Cloud.waitFor(() -> "操作失败".equals(ShadowToast.getTextOfLatestToast()));
        });
        assertTrue(sensor == find("SensorSetDialogFragment") && AppGlobals.deviceSetting.getSensor_call() == 1
                && AppGlobals.deviceSetting.getSensor_sms() == 0);
        // Confirming again once online succeeds, and the held settings take the new boxes.
        confirm("SensorSetDialogFragment");
        kept = AppGlobals.deviceSetting;
        assertEquals("01010", "" + kept.getSensor_push() + kept.getSensor_sms() + kept.getSensor_call()
                + kept.getSensor_alarm() + kept.getSensor_incoming());
        assertEquals("0|1|0|1", server.setting(imei, "sensor_push") + "|" + server.setting(imei, "sensor_sms") + "|"
                + server.setting(imei, "sensor_call") + "|" + server.setting(imei, "sensor_alarm"));

        Fragment monitor = settings(R.id.tv_smart_control, "SmartMonitorDialogFragment");
        assertEquals("10", checked(monitor, R.id.rb_open, R.id.rb_close));
        // Tapping the close row selects its radio button, turning "10" into "01". The confirmed
        // post then stores monitor as 0.
        click(monitor, R.id.rl_close);
        assertEquals("01", checked(monitor, R.id.rb_open, R.id.rb_close));
        confirm("SmartMonitorDialogFragment");
        assertEquals(0, server.setting(imei, "monitor"));
    }
}
