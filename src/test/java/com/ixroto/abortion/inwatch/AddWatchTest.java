/*
 * Tests the add-watch flow against the cloud stub reached through Watches. AddSwitchActivity takes
 * an IMEI, typed or returned from CaptureActivity. On the done tap it shows a field error or a
 * toast, or starts RelativeInfoActivity with type and imei extras. The form helper builds that
 * activity from the very same intent and fills its fields. Binding state, bind commands, the SOS
 * list and broadcasts are then read back. Server work is asynchronous, so results are awaited with
 * Watches.waitFor. Each test sets add before submit or form is used.
 */
package com.ixroto.abortion.inwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.View;

import cn.garlefen.inwatch.bean.UserInfo;
import cn.garlefen.inwatch.manager.DeviceManager;
import cn.garlefen.inwatch.manager.UserManger;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixroto.abortion.R;
import com.ixroto.abortion.common.AppGlobals;
import com.zxing.activity.CaptureActivity;

import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Adding a watch: the IMEI (typed or scanned), its bind state, and the relative's form. */
@RunWith(RobolectricTestRunner.class)
public class AddWatchTest {
    /**
     * Taken from Watches.start() in setUp and passed to the SDK managers that need a context.
     */
    private Application app;
    private AddSwitchActivity add;

    /**
     * Runs before every test, so app is set before any manager call.
     */
    @Before
    public void setUp() {
        app = (Application) Watches.start();
    }

    /** Types the IMEI and taps done; returns the form opened, if any. */
    private Intent submit(String imei) {
        // Returns null when the tap started no activity, which is how a refused IMEI shows.
        add.et_imei.setText(imei);
        Watches.click(add, R.id.tv_right_msg);
        return shadowOf(add).getNextStartedActivity();
    }

    /** Taps done and waits for the form to open. */
    private RelativeInfoActivity form(String imei, String type) {
        submit(imei);
        // The form opens only after the server replies about the IMEI, so this polls with peek.
        // peek leaves the intent queued for the get that follows.
        Watches.waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);
        Intent intent = shadowOf(add).getNextStartedActivity();
        assertEquals(RelativeInfoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(type, intent.getStringExtra("type"));
        assertEquals(imei, intent.getStringExtra("imei"));
        // Building from the same intent hands the form its type and imei extras.
        return Robolectric.buildActivity(RelativeInfoActivity.class, intent).setup().get();
    }

    private void toast(String text) {
        // Polls because toasts follow asynchronous server replies, and the text must match
        // exactly.
        Watches.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Three refusals in a row: blank input, a watch this user already bound, and a logged-out
     * session. None of them opens the form.
     */
    @Test
    public void emptyImeiIsRefusedBoundWatchAndNoAuthorityHaveTheirMessages() {
        Watches.login();
        String mine = Watches.watch();
        Watches.bind(mine, "Kid", "13700000001");
        add = Robolectric.buildActivity(AddSwitchActivity.class).setup().get();
        // Two spaces count as empty: no form starts and the field shows the error text.
        assertNull(submit("  "));
        assertEquals("输入不能为空", add.et_imei.getError().toString());

        submit(mine);
        toast("您已绑定过该手表");
        // After logging out through UserManger, the same IMEI yields the authority message instead
        // of the already-bound one.
        Watches.ok(c -> UserManger.getInstance(app).userLoginout(c));
        submit(mine);
        toast("您没有权限操作设备数据");
        assertNull(shadowOf(add).getNextStartedActivity());
    }

    /**
     * An unbound watch opens the admin form. Its required fields are checked in the order
     * relative, baby name, baby phone, with one error per tap until all are filled.
     */
    @Test
    public void newWatchOpensTheAdminFormWhichChecksBindsInitialisesSetsSosAndGoesHome() {
        UserInfo me = Watches.login();
        String imei = Watches.watch();
        add = Robolectric.buildActivity(AddSwitchActivity.class).setup().get();
        RelativeInfoActivity form = form(imei, "admin");
        assertEquals(View.VISIBLE, form.rl_baby_nickname.getVisibility());
        assertEquals(View.VISIBLE, form.rl_baby_phone.getVisibility());
        Watches.click(form, R.id.btn_next);
        assertEquals("输入不能为空", form.et_relative.getError().toString());
        form.et_relative.setText("Mum");
        Watches.click(form, R.id.btn_next);
        assertEquals("输入不能为空", form.et_baby_name.getError().toString());
        form.et_baby_name.setText("Kid");
        Watches.click(form, R.id.btn_next);
        assertEquals("输入不能为空", form.et_baby_phone.getError().toString());
        form.et_baby_phone.setText("13700000001");
        Watches.click(form, R.id.btn_next);

        // The form finishes only after the binding completes, so results are read after that.
        Watches.waitFor(form::isFinishing);
        String id = AppGlobals.currentDevice.getId();
        assertEquals("Kid", AppGlobals.currentDevice.getNickname());
        // The first bind command for the device carries ext.value, a map whose value is 1 and
        // whose groupid equals the device's group id.
        Map<?, ?> init = (Map<?, ?>) ((Map<?, ?>) Watches.commands(id, "bind").get(0).get("ext")).get("value");
        assertEquals("1", String.valueOf(init.get("value")));
        assertEquals(AppGlobals.currentDevice.getGroup_id(), String.valueOf(init.get("groupid")));
        // Each SOS entry reads as the user id, the relative name and the role, separated by
        // spaces.
        assertEquals(Arrays.asList(me.getId() + " Mum admin"), Watches.sos(imei));
        // The first broadcast is the bind_watch action, and the next activity started by the form
        // is the watch home.
        assertEquals("com.inwatch.bind_watch", shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertEquals(InWatchHomeActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A second login sees a watch another user bound and gets the observer form without the baby
     * fields, so only the relative name is needed.
     */
    @Test
    public void watchOfAnotherFamilyOpensTheObserverFormAndSosHoldsEveryBoundUser() {
        UserInfo admin = Watches.login();
        String imei = Watches.watch();
        Watches.bind(imei, "Kid", "13700000001");
        UserInfo me = Watches.login();
        add = Robolectric.buildActivity(AddSwitchActivity.class).setup().get();
        RelativeInfoActivity form = form(imei, "observer");
        assertEquals(View.GONE, form.rl_baby_nickname.getVisibility());
        assertEquals(View.GONE, form.rl_baby_phone.getVisibility());
        form.et_relative.setText("Grandma");
        Watches.click(form, R.id.btn_next);

        Watches.waitFor(form::isFinishing);
        String id = AppGlobals.currentDevice.getId();
        // There is still exactly one bind command, so the observer path adds none. The SOS list
        // keeps the admin first, then the observer.
        assertEquals(1, Watches.commands(id, "bind").size());
        assertEquals(Arrays.asList(admin.getId() + " Dad admin", me.getId() + " Grandma observer"), Watches.sos(imei));
    }

    /**
     * The admin unbinds and removes the group after the observer form opened. The form still binds
     * its user as observer, leaving only that user in the SOS list.
     */
    @Test
    public void theObserverFormBindsAsObserverThoughTheAdminLeftMeanwhile() {
        UserInfo admin = Watches.login();
        String imei = Watches.watch();
        String id = Watches.bind(imei, "Kid", "13700000001").getId();
        UserInfo me = Watches.login();
        add = Robolectric.buildActivity(AddSwitchActivity.class).setup().get();
        RelativeInfoActivity form = form(imei, "observer");
        // Switching logins lets the admin act while the form stays open, then hands the session
        // back to the observer.
        Watches.login(admin.getUsername());
        Watches.<Boolean>ok(c -> DeviceManager.getInstance(app).UnbindDeviceAndRemoveGroup(admin.getId(), id, c));
        Watches.login(me.getUsername());
        form.et_relative.setText("Grandma");
        Watches.click(form, R.id.btn_next);

        Watches.waitFor(form::isFinishing);
        assertEquals(Arrays.asList(me.getId() + " Grandma observer"), Watches.sos(imei));
    }

    @Test
    public void aScannedCodeFillsTheImei() throws Exception {
        // The QR payload is JSON whose id is expected to end up as the IMEI.
        BitMatrix code = new QRCodeWriter().encode("{\"id\":\"860100000042\"}", BarcodeFormat.QR_CODE, 200, 200);
        int[] pixels = new int[200 * 200];
        for (int i = 0; i < pixels.length; i++) {
            // Pixel i sits at column i % 200 and row i / 200, the row-major layout createBitmap
            // expects with a stride of 200. Set modules become opaque black and the rest opaque
            // white.
            pixels[i] = code.get(i % 200, i / 200) ? 0xff000000 : 0xffffffff;
        }
        // The picture is handed to CaptureActivity before the scan screen is started.
        CaptureActivity.showPicture(Bitmap.createBitmap(pixels, 200, 200, Bitmap.Config.ARGB_8888));
        add = Robolectric.buildActivity(AddSwitchActivity.class).setup().get();
        Watches.click(add, R.id.ibtn_sao);
        shadowOf(add).getNextStartedActivity(); // the system's permission prompt
        // Granting CAMERA with request code 1 makes the next started activity the scan intent.
        add.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent scan = shadowOf(add).getNextStartedActivity();
        CaptureActivity camera = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        // The capture screen finishes during setup with RESULT_OK, and its result is delivered
        // back to add by hand so the IMEI field fills.
        assertTrue(camera.isFinishing());
        shadowOf(add).receiveResult(scan, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        assertEquals("860100000042", add.et_imei.getText().toString());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
    }
}
