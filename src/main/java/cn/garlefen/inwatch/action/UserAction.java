/*
 * Wraps the account and friend endpoints of the same remote HTTP service: registration, login,
 * third-party login, verification codes, password changes, profile properties, push-token updates,
 * logout and friends. Most methods copy their arguments into a HashMap under the server's key
 * names, send it with HttpUtil as POST or GET, and parse the reply with ParseJsonUtil before
 * handing it to an HttpCallback. updateClientPushToken differs: it passes its map and a
 * CallCloudCallback straight to HttpManager.post. userLogin also differs, putting the caller's
 * password onto the parsed user before reporting it. editSwitchPwd reports only a true parse
 * result.
 */
package cn.garlefen.inwatch.action;

import android.content.Context;

import cn.garlefen.inwatch.bean.ThirdUserInfo;
import cn.garlefen.inwatch.bean.UserInfo;
import cn.garlefen.inwatch.callback.CallCloudCallback;
import cn.garlefen.inwatch.callback.HttpCallback;
import cn.garlefen.inwatch.http.HttpManager;
import cn.garlefen.inwatch.http.HttpUrlConfig;
import cn.garlefen.inwatch.http.HttpUtil;
import cn.garlefen.inwatch.util.ParseJsonUtil;

import java.util.HashMap;
import java.util.List;

public class UserAction {

    /**
     * Application context, for the same reason as in GroupAction: the instance can outlive the
     * screen that built it without holding that screen.
     */
    private Context mContext;


    public UserAction(Context context) {
        // context must be non-null, since getApplicationContext is called on it immediately.
        mContext = context.getApplicationContext();
    }

    /**
     * 用户注册
     *
     * @param info
     * @param callback
     */
    public void userRegister(final UserInfo info, final HttpCallback<UserInfo> callback) {
        // All four fields are read from info, so info must be non-null; a null field is still put
        // into the map as a null value.
        final HashMap<String, Object> map = new HashMap<>();
        map.put("username", info.getUsername());
        map.put("password", info.getPassword());
        map.put("email", info.getEmail());
        map.put("phone", info.getPhone());
        HttpUtil.getInstance(mContext).sendPostRequest(HttpUrlConfig.URL_USER_REGISTER, map, new HttpUtil.OnRequestListener() {
            @Override
            public void success(String result) {
                if (callback != null)
                    callback.onSuccess((UserInfo) ParseJsonUtil.getInstance().getResult(result, UserInfo.class));
            }

            @Override
            public void failure(int code, String msg) {
                if (callback != null)
                    callback.onFail(code, msg);
            }
        });
    }

    /**
     * 用户登录
     *
     * @param info
     * @param callback
     */
    public void userLogin(final UserInfo info, final HttpCallback<UserInfo> callback) {
        // Sends the same four fields as userRegister, so whichever of username, email or phone is
        // set travels with the password.
        final HashMap<String, Object> map = new HashMap<>();
        map.put("username", info.getUsername());
        map.put("password", info.getPassword());
        map.put("email", info.getEmail());
        map.put("phone", info.getPhone());
        HttpUtil.getInstance(mContext).sendPostRequest(HttpUrlConfig.URL_USER_LOGIN, map, new HttpUtil.OnRequestListener() {
            @Override
            public void success(String result) {
                // getUser is a static parser, unlike the getResult path of userRegister. The
                // password from info is then set on the parsed user, before the null-callback
                // check, so it happens even without a callback.
                UserInfo user = ParseJsonUtil.getUser(result);
                //这时候没有保存密码
                user.setPassword(info.getPassword());
                if (callback != null) {
                    callback.onSuccess(user);
                }
            }

            @Override
            public void failure(int code, String msg) {
                if (callback != null)
                    callback.onFail(code, msg);
            }
        });
    }

    /**
     * 发送验证码
     *
     * @param email    邮箱
     * @param phone    手机号
     * @param callback 回调
     */
    public void sendVerifyCode(String email, String phone, HttpCallback<String> callback) {
        final HashMap<String, Object> map = new HashMap<>();
        // Both keys are always put, so when only one of email or phone is given, the other is sent
        // as a null value.
        map.put("email", email);
        map.put("phone", phone);
        HttpUtil.getInstance(mContext).sendPostRequest(HttpUrlConfig.URL_POST_SEND_VERIFY, map, new HttpUtil.OnRequestListener() {
            @Override
            public void success(String result) {
                if (callback != null)
                    callback.onSuccess(ParseJsonUtil.getInstance().getResult(result, String.class));
            }

            @Override
            public void failure(int code, String msg) {
                if (callback != null)
                    callback.onFail(code, msg);
            }
        });
    }

    /**
     * 用户resetPassword
     *
     * @param newPassword 新密码
     * @param callback    回调
     */
    public void resetPassword(String newPassword, String oldPassword, HttpCallback<Object> callback) {
        final HashMap<String, Object> map = new HashMap<>();
        // The new password goes under "password" and the old one under "oldPassword"; no username,
        // email or phone is included in this map.
        map.put("password", newPassword);
        map.put("oldPassword", oldPassword);
        HttpUtil.getInstance(mContext).sendPostRequest(HttpUrlConfig.URL_USER_RESET_PASSWORD, map, new HttpUtil.OnRequestListener() {
            @Override
            public void success(String result) {
                if (callback != null)
                    callback.onSuccess(ParseJsonUtil.getInstance().getResult(result, Object.class));
            }

            @Override
            public void failure(int code, String msg) {
                if (callback != null)
                    callback.onFail(code, msg);
            }
        });
    }

    /**
     * 更新手机信息推送
     *
     * @param pushType client 的推送类型
     * @param pushToken
     * @param callback
     */
    public void updateClientPushToken(String pushType, String pushToken, final CallCloudCallback callback) {
        final HashMap<String, Object> map = new HashMap<>();
        map.put("push_type", pushType);
        map.put("push_token", pushToken);
        // The callback is passed through unchanged: no parsing and no null check happen here, so
        // what a null callback does is up to HttpManager.
        HttpManager.getInstance(mContext).post(HttpUrlConfig.URL_USER_UPDATE_CLIENT, map, callback);
    }

    /**
     * 退出登录
     *
     * @param callback
     */
    public void userLoginout(final HttpCallback<Object> callback) {
        final HashMap<String, Object> map = new HashMap<>();
        // The map is empty, so the request carries no parameters of its own; the URL alone selects
        // the action.
        HttpUtil.getInstance(mContext).sendPostRequest(HttpUrlConfig.URL_USER_LOGOUT, map, new HttpUtil.OnRequestListener() {
            @Override
            public void success(String result) {
                if (callback != null)
                    callback.onSuccess(ParseJsonUtil.getInstance().getResult(result, Object.class));
            }

            @Override
            public void failure(int code, String msg) {
                if (callback != null)
                    callback.onFail(code, msg);
            }
        });
    }

    /**
     * 添加好友关系
     *
     * @param my
     * @param other
     * @param addAnother 表示是否是双向的好友关系
     * @param callback
     */
    public void addFriend(String my, String other, boolean addAnother, final HttpCallback<String> callback) {
        final HashMap<String, Object> map = new HashMap<>();
        // other is sent as "friend" and my as "owner".
        map.put("friend", other);
        map.put("owner", my);
        // String concatenation turns the flag into the text "true" or "false".
        map.put("add_another", "" + addAnother);
        HttpUtil.getInstance(mContext).sendPostRequest(HttpUrlConfig.URL_POST_ADD_FRIEND, map, new HttpUtil.OnRequestListener() {
            @Override
            public void success(String result) {
                if (callback != null)
                    callback.onSuccess(ParseJsonUtil.getInstance().getResult(result, String.class));
            }

            @Override
            public void failure(int code, String msg) {
                if (callback != null)
                    callback.onFail(code, msg);
            }
        });
    }

    /**
     * 获取好友列表
     *
     * @param account
     * @param callback
     */
    public void getFriend(String account, final HttpCallback<List<UserInfo>> callback) {
        final HashMap<String, Object> map = new HashMap<>();
        // Friends are listed for the account sent as "owner", the key addFriend uses for the
        // requesting side; the reply is parsed into a List of UserInfo.
        map.put("owner", account);
        HttpUtil.getInstance(mContext).sendGetRequest(HttpUrlConfig.URL_GET_FRIEND, map, new HttpUtil.OnRequestListener() {
            @Override
            public void success(String result) {
                if (callback != null)
                    callback.onSuccess(ParseJsonUtil.getInstance().getResults(result, UserInfo.class));
            }

            @Override
            public void failure(int code, String msg) {
                if (callback != null)
                    callback.onFail(code, msg);
            }
        });
    }

    /**
     * 删除好友关系
     *
     * @param my
     * @param other
     * @param callback
     */
    public void delFriend(String my, String other, final HttpCallback<Boolean> callback) {
        final HashMap<String, Object> map = new HashMap<>();
        map.put("friend", other);
        map.put("owner", my);
        HttpUtil.getInstance(mContext).sendPostRequest(HttpUrlConfig.URL_POST_DEL_FRIEND, map, new HttpUtil.OnRequestListener() {
            @Override
            public void success(String result) {
                // The boolean from praseJson is boxed to the Boolean that HttpCallback<Boolean>
                // expects.
                if (callback != null)
                    callback.onSuccess(ParseJsonUtil.praseJson(result));
            }

            @Override
            public void failure(int code, String msg) {
                if (callback != null)
                    callback.onFail(code, msg);
            }
        });
    }

    /**
     * 通过验证码修改密码
     *
     * @param email
     * @param phone
     * @param verify
     * @param newPassword
     * @param callback
     */
    public void resetPasswordByVerify(String email, String phone, String verify, String newPassword, final HttpCallback<Object> callback) {
        final HashMap<String, Object> map = new HashMap<>();
        // Uses the same "email" and "phone" keys as sendVerifyCode, with the code under "verify"
        // and the new password under "password".
        map.put("email", email);
        map.put("phone", phone);
        map.put("verify", verify);
        map.put("password", newPassword);
        HttpUtil.getInstance(mContext).sendPostRequest(HttpUrlConfig.URL_RESET_PASSWORD_BY_VERIFY, map, new HttpUtil.OnRequestListener() {
            @Override
            public void success(String result) {
                if (callback != null)
                    callback.onSuccess(ParseJsonUtil.getInstance().getResult(result, Object.class));
            }

            @Override
            public void failure(int code, String msg) {
                if (callback != null)
                    callback.onFail(code, msg);
            }
        });
    }

    /**
     * 存储用户信息
     *
     * @param username
     * @param phone
     * @param email
     * @param property
     * @param callback
     */
    public void updateUserExtraProperty(String username, String phone, String email, String property, final HttpCallback<Object> callback) {
        final HashMap<String, Object> map = new HashMap<>();
        // All four values are sent together; property is passed through as a string without
        // inspection here.
        map.put("property", property);
        map.put("username", username);
        map.put("phone", phone);
        map.put("email", email);
        HttpUtil.getInstance(mContext).sendPostRequest(HttpUrlConfig.URL_UPDATE_USER_EXTRA_PROPERTY, map, new HttpUtil.OnRequestListener() {
            @Override
            public void success(String result) {
                if (callback != null)
                    callback.onSuccess(ParseJsonUtil.getInstance().getResult(result, Object.class));
            }

            @Override
            public void failure(int code, String msg) {
                if (callback != null)
                    callback.onFail(code, msg);
            }
        });
    }

    /**
     * 第三方登录
     *
     * @param uuid        唯一性用户 id
     * @param type        用户登录的第三方类型 如微信 qq
     * @param property    额外保存的用户数据
     * @param create_user 是否在云端创建用户
     * @param callback
     */
    public void ThirdUserLogin(String uuid, String type, String property, int create_user, final HttpCallback<ThirdUserInfo> callback) {
        final HashMap<String, Object> map = new HashMap<>();
        map.put("uuid", uuid);
        map.put("type", type);
        map.put("property", property);
        // Concatenation gives the decimal text of the int, e.g. 1 becomes "1" and 0 becomes "0".
        map.put("create_user", "" + create_user);
        HttpUtil.getInstance(mContext).sendPostRequest(HttpUrlConfig.URL_THIRD_USER_LOGIN, map, new HttpUtil.OnRequestListener() {
            @Override
            public void success(String result) {
                if (callback != null)
                    callback.onSuccess(ParseJsonUtil.getInstance().getResult(result, ThirdUserInfo.class));
            }

            @Override
            public void failure(int code, String msg) {
                if (callback != null)
                    callback.onFail(code, msg);
            }
        });
    }

    /**
     * 重置开关机密码跟语言
     *
     * @param phone
     * @param callback
     */
    public void editSwitchPwd(String phone, final HttpCallback<Boolean> callback) {
        final HashMap<String, Object> map = new HashMap<>();
        // Only the phone number is sent; no account or password is included.
        map.put("phone", phone);
        HttpUtil.getInstance(mContext).sendPostRequest(HttpUrlConfig.URL_EDIT_SWITCH_PWD, map, new HttpUtil.OnRequestListener() {
            @Override
            public void success(String result) {
                // onSuccess(true) is called only when praseJson returns true and a callback
                // exists; when the parse gives false, neither onSuccess nor onFail is called.
                if (ParseJsonUtil.praseJson(result) && callback != null)
                    callback.onSuccess(true);
            }

            @Override
            public void failure(int code, String msg) {
                if (callback != null)
                    callback.onFail(code, msg);
            }
        });
    }

    /**
     * Listener pair: one method takes the logged-in UserInfo, the other signals logout.
     */
    public interface UserActionCallback {
        void loginSuccess(UserInfo info);

        void userLoginout();
    }
}
