/*
 * Runs PushManager end to end over a socket. The setup is a PushServer on a local port, a real
 * BackService bound through Robolectric, and a plain-socket Device client speaking for a second
 * user. setUp points the SDK at the server with system properties, registers the service binding,
 * and logs in u2 then u1, so the SDK acts as u1. It then attaches the listener, calls login, and
 * waits until the server holds u1's token. Frames reach the listener lists and send outcomes reach
 * results, and await idles the main looper between checks. tearDown detaches the listener,
 * destroys the socket service and BackService, and closes the server.
 */
package cn.garlefen.inwatch.manager;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import cn.garlefen.inwatch.Cloud;
import cn.garlefen.inwatch.bean.GroupInfo;
import cn.garlefen.inwatch.bean.GroupTypeEnum;
import cn.garlefen.inwatch.bean.UserInfo;
import cn.garlefen.inwatch.socket.BackService;
import cn.garlefen.inwatch.socket.model.FileMessage;
import cn.garlefen.inwatch.socket.model.FileReturnMessage;
import cn.garlefen.inwatch.socket.model.TextMessage;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import stubs.server.PushServer;

/**
 * PushManager logged in as cloud user u1 through a real BackService to the push server stand-in;
 * cloud user u2 is a second device speaking the socket protocol directly. The SDK runs without
 * the app's MyApp.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private PushServer server;
    private ServiceController<BackService> service;
    private PushManager pm;
    private UserInfo u1, u2;
    /**
     * got keeps received TextMessage and FileReturnMessage objects in arrival order, and kicks
     * keeps each kick's value.
     */
    private final List<Object> got = new CopyOnWriteArrayList<>();
    private final List<String> kicks = new CopyOnWriteArrayList<>();
    private final List<String> results = new CopyOnWriteArrayList<>();
    /**
     * One callback serves every send, so results lists outcomes in call order. A failure appends
     * reason and code joined, for example "fail-1".
     */
    private final PushManager.messagePushCallback cb = new PushManager.messagePushCallback() {
        @Override
        public void onSuccess() {
            results.add("ok");
        }

        @Override
        public void onFail(String reason, int code) {
            results.add(reason + code);
        }
    };
    private final PushManager.onMessageReceiveListener listener = new PushManager.onMessageReceiveListener() {
        @Override
        public void onMessage(TextMessage message) {
            got.add(message);
        }

        @Override
        public void onMessage(FileReturnMessage message) {
            got.add(message);
        }

        @Override
        public void onKickerByServer(TextMessage message) {
            kicks.add(message.getValue());
        }

        @Override
        public void onServerMessage(Object object) {
        }
    };

    @Before
    public void setUp() throws Exception {
        // Port 0 is passed, and the real port is read back with getPort for the properties and the
        // Device sockets.
        server = new PushServer(0);
        // The push host and port are set before BackService is built and before login.
        System.setProperty("inwatch.push.host", "127.0.0.1");
        System.setProperty("inwatch.push.port", String.valueOf(server.getPort()));
        service = Robolectric.buildService(BackService.class).create();
        // Robolectric binds this component to the binder from the created service's onBind. That
        // is how PushManager's bind reaches this service instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BackService.class),
                service.get().onBind(null));
        Cloud.init();
        u2 = Cloud.login(app);
        // u1 logs in last, so the SDK session, and with it PushManager, belongs to u1.
        u1 = Cloud.login(app);
        pm = PushManager.getInstance(app);
        pm.addOnMessageListener(listener);
        pm.login();
        // server.token is what the server stored for an id at socket login. Matching u1's token
        // means the socket login finished.
        await(() -> u1.getToken().equals(server.token(u1.getId())));
    }

    @After
    public void tearDown() throws IOException {
        pm.removeOnMessageListener(listener);
        pm.destorySocketService();
        service.destroy();
        server.close();
    }

    @Test
    public void textBothWaysWithReceipt() throws Exception {
        Device d2 = new Device(u2.getId(), u2.getToken());
        // The message to u2 reaches d2's socket as an MSG frame whose sender is u1.
        pm.pushMsgToOne(u2.getId(), "text", null, "hi", cb);
        JsonObject in = d2.next("MSG");
        assertEquals("hi", in.get("data").getAsString());
        assertEquals(u1.getId(), in.get("sender").getAsString());

        // d2 sends with the PUSH_MSG tag and a reciver field. pm must deliver it as a TextMessage
        // with u2 as from_uuid.
        d2.send("{\"tag\":\"PUSH_MSG\",\"msg\":{\"type\":\"attr\",\"reciver\":\"" + u1.getId() + "\",\"data\":\"hello\"}}");
        await(() -> got.size() == 1);
        TextMessage tm = (TextMessage) got.get(0);
        assertEquals(Arrays.asList("attr", "hello", u2.getId()), Arrays.asList(tm.getType(), tm.getValue(), tm.getFrom_uuid()));
        // The receipt takes msg_id as an int. After the server marks it answered, results holds
        // two "ok" entries: one for the send and one for the receipt.
        pm.pushMsgResponseServer(Integer.parseInt(tm.getMsg_id()), u1.getToken(), cb);
        await(() -> server.answered(tm.getMsg_id()));
        assertEquals(Arrays.asList("ok", "ok"), results);
    }

    @Test
    public void fileToOneThenGroupAndSome() throws Exception {
        FileMessage file = new FileMessage();
        file.setFile("QUJD");
        file.setType("jpg");
        // A file sent to u1 itself comes back to the listener as a FileReturnMessage, with content
        // and type unchanged.
        pm.pushFileToOne(u1.getId(), file, cb);
        await(() -> got.size() == 1);
        FileReturnMessage fm = (FileReturnMessage) got.get(0);
        assertEquals(Arrays.asList("QUJD", "jpg"), Arrays.asList(fm.getFile(), fm.getType()));

        Device d2 = new Device(u2.getId(), u2.getToken());
        GroupInfo g = Cloud.ok(c -> GroupManger.getInstance(app).addGroup("Family", GroupTypeEnum.normal, c));
        // u2 joins the group through the cloud API. The group message then reaches d2 with the
        // group id as reciver.
        Cloud.ok(c -> GroupManger.getInstance(app).addGroupClient(u2.getId(), g.getId(), c));
        pm.pushMsgToGroup(g.getId(), "text", null, "all", cb);
        JsonObject in = d2.next("MSG");
        assertEquals(Arrays.asList(g.getId(), "all"), Arrays.asList(in.get("reciver").getAsString(), in.get("data").getAsString()));
        // Sending to both users reaches d2 and also pm's own listener, where it becomes the second
        // entry in got.
        pm.pushMsgToSome("both", cb, u1.getId(), u2.getId());
        assertEquals("both", d2.next("MSG").get("data").getAsString());
        await(() -> got.size() == 2);
        assertEquals("both", ((TextMessage) got.get(1)).getValue());
        assertEquals(Arrays.asList("ok", "ok", "ok"), results);
    }

    @Test
    public void wrongTokenRefusedReloginAfterDropThenLogout() throws Exception {
        // With a wrong token the login reply's data is "fail", and the server stores no token for
        // u2.
        assertEquals("fail", new Device(u2.getId(), "wrong").login.get("data").getAsString());
        assertNull(server.token(u2.getId()));
        // drop ends u1's connection and clears its token. The await then sees the token again with
        // no call from the test, so the service logs back in by itself.
        server.drop(u1.getId());
        assertNull(server.token(u1.getId()));
        await(() -> u1.getToken().equals(server.token(u1.getId())));
        // A kick reaches onKickerByServer, with the reason as the message value.
        server.kick(u1.getId(), "logged in elsewhere");
        await(() -> kicks.size() == 1);
        assertEquals("logged in elsewhere", kicks.get(0));
    }

    @Test
    public void noServiceFails() {
        pm.destorySocketService();
        // With the socket service destroyed, both sends fail at once through cb, with reason
        // "fail" and code -1.
        pm.pushMsgToOne("u2", "text", null, "hi", cb);
        pm.pushMsgToSome("hi", cb, "u2");
        assertEquals(Arrays.asList("fail-1", "fail-1"), results);
    }

    @Test
    public void onDatasHandsFramesToListeners() {
        // Only MSG frames of type text or file reach onMessage, and the text frame keeps its
        // msg_id. LOGOUT goes to onKickerByServer with its inner data. RE, heart, invalid JSON and
        // a frame without a type pass without throwing or reaching a listener.
        pm.onDatas("{\"type\":\"RE\",\"data\":{\"type\":\"LOGIN\",\"data\":\"ok\"}}");
        pm.onDatas("{\"type\":\"heart\"}");
        pm.onDatas("{\"type\":\"MSG\",\"data\":{\"msg_id\":\"7\",\"type\":\"text\",\"sender\":\"u2\",\"data\":\"hi\"}}");
        pm.onDatas("{\"type\":\"MSG\",\"data\":{\"type\":\"file\",\"sender\":\"u2\",\"data\":{\"file\":\"QUJD\",\"type\":\"amr\"}}}");
        pm.onDatas("{\"type\":\"LOGOUT\",\"data\":{\"type\":\"LOGOUT\",\"data\":\"bye\"}}");
        pm.onDatas("not json");
        pm.onDatas("{\"data\":{\"type\":\"text\",\"data\":\"no frame type\"}}");
        assertEquals(2, got.size());
        assertEquals(Arrays.asList("7", "hi"), Arrays.asList(((TextMessage) got.get(0)).getMsg_id(), ((TextMessage) got.get(0)).getValue()));
        assertEquals("amr", ((FileReturnMessage) got.get(1)).getType());
        assertEquals(Collections.singletonList("bye"), kicks);
    }

    @Test
    public void destroyBeforeConnectStillUnbinds() {
        pm.destorySocketService();
        // Login binds again without waiting for a connection. The following two destroys must add
        // exactly one unbind, so the second destroy unbinds nothing more.
        pm.login(); // bound, not connected yet
        int unbound = shadowOf(app).getUnboundServiceConnections().size();
        pm.destorySocketService();
        pm.destorySocketService();
        assertEquals(unbound + 1, shadowOf(app).getUnboundServiceConnections().size());
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 200 times at 50 ms, about 10 seconds in all. Each round idles the main
        // looper so callbacks posted there run, and the final assertion fails the test if the
        // condition never held.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Another user's device on a plain socket; login is the server's reply to its socket login.
     */
    private class Device {
        private final Socket socket;
        private final BufferedReader in;
        final JsonObject login;

        /**
         * Opens its own socket with a 5 second read timeout, so next throws instead of blocking
         * forever. It then logs in and keeps the data of the server's RE reply.
         */
        Device(String id, String token) throws IOException {
            socket = new Socket("127.0.0.1", server.getPort());
            socket.setSoTimeout(5000);
            in = new BufferedReader(new InputStreamReader(socket.getInputStream(), UTF_8));
            send("{\"tag\":\"LOGIN\",\"client_id\":\"" + id + "\",\"token\":\"" + token + "\"}");
            login = next("RE");
        }

        void send(String frame) throws IOException {
            // Each frame is one line of JSON in UTF-8, ended by a newline.
            socket.getOutputStream().write((frame + "\n").getBytes(UTF_8));
        }

        /**
         * The data of the next frame of this type.
         */
        JsonObject next(String type) throws IOException {
            // Frames of other types, such as heartbeats or replies, are read and skipped until one
            // of the wanted type arrives.
            while (true) {
                JsonObject frame = JsonParser.parseString(in.readLine()).getAsJsonObject();
                if (type.equals(frame.get("type").getAsString()))
                    return frame.getAsJsonObject("data");
            }
        }
    }
}
