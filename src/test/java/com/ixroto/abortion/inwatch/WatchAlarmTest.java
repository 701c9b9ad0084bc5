/*
 * Drives the watch home's chat listener with messages as the chat client delivers them, and checks
 * what the home does with each. A bind request becomes a single yes/no prompt, and the answer goes
 * back to the sender as a text message. Alarm commands each become a hint dialog plus one stored
 * record, and a net-status command updates the online state of the matching device. Messages
 * received off the main thread are handled only once the main looper runs. Every test starts from
 * a freshly set-up home for a watch bound by RailTest and destroys it afterwards.
 */
package com.ixroto.abortion.inwatch;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import cn.garlefen.inwatch.bean.Device;

import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.ixroto.abortion.R;
import com.ixroto.abortion.common.AppGlobals;
import com.ixroto.abortion.database.DatabaseManager;
import com.ixroto.abortion.fragment.dialogfragment.HintDialogFragmemt;
import com.ixroto.abortion.model.WatchRecordBean;
import com.ixroto.abortion.model.WatchRecordBeanDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WatchAlarmTest {
    /**
     * Kept so closeHome destroys the same activity that setup created.
     */
    private ActivityController<InWatchHomeActivity> screen;
    private InWatchHomeActivity home;
    private String deviceId;

    @Before
    public void openHome() {
        // The id of the watch RailTest binds; alarms sent from this id are the ones stored under
        // it.
        deviceId = RailTest.boundWatch(22.5, 113.9).getId();
        screen = Robolectric.buildActivity(InWatchHomeActivity.class).setup();
        home = screen.get();
    }

    /** Its chat listener goes with it. */
    @After
    public void closeHome() {
        screen.destroy();
    }

    /** The watch's cloud sends a command message with ext key, value, ... */
    private static void command(String from, String action, Object... ext) {
        EMMessage m = EMMessage.createReceiveMessage(from, new EMCmdMessageBody(action));
        // Pairs in ext are read as a key at an even index and its value at the next one, so ext
        // must have an even length with String keys. An odd length throws
        // ArrayIndexOutOfBoundsException at the last key. For example, command(id,
        // "FENCE_WARNING", "status", 1) puts status=1 in the message's ext.
        for (int i = 0; i < ext.length; i += 2) {
            m.ext().put((String) ext[i], ext[i + 1]);
        }
        EMClient.getInstance().chatManager().receive(m);
        // Runs what the listener posted to the main looper, so the dialog and the record exist by
        // the time command returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Only dialogs still added to the activity count, so a dismissed prompt drops out of the list.
     */
    private List<HintDialogFragmemt> dialogs() {
        List<HintDialogFragmemt> shown = new ArrayList<>();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof HintDialogFragmemt && f.isAdded()) {
                shown.add((HintDialogFragmemt) f);
            }
        }
        return shown;
    }

    private String lastDialog() {
        List<HintDialogFragmemt> shown = dialogs();
        // Takes the most recently added dialog; with no dialog shown this throws
        // IndexOutOfBoundsException.
        return ((TextView) shown.get(shown.size() - 1).getView().findViewById(R.id.tv_content)).getText().toString();
    }

    @Test
    public void bindRequestShowsOnePromptAndAnswersOkOrNo() {
        List<EMMessage> sent = EMClient.getInstance().chatManager().getSentMessages();
        // Replies are counted from this point because earlier tests may have sent messages through
        // the same chat client.
        int before = sent.size();
        EMMessage request = EMMessage.createReceiveMessage("mom", new EMTextMessageBody("request_bind"));
        // The same request delivered twice in one batch must still give only one prompt.
        EMClient.getInstance().chatManager().receive(request, request);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, dialogs().size());
        assertEquals("是否同意mom绑定手表？", lastDialog());
        // Confirming dismisses the prompt and answers the sender with request_bind_ok.
        dialogs().get(0).getView().findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, dialogs().size());
        assertEquals("mom", sent.get(before).getTo());
        assertEquals("txt:\"request_bind_ok\"", sent.get(before).getBody().toString());

        EMClient.getInstance().chatManager().receive(EMMessage.createReceiveMessage("dad", new EMTextMessageBody("request_bind")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("是否同意dad绑定手表？", lastDialog());
        // Cancelling answers with request_bind_no; only these two replies are sent in the whole
        // test.
        dialogs().get(0).getView().findViewById(R.id.tv_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("dad", sent.get(before + 1).getTo());
        assertEquals("txt:\"request_bind_no\"", sent.get(before + 1).getBody().toString());
        assertEquals(before + 2, sent.size());
    }

    @Test
    public void alarmsShowTheirDialogAndStoreOneRecordEach() {
        // A status of 1 reads as entering the fence and -1 as leaving it.
        command(deviceId, "FENCE_WARNING", "status", 1, "username", "Baby", "fence_name", "School");
        assertEquals("设备Baby进入了围栏School", lastDialog());
        command(deviceId, "FENCE_WARNING", "status", -1, "username", "Baby", "fence_name", "School");
        assertEquals("设备Baby离开了围栏School", lastDialog());
        command(deviceId, "SOS_STATUS");
        assertEquals("设备发出了紧急呼救", lastDialog());
        // Only the ALARM records (low battery and fall) are compared with the time from the
        // message's time ext below.
        command(deviceId, "LOW_BATTERY", "username", "Baby", "time", 1500000000000L);
        assertEquals("设备Baby电量低", lastDialog());
        command(deviceId, "FALL_STATUS", "username", "Baby", "time", 1500000060000L);
        assertEquals("设备Baby跌倒了", lastDialog());
        // The SOS from another sender is stored under that sender's id, not under deviceId.
        command("second" + deviceId, "SOS_STATUS");

        List<String> stored = new ArrayList<>();
        for (WatchRecordBean r : DatabaseManager.getDaoSession().getWatchRecordBeanDao().queryBuilder()
                .where(WatchRecordBeanDao.Properties.Device_id.eq(deviceId)).list()) {
            // Each record is reduced to "type msg", plus the time for ALARM records, and the list
            // must match the alarms in the order they arrived.
            stored.add(r.type + " " + r.msg + (r.type == WatchRecordType.ALARM ? " " + r.time : ""));
        }
        assertEquals(asList(WatchRecordType.FENCE + " 设备Baby进入了围栏School", WatchRecordType.FENCE + " 设备Baby离开了围栏School",
                WatchRecordType.SOS + " 设备发出了紧急呼救", WatchRecordType.ALARM + " 设备Baby电量低 1500000000000",
                WatchRecordType.ALARM + " 设备Baby跌倒了 1500000060000"), stored);
        assertEquals(1, DatabaseManager.getDaoSession().getWatchRecordBeanDao().queryBuilder()
                .where(WatchRecordBeanDao.Properties.Device_id.eq("second" + deviceId)).count());
    }

    @Test
    public void netStatUpdatesTheMatchingDevice() {
        Device other = new Gson().fromJson("{id:'other'}", Device.class);
        AppGlobals.deviceList.add(other);
        // RailTest's bound watch starts out online as the current device.
        assertEquals(1, AppGlobals.currentDevice.getOnline_status());
        command(deviceId, "DEVICE_NETSTAT", "status", 0);
        assertEquals(0, AppGlobals.currentDevice.getOnline_status());
        // The status for deviceId changes only the current device; other keeps the 0 it got from
        // JSON without a status field.
        assertEquals(0, other.getOnline_status());
        command("other", "DEVICE_NETSTAT", "status", 1);
        assertEquals(1, other.getOnline_status());
        assertEquals(0, AppGlobals.currentDevice.getOnline_status());

        // before the device list has loaded there is nothing to update
        AppGlobals.deviceList = null;
        AppGlobals.currentDevice = null;
        // Passes as long as handling the command with no list and no current device throws
        // nothing.
        command(deviceId, "DEVICE_NETSTAT", "status", 1);
    }

    @Test
    public void anAlarmFromTheChatThreadShowsOnTheMainThread() throws Exception {
        EMMessage sos = EMMessage.createReceiveMessage(deviceId, new EMCmdMessageBody("SOS_STATUS"));
        // The message arrives on its own thread; join makes sure it has been handed to the
        // listener before the checks below run.
        Thread chat = new Thread(() -> EMClient.getInstance().chatManager().receive(sos));
        chat.start();
        chat.join();
        // nothing is shown or stored off the main thread
        WatchRecordBeanDao dao = DatabaseManager.getDaoSession().getWatchRecordBeanDao();
        assertEquals(0, dao.queryBuilder().where(WatchRecordBeanDao.Properties.Device_id.eq(deviceId)).count());
        // Only running the main looper shows the dialog and stores the record.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("设备发出了紧急呼救", lastDialog());
        assertEquals(1, dao.queryBuilder().where(WatchRecordBeanDao.Properties.Device_id.eq(deviceId)).count());
    }
}
