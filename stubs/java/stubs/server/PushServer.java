package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the InWatch push socket server, the one cn.garlefen.inwatch.socket.BackService
 * keeps a connection to (point the app at it with -Dinwatch.push.host=127.0.0.1 and
 * -Dinwatch.push.port=PORT). It listens on 127.0.0.1; frames are one JSON text per line.
 * <ul>
 * <li>{"tag":"LOGIN","client_id","token"}: the connection becomes client_id's when the token is
 * that user's access token on the InWatchCloudServer (in this JVM, started with this server).</li>
 * <li>{"tag":"PUSH_MSG","client_id","msg":{...,"reciver"}}: the msg gets a msg_id and goes as
 * {"type":"MSG","data":msg} to the receiver, or to each other member of the cloud group of that
 * id.</li>
 * <li>{"tag":"ANSER_MSG","msg_id"}: the receipt of a relayed message, kept.</li>
 * </ul>
 * Each is answered with {"type":"RE","data":{"type":tag,"msg_id","data":result}}, result "fail"
 * when refused. kick sends {"type":"LOGOUT",...}, drop closes a connection, push sends any frame
 * to a logged-in client.
 * Run: java stubs.server.PushServer [port] (default 9601).
 */
public class PushServer implements Closeable {
    public static final int DEFAULT_PORT = 9601;

    private final ServerSocket server;
    private final Map<String, Client> online = new ConcurrentHashMap<>();
    private final Set<String> receipts = ConcurrentHashMap.newKeySet();
    private final AtomicInteger lastMsgId = new AtomicInteger();
    private final List<Client> clients = Collections.synchronizedList(new ArrayList<>());
    private final InWatchCloudServer cloud = InWatchCloudServer.start();

    /**
     * Port 0 takes a free port (see getPort).
     */
    public PushServer(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::accept, "PushServer");
        t.setDaemon(true);
        t.start();
    }

    public static void main(String[] args) throws Exception {
        PushServer s = new PushServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("push server on 127.0.0.1:" + s.getPort() + ", cloud (HTTP proxy) on 127.0.0.1:"
                + StubHttpServer.start().port());
        Thread.currentThread().join();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /**
     * The token of the client's current socket login, null when it is not logged in.
     */
    public String token(String clientId) {
        Client c = online.get(clientId);
        return c == null ? null : c.token;
    }

    public boolean answered(String msgId) {
        return receipts.contains(msgId);
    }

    public boolean push(String clientId, String frame) {
        Client c = online.get(clientId);
        return c != null && c.send(frame);
    }

    /**
     * Tells the client it is logged out (the reason is the notice's text) and forgets its login.
     */
    public boolean kick(String clientId, String reason) {
        JsonObject data = new JsonObject();
        data.addProperty("type", "LOGOUT");
        data.addProperty("reciver", clientId);
        data.addProperty("data", reason);
        boolean sent = push(clientId, frame("LOGOUT", data));
        online.remove(clientId);
        return sent;
    }

    /**
     * Closes the client's connection, as a network failure would.
     */
    public boolean drop(String clientId) {
        Client c = online.remove(clientId);
        if (c != null)
            c.close();
        return c != null;
    }

    @Override
    public void close() throws IOException {
        server.close();
        synchronized (clients) {
            for (Client c : clients)
                c.close();
        }
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Client c = new Client(server.accept());
                clients.add(c);
                new Thread(() -> serve(c), "PushServer-client").start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Client c) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(c.socket.getInputStream(),
                    StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null)
                c.send(frame("RE", handle(c, JsonParser.parseString(line).getAsJsonObject())));
        } catch (IOException | RuntimeException e) {
            if (!c.socket.isClosed())
                System.err.println("push server: " + e);
        } finally {
            if (c.clientId != null)
                online.remove(c.clientId, c);
            clients.remove(c);
            c.close();
        }
    }

    private JsonObject handle(Client c, JsonObject in) {
        String tag = text(in, "tag");
        JsonObject re = new JsonObject();
        re.addProperty("type", tag);
        if ("LOGIN".equals(tag) && text(in, "client_id") != null && text(in, "token") != null
                && text(in, "client_id").equals(cloud.userOf(text(in, "token")))) {
            c.clientId = text(in, "client_id");
            c.token = text(in, "token");
            online.put(c.clientId, c);
            re.addProperty("data", "ok");
        } else if ("PUSH_MSG".equals(tag) && c.clientId != null && in.has("msg")) {
            JsonObject msg = in.getAsJsonObject("msg");
            String msgId = String.valueOf(lastMsgId.incrementAndGet());
            msg.addProperty("msg_id", msgId);
            msg.addProperty("sender", c.clientId);
            String to = text(msg, "reciver");
            Collection<String> members = to == null ? null : cloud.groupMembers(to);
            int sent = 0;
            if (members == null) {
                if (to != null && push(to, frame("MSG", msg)))
                    sent++;
            } else {
                for (String member : members)
                    if (!member.equals(c.clientId) && push(member, frame("MSG", msg)))
                        sent++;
            }
            re.addProperty("msg_id", msgId);
            re.addProperty("data", sent);
        } else if ("ANSER_MSG".equals(tag) && text(in, "msg_id") != null) {
            receipts.add(text(in, "msg_id"));
            re.addProperty("msg_id", text(in, "msg_id"));
            re.addProperty("data", "ok");
        } else {
            re.addProperty("data", "fail");
        }
        return re;
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String frame(String type, JsonObject data) {
        JsonObject f = new JsonObject();
        f.addProperty("type", type);
        f.add("data", data);
        return f.toString();
    }

    private static class Client {
        final Socket socket;
        final Writer out;
        volatile String clientId;
        volatile String token;

        Client(Socket socket) throws IOException {
            this.socket = socket;
            out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        }

        synchronized boolean send(String frame) {
            try {
                out.write(frame + "\n");
                out.flush();
                return true;
            } catch (IOException e) {
                close();
                return false;
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
