/*
 * Tests binding and unbinding doorbells through HallActivity, BindActivity and
 * BindDoorbellActivity. Each test logs in through Doorbells with alias/id pairs and drives a
 * screen. The app's messages are read from sdk.buffers and sdk.logins, and the doorbell's replies
 * are injected with AnyChatCoreSDK.peerBuffer and peerLogin. Results are checked in three places
 * that must agree: the server's device list fetched by a new login request, the device list of
 * AppGlobals.doorBellUser and the screen's list. The main looper is idled after each click, so
 * dialogs and toasts exist before they are asserted.
 */
package com.ixroto.abortion.activity;

import static com.ixroto.abortion.Doorbells.number;
import static com.ixroto.abortion.Doorbells.sdk;
import static com.ixroto.abortion.Doorbells.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.garlefen.inwatch.Cloud;
import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bairuitech.anychat.AnyChatCoreSDK;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixroto.abortion.Doorbells;
import com.ixroto.abortion.R;
import com.ixroto.abortion.common.AppGlobals;
import com.ixroto.abortion.fragment.dialogfragment.HintDialogFragmemt;
import com.ixroto.abortion.helper.UserJsonParser;
import com.ixroto.abortion.model.DeviceBean;
import com.zxing.activity.CaptureActivity;

import java.lang.reflect.Field;
import java.util.List;
import java.util.TimerTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BindDoorbellTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView list(Activity screen) {
        // The list is measured and laid out at a fixed size so holders exist for its rows.
        RecyclerView rv = screen.findViewById(R.id.rv_content);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        return rv;
    }

    /** Slide open row 0's delete, tap it, confirm. */
    private static void unbindFirst(BindActivity bind) {
        unbind(bind, 0);
    }

    private static void unbind(BindActivity bind, int row) {
        // The row's delete opens a confirm dialog whose text asks whether to unbind ("确定解除绑定？").
        list(bind).findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.fl_delete).performClick();
        idle();
        HintDialogFragmemt hint = (HintDialogFragmemt) bind.getSupportFragmentManager().findFragmentByTag("HintDialogFragmemt");
        assertEquals("确定解除绑定？", ((TextView) hint.getView().findViewById(R.id.tv_content)).getText().toString());
        hint.getView().findViewById(R.id.tv_confirm).performClick();
        idle();
    }

    private static List<DeviceBean> devicesOnServer() {
        // Logs in with the account as both mobile and password and parses the reply into that
        // user's devices.
        String account = AppGlobals.doorBellUser.getAccount();
        return UserJsonParser.parseDoorBellUser(account, account, Doorbells.post("http://api.doorbell.example/app/login",
                "mobile", account, "password", account)).getUser_devices();
    }

    private static void submit(BindDoorbellActivity add, String name, String no) {
        ((EditText) add.findViewById(R.id.et_device_name)).setText(name);
        ((EditText) add.findViewById(R.id.et_device_no)).setText(no);
        add.findViewById(R.id.btn_commit).performClick();
        // Idles so the checks and any toast run before the caller asserts.
        idle();
    }

    @Test
    public void unbindingConfirmsRemovesOnTheServerTellsAnyChatAndUpdatesTheLists() {
        Doorbells.login(new Object[]{"Front", 11, "Back", 12}, 11);
        HallActivity hall = Robolectric.buildActivity(HallActivity.class).setup().get();
        hall.findViewById(R.id.ibtn_right_icon).performClick();
        // The hall's right icon starts BindActivity; the bind screen is built from that started
        // intent.
        BindActivity bind = Robolectric.buildActivity(BindActivity.class, shadowOf(hall).getNextStartedActivity()).setup().get();
        assertEquals(2, list(bind).getAdapter().getItemCount());
        unbindFirst(bind);
        // A successful unbind closes the bind screen.
        Cloud.waitFor(bind::isFinishing);
        AnyChatCoreSDK.Buffer del = sdk.buffers.get(0);
        // The first message goes to user 0 with text "delfriend:11".
        assertEquals("0 delfriend:11", del.userId + " " + del.text);
        // After the unbind the server, the global device list and the hall's list all hold only
        // "Back".
        assertEquals(1, devicesOnServer().size());
        assertEquals("Back", AppGlobals.doorBellUser.getUser_devices().get(0).getAlias());
        assertEquals(1, list(hall).getAdapter().getItemCount());

        // unbound meanwhile elsewhere: the server refuses, the list stays
        Doorbells.post("http://api.example/app/remove", "device", number(12));
        bind = Robolectric.buildActivity(BindActivity.class).setup().get();
        unbindFirst(bind);
        // The refusal shows "操作失败" (operation failed); the screen stays open, its dialog is
        // dismissed, the list keeps its row and no new message is sent.
        Cloud.waitFor(() -> "操作失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(bind.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, list(bind).getAdapter().getItemCount());
        assertEquals(1, sdk.buffers.size());

        // an entry without a name ahead of the one unbound is passed over
        Doorbells.login(new Object[]{"Front", 11}, 11);
        // A DeviceBean with no fields set is put ahead of "Front", so "Front" is row 1.
        AppGlobals.doorBellUser.getUser_devices().add(0, new DeviceBean());
        bind = Robolectric.buildActivity(BindActivity.class).setup().get();
        unbind(bind, 1);
        Cloud.waitFor(bind::isFinishing);
        assertEquals(1, AppGlobals.doorBellUser.getUser_devices().size());
    }

    @Test
    public void addingChecksTheInputThenTheDoorbellsReplyBindsItAndLogsInAgain() {
        Doorbells.login(new Object[]{"Front", 11}, 11);
        BindDoorbellActivity add = Robolectric.buildActivity(BindDoorbellActivity.class).setup().get();
        // Three inputs are refused before anything is sent: a name with brackets, a malformed
        // number and a number already bound; sdk.buffers stays empty.
        submit(add, "门(1)", number(13));
        assertEquals("名称不能含有括号", ShadowToast.getTextOfLatestToast());
        submit(add, "Gate", "8600000");
        assertEquals("门铃号码有误", ShadowToast.getTextOfLatestToast());
        submit(add, "Gate", number(11));
        assertEquals("该门铃已绑定", ShadowToast.getTextOfLatestToast());
        assertTrue(sdk.buffers.isEmpty());

        // The server now knows doorbell 13, so a bind request can succeed.
        server.addDoorbell(number(13), 13);
        submit(add, "Gate", number(13));
        // The bind request goes to user -1 with the doorbell's number as text.
        assertEquals("-1 " + number(13), sdk.buffers.get(0).userId + " " + sdk.buffers.get(0).text);
        // The doorbell answers from id 13 with its own number.
        AnyChatCoreSDK.peerBuffer(13, number(13));
        Cloud.waitFor(() -> sdk.logins == 1);
        // After that answer the app logs in again and sends "addfriend:13" to user 0; the device
        // is added as "Gate".
        assertEquals("0 addfriend:13", sdk.buffers.get(1).userId + " " + sdk.buffers.get(1).text);
        assertEquals(2, AppGlobals.doorBellUser.getUser_devices().size());
        assertEquals("Gate", AppGlobals.doorBellUser.getUser_devices().get(1).getAlias());
        // Only when the login completes does the add screen finish.
        AnyChatCoreSDK.peerLogin(Doorbells.LOCAL_ID, 0);
        assertTrue(add.isFinishing());
    }

    @Test
    public void aRefusalIsShownNoAnswerTimesOutAndAScanFillsTheNumber() throws Exception {
        Doorbells.login(new Object[]{});
        BindDoorbellActivity add = Robolectric.buildActivity(BindDoorbellActivity.class).setup().get();
        submit(add, "Gate", number(13));
        // A reply from user 0 with text "13" counts as a refusal: "门铃拒绝了绑定" (doorbell refused
        // binding) and the dialog closes.
        AnyChatCoreSDK.peerBuffer(0, "13");
        assertEquals("门铃拒绝了绑定", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // no answer: the 30 s task (java.util.Timer's own thread) is run at once instead
        submit(add, "Gate", number(13));
        // The pending timeout is read from the activity by reflection; cancel returns true only
        // while it is still scheduled, which proves the submit armed it and stops the Timer from
        // running it later.
        Field field = BindDoorbellActivity.class.getDeclaredField("timerTask");
        field.setAccessible(true);
        TimerTask timeout = (TimerTask) field.get(add);
        assertTrue(timeout.cancel());
        Thread timer = new Thread(timeout);
        timer.start();
        timer.join();
        // Runs on the main looper what the timeout task posted, such as its dialog dismissal and
        // toast.
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("操作失败", ShadowToast.getTextOfLatestToast());

        // the doorbell answers but the server cannot be reached
        int shown = ShadowToast.shownToastCount();
        Cloud.offline(() -> {
            submit(add, "Gate", number(13));
            AnyChatCoreSDK.peerBuffer(13, number(13));
            Cloud.waitFor(() -> ShadowToast.shownToastCount() > shown);
        });
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("操作失败", ShadowToast.getTextOfLatestToast());

        // With the camera permission granted, the scan button starts CaptureActivity for a result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        add.findViewById(R.id.tv_right_msg).performClick();
        Intent scan = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // A QR code of number 14 is drawn pixel by pixel into a 200x200 black-and-white bitmap.
        BitMatrix code = new QRCodeWriter().encode(number(14), BarcodeFormat.QR_CODE, 200, 200);
        Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                picture.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        // The picture is handed to CaptureActivity before the capture screen is built.
        CaptureActivity.showPicture(picture);
        CaptureActivity camera = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        // The capture's result is passed back to the add screen, which puts the scanned number
        // into the number field.
        shadowOf(add).receiveResult(scan, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        assertEquals(number(14), ((EditText) add.findViewById(R.id.et_device_no)).getText().toString());
    }
}
