package stubs.server;

import static cn.garlefen.inwatch.http.HttpUrlConfig.*;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Stands in for the InWatch cloud, the host of every {@code HttpUrlConfig.URL_*}: users with
 * access tokens ({@code ?access-token=}), devices and their binds, groups, attributes, data,
 * positions, fences, messages, pictures, files and friends, all kept in memory. Answers are the
 * envelope ParseJsonUtil reads, always with HTTP 200: {@code {"result": ...}} or
 * {@code {"error": {"code", "message", "detail"}}}. Watches are not rebuilt: their side is played
 * through {@link #addDevice}, {@link #reportPosition}, {@link #addMessage}, {@link #addPicture}, and
 * the commands sent to them are only recorded ({@link #commands}). A verify code that would go out
 * by SMS or mail is written to standard output ({@link #verifyCode} reads it back).
 */
public final class InWatchCloudServer implements HttpHandler {
    public static final int NO_AUTHORITY = 100401, NOT_FOUND = 100404, WRONG_LOGIN = 100405,
            EXISTS = 100411, PHONE_EXISTS = 100413, BAD_VERIFY = 100420, MISSING = 100422, SYSTEM_ERROR = 110500;
    private static InWatchCloudServer instance;

    private final Gson gson = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    private final Map<String, Action> routes = new HashMap<>();
    private final Map<String, Map<String, Object>> users = new LinkedHashMap<>(), devices = new LinkedHashMap<>(),
            groups = new LinkedHashMap<>();
    /** device id -> user id -> bind {type, nickname}; group id -> client id -> member {client_id, groupid, property}. */
    private final Map<String, Map<String, Map<String, Object>>> binds = new HashMap<>(), members = new HashMap<>();
    private final Map<String, Map<String, String>> attrs = new HashMap<>();
    private final Map<String, Set<String>> friends = new HashMap<>(), deviceFriends = new HashMap<>();
    private final List<Map<String, Object>> fences = new ArrayList<>(), datas = new ArrayList<>(),
            positions = new ArrayList<>(), messages = new ArrayList<>(), pictures = new ArrayList<>();
    private final List<Map<String, Object>> commands = new CopyOnWriteArrayList<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1;

    private interface Action {
        Object run(Req r);
    }

    private static final class Fail extends RuntimeException {
        final int code;
        final Object detail;

        Fail(int code, String message, Object detail) {
            super(message);
            this.code = code;
            this.detail = detail;
        }
    }

    /** One call: body, form and query parameters in one map, the caller from the access token. */
    private final class Req {
        final Map<String, Object> p = new HashMap<>();
        Map<String, Object> user;
        String fileName;
        byte[] file;

        String s(String key) {
            Object v = p.get(key);
            return v == null ? null : v.toString();
        }

        String need(String key) {
            String v = s(key);
            if (v == null || v.isEmpty()) throw new Fail(MISSING, "missing parameter " + key, key);
            return v;
        }

        int num(String key, int def) {
            String v = s(key);
            return v == null || v.isEmpty() ? def : (int) Double.parseDouble(v);
        }

        @SuppressWarnings("unchecked")
        Map<String, Object> sub(String key) {
            Object v = p.get(key);
            return v instanceof Map ? (Map<String, Object>) v : new HashMap<>();
        }

        String me() {
            if (user == null) throw new Fail(NO_AUTHORITY, "not logged in or token expired", null);
            return (String) user.get("id");
        }

        /** The caller, who may only name himself under key. */
        String self(String key) {
            String me = me(), v = s(key);
            if (v != null && !v.equals(me)) throw new Fail(NO_AUTHORITY, "not allowed for another user", key);
            return me;
        }

        Map<String, Object> dev() {
            String key = s("device_id") != null ? s("device_id") : need("imei");
            Map<String, Object> d = device(key);
            if (d == null) throw new Fail(NOT_FOUND, "no such device", key);
            return d;
        }

        /** The device, after checking the caller is bound to it. */
        Map<String, Object> myDev() {
            Map<String, Object> d = dev();
            myBind(d);
            return d;
        }

        Map<String, Object> myBind(Map<String, Object> d) {
            Map<String, Object> b = bindsOf(d).get(me());
            if (b == null) throw new Fail(NO_AUTHORITY, "device not bound to you", d.get("id"));
            return b;
        }

        void admin(Map<String, Object> d) {
            if (!me().equals(adminOf(d))) throw new Fail(NO_AUTHORITY, "only the device admin may do this", d.get("id"));
        }

        Map<String, Object> group() {
            Map<String, Object> g = groups.get(need("groupid"));
            if (g == null) throw new Fail(NOT_FOUND, "no such group", s("groupid"));
            return g;
        }

        void groupAdmin(Map<String, Object> g) {
            if (!me().equals(g.get("admin"))) throw new Fail(NO_AUTHORITY, "only the group admin may do this", g.get("id"));
        }

        void groupMember(Map<String, Object> g) {
            if (!membersOf(g).containsKey(me())) throw new Fail(NO_AUTHORITY, "not a member of the group", g.get("id"));
        }

        /** The entries of the caller's device, those matching the parameter key when it is given. */
        List<Map<String, Object>> mine(List<Map<String, Object>> table, String key) {
            Object id = myDev().get("id");
            return table.stream().filter(m -> id.equals(m.get("device_id")) && (key == null || s(key) == null || s(key).equals(m.get(key))))
                    .collect(Collectors.toList());
        }

        List<Map<String, Object>> page(List<Map<String, Object>> list) {
            int per = Math.max(1, num("per-page", 20)), from = (Math.max(1, num("page", 1)) - 1) * per;
            if ("-id".equals(s("sort"))) list.sort(Comparator.comparing(m -> -((Number) m.get("id")).intValue()));
            return new ArrayList<>(list.subList(Math.min(from, list.size()), Math.min(from + per, list.size())));
        }
    }

    public static synchronized InWatchCloudServer start() {
        if (instance == null) {
            instance = new InWatchCloudServer();
            StubHttpServer.start().register(URI.create(BASE_URL).getHost(), instance);
        }
        return instance;
    }

    private InWatchCloudServer() {
        // account
        on(URL_USER_REGISTER, r -> {
            String name = r.need("username"), phone = r.s("phone");
            if (find("username", name) != null) throw new Fail(EXISTS, "username already registered", name);
            if (phone != null && find("phone", phone) != null) throw new Fail(PHONE_EXISTS, "phone already registered", phone);
            Map<String, Object> u = record(users, "username", name, "password", r.need("password"), "email", r.s("email"), "phone", phone);
            return user(u, false);
        });
        on(URL_USER_LOGIN, r -> {
            Map<String, Object> u = account(r);
            if (u == null || !u.get("password").equals(r.s("password"))) throw new Fail(WRONG_LOGIN, "wrong account or password", null);
            return user(login(u), true);
        });
        on(URL_USER_LOGOUT, r -> done(r.me(), r.user.remove("token")));
        on(URL_USER_RESET_PASSWORD, r -> {
            r.me();
            if (!r.user.get("password").equals(r.s("oldPassword"))) throw new Fail(WRONG_LOGIN, "old password is wrong", null);
            return done(r.user.put("password", r.need("password")));
        });
        on(URL_POST_SEND_VERIFY, r -> {
            String to = target(r), code = String.format("%06d", random.nextInt(1000000));
            codes.put(to, code);
            System.out.println("[InWatchCloudServer] verify code for " + to + ": " + code);
            return "sent";
        });
        on(URL_POST_CHECK_VERIFY, this::checkCode);
        on(URL_RESET_PASSWORD_BY_VERIFY, r -> {
            checkCode(r);
            Map<String, Object> u = account(r);
            if (u == null) throw new Fail(NOT_FOUND, "no such user", target(r));
            codes.remove(target(r));
            return done(u.put("password", r.need("password")));
        });
        on(URL_USER_UPDATE_CLIENT, r -> {
            r.me();
            return done(r.user.put("push_type", r.s("push_type")), r.user.put("push_token", r.need("push_token")));
        });
        on(URL_UPDATE_USER_EXTRA_PROPERTY, r -> {
            r.me();
            return done(r.user.put("property", r.s("property")));
        });
        on(URL_THIRD_USER_LOGIN, r -> {
            String sns = r.need("type") + ":" + r.need("uuid"), property = r.s("property");
            Map<String, Object> u = find("sns", sns);
            if (u == null && !"1".equals(r.s("create_user"))) throw new Fail(NOT_FOUND, "no user for this account", sns);
            if (u == null) u = record(users, "username", sns, "password", UUID.randomUUID().toString(), "sns", sns);
            boolean update = property != null && !property.equals(u.get("property"));
            if (update) u.put("property", property);
            return map("property", u.get("property"), "sns_id", r.s("uuid"), "client_cid", u.get("id"),
                    "is_update", update ? "1" : "0", "user", user(login(u), true));
        });
        // The app's cloud password is the account itself (RegistActivity, MainActivity): an account
        // made elsewhere gets it reset to the phone number it signs in with.
        on(URL_EDIT_SWITCH_PWD, r -> {
            Map<String, Object> u = find("phone", r.need("phone"));
            if (u == null) throw new Fail(NOT_FOUND, "no such user", r.s("phone"));
            return done(u.put("password", r.s("phone")));
        });
        // friends
        on(URL_POST_ADD_FRIEND, r -> {
            String me = r.self("owner"), f = (String) someone(r.need("friend")).get("id");
            friendsOf(me).add(f);
            if ("true".equals(r.s("add_another"))) friendsOf(f).add(me);
            return f;
        });
        on(URL_GET_FRIEND, r -> friendsOf(r.self("owner")).stream().map(id -> user(users.get(id), false)).collect(Collectors.toList()));
        on(URL_POST_DEL_FRIEND, r -> {
            String me = r.self("owner"), f = (String) someone(r.need("friend")).get("id");
            if (!friendsOf(me).remove(f)) throw new Fail(NOT_FOUND, "not a friend", f);
            return done(friendsOf(f).remove(me));
        });
        // devices and binds
        on(URL_DEVICE_BIND, r -> {
            Map<String, Object> d = r.dev();
            String me = r.self("user_id"), type = r.need("type"), admin = adminOf(d);
            if ("admin".equals(type) && admin != null && !admin.equals(me)) {
                throw new Fail(NO_AUTHORITY, "device already has an admin", d.get("id"));
            }
            bindsOf(d).put(me, map("type", type, "nickname", r.s("nickname")));
            return map("device_id", d.get("id"), "type", type);
        });
        on(URL_DEVICE_UNBIND, r -> {
            Map<String, Object> d = r.dev();
            String who = r.s("user_id") != null ? r.s("user_id") : r.me();
            if (!who.equals(r.me())) r.admin(d);
            if (bindsOf(d).remove(who) == null) throw new Fail(NOT_FOUND, "user not bound", who);
            return true;
        });
        on(URL_DEVICE_UNBIND_ALL, r -> {
            Map<String, Object> d = r.dev();
            r.admin(d);
            bindsOf(d).clear();
            return true;
        });
        on(URL_DEVICE_CHANGE_ADMIN, r -> {
            Map<String, Object> d = r.dev();
            String to = r.need("to_user");
            r.admin(d);
            Map<String, Object> next = "0".equals(to) ? null : bindsOf(d).get(to);
            if (next == null && !"0".equals(to)) throw new Fail(NOT_FOUND, "user not bound", to);
            r.myBind(d).put("type", "observer");
            return next == null || done(next.put("type", "admin"));
        });
        on(URL_POST_CHANGE_SPECIAL_ADMIN, r -> {
            Map<String, Object> d = r.dev();
            r.admin(d);
            Map<String, Object> b = bindsOf(d).get(r.need("client_id"));
            if (b == null) throw new Fail(NOT_FOUND, "user not bound", r.s("client_id"));
            Map<String, Object> g = groups.get(r.s("group_id"));
            if (g != null) join(g, r.s("client_id"));
            return done(b.put("type", "guardian"));
        });
        on(URL_DEVICE_GET_BIND_STATUS, r -> {
            Map<String, Object> d = r.dev();
            String admin = adminOf(d);
            int bind = bindsOf(d).containsKey(r.me()) ? 1 : bindsOf(d).isEmpty() ? 0 : 2;
            return map("bind", bind, "admin", admin, "device_id", d.get("id"), "firmware", d.get("firmware"),
                    "admininfo", admin == null ? null : user(users.get(admin), false));
        });
        on(URL_DEVICE_GET_DEVICE, Req::myDev);
        on(URL_GET_USER_DEVICES, r -> {
            String me = r.me();
            return devices.values().stream().filter(d -> bindsOf(d).containsKey(me)).collect(Collectors.toList());
        });
        on(URL_GET_DEVICE_BIND_USERS, r -> bindsOf(r.myDev()).entrySet().stream().map(e -> map("id", e.getKey(),
                "nickname", e.getValue().get("nickname"), "phone", users.get(e.getKey()).get("phone"),
                "type", e.getValue().get("type"))).collect(Collectors.toList()));
        on(URL_DEVICE_UPDATE_BIND_NICK, r -> done(r.myBind(r.dev()).put("nickname", r.need("nickname"))));
        routes.put(URI.create(URL_POST_UPDATE_BINDER_NICK).getPath(), routes.get(URI.create(URL_DEVICE_UPDATE_BIND_NICK).getPath()));
        on(URL_POST_EDIT_DEVICE_NICK, r -> done(r.myDev().put("nickname", r.need("nickname"))));
        on(URL_DEVICE_GET_PROPERTY, r -> r.myDev().get("property"));
        on(URL_DEVICE_UPDATE_PROPERTY, r -> done(r.myDev().put("property", r.need("property"))));
        on(URL_DEVICE_UPDATE_MULTIPLE_PROPERTY, r -> {
            Map<String, Object> d = r.myDev();
            for (String key : Arrays.asList("property", "phone", "nickname")) {
                if (r.s(key) != null) d.put(key, r.s(key));
            }
            return true;
        });
        on(URL_DEVICE_GET_LAST_POSITION, r -> {
            Object id = r.myDev().get("id");
            return positions.stream().filter(m -> id.equals(m.get("device_id"))).reduce((a, b) -> b)
                    .orElseThrow(() -> new Fail(NOT_FOUND, "no position reported yet", id));
        });
        on(URL_DEVICE_GET_POSITION_HISTORY, r -> {
            Object id = r.myDev().get("id");
            long from = Long.parseLong(r.need("map[start_time]")), to = Long.parseLong(r.need("map[end_time]"));
            return r.page(positions.stream().filter(m -> id.equals(m.get("device_id")) && (long) m.get("time") >= from
                    && (long) m.get("time") <= to).collect(Collectors.toList()));
        });
        on(URL_POST_ADD_FRIEND_TO_DEVICE, r -> done(friendsOf(deviceFriends, r.myDev().get("id")).add(r.need("friend"))));
        on(URL_POST_DELETE_FRIEND_FROM_DEVICE, r -> {
            if (!friendsOf(deviceFriends, r.myDev().get("id")).remove(r.need("friend"))) {
                throw new Fail(NOT_FOUND, "not a friend of the device", r.s("friend"));
            }
            return true;
        });
        on(URL_PUSH_TO_DEVICE, r -> {
            Map<String, Object> d = device(r.need("target"));
            if (d != null) r.myBind(d);
            Map<String, Object> command = new LinkedHashMap<>(r.p);
            command.put("from", r.me());
            return commands.add(command);
        });
        on(URL_GET_VERSION, r -> {
            String type = r.need("type");
            return devices.values().stream().filter(d -> type.equals(d.get("type")) || d == device(type))
                    .map(d -> (String) d.get("firmware")).max(Comparator.naturalOrder()).map(v -> map("type", type, "version", v))
                    .orElseThrow(() -> new Fail(NOT_FOUND, "no firmware for this type", type));
        });
        // device attributes and data
        on(URL_GET_ATTR_DATA, r -> {
            String key = r.need("key"), value = attrsOf(r.myDev()).get(key);
            if (value == null) throw new Fail(NOT_FOUND, "no such attribute", key);
            return map(key, value);
        });
        on(URL_GET_ALL_ATTR_DATA, r -> attrsOf(r.myDev()));
        on(URL_SET_ATTR_DATA, r -> done(attrsOf(r.myDev()).put(r.need("key"), r.s("data"))));
        on(URL_ADD_DATAS, r -> record(datas, "device_id", r.myDev().get("id"), "key", r.need("key"), "data", r.s("data"),
                "create_at", now()).get("id"));
        on(URL_GET_DATAS, r -> {
            r.p.put("sort", "-id");
            return r.page(r.mine(datas, "key"));
        });
        // fences
        on(URL_POST_ADD_GURAD, r -> {
            Map<String, Object> fence = record(fences, "device_id", r.myDev().get("id"));
            r.p.forEach((k, v) -> fence.putIfAbsent(k, v));
            return map("id", fence.get("id"));
        });
        on(URL_POST_GET_GUARD_DATA, r -> r.mine(fences, null));
        on(URL_POST_UPDATE_GURAD, r -> {
            Map<String, Object> fence = fence(r.need("guard_id"));
            r.p.put("device_id", fence.get("device_id"));
            r.myDev();
            r.p.forEach((k, v) -> {
                if (v != null && !k.equals("guard_id")) fence.put(k, v);
            });
            return true;
        });
        on(URL_POST_DEL_GUARD, r -> {
            Map<String, Object> fence = fence(r.need("id"));
            if (!fence.get("device_id").equals(r.myDev().get("id"))) throw new Fail(NOT_FOUND, "no such fence", r.s("id"));
            return fences.remove(fence);
        });
        // groups
        on(URL_POST_ADD_GROUP, r -> groupInfo(newGroup(r.need("name"), r.s("type") == null ? "normal" : r.s("type"), r.me(), null)));
        on(URL_POST_REMOVE_GROUP, r -> {
            Map<String, Object> g = r.group();
            r.groupAdmin(g);
            return dissolve(g);
        });
        on(URL_GET_GROUPS, r -> {
            String me = r.self("client_id");
            return groups.values().stream().filter(g -> membersOf(g).containsKey(me)).map(this::groupInfo).collect(Collectors.toList());
        });
        on(URL_POST_GROUP_CHANGE_ADMIN, r -> {
            Map<String, Object> g = r.group();
            r.groupAdmin(g);
            if (!membersOf(g).containsKey(r.need("client_id"))) throw new Fail(NOT_FOUND, "not a member", r.s("client_id"));
            return done(g.put("admin", r.s("client_id")));
        });
        on(URL_POST_ADD_GROUP_CLIENT, r -> {
            Map<String, Object> g = r.group();
            r.groupAdmin(g);
            return done(join(g, (String) someone(r.need("client_id")).get("id")));
        });
        on(URL_POST_REMOVE_GROUP_CLIENT, r -> {
            Map<String, Object> g = r.group();
            if (!r.need("client_id").equals(r.me())) r.groupAdmin(g);
            if (membersOf(g).remove(r.s("client_id")) == null) throw new Fail(NOT_FOUND, "not a member", r.s("client_id"));
            return true;
        });
        on(URL_GET_GROUP_CLIENT, r -> {
            Map<String, Object> g = r.group();
            r.groupMember(g);
            return new ArrayList<>(membersOf(g).values());
        });
        // The manager passes a device id here: a device stands for its own group.
        on(URL_GET_GROUP_USER_CLIENTS, r -> {
            Map<String, Object> d = device(r.need("groupid"));
            Map<String, Object> g = d != null ? groups.get(d.get("group_id")) : r.group();
            if (g == null) throw new Fail(NOT_FOUND, "no such group", r.s("groupid"));
            r.groupMember(g);
            Set<String> candidates = new LinkedHashSet<>(friendsOf(r.me()));
            membersOf(g).keySet().stream().map(devices::get).filter(m -> m != null).forEach(m -> candidates.addAll(bindsOf(m).keySet()));
            candidates.removeAll(membersOf(g).keySet());
            return candidates.stream().map(id -> map("client_id", id, "username", users.get(id).get("username")))
                    .collect(Collectors.toList());
        });
        on(URL_UPDATE_GROUP_CLIENT_PROPERTY, r -> {
            Map<String, Object> g = r.group();
            if (!r.need("client_id").equals(r.me())) r.groupAdmin(g);
            Map<String, Object> m = membersOf(g).get(r.s("client_id"));
            if (m == null) throw new Fail(NOT_FOUND, "not a member", r.s("client_id"));
            return done(m.put("property", r.s("property")));
        });
        on(URL_POST_ADD_GROUP_DEVICE, r -> {
            Map<String, Object> g = r.group();
            r.groupAdmin(g);
            r.p.put("device_id", r.need("client_id"));
            Map<String, Object> d = r.myDev();
            d.putIfAbsent("group_id", g.get("id"));
            return done(join(g, (String) d.get("id")));
        });
        on(URL_POST_DEVICE_OUT_FROM_GROUP, r -> {
            Map<String, Object> g = r.group(), d = r.myDev();
            if (!r.me().equals(adminOf(d))) r.groupAdmin(g);
            if (membersOf(g).remove(d.get("id")) == null) throw new Fail(NOT_FOUND, "device not in the group", d.get("id"));
            return done(d.remove("group_id", g.get("id")));
        });
        on(URL_GET_DEVICE_GROUPS, r -> {
            Object id = r.myDev().get("id");
            return groups.values().stream().filter(g -> membersOf(g).containsKey(id)).map(this::groupInfo).collect(Collectors.toList());
        });
        on(URL_GET_DEFAULT_DEVICE_GROUP, r -> {
            Map<String, Object> d = r.myDev(), g = groups.get(d.get("group_id"));
            if (g == null) throw new Fail(NOT_FOUND, "device has no group", d.get("id"));
            return groupInfo(g);
        });
        on(URL_POST_CREATE_DEFAULT_DEVICE_GROUP, r -> {
            Map<String, Object> d = r.myDev();
            r.admin(d);
            if (groups.containsKey(d.get("group_id"))) throw new Fail(EXISTS, "device already has a group", d.get("group_id"));
            Map<String, Object> g = newGroup(r.need("name"), "normal", r.me(), r.s("property"));
            bindsOf(d).keySet().forEach(u -> join(g, u));
            join(g, (String) d.get("id"));
            d.put("group_id", g.get("id"));
            return groupInfo(g);
        });
        // The first binder becomes the admin and makes the device's group; later ones join it as observers.
        on(URL_POST_BIND_CREATE_GROUP, r -> {
            Map<String, Object> d = r.dev(), bind = r.sub("bind"), group = r.sub("group"), device = r.sub("device");
            r.p.put("user_id", bind.get("user_id"));
            String me = r.self("user_id"), admin = adminOf(d);
            if (bindsOf(d).containsKey(me)) throw new Fail(EXISTS, "device already bound to you", d.get("id"));
            Object type = admin == null ? bind.getOrDefault("type", "admin") : "observer";
            bindsOf(d).put(me, map("type", type, "nickname", bind.get("nickname")));
            Map<String, Object> g = groups.get(d.get("group_id"));
            if (g == null) {
                g = newGroup(String.valueOf(group.getOrDefault("name", d.get("imei"))), "normal", me, group.get("property"));
                join(g, (String) d.get("id"));
                d.put("group_id", g.get("id"));
            }
            join(g, me);
            if (admin == null) device.forEach((k, v) -> d.put(k, v == null ? d.get(k) : v));
            return d;
        });
        // An admin leaving takes the device out of its group and drops every bind; anyone else just leaves.
        on(URL_POST_UNBIND_REMOVE_GROUP, r -> {
            Map<String, Object> d = r.dev();
            String who = r.s("user_id") != null ? r.s("user_id") : r.me();
            if (!who.equals(r.me())) r.admin(d);
            Map<String, Object> b = bindsOf(d).get(who), g = groups.get(d.get("group_id"));
            if (b == null) throw new Fail(NOT_FOUND, "user not bound", who);
            if ("admin".equals(b.get("type"))) {
                bindsOf(d).clear();
                if (g != null) dissolve(g);
            } else {
                bindsOf(d).remove(who);
                if (g != null) membersOf(g).remove(who);
            }
            return true;
        });
        // messages, pictures, files
        on(URL_GET_MESSAGE, r -> r.page(r.mine(messages, "type")));
        on(URL_DEL_MESSAGE, r -> map("deleted", delete(messages, r.myDev(), r.need("id"))));
        on(URL_GET_IMGS, r -> r.page(r.mine(pictures, null)));
        on(URL_DEL_IMGS, r -> delete(pictures, r.myDev(), r.need("id")) > 0);
        on(URL_POST_UPLOAD_FILE, r -> {
            r.me();
            if (r.file == null) throw new Fail(MISSING, "missing file", "file");
            return map("url", store(r.fileName, r.file));
        });
    }

    // ---- the other side: what watches and the cloud itself would put in

    /** A watch known to the cloud (as the factory registers it); returns its device id. */
    public synchronized String addDevice(String imei, String firmware) {
        return (String) record(devices, "imei", imei, "type", "watch", "firmware", firmware, "online_status", 0).get("id");
    }

    /** A position the watch reports; a reporting watch is online. */
    public synchronized void reportPosition(String imei, double lat, double lng, long time) {
        Map<String, Object> d = device(imei);
        d.put("online_status", 1);
        record(positions, "device_id", d.get("id"), "lat", lat, "lng", lng, "time", time);
    }

    public synchronized String addMessage(String imei, String type, String title, String data) {
        return String.valueOf(record(messages, "device_id", device(imei).get("id"), "type", type, "title", title, "data", data,
                "create_at", now()).get("id"));
    }

    /** A picture the watch took; returns its id. The file is served at the picture's url. */
    public synchronized String addPicture(String imei, String name, byte[] content) {
        return String.valueOf(record(pictures, "device_id", device(imei).get("id"), "url", store(name, content),
                "create_at", now()).get("id"));
    }

    /** An attribute as the watch reads it (its SOS numbers are SPHONE), or null. */
    public synchronized String attribute(String imei, String key) {
        return attrsOf(device(imei)).get(key);
    }

    /** The code last sent to this phone or mail address (also printed to standard output). */
    public synchronized String verifyCode(String to) {
        return codes.get(to);
    }

    /** The commands pushed to devices (URL_PUSH_TO_DEVICE), oldest first. */
    public List<Map<String, Object>> commands() {
        return commands;
    }

    /** The id of the user holding this access token, or null (the push server checks socket logins with it). */
    public synchronized String userOf(String token) {
        Map<String, Object> u = find("token", token);
        return u == null ? null : (String) u.get("id");
    }

    /** The client ids in the group of this id, or null when there is no such group. */
    public synchronized Collection<String> groupMembers(String groupId) {
        return groups.containsKey(groupId) ? new ArrayList<>(membersOf(groups.get(groupId)).keySet()) : null;
    }

    // ---- HTTP

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody()), answer;
        byte[] file;
        synchronized (this) {
            file = files.get(exchange.getRequestURI().getRawPath());
            answer = file != null ? file : gson.toJson(answer(exchange, body)).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", file != null ? "application/octet-stream" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, answer.length);
        exchange.getResponseBody().write(answer);
        exchange.close();
    }

    private Map<String, Object> answer(HttpExchange exchange, byte[] body) {
        URI uri = exchange.getRequestURI();
        try {
            Action action = routes.get(uri.getPath());
            if (action == null) throw new Fail(NOT_FOUND, "no such call", uri.getPath());
            String appid = exchange.getRequestHeaders().getFirst("appid"), appkey = exchange.getRequestHeaders().getFirst("appkey");
            if (appid == null || appid.isEmpty() || appkey == null || appkey.isEmpty()) {
                throw new Fail(NO_AUTHORITY, "appid and appkey required", null);
            }
            Req r = new Req();
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                multipart(type, body, r);
            } else if (body.length > 0) {
                Map<?, ?> json = gson.fromJson(new String(body, StandardCharsets.UTF_8), Map.class);
                if (json != null) json.forEach((k, v) -> r.p.put((String) k, v));
            }
            String token = null;
            for (String pair : uri.getRawQuery() == null ? new String[0] : uri.getRawQuery().split("&")) {
                String[] kv = pair.split("=", 2);
                String key = decode(kv[0]), value = kv.length > 1 ? decode(kv[1]) : "";
                if (key.equals("access-token")) token = value;
                else if (!value.equals("null")) r.p.put(key, value);
            }
            r.user = token == null || token.isEmpty() ? null : find("token", token);
            return map("result", action.run(r));
        } catch (Fail f) {
            return map("error", map("code", f.code, "message", f.getMessage(), "detail", f.detail));
        } catch (RuntimeException e) {
            return map("error", map("code", SYSTEM_ERROR, "message", String.valueOf(e), "detail", uri.getPath()));
        }
    }

    private void on(String url, Action action) {
        routes.put(URI.create(url).getPath(), action);
    }

    private static void multipart(String type, byte[] body, Req r) {
        String boundary = "--" + type.replaceFirst(".*boundary=", "").replace("\"", "");
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(part);
            if (head < 0 || !name.find()) continue;
            String content = part.substring(head + 4, part.length() - 2);
            if (file.find() && file.start() < head) {
                r.fileName = new String(file.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                r.file = content.getBytes(StandardCharsets.ISO_8859_1);
            } else {
                r.p.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    // ---- state helpers

    private Map<String, Object> record(Map<String, Map<String, Object>> table, Object... kv) {
        Map<String, Object> m = map("id", String.valueOf(nextId++));
        m.putAll(map(kv));
        table.put((String) m.get("id"), m);
        return m;
    }

    private Map<String, Object> record(List<Map<String, Object>> table, Object... kv) {
        Map<String, Object> m = map("id", nextId++);
        m.putAll(map(kv));
        table.add(m);
        return m;
    }

    /** A call's answer "true" once its work (the arguments) is done. */
    private static boolean done(Object... work) {
        return true;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private Map<String, Object> find(String field, Object value) {
        return users.values().stream().filter(u -> value.equals(u.get(field))).findFirst().orElse(null);
    }

    /** A user by id, username or phone. */
    private Map<String, Object> someone(String key) {
        Map<String, Object> u = users.containsKey(key) ? users.get(key) : find("username", key);
        u = u != null ? u : find("phone", key);
        if (u == null) throw new Fail(NOT_FOUND, "no such user", key);
        return u;
    }

    /** The account a login or reset names: by username, else phone, else mail. */
    private Map<String, Object> account(Req r) {
        for (String key : Arrays.asList("username", "phone", "email")) {
            if (r.s(key) != null && !r.s(key).isEmpty()) return find(key, r.s(key));
        }
        return null;
    }

    private Map<String, Object> login(Map<String, Object> u) {
        u.put("token", UUID.randomUUID().toString().replace("-", ""));
        return u;
    }

    private static Map<String, Object> user(Map<String, Object> u, boolean withToken) {
        return map("id", u.get("id"), "username", u.get("username"), "email", u.get("email"), "phone", u.get("phone"),
                "token", withToken ? u.get("token") : null);
    }

    private String target(Req r) {
        return r.s("phone") != null && !r.s("phone").isEmpty() ? r.s("phone") : r.need("email");
    }

    private Object checkCode(Req r) {
        if (!r.need("verify").equals(codes.get(target(r)))) throw new Fail(BAD_VERIFY, "wrong verify code", target(r));
        return true;
    }

    private Set<String> friendsOf(String user) {
        return friendsOf(friends, user);
    }

    private static Set<String> friendsOf(Map<String, Set<String>> table, Object owner) {
        return table.computeIfAbsent((String) owner, k -> new LinkedHashSet<>());
    }

    private Map<String, Object> device(String key) {
        return devices.values().stream().filter(d -> key.equals(d.get("id")) || key.equals(d.get("imei"))).findFirst().orElse(null);
    }

    private Map<String, Map<String, Object>> bindsOf(Map<String, Object> d) {
        return binds.computeIfAbsent((String) d.get("id"), k -> new LinkedHashMap<>());
    }

    private String adminOf(Map<String, Object> d) {
        return bindsOf(d).entrySet().stream().filter(e -> "admin".equals(e.getValue().get("type"))).map(Map.Entry::getKey)
                .findFirst().orElse(null);
    }

    private Map<String, String> attrsOf(Map<String, Object> d) {
        return attrs.computeIfAbsent((String) d.get("id"), k -> new LinkedHashMap<>());
    }

    private Map<String, Object> fence(String id) {
        return fences.stream().filter(f -> id.equals(String.valueOf(f.get("id")))).findFirst()
                .orElseThrow(() -> new Fail(NOT_FOUND, "no such fence", id));
    }

    private Map<String, Object> newGroup(String name, String type, String admin, Object property) {
        Map<String, Object> g = record(groups, "name", name, "type", type, "admin", admin, "property", property);
        join(g, admin);
        return g;
    }

    private Map<String, Map<String, Object>> membersOf(Map<String, Object> g) {
        return members.computeIfAbsent((String) g.get("id"), k -> new LinkedHashMap<>());
    }

    private Map<String, Object> join(Map<String, Object> g, String client) {
        return membersOf(g).computeIfAbsent(client, k -> map("client_id", client, "groupid", g.get("id"), "property", null));
    }

    private boolean dissolve(Map<String, Object> g) {
        groups.remove(g.get("id"));
        members.remove(g.get("id"));
        devices.values().forEach(d -> d.remove("group_id", g.get("id")));
        return true;
    }

    private Map<String, Object> groupInfo(Map<String, Object> g) {
        return map("id", g.get("id"), "name", g.get("name"), "type", g.get("type"));
    }

    /** Deletes the device's entries whose ids are listed ("7" or "7,9"); returns how many went. */
    private int delete(List<Map<String, Object>> table, Map<String, Object> d, String ids) {
        Collection<String> wanted = Arrays.asList(ids.split(","));
        int before = table.size();
        table.removeIf(m -> m.get("device_id").equals(d.get("id")) && wanted.contains(String.valueOf(m.get("id"))));
        if (table.size() == before) throw new Fail(NOT_FOUND, "nothing to delete", ids);
        return before - table.size();
    }

    private String store(String name, byte[] content) {
        try {
            String path = "/files/" + nextId++ + "/" + URLEncoder.encode(name, "UTF-8");
            files.put(path, content);
            return BASE_URL + path.substring(1);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
