/*
 * Static fields hold the state that every screen reads, and the singleton adds the AnyChat calls
 * that change it. callState and currentSession move together through a call. A request sets state
 * 1 and creates a session, a reply moves the call to 2 or ends it, and a start moves it to 3 and
 * joins the room. An end, or a refused reply, sets 4 and clears the session.
 */
package com.ixroto.abortion.common;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import cn.garlefen.inwatch.bean.BindUserInfo;
import cn.garlefen.inwatch.bean.Device;
import cn.garlefen.inwatch.bean.UserInfo;

import com.bairuitech.anychat.AnyChatCoreSDK;
import com.bairuitech.anychat.config.SessionItem;
import com.ixroto.abortion.model.DeviceBean;
import com.ixroto.abortion.model.DeviceParams;
import com.ixroto.abortion.model.DoorBellUser;
import com.ixroto.abortion.model.MyUser;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's shared state (the logged-in users, the doorbells and watches, the call in progress)
 * and the doorbell helper over AnyChat: the doorbell list with online state and the video call
 * steps (1 request, 2 reply, 3 session start, 4 end).
 */
public class AppGlobals {
    public static final String ACTION_UPDATE_DEVICE = "action.anychat.update_device";
    public static final int ERROR_BUSY = 100103;

    public static boolean isResume;
    /** account server user, doorbell server user (also the AnyChat login), InWatch cloud user */
    public static MyUser myUser;
    public static DoorBellUser doorBellUser;
    public static UserInfo currentUser;

    /** the doorbells of doorBellUser, their online state from AnyChat */
    public static List<DeviceBean> devices = new ArrayList<>();
    public static DeviceParams deviceSetting;
    public static String currentImei;

    public static List<Device> deviceList = new ArrayList<>();
    public static Device currentDevice;
    public static List<BindUserInfo> users = new ArrayList<>();

    /**
     * Our own AnyChat user id, used as the local side of every SessionItem built here.
     */
    public static int localUserId;
    /** the last call step sent or received; -1 none, 4 ended */
    public static int callState = -1;
    public static SessionItem currentSession;

    private static AppGlobals instance;
    private Context context;

    private AppGlobals(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AppGlobals getInstance(Context context) {
        if (instance == null) {
            instance = new AppGlobals(context);
        }
        // The context is replaced on every call, and always by its application context, so the
        // singleton never keeps an activity.
        instance.context = context.getApplicationContext();
        return instance;
    }

    private AnyChatCoreSDK anyChat() {
        return AnyChatCoreSDK.getInstance(context);
    }

    /** Called after the AnyChat login: no call yet, the bound doorbells listed (offline until AnyChat reports them). */
    public void init() {
        // Clears any call left over from an earlier login before the doorbells are listed.
        callState = -1;
        currentSession = null;
        refreshUserInfo();
    }

    /** Takes the doorbells of doorBellUser with their AnyChat online state and tells the screens. */
    public void refreshUserInfo() {
        List<DeviceBean> bound = doorBellUser == null ? null : doorBellUser.getUser_devices();
        // A missing user or a missing device list gives an empty list, so the loop and the
        // broadcast still run.
        devices = bound == null ? new ArrayList<DeviceBean>() : bound;
        for (DeviceBean device : devices) {
            // Only status 1 counts as online; every other value is stored as 0.
            device.setIsOnLine(anyChat().GetFriendStatus(device.getDevice_anychat_id()) == 1 ? 1 : 0);
        }
        // Sent even when nothing changed, so list screens such as the hall always re-read devices.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_UPDATE_DEVICE));
    }

    public DeviceBean getDevice(int anyChatId) {
        // Linear search by AnyChat id. The first match wins, and an unknown id gives null.
        for (DeviceBean device : devices) {
            if (device.getDevice_anychat_id() == anyChatId) {
                return device;
            }
        }
        return null;
    }

    public DeviceBean findDevice(String name) {
        for (DeviceBean device : devices) {
            // Exact, case-sensitive name match. Devices without a name are skipped, and a null
            // name never matches.
            if (device.getDevice_name() != null && device.getDevice_name().equals(name)) {
                return device;
            }
        }
        return null;
    }

    /** Sends a call step to userId; a request starts a call, an end closes it. */
    public void sendCommand(int event, int userId, int errorCode, int flags, int param, String userStr) {
        // The command goes out before callState changes. A reply (2) or a start (3) leaves
        // callState as it was.
        anyChat().VideoCallControl(event, userId, errorCode, flags, param, userStr);
        if (event == 1) {
            callState = 1;
        } else if (event == 4) {
            callState = 4;
            currentSession = null;
        }
    }

    private boolean inCallWithOther(int userId) {
        // Example: during a call with user 7 in state 3, a request from 9 counts as busy but a new
        // one from 7 does not. In state -1 or 4, no one counts as busy.
        return callState != -1 && callState != 4 && currentSession != null && currentSession.targetUserId != userId;
    }

    /** A doorbell asks for a call: accepted (true), or answered busy while another call is open (false). */
    public boolean VideoCall_SessionRequest(int userId, int flags, int param, String userStr) {
        if (inCallWithOther(userId)) {
            anyChat().VideoCallControl(2, userId, ERROR_BUSY, 0, 0, "");
            return false;
        }
        // Accepting replaces any ended or same-user session and sets state 1, then replies with
        // errorCode 0 and the caller's flags.
        currentSession = new SessionItem(flags, localUserId, userId);
        callState = 1;
        anyChat().VideoCallControl(2, userId, 0, flags, 0, "");
        return true;
    }

    /** The answer to our request: 0 accepted (the session starts next), anything else ends it. */
    public void VideoCall_SessionReply(int userId, int errorCode, int flags, int param, String userStr) {
        // Only a zero errorCode keeps the call going. For example, ERROR_BUSY from the other side
        // ends the call and clears the session.
        if (errorCode == 0) {
            callState = 2;
        } else {
            callState = 4;
            currentSession = null;
        }
    }

    /** The call is on: enter its room (param) and open both sides' video and sound for the renderer. */
    public void VideoCall_SessionStart(Context context, int userId, int flags, int param, String userStr) {
        // Keeps the session from the request when it is with the same user. Otherwise, for example
        // on a start with no request seen, it builds a new one here.
        if (currentSession == null || currentSession.targetUserId != userId) {
            currentSession = new SessionItem(flags, localUserId, userId);
        }
        callState = 3;
        AnyChatCoreSDK sdk = anyChat();
        sdk.EnterRoom(param, "");
        // -1 and userId stand for our side and the doorbell, so both cameras and both microphones
        // are opened.
        for (int id : new int[]{-1, userId}) {
            sdk.UserCameraControl(id, 1);
            sdk.UserSpeakControl(id, 1);
        }
    }

    public void VideoCall_SessionEnd(int userId, int flags, int param, String userStr) {
        AnyChatCoreSDK sdk = anyChat();
        // Turns off both sides before leaving the room, then marks the call ended so that a new
        // request is accepted.
        for (int id : new int[]{-1, userId}) {
            sdk.UserCameraControl(id, 0);
            sdk.UserSpeakControl(id, 0);
        }
        sdk.LeaveRoom(-1);
        callState = 4;
        currentSession = null;
    }
}
