/*
 * Singleton that holds the logged-in user and passes account and friend requests on to UserAction.
 * The user is cached in memory, stored as Gson JSON under a StoreUtil key, and its token is copied
 * into SunCloud.user_token; all three are written together on login and cleared together on
 * logout. A user counts as logged in when it has a non-empty token, and getUserInfo loads it from
 * storage lazily. Logout also destroys the PushManager socket service, whether the server call
 * succeeds or fails. Friend calls check isLogin first and fail locally with code -1.
 */
package cn.garlefen.inwatch.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.garlefen.inwatch.SunCloud;
import cn.garlefen.inwatch.action.UserAction;
import cn.garlefen.inwatch.bean.ThirdUserInfo;
import cn.garlefen.inwatch.bean.UserInfo;
import cn.garlefen.inwatch.callback.CallCloudCallback;
import cn.garlefen.inwatch.callback.HttpCallback;
import cn.garlefen.inwatch.util.ConstCode;
import cn.garlefen.inwatch.util.StoreUtil;

import com.google.gson.Gson;

import java.util.List;

public class UserManger {

    private static UserManger instance;
    private static Context mContext;
    private UserInfo userinfo;//登录或注册后存储的信息
    private UserAction userAction;

    /**
     * UserAction is created once, with the application context; later calls only replace the
     * static mContext.
     */
    public static UserManger getInstance(Context context) {
        mContext = context.getApplicationContext();
        if (instance == null) {
            instance = new UserManger();
            instance.userAction = new UserAction(mContext);
        }
        return instance;
    }

    public void userRegister(UserInfo userInfo, final HttpCallback<UserInfo> callback) {
        userAction.userRegister(userInfo, callback);
    }

    public void userLogin(UserInfo userInfo, final HttpCallback<UserInfo> callback) {
        // The wrapper runs saveLoginInfo before the caller's onSuccess, so isLogin already returns
        // true inside that callback.
        userAction.userLogin(userInfo, new HttpCallback<UserInfo>() {

            @Override
            public void onSuccess(UserInfo data) {
                /**
                 * 记录登录成功信息，并更新用户信息
                 */
                Log.d("UserManger", "------login---data:" + data);
                saveLoginInfo(data);
                callback.onSuccess(data);
            }

            @Override
            public void onFail(int code, String res) {
                callback.onFail(code, res);
            }
        });
    }

    /**
     * PushManager learns of the login through isLogin and getUserInfo, which read the userinfo
     * field set here.
     */
    public void saveLoginInfo(UserInfo data) {
        userinfo = data;
        StoreUtil.put(ConstCode.STORAGE_USERINFO_KEY, new Gson().toJson(userinfo));
        SunCloud.user_token = data.getToken();
    }

    public void sendVerifyCode(String email, String phone, HttpCallback<String> callBack) {
        userAction.sendVerifyCode(email, phone, callBack);
    }


    public void resetPassword(String newPassword, String oldPassword, HttpCallback<Object> callBack) {
        userAction.resetPassword(newPassword, oldPassword, callBack);
    }

    public void updateClientPushToken(String pushType, String pushToken, CallCloudCallback callCloudCallback) {
        userAction.updateClientPushToken(pushType, pushToken, callCloudCallback);
    }

    public void userLoginout(final HttpCallback<Object> httpCallback) {
        // Local state is cleared and the socket service torn down before the caller's callback
        // runs, in both branches.
        userAction.userLoginout(new HttpCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                /**
                 * 清楚用户信息
                 */
                setUserLoginOut();
                PushManager.getInstance(mContext).destorySocketService();
                httpCallback.onSuccess(data);
            }

            @Override
            public void onFail(int code, String res) {
                /**
                 * 退出是只需要删除本地信息就好，这样用户可以正常退出
                 */
                setUserLoginOut();
                PushManager.getInstance(mContext).destorySocketService();
                httpCallback.onFail(code, res);
            }
        });
    }

    private void setUserLoginOut() {
        // An empty string is stored instead of removing the key; getUserInfo treats an empty value
        // as absent and creates a blank UserInfo.
        StoreUtil.put(ConstCode.STORAGE_USERINFO_KEY, "");
        SunCloud.user_token = "";
        // The cached object is kept, but its token is nulled, so isLogin returns false without
        // reloading from storage.
        userinfo.setToken(null);
    }

    /**
     * Example: nothing is stored, so getUserInfo caches a new UserInfo with no token and this
     * returns false.
     */
    public boolean isLogin() {
        if (userinfo == null)
            userinfo = getUserInfo();
        if (userinfo == null || TextUtils.isEmpty(userinfo.getToken()))
            return false;
        return true;
    }


    public UserInfo getUserInfo() {
        // Never returns null: it falls back to an empty UserInfo, which stays cached until
        // saveLoginInfo replaces it.
        if (userinfo == null) {
            String string = StoreUtil.getString(ConstCode.STORAGE_USERINFO_KEY, null);
            if (!TextUtils.isEmpty(string))
                userinfo = new Gson().fromJson(string, UserInfo.class);
            else
                userinfo = new UserInfo();

        }
        Log.d("UserManger", "----userinfo:" + userinfo);
        return userinfo;
    }

    public void addFriend(String friendId, boolean agee, final HttpCallback<String> httpCallback) {
        // Friend requests without a logged-in user fail at once with -1 and send no request.
        if (!isLogin())
            httpCallback.onFail(-1, "not logged on");
        else
            userAction.addFriend(getUserInfo().getId(), friendId, agee, httpCallback);
    }

    public void getFriend(HttpCallback<List<UserInfo>> httpCallback) {
        if (!isLogin())
            httpCallback.onFail(-1, "not logged on");
        else
            userAction.getFriend(getUserInfo().getId(), httpCallback);
    }

    public void delFriend(String friendId, final HttpCallback<Boolean> httpCallback) {
        if (!isLogin())
            httpCallback.onFail(-1, "not logged on");
        else
            userAction.delFriend(getUserInfo().getId(), friendId, httpCallback);
    }

    public void resetPasswordByVerify(String email, String phone, String verifyCode, String newPassword,
                                      HttpCallback<Object> httpCallback) {
        userAction.resetPasswordByVerify(email, phone, verifyCode, newPassword, httpCallback);
    }

    public void updateUserExtraProperty(String username, String phone, String email, String property, HttpCallback<Object>
            httpCallback) {
        userAction.updateUserExtraProperty(username, phone, email, property, httpCallback);
    }

    public void ThirdUserLogin(String uuid, String type, String property, int createUser, HttpCallback<ThirdUserInfo>
            callback) {
        userAction.ThirdUserLogin(uuid, type, property, createUser, callback);
    }


    public void editSwitchPwd(String phone, HttpCallback<Boolean> callBack) {
        userAction.editSwitchPwd(phone, callBack);
    }
}
