package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.keys.ServerKeyLibrary;

/**
 * Stand-in for the app's account server (ApiUrls, on account.doorbell.example) and its doorbell
 * server (app/signup, app/login, app/logout, app/devices, app/remove, app/device_setting,
 * app/setting, on the hosts the app names). It keeps users, verification codes, sessions,
 * doorbell accounts and their doorbells in memory. Requests are forms; every answer is JSON with
 * "status" "success" or "failure" and a "code" on failure:
 * <ul>
 * <li>user/send_code (account, type 1 register / 2 reset, time, sign = MD5 of time + the key of
 * the setting stubs.server.key): 6664 bad or missing sign, 002 already registered (type 1),
 * 006 not registered (type 2), 008 bad type or phone number. The code goes to the log instead
 * of an SMS.</li>
 * <li>user/verify_code (account, code, and password when registering, which creates the user
 * and answers its "uid"): 002 already registered, 003 wrong code, 004 expired, 005 no code
 * requested, 006 not registered (reset).</li>
 * <li>user/login (account, password; answers "uid"): 001 wrong password, 002 unknown account.
 * user/reset_password (account, password; after a reset code was verified): 007 not verified.
 * user/change_password (account, oldpassword, newpassword): 001, 002. feedback (account,
 * content). app/version: "version".</li>
 * <li>Doorbell side: app/signup (mobile, password) 002 taken; app/login (mobile, password; answers
 * "id" and "devices", and starts the session) 001, 002; app/logout. app/devices (device, alias)
 * binds a doorbell to the session's account, app/remove (device) unbinds it, app/device_setting
 * (imei) answers its settings, app/setting (type mode|sensor|monitor, imei, value) changes them:
 * 010 not logged in, 004 unknown or unbound doorbell, 003 already bound, 011 bad setting.</li>
 * </ul>
 * The other side plays through addDoorbell (a doorbell known to the server), setAppVersion,
 * setCodeLifetime; log and feedback show what the server got.
 */
public final class AccountServer implements HttpHandler {
    public static final String[] HOSTS = {"account.doorbell.example", "api.doorbell.example",
            "doorbell.example", "api.example", "server.example", "settings.example"};
    private static final String COOKIE = "SESSIONID";
    private static final String PHONE = "^1[34578]\\d{9}$";
    /** Digits of a "mode" or "sensor" value, each naming the setting it turns on. */
    private static final String[] MODE_FIELDS = {"mode_push", "mode_sms", "mode_call", "mode_mms",
            "mode_message", "mode_incoming"};
    private static final String[] SENSOR_FIELDS = {"sensor_push", "sensor_sms", "sensor_call",
            "sensor_mms", "sensor_alarm", "sensor_incoming"};
    private static final String[] OTHER_FIELDS = {"monitor", "notification", "mute"};

    private static class User {
        String password;
        String uid;
        /** until when a verified reset code lets the password be reset */
        long resetAllowedUntil;
    }

    private static class Code {
        String code;
        long expiresAt;
    }

    private static class DoorbellAccount {
        int id;
        String password;
        final Map<String, String> aliases = new LinkedHashMap<>();
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, DoorbellAccount> doorbellAccounts = new HashMap<>();
    private final Map<String, Integer> doorbells = new HashMap<>();
    private final Map<String, Map<String, Integer>> settings = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final List<String> log = new ArrayList<>();
    private final List<String> feedback = new ArrayList<>();
    private int lastUid = 100000;
    private int lastDoorbellId;
    private int appVersion = 1;
    private long codeLifetime = 5 * 60 * 1000L;

    /**
     * A new, empty server answering for HOSTS on the stand-in HTTP server.
     */
    public static AccountServer start() {
        AccountServer server = new AccountServer();
        StubHttpServer http = StubHttpServer.start();
        for (String host : HOSTS) {
            http.register(host, server);
        }
        return server;
    }

    /** A doorbell the server knows: its number and its AnyChat user id. */
    public synchronized void addDoorbell(String number, int anyChatId) {
        doorbells.put(number, anyChatId);
    }

    public synchronized void setAppVersion(int version) {
        appVersion = version;
    }

    public synchronized void setCodeLifetime(long millis) {
        codeLifetime = millis;
    }

    public synchronized List<String> log() {
        return new ArrayList<>(log);
    }

    /** The feedback received, each as "account: content". */
    public synchronized List<String> feedback() {
        return new ArrayList<>(feedback);
    }

    /** A doorbell's setting (mode_push, sensor_alarm, monitor, ...); 0 when never set. */
    public synchronized int setting(String number, String name) {
        Integer value = settingsOf(number).get(name);
        return value == null ? 0 : value;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> form = parseForm(readBody(exchange.getRequestBody()));
            String session = cookie(exchange);
            JsonObject answer;
            synchronized (this) {
                answer = answer(exchange, exchange.getRequestURI().getPath(), form, session);
            }
            if (answer == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (RuntimeException e) {
            log("error: " + e);
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private JsonObject answer(HttpExchange exchange, String path, Map<String, String> form, String session) {
        String account = value(form, "account");
        switch (path) {
            case "/user/send_code":
                return sendCode(account, value(form, "type"), value(form, "time"), value(form, "sign"));
            case "/user/verify_code":
                return verifyCode(account, value(form, "code"), form.get("password"));
            case "/user/login":
                return login(account, value(form, "password"));
            case "/user/reset_password":
                return resetPassword(account, value(form, "password"));
            case "/user/change_password":
                return changePassword(account, value(form, "oldpassword"), value(form, "newpassword"));
            case "/feedback":
                feedback.add(account + ": " + value(form, "content"));
                return success();
            case "/app/version": {
                JsonObject answer = success();
                answer.addProperty("version", appVersion);
                return answer;
            }
            case "/app/signup":
                return signup(value(form, "mobile"), value(form, "password"));
            case "/app/login":
                return doorbellLogin(exchange, session, value(form, "mobile"), value(form, "password"));
            case "/app/logout":
                if (session != null) {
                    sessions.remove(session);
                }
                exchange.getResponseHeaders().add("Set-Cookie", COOKIE + "=; Path=/; Max-Age=0");
                return success();
            case "/app/devices":
            case "/app/remove":
            case "/app/device_setting":
            case "/app/setting":
                return doorbellRequest(path, sessions.get(session), form);
            default:
                return null;
        }
    }

    private JsonObject sendCode(String account, String type, String time, String sign) {
        if (sign.isEmpty() || !sign.equalsIgnoreCase(md5(time + ServerKeyLibrary.getServerKey()))) {
            return failure("6664");
        }
        if (!("1".equals(type) || "2".equals(type)) || !account.matches(PHONE)) {
            return failure("008");
        }
        boolean registered = users.containsKey(account);
        if ("1".equals(type) && registered) {
            return failure("002");
        }
        if ("2".equals(type) && !registered) {
            return failure("006");
        }
        Code code = new Code();
        code.code = String.format("%06d", random.nextInt(1000000));
        code.expiresAt = System.currentTimeMillis() + codeLifetime;
        codes.put(account + "/" + type, code);
        log("code for " + account + " (type " + type + "): " + code.code);
        return success();
    }

    /**
     * With a password the code is a register code and the user is created; without one it is a
     * reset code and the password may be reset next.
     */
    private JsonObject verifyCode(String account, String given, String password) {
        boolean register = password != null;
        User user = users.get(account);
        if (register && user != null) {
            return failure("002");
        }
        if (!register && user == null) {
            return failure("006");
        }
        String key = account + (register ? "/1" : "/2");
        Code code = codes.get(key);
        if (code == null) {
            return failure("005");
        }
        if (code.expiresAt < System.currentTimeMillis()) {
            codes.remove(key);
            return failure("004");
        }
        if (!code.code.equals(given)) {
            return failure("003");
        }
        codes.remove(key);
        JsonObject answer = success();
        if (register) {
            user = new User();
            user.password = password;
            user.uid = String.valueOf(++lastUid);
            users.put(account, user);
            answer.addProperty("uid", user.uid);
            log("registered " + account + " as " + user.uid);
        } else {
            user.resetAllowedUntil = System.currentTimeMillis() + codeLifetime;
        }
        return answer;
    }

    private JsonObject login(String account, String password) {
        User user = users.get(account);
        if (user == null) {
            return failure("002");
        }
        if (!user.password.equals(password)) {
            return failure("001");
        }
        JsonObject answer = success();
        answer.addProperty("uid", user.uid);
        return answer;
    }

    private JsonObject resetPassword(String account, String password) {
        User user = users.get(account);
        if (user == null) {
            return failure("006");
        }
        if (user.resetAllowedUntil < System.currentTimeMillis() || password.isEmpty()) {
            return failure("007");
        }
        user.password = password;
        user.resetAllowedUntil = 0;
        return success();
    }

    private JsonObject changePassword(String account, String oldPassword, String newPassword) {
        User user = users.get(account);
        if (user == null) {
            return failure("002");
        }
        if (!user.password.equals(oldPassword) || newPassword.isEmpty()) {
            return failure("001");
        }
        user.password = newPassword;
        return success();
    }

    private JsonObject signup(String mobile, String password) {
        if (mobile.isEmpty() || doorbellAccounts.containsKey(mobile)) {
            return failure("002");
        }
        DoorbellAccount doorbellAccount = new DoorbellAccount();
        doorbellAccount.id = ++lastDoorbellId;
        doorbellAccount.password = password;
        doorbellAccounts.put(mobile, doorbellAccount);
        return success();
    }

    private JsonObject doorbellLogin(HttpExchange exchange, String session, String mobile, String password) {
        DoorbellAccount doorbellAccount = doorbellAccounts.get(mobile);
        if (doorbellAccount == null) {
            return failure("002");
        }
        if (!doorbellAccount.password.equals(password)) {
            return failure("001");
        }
        if (session == null || !sessions.containsKey(session)) {
            byte[] bytes = new byte[16];
            random.nextBytes(bytes);
            session = hex(bytes);
            exchange.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + session + "; Path=/");
        }
        sessions.put(session, mobile);
        JsonObject answer = success();
        answer.addProperty("id", doorbellAccount.id);
        JsonArray devices = new JsonArray();
        for (Map.Entry<String, String> bound : doorbellAccount.aliases.entrySet()) {
            JsonObject device = new JsonObject();
            device.addProperty("device_name", bound.getKey());
            device.addProperty("alias", bound.getValue());
            device.addProperty("device_anychat_id", doorbells.get(bound.getKey()));
            device.addProperty("isOnLine", 0);
            devices.add(device);
        }
        answer.add("devices", devices);
        return answer;
    }

    /** The requests that need the session's doorbell account. */
    private JsonObject doorbellRequest(String path, String mobile, Map<String, String> form) {
        DoorbellAccount doorbellAccount = mobile == null ? null : doorbellAccounts.get(mobile);
        if (doorbellAccount == null) {
            return failure("010");
        }
        String number = value(form, path.equals("/app/devices") || path.equals("/app/remove") ? "device" : "imei");
        boolean bound = doorbellAccount.aliases.containsKey(number);
        switch (path) {
            case "/app/devices":
                if (!doorbells.containsKey(number)) {
                    return failure("004");
                }
                if (bound) {
                    return failure("003");
                }
                doorbellAccount.aliases.put(number, value(form, "alias"));
                return success();
            case "/app/remove":
                if (!bound) {
                    return failure("004");
                }
                doorbellAccount.aliases.remove(number);
                return success();
            case "/app/device_setting": {
                if (!bound) {
                    return failure("004");
                }
                JsonObject answer = success();
                for (String[] fields : new String[][]{MODE_FIELDS, SENSOR_FIELDS, OTHER_FIELDS}) {
                    for (String field : fields) {
                        answer.addProperty(field, setting(number, field));
                    }
                }
                return answer;
            }
            default:
                if (!bound) {
                    return failure("004");
                }
                return changeSetting(number, value(form, "type"), value(form, "value"));
        }
    }

    private JsonObject changeSetting(String number, String type, String value) {
        Map<String, Integer> values = settingsOf(number);
        if (type.equals("monitor") && value.matches("[01]")) {
            values.put("monitor", Integer.parseInt(value));
            return success();
        }
        String[] fields = type.equals("mode") ? MODE_FIELDS : type.equals("sensor") ? SENSOR_FIELDS : null;
        if (fields == null || !value.matches("0|[1-6]+")) {
            return failure("011");
        }
        for (int i = 0; i < fields.length; i++) {
            values.put(fields[i], value.indexOf((char) ('1' + i)) >= 0 ? 1 : 0);
        }
        return success();
    }

    private Map<String, Integer> settingsOf(String number) {
        Map<String, Integer> values = settings.get(number);
        if (values == null) {
            values = new HashMap<>();
            settings.put(number, values);
        }
        return values;
    }

    private synchronized void log(String line) {
        log.add(line);
        System.out.println("AccountServer: " + line);
    }

    private static JsonObject success() {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "success");
        return answer;
    }

    private static JsonObject failure(String code) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "failure");
        answer.addProperty("code", code);
        return answer;
    }

    private static String value(Map<String, String> form, String name) {
        String value = form.get(name);
        return value == null ? "" : value;
    }

    private static String cookie(HttpExchange exchange) {
        List<String> headers = exchange.getRequestHeaders().get("Cookie");
        for (String header : headers == null ? Collections.<String>emptyList() : headers) {
            for (String pair : header.split(";")) {
                String[] parts = pair.trim().split("=", 2);
                if (parts.length == 2 && parts[0].equals(COOKIE)) {
                    return parts[1];
                }
            }
        }
        return null;
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseForm(String body) throws UnsupportedEncodingException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            String[] parts = pair.split("=", 2);
            form.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
        }
        return form;
    }

    private static String md5(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
