/*
 * Wires a live BackService binder and a local PushServer, registers a cloud account, then sets up
 * MainActivity and starts the service it requested. A click on ll_top3 is expected to log in to
 * the cloud. Once the push server holds a token for that user, three messages are pushed, and the
 * AppLog output shows which ones were handled. The finally block stops the socket service and
 * destroys BackService even when a check fails.
 */
package com.ixroto.abortion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static cn.garlefen.inwatch.Cloud.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import cn.garlefen.inwatch.bean.UserInfo;
import cn.garlefen.inwatch.callback.HttpCallback;
import cn.garlefen.inwatch.manager.PushManager;
import cn.garlefen.inwatch.manager.UserManger;
import cn.garlefen.inwatch.socket.BackService;

import com.bairuitech.anychat.AnyChatCoreSDK;
import com.ixroto.abortion.activity.MainActivity;
import com.ixroto.abortion.common.AppGlobals;
import com.ixroto.abortion.model.DoorBellUser;
import com.ixroto.abortion.model.MyUser;
import com.ixroto.abortion.service.ReceiveMsgService;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import stubs.server.InWatchCloudServer;
import stubs.server.PushServer;

/** The service Main starts reads the watch's "attr" messages that reach the push socket after the cloud login. */
@RunWith(RobolectricTestRunner.class)
public class ReceiveMsgServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void mainStartsTheServiceThatReadsAttrMessagesByKey() throws Exception {
        // Created but not started; its binder is handed to bindService below, so the app's binding
        // reaches this instance.
        ServiceController<BackService> socket = Robolectric.buildService(BackService.class).create();
        // Port 0 picks a free port; try-with-resources closes the server at the end.
        try (PushServer push = new PushServer(0)) {
            System.setProperty("inwatch.push.host", "127.0.0.1");
            System.setProperty("inwatch.push.port", String.valueOf(push.getPort()));
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BackService.class),
                    socket.get().onBind(null));
            InWatchCloudServer.start();
            // 137 plus up to eight digits from the clock gives a new account each run, so
            // registration does not meet an existing user.
            String account = "137" + System.nanoTime() % 100000000L;
            register(account);
            AppGlobals.myUser = new MyUser(account, "pw", "1");
            AppGlobals.doorBellUser = new DoorBellUser(1, "u", "p", new ArrayList<>());
            AnyChatCoreSDK.reset();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

            // The service MainActivity started during setup, resolved through the manifest to
            // check that it is ReceiveMsgService.
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(ReceiveMsgService.class.getName(),
                    app.getPackageManager().resolveService(started, 0).serviceInfo.name);
            // Robolectric does not run started services by itself, so the test creates this one
            // from the same intent and delivers onStartCommand.
            Robolectric.buildService(ReceiveMsgService.class, started).create().startCommand(0, 1);

            // Cleared so the wait below passes only on a login made by this click.
            AppGlobals.currentUser = null;
            main.findViewById(R.id.ll_top3).performClick();
            // Waits for the login and for the push server to hold this user's token, from which
            // point pushes can reach the app.
            waitFor(() -> AppGlobals.currentUser != null && push.token(AppGlobals.currentUser.getId()) != null);
            String me = AppGlobals.currentUser.getId();
            // A text-type message is expected to be ignored, invalid JSON in an attr message must
            // not stop the reader, and a valid attr message is logged by its key.
            push.push(me, message("text", "{\\\"key\\\":\\\"OFFCLASS\\\"}"));
            push.push(me, message("attr", "no json"));
            push.push(me, message("attr", "{\\\"key\\\":\\\"SUPLOAD\\\"}"));
            // SUPLOAD was pushed last, so once it is logged the two earlier messages have been
            // read, and OFFCLASS must not appear.
            waitFor(() -> logged().contains("SUPLOAD"));
            assertFalse(logged().contains("OFFCLASS"));
        } finally {
            PushManager.getInstance(app).destorySocketService();
            socket.destroy();
        }
    }

    /** What the app's log tree (planted by MyApp) wrote to android.util.Log. */
    private static List<String> logged() {
        // The message text of each entry logged under tag AppLog, in order.
        return ShadowLog.getLogsForTag("AppLog").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    private static String message(String type, String data) {
        // data is placed inside quotes in the envelope, so callers pass it with its own quotes
        // already escaped.
        return "{\"type\":\"MSG\",\"data\":{\"msg_id\":\"1\",\"type\":\"" + type + "\",\"sender\":\"watch\",\"data\":\"" + data + "\"}}";
    }

    /** The cloud account Main logs in with: the doorbell account as name, phone and password. */
    private void register(String account) {
        UserInfo user = new UserInfo();
        user.setUsername(account);
        user.setPhone(account);
        user.setPassword(account);
        // An array so the callback can set the flag, which waitFor polls.
        boolean[] done = {false};
        UserManger.getInstance(app).userRegister(user, new HttpCallback<UserInfo>() {
            @Override
            public void onFail(int code, String msg) {
                // A failed registration fails the test with the server's code and message.
                throw new AssertionError(code + " " + msg);
            }

            @Override
            public void onSuccess(UserInfo info) {
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
    }
}
