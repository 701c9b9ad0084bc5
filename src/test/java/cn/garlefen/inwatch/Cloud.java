/*
 * Sets up tests of the watch SDK against a local InWatchCloudServer and turns the SDK's
 * asynchronous callbacks into plain return values. Each helper passes an Answer to one SDK call,
 * then drives the main looper until the Answer is filled. ok and fail then assert which way the
 * call went. The account and watch helpers build on these, and seq keeps every generated number
 * unique within a run.
 */
package cn.garlefen.inwatch;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import cn.garlefen.inwatch.bean.Device;
import cn.garlefen.inwatch.bean.UserInfo;
import cn.garlefen.inwatch.callback.CallCloudCallback;
import cn.garlefen.inwatch.callback.HttpCallback;
import cn.garlefen.inwatch.manager.DeviceManager;
import cn.garlefen.inwatch.manager.UserManger;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.robolectric.RuntimeEnvironment;

import stubs.server.InWatchCloudServer;

/** Test helper: the cloud stand-in, the SDK set up against it, and waiting for SDK callbacks. */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class Cloud {
    // Set by init, which must run before boundWatch uses it.
    static InWatchCloudServer server;
    // Seeded from the clock so the numbers differ from run to run; each helper increments it
    // before use.
    private static long seq = System.currentTimeMillis() % 100000000L;

    public static Context init() {
        server = InWatchCloudServer.start();
        Context ctx = RuntimeEnvironment.getApplication();
        // Both leading strings are new random UUIDs on every init.
        SunCloud.asyncInit(UUID.randomUUID().toString(), UUID.randomUUID().toString(), "1.0", ctx, false, null);
        return ctx;
    }

    /** What one SDK call answered. */
    public static final class Answer<T> implements HttpCallback<T>, CallCloudCallback {
        /**
         * Volatile and written last, so the waiting loop sees done only after the values are set.
         */
        volatile boolean done;
        T value;
        Integer code;
        String msg, data;

        public void onSuccess(T t) {
            value = t;
            done = true;
        }

        public void onFail(int code, String msg) {
            this.code = code;
            this.msg = msg;
            done = true;
        }

        public void onData(String response) {
            data = response;
            done = true;
        }
    }

    static Answer call(Consumer<Answer> call) {
        Answer answer = new Answer();
        call.accept(answer);
        waitFor(() -> answer.done);
        return answer;
    }

    public static <T> T ok(Consumer<Answer> call) {
        Answer answer = call(call);
        // A set code means onFail ran; its code and message go into the assertion text.
        assertNull("failed: " + answer.code + " " + answer.msg, answer.code);
        // The cast is unchecked, so the caller's T must match what the SDK call delivers.
        return (T) answer.value;
    }

    static Answer fail(Consumer<Answer> call) {
        Answer answer = call(call);
        assertTrue("no failure", answer.code != null);
        return answer;
    }

    /** Runs the main looper (where the SDK posts its callbacks) until cond holds. */
    public static void waitFor(BooleanSupplier cond) {
        // Ten seconds in all before the assertion fails the test.
        long end = System.currentTimeMillis() + 10000;
        while (!cond.getAsBoolean()) {
            assertTrue("no answer in time", System.currentTimeMillis() < end);
            // idle runs every task already posted to the main looper, where the callbacks arrive.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The short sleep lets background network threads make progress between checks.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Runs steps with the network down: the proxy setting points at a port nothing listens on. */
    public static void offline(Runnable steps) {
        String port = System.getProperty("http.proxyPort");
        // Binding port 0 takes a free port, and closing the socket leaves that port with no
        // listener.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        try {
            steps.run();
        } finally {
            // The earlier port is put back even when the steps fail.
            System.setProperty("http.proxyPort", port);
        }
    }

    /** A new account (not yet registered); username, phone and password follow from one number. */
    static UserInfo newUser() {
        // With seq at 12345678, the name becomes "13912345679" and the password "pw13912345679".
        String name = "139" + (++seq);
        UserInfo u = new UserInfo();
        u.setUsername(name);
        u.setPhone(name);
        u.setPassword("pw" + name);
        return u;
    }

    /** Registers and logs in a new account through UserManger; the session is saved. */
    public static UserInfo login(Context ctx) {
        UserInfo u = newUser();
        ok(c -> UserManger.getInstance(ctx).userRegister(u, c));
        // Returns the UserInfo that the login call answers, not the one built above.
        return ok(c -> UserManger.getInstance(ctx).userLogin(u, c));
    }

    /** A new watch, bound by a new logged-in admin with its group made. */
    static Device boundWatch(Context ctx, String imei) {
        server.addDevice(imei, "1.0");
        UserInfo admin = login(ctx);
        // The admin id comes from a fresh login, so every bound watch has its own admin.
        return ok(c -> DeviceManager.getInstance(ctx).BindDeviceAndCreateIngroup(imei, null, "admin", "Dad",
                admin.getId(), "Family", null, "Baby", "13700000000", null, c));
    }

    static String imei() {
        return "86" + (++seq);
    }
}
