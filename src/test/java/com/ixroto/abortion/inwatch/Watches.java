/*
 * Runs the cloud server these tests use and creates accounts, watches and bindings through the
 * same SDK managers the app calls. Each SDK call goes through ok, which turns its callback into a
 * return value by waiting for the answer and failing the test on onFail. The other helpers read
 * back what the cloud holds, such as the commands sent to a device and a watch's SOS numbers.
 */
package com.ixroto.abortion.inwatch;

import static org.junit.Assert.assertNull;

import cn.garlefen.inwatch.Cloud;
import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.garlefen.inwatch.bean.Device;
import cn.garlefen.inwatch.bean.UserInfo;
import cn.garlefen.inwatch.callback.HttpCallback;
import cn.garlefen.inwatch.manager.DeviceManager;
import cn.garlefen.inwatch.manager.UserManger;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixroto.abortion.Doorbells;
import com.ixroto.abortion.common.AppGlobals;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.robolectric.RuntimeEnvironment;

import stubs.server.InWatchCloudServer;

/**
 * Test helper: the cloud stand-in, cloud accounts and watches made through the SDK as the app
 * makes them, and waiting for answers on the main looper.
 */
final class Watches {
    /**
     * Set by start; the helpers that read from or add to the cloud need start to have run first.
     */
    static InWatchCloudServer cloud;
    /**
     * Starts below 10,000,000 and varies from run to run, so numbers from different runs seldom
     * repeat.
     */
    private static long seq = System.nanoTime() % 10000000L;

    static Context start() {
        cloud = InWatchCloudServer.start();
        AppGlobals.currentDevice = null;
        return RuntimeEnvironment.getApplication();
    }

    /** A number not used before, for accounts (11 digits) and IMEIs. */
    static String number(String prefix) {
        // The counter is zero-padded to 8 digits after the prefix. With seq at 41, the next call
        // gives "135" + "00000042" = "13500000042", 11 digits; past 99,999,999 the number grows
        // longer.
        return prefix + String.format("%08d", ++seq);
    }

    /** A new cloud account as Register makes it (the account is name, phone and password). */
    static UserInfo register(String account) {
        UserInfo u = new UserInfo();
        u.setUsername(account);
        u.setPhone(account);
        u.setPassword(account);
        Watches.<UserInfo>ok(c -> UserManger.getInstance(RuntimeEnvironment.getApplication()).userRegister(u, c));
        return u;
    }

    /** Registers and logs in a new account through the SDK, as the current user. */
    static UserInfo login() {
        return login(register(number("136")).getUsername());
    }

    /** Logs the account in through the SDK, as the current user. */
    static UserInfo login(String account) {
        UserInfo u = new UserInfo();
        u.setUsername(account);
        u.setPassword(account);
        // Returns and stores the UserInfo that the SDK passes to onSuccess, not the one built
        // here.
        return AppGlobals.currentUser = ok(c -> UserManger.getInstance(RuntimeEnvironment.getApplication()).userLogin(u, c));
    }

    /** A new watch the cloud knows (as the factory registers it); returns its IMEI. */
    static String watch() {
        String imei = number("8601");
        cloud.addDevice(imei, "1.0");
        return imei;
    }

    /** Binds the watch for the current user as the app binds it (admin when first). */
    static Device bind(String imei, String baby, String phone) {
        // Always binds in role admin, with the name Dad and the group Family, for whichever user
        // is current.
        return ok(c -> DeviceManager.getInstance(RuntimeEnvironment.getApplication()).BindDeviceAndCreateIngroup(imei, null,
                "admin", "Dad", AppGlobals.currentUser.getId(), "Family", null, baby, phone, null, c));
    }

    /** The current user's devices, as the home loads them. */
    static List<Device> devices() {
        return ok(c -> DeviceManager.getInstance(RuntimeEnvironment.getApplication()).getUserDevices(c));
    }

    /** The text of a list row's view, after laying the list out on a phone screen. */
    static String row(RecyclerView list, int position, int id) {
        // Laid out at exactly 480 by 800 so the RecyclerView creates view holders; a position
        // outside the laid-out rows has no holder and gives a NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** The commands sent to this device with this action. */
    static List<Map<String, Object>> commands(String deviceId, String action) {
        // Each command is a map kept by the cloud, and only its target and action are matched.
        return cloud.commands().stream().filter(c -> deviceId.equals(c.get("target")) && action.equals(c.get("action")))
                .collect(Collectors.toList());
    }

    /** The watch's SOS numbers (attribute SPHONE) as "id name role" entries. */
    static List<String> sos(String imei) {
        List<Map<String, String>> numbers = new Gson().fromJson(cloud.attribute(imei, "SPHONE"),
                new TypeToken<List<Map<String, String>>>() {}.getType());
        // Each entry joins uuid, cardName and role with spaces, in the attribute's own order.
        return numbers.stream().map(n -> n.get("uuid") + " " + n.get("cardName") + " " + n.get("role")).collect(Collectors.toList());
    }

    @SuppressWarnings("unchecked")
    static <T> T ok(Consumer<HttpCallback<T>> call) {
        // answer[0] holds the result and answer[1] the outcome: null while waiting, "" on success,
        // or "code msg" on failure.
        Object[] answer = new Object[2];
        call.accept(new HttpCallback<T>() {
            @Override
            public void onFail(int code, String msg) {
                answer[1] = code + " " + msg;
            }

            @Override
            public void onSuccess(T t) {
                answer[0] = t;
                answer[1] = "";
            }
        });
        waitFor(() -> answer[1] != null);
        // Fails with the code and message on onFail; success maps to null, so the assertion
        // passes.
        assertNull("failed: " + answer[1], "".equals(answer[1]) ? null : answer[1]);
        return (T) answer[0];
    }

    static void click(Activity screen, int id) {
        // Clicks without running the main looper, so callers wait for the outcome themselves.
        screen.findViewById(id).performClick();
    }

    static void waitFor(BooleanSupplier cond) {
        Cloud.waitFor(cond);
    }
}
