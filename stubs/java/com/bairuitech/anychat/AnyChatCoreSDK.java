// Stand-in for the AnyChat client SDK: it records what the app sends (server, login, buffers,
// video call controls, rooms) and plays the other side (the AnyChat server, a doorbell) through
// the static peer* methods, which call the event interfaces the app registered. Call them on the
// main thread, where the real SDK delivers its events. Video is a renderer that draws nothing.
package com.bairuitech.anychat;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AnyChatCoreSDK {

    /** A buffer the app sent with TransBuffer (user 0 or -1: the server). */
    public static class Buffer {
        public final int userId;
        public final String text;

        Buffer(int userId, String text) {
            this.userId = userId;
            this.text = text;
        }
    }

    /** A video call control the app sent with VideoCallControl. */
    public static class Call {
        public final int event, userId, errorCode, flags, param;
        public final String userStr;

        Call(int event, int userId, int errorCode, int flags, int param, String userStr) {
            this.event = event;
            this.userId = userId;
            this.errorCode = errorCode;
            this.flags = flags;
            this.param = param;
            this.userStr = userStr;
        }
    }

    private static AnyChatCoreSDK instance;

    public boolean initialized;
    public String server;
    public int port;
    public String user;
    public String password;
    public boolean loggedIn;
    public int logins;
    public int roomId = -1;
    public final List<Buffer> buffers = new ArrayList<>();
    public final List<Call> calls = new ArrayList<>();
    /** Users whose camera / sound is open (-1: this user). */
    public final Set<Integer> cameras = new HashSet<>();
    public final Set<Integer> speakers = new HashSet<>();

    private final Map<Integer, Integer> friendStatus = new HashMap<>();
    private AnyChatBaseEvent baseEvent;
    private AnyChatVideoCallEvent videoCallEvent;
    private AnyChatUserInfoEvent userInfoEvent;
    private AnyChatTransDataEvent transDataEvent;

    public static synchronized AnyChatCoreSDK getInstance(Context context) {
        return instance();
    }

    private static synchronized AnyChatCoreSDK instance() {
        if (instance == null) {
            instance = new AnyChatCoreSDK();
        }
        return instance;
    }

    public void SetBaseEvent(AnyChatBaseEvent e) {
        baseEvent = e;
    }

    public void SetVideoCallEvent(AnyChatVideoCallEvent e) {
        videoCallEvent = e;
    }

    public void SetUserInfoEvent(AnyChatUserInfoEvent e) {
        userInfoEvent = e;
    }

    public void SetTransDataEvent(AnyChatTransDataEvent e) {
        transDataEvent = e;
    }

    public void InitSDK(int osVersion, int flags) {
        initialized = true;
    }

    public void Connect(String ip, int port) {
        // Only the address is stored, and OnAnyChatConnectMessage fires only through peerConnect,
        // while the real SDK reports the connection result once the server answers.
        server = ip;
        this.port = port;
    }

    public void Login(String user, String password) {
        this.user = user;
        this.password = password;
        // Counted as logged in at once, whatever the password; the login event comes only from
        // peerLogin, while the real SDK sends it after the server checks the account.
        loggedIn = true;
        logins++;
    }

    public void Logout() {
        loggedIn = false;
        roomId = -1;
    }

    public void Release() {
        Logout();
        initialized = false;
        baseEvent = null;
        videoCallEvent = null;
        userInfoEvent = null;
        transDataEvent = null;
    }

    public void EnterRoom(int roomId, String password) {
        // The room is taken at once and this stub never sends OnAnyChatEnterRoomMessage, while the
        // real SDK reports entry or failure through that event.
        this.roomId = roomId;
    }

    public void LeaveRoom(int roomId) {
        this.roomId = -1;
    }

    public int TransBuffer(int userId, byte[] buf, int len) {
        buffers.add(new Buffer(userId, new String(buf, 0, len)));
        return 0;
    }

    public int VideoCallControl(int event, int userId, int errorCode, int flags, int param, String userStr) {
        calls.add(new Call(event, userId, errorCode, flags, param, userStr));
        return 0;
    }

    public void UserCameraControl(int userId, int open) {
        if (open == 1) cameras.add(userId); else cameras.remove(userId);
    }

    public void UserSpeakControl(int userId, int open) {
        if (open == 1) speakers.add(userId); else speakers.remove(userId);
    }

    /** 1 online, 0 offline or not a friend. */
    public int GetFriendStatus(int userId) {
        Integer status = friendStatus.get(userId);
        return status == null ? 0 : status;
    }

    // ---- the other side ----

    /** Forgets everything: the next getInstance is a fresh SDK. */
    public static synchronized void reset() {
        instance = null;
    }

    public static void peerConnect(boolean success) {
        AnyChatCoreSDK sdk = instance();
        if (sdk.baseEvent != null) sdk.baseEvent.OnAnyChatConnectMessage(success);
    }

    /** The server's answer to Login; on success it then announces the friend list (user 0, type 0). */
    public static void peerLogin(int userId, int errorCode) {
        AnyChatCoreSDK sdk = instance();
        if (sdk.baseEvent != null) sdk.baseEvent.OnAnyChatLoginMessage(userId, errorCode);
        if (errorCode == 0 && sdk.userInfoEvent != null) sdk.userInfoEvent.OnAnyChatUserInfoUpdate(0, 0);
    }

    /** A friend (a doorbell) goes online (1) or offline (0). */
    public static void peerFriendStatus(int userId, int status) {
        AnyChatCoreSDK sdk = instance();
        sdk.friendStatus.put(userId, status);
        if (sdk.userInfoEvent != null) sdk.userInfoEvent.OnAnyChatFriendStatus(userId, status);
    }

    public static void peerBuffer(int fromUserId, String text) {
        AnyChatCoreSDK sdk = instance();
        byte[] buf = text.getBytes();
        if (sdk.transDataEvent != null) sdk.transDataEvent.OnAnyChatTransBuffer(fromUserId, buf, buf.length);
    }

    /** A file (the doorbell's picture) received from fromUserId, stored at path. */
    public static void peerFile(int fromUserId, String path) {
        AnyChatCoreSDK sdk = instance();
        File file = new File(path);
        if (sdk.transDataEvent != null) {
            sdk.transDataEvent.OnAnyChatTransFile(fromUserId, file.getName(), path, (int) file.length(), 0, 0, 0);
        }
    }

    /** A video call event: 1 request, 2 reply (errorCode 0 accepted), 3 session start (param: room), 4 end. */
    public static void peerVideoCall(int event, int userId, int errorCode, int flags, int param, String userStr) {
        AnyChatCoreSDK sdk = instance();
        if (sdk.videoCallEvent != null) {
            sdk.videoCallEvent.OnAnyChatVideoCallEvent(event, userId, errorCode, flags, param, userStr);
        }
    }
}
