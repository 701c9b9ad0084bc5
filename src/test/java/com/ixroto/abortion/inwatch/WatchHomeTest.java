/*
 * Covers the way into the watch side and the watch home screen. The Main screen's watch button
 * logs in to the cloud and the chat service before opening the home, and shows a failure toast
 * otherwise. Without devices the home shows a no-device panel. With devices it marks the current
 * device's last position on the map. It reloads on the bind broadcast and after each locate
 * request (an SLOC command) that WatchLocService, bound by the home, sends to the watch. Picking
 * another device in MySwitchesActivity moves both the map and the next locate to it. Bound
 * services run for real here, and tearDown closes each test's home.
 */
package com.ixroto.abortion.inwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import cn.garlefen.inwatch.bean.Device;
import cn.garlefen.inwatch.socket.BackService;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.bairuitech.anychat.AnyChatCoreSDK;
import com.hyphenate.chat.EMClient;
import com.ixroto.abortion.R;
import com.ixroto.abortion.activity.MainActivity;
import com.ixroto.abortion.common.AppGlobals;
import com.ixroto.abortion.model.DoorBellUser;
import com.ixroto.abortion.model.MyUser;
import com.ixroto.abortion.service.WatchLocService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import stubs.server.PushServer;

/** Entering the watch side from Main, and the watch home with its map and WatchLocService. */
@RunWith(RobolectricTestRunner.class)
public class WatchHomeTest {
    private Application app;
    /**
     * Set by openHome; tearDown closes a home only if a test opened one.
     */
    private ActivityController<InWatchHomeActivity> home;

    @Before
    public void setUp() {
        // Bound services run for real: the home's bind creates WatchLocService with its intent.
        System.setProperty("robolectric.bindRealServices", "true");
        // Watches.start also clears AppGlobals.currentDevice, so a previous test's watch is not
        // carried over.
        app = (Application) Watches.start();
    }

    @After
    public void tearDown() {
        if (home != null) {
            // The full pause, stop, destroy order lets the home unbind WatchLocService; idling the
            // looper then runs the work that teardown posted.
            home.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Cleared so tests in other classes do not bind real services.
        System.clearProperty("robolectric.bindRealServices");
    }

    private InWatchHomeActivity openHome() {
        home = Robolectric.buildActivity(InWatchHomeActivity.class).setup();
        return home.get();
    }

    @Test
    public void mainsWatchButtonLogsInToCloudAndChatAndOpensTheHomeOrShowsTheFailure() throws Exception {
        String account = Watches.number("135");
        AppGlobals.myUser = new MyUser(account, "pw", "1");
        AppGlobals.doorBellUser = new DoorBellUser(1, "u", "p", new ArrayList<>());
        AnyChatCoreSDK.reset();
        ServiceController<BackService> socket = Robolectric.buildService(BackService.class).create();
        // Port 0 lets the system pick a free port. getPort then hands that port to the app through
        // the inwatch.push system properties, and try-with-resources closes the server at the end.
        try (PushServer push = new PushServer(0)) {
            System.setProperty("inwatch.push.host", "127.0.0.1");
            System.setProperty("inwatch.push.port", String.valueOf(push.getPort()));
            // Binding BackService from the app now returns this created service's binder, so the
            // app's socket talks to the local push server.
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, BackService.class),
                    new ComponentName(app, BackService.class), socket.get().onBind(null));
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            main.findViewById(R.id.ll_top3).performClick();
            // The account is not registered yet, so the cloud login fails, the toast shows and no
            // activity starts.
            Watches.waitFor(() -> "进入失败".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(shadowOf(main).getNextStartedActivity());

            Watches.register(account);
            main.findViewById(R.id.ll_top3).performClick();
            // peek leaves the started intent in place, so getNextStartedActivity below still
            // returns it.
            Watches.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
            assertEquals(account, AppGlobals.currentUser.getUsername());
            // The chat client is logged in under the cloud user's id, not under the account name.
            assertEquals(AppGlobals.currentUser.getId(), EMClient.getInstance().getCurrentUser());
            assertEquals(InWatchHomeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Destroyed even when an assertion fails, so the socket service does not outlive the
            // test.
            socket.destroy();
        }
    }

    @Test
    public void withoutDevicesTheNoDevicePanelShowsAndTheFirstBindListsAndLocatesTheWatch() {
        Watches.login();
        InWatchHomeActivity a = openHome();
        // A freshly registered account has no devices, so only the no-device panel shows.
        Watches.waitFor(() -> a.rl_no_device.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.ll_have_device.getVisibility());

        // type admin opens the relative form for the watch's first binder.
        Intent add = new Intent(app, RelativeInfoActivity.class).putExtra("imei", Watches.watch()).putExtra("type", "admin");
        RelativeInfoActivity form = Robolectric.buildActivity(RelativeInfoActivity.class, add).setup().get();
        form.et_relative.setText("Mum");
        form.et_baby_name.setText("Kid");
        form.et_baby_phone.setText("13700000001");
        // Submitting the form binds the watch and finishes the form. The home then lists the
        // watch, makes it current, switches to the device panel and locates it once.
        Watches.click(form, R.id.btn_next);
        Watches.waitFor(form::isFinishing);
        Watches.waitFor(() -> Watches.commands(AppGlobals.currentDevice.getId(), "SLOC").size() == 1);
        assertEquals(AppGlobals.currentDevice.getId(), AppGlobals.deviceList.get(0).getId());
        assertEquals(View.VISIBLE, a.ll_have_device.getVisibility());
        settle();
    }

    @Test
    public void firstDeviceIsShownOnTheMapAndReloadedOnBindAndOnEachLocate() throws Exception {
        Watches.login();
        String imei = Watches.watch();
        // Two watches are bound, but the first one bound becomes current.
        Device first = Watches.bind(imei, "Kid", "13700000001");
        Watches.bind(Watches.watch(), "Kid2", "13700000002");
        Watches.cloud.reportPosition(imei, 22.5, 113.9, 1);
        InWatchHomeActivity a = openHome();
        AMap map = a.map_view.getMap();
        // The marker appears once the home has loaded the reported position, and the camera is
        // centred there at zoom 15.
        Watches.waitFor(() -> new LatLng(22.5, 113.9).equals(map.getMarkers().get(0).getPosition()));
        assertEquals(first.getId(), AppGlobals.currentDevice.getId());
        assertEquals(View.VISIBLE, a.ll_have_device.getVisibility());
        assertEquals(new LatLng(22.5, 113.9), map.getCameraPosition().target);
        assertEquals(15, map.getCameraPosition().zoom, 0);
        // WatchLocService, bound for the current device, asks it to locate at once.
        Watches.waitFor(() -> Watches.commands(first.getId(), "SLOC").size() == 1);
        settle();

        Watches.cloud.reportPosition(imei, 22.6, 114.0, 2);
        // This broadcast makes the home reload, so the marker moves to the newer report.
        app.sendBroadcast(new Intent("com.inwatch.bind_watch"));
        Watches.waitFor(() -> new LatLng(22.6, 114.0).equals(map.getMarkers().get(0).getPosition()));

        // A minute later the service's timer runs again and the home reloads on its report.
        Watches.cloud.reportPosition(imei, 22.7, 114.1, 3);
        ((TimerTask) field(field(field(a, "locBinder"), "this$0"), "task")).run();
        // The task above is reached through the home's locBinder: its this$0 is the enclosing
        // WatchLocService, and task is that service's TimerTask. Running it directly stands in for
        // the next scheduled run, sends a second SLOC and makes the home reload to the third
        // report.
        Watches.waitFor(() -> new LatLng(22.7, 114.1).equals(map.getMarkers().get(0).getPosition()));
        assertEquals(2, Watches.commands(first.getId(), "SLOC").size());
    }

    @Test
    public void myDevicesListsThemAndATapMakesAnotherCurrentAndTheHomeShowsAndLocatesIt() throws Exception {
        Watches.login();
        String one = Watches.watch(), two = Watches.watch();
        Device first = Watches.bind(one, "Kid1", "13700000001");
        Device second = Watches.bind(two, "Kid2", "13700000002");
        Watches.cloud.reportPosition(one, 22.5, 113.9, 1);
        Watches.cloud.reportPosition(two, 31.2, 121.5, 1);
        InWatchHomeActivity a = openHome();
        AMap map = a.map_view.getMap();
        Watches.waitFor(() -> new LatLng(22.5, 113.9).equals(map.getMarkers().get(0).getPosition()));
        Watches.waitFor(() -> Watches.commands(first.getId(), "SLOC").size() == 1);
        settle();
        Watches.click(a, R.id.ibtn_right_icon);
        // The intent the home started is used to build the list screen, as the system would build
        // it.
        MySwitchesActivity mine = Robolectric.buildActivity(MySwitchesActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        // The header shows the current device, and row 1 shows the other watch.
        assertEquals("Kid1 13700000001", mine.tv_nickname.getText() + " " + mine.tv_phone.getText());
        assertEquals("Kid2", Watches.row(mine.rv_content, 1, R.id.tv_name));
        // Tapping another watch makes it current, reopens the home and finishes the list.
        mine.rv_content.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(second.getId(), AppGlobals.currentDevice.getId());
        assertEquals(InWatchHomeActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
        assertTrue(mine.isFinishing());
        Watches.waitFor(() -> new LatLng(31.2, 121.5).equals(map.getMarkers().get(0).getPosition()));
        // The next minute's locate goes to the watch now chosen.
        ((TimerTask) field(field(field(a, "locBinder"), "this$0"), "task")).run();
        // The timer's locate now targets second, while first keeps only its one earlier SLOC.
        Watches.waitFor(() -> Watches.commands(second.getId(), "SLOC").size() == 1);
        assertEquals(1, Watches.commands(first.getId(), "SLOC").size());
        settle();
    }

    @Test
    public void locatingStartedTwiceLeavesNoEarlierTimerRunning() throws Exception {
        ServiceController<WatchLocService> service = Robolectric.buildService(WatchLocService.class).create();
        WatchLocService.LocalBinder binder = (WatchLocService.LocalBinder) service.get().onBind(null);
        // null is passed as the argument in both calls.
        binder.startLocating(null);
        // The first start's timer is kept so it can be checked after the service is gone.
        Timer first = (Timer) field(service.get(), "timer");
        binder.startLocating(null);
        service.destroy();
        // a cancelled timer takes no more tasks
        assertThrows(IllegalStateException.class, () -> first.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 60000));
    }

    /** Lets answers already under way arrive (the first locate's reload). */
    private static void settle() {
        // Waits 300 ms of wall-clock time through Watches.waitFor rather than sleeping, so
        // whatever waitFor keeps running while it polls goes on during the wait.
        long end = System.currentTimeMillis() + 300;
        Watches.waitFor(() -> System.currentTimeMillis() > end);
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so a field declared in a
        // superclass throws NoSuchFieldException.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
