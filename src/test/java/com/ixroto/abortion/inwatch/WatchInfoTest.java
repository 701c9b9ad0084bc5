/*
 * Checks the watch info screen for two users bound to the same watch. setUp binds the watch first
 * as admin, with the child's name and phone, and then binds a second account without them. The
 * screen shows the user's role once the cloud answers. Unbinding as admin asks for confirmation,
 * then hands the SOS numbers to the others and sends the watch a bind command; an observer unbinds
 * at once. Either way the screen finishes, clears the current device and reopens the home.
 */
package com.ixroto.abortion.inwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.garlefen.inwatch.bean.Device;
import cn.garlefen.inwatch.bean.UserInfo;
import cn.garlefen.inwatch.manager.UserManger;

import com.ixroto.abortion.R;
import com.ixroto.abortion.common.AppGlobals;
import com.ixroto.abortion.fragment.dialogfragment.HintDialogFragmemt;

import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.InWatchCloudServer;

/** Watch info: the user's role on the watch, and unbinding as its admin or as an observer. */
@RunWith(RobolectricTestRunner.class)
public class WatchInfoTest {
    private String imei;
    private Device watch;
    private UserInfo admin, observer;

    @Before
    public void setUp() {
        Watches.start();
        admin = Watches.login();
        imei = Watches.watch();
        watch = Watches.bind(imei, "Kid", "13700000001");
        observer = Watches.login();
        // The second bind is made by the observer account now logged in and adds no child details.
        Watches.bind(imei, null, null);
    }

    /** Opens watch info on the watch as the user (logged in) and taps unbind once the role shows. */
    private SwitchInfoActivity unbind(UserInfo user, String role) {
        SwitchInfoActivity info = open(user, role);
        Watches.click(info, R.id.btn_unbind);
        return info;
    }

    private SwitchInfoActivity open(UserInfo user, String role) {
        // Logging in makes user the current user, and the device used is the first in that user's
        // list.
        Watches.login(user.getUsername());
        AppGlobals.currentDevice = Watches.devices().get(0);
        SwitchInfoActivity info = Robolectric.buildActivity(SwitchInfoActivity.class).setup().get();
        assertEquals("Kid 13700000001", info.tv_nickname.getText() + " " + info.tv_phone.getText());
        // Waits for the role text, which the screen fills in after fetching the bound users.
        Watches.waitFor(() -> info.tv_msg.getText().toString().endsWith("您的权限：“" + role + "”"));
        return info;
    }

    private static void unbound(SwitchInfoActivity info) {
        Watches.waitFor(info::isFinishing);
        assertNull(AppGlobals.currentDevice);
        assertEquals(InWatchHomeActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        // devices() asks as the user who logged in last, so the user who unbound no longer has the
        // watch.
        assertTrue(Watches.devices().isEmpty());
    }

    @Test
    public void adminConfirmsHandsTheSosNumbersToTheOthersAndTheWatchResetsItAndUnbinds() {
        SwitchInfoActivity info = unbind(admin, "管理员");
        Watches.waitFor(() -> info.getSupportFragmentManager().findFragmentByTag("HintDialogFragmemt") != null);
        // No command goes to the watch before the admin confirms.
        assertTrue(Watches.commands(watch.getId(), "bind").isEmpty());
        // declining stops the chain, and unbind can be tapped again
        ((HintDialogFragmemt) info.getSupportFragmentManager().findFragmentByTag("HintDialogFragmemt")).getView().findViewById(R.id.tv_cancel).performClick();
        Watches.waitFor(() -> info.getSupportFragmentManager().findFragmentByTag("HintDialogFragmemt") == null);
        Watches.click(info, R.id.btn_unbind);
        Watches.waitFor(() -> info.getSupportFragmentManager().findFragmentByTag("HintDialogFragmemt") != null);
        HintDialogFragmemt confirm = (HintDialogFragmemt) info.getSupportFragmentManager().findFragmentByTag("HintDialogFragmemt");
        confirm.getView().findViewById(R.id.tv_confirm).performClick();
        unbound(info);
        // Afterwards the SOS list holds the observer plus an entry under the watch's own id named
        // Kid as admin. The watch has also received a bind command whose ext value map carries
        // value 0.
        assertEquals(Arrays.asList(observer.getId() + " Dad observer", watch.getId() + " Kid admin"), Watches.sos(imei));
        Map<?, ?> init = (Map<?, ?>) ((Map<?, ?>) Watches.commands(watch.getId(), "bind").get(0).get("ext")).get("value");
        assertEquals("0", String.valueOf(init.get("value")));
    }

    @Test
    public void aFailedFetchOfTheUsersShowsItsCodeAndUnbindCanBeTappedAgain() {
        SwitchInfoActivity info = open(observer, "监护人");
        // Logging out through the SDK makes the next fetch of the bound users fail with
        // NO_AUTHORITY, which the toast shows.
        Watches.ok(c -> UserManger.getInstance(info).userLoginout(c));
        Watches.click(info, R.id.btn_unbind);
        Watches.waitFor(() -> ("错误发生：" + InWatchCloudServer.NO_AUTHORITY).equals(ShadowToast.getTextOfLatestToast()));
        // After logging in again the same button works, so a failed fetch does not leave unbind
        // blocked.
        Watches.login(observer.getUsername());
        Watches.click(info, R.id.btn_unbind);
        unbound(info);
    }

    @Test
    public void observerUnbindsWithoutConfirmOrReset() {
        // No dialog is involved: the observer's tap unbinds directly and leaves only the admin's
        // SOS entry.
        unbound(unbind(observer, "监护人"));
        assertEquals(Arrays.asList(admin.getId() + " Dad admin"), Watches.sos(imei));
        assertTrue(Watches.commands(watch.getId(), "bind").isEmpty());
    }
}
