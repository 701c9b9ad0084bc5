/*
 * Wraps the group endpoints of a remote HTTP service. Each public method copies its arguments into
 * a HashMap under the server's key names and sends it through HttpUtil to a URL taken from
 * HttpUrlConfig. It then relays the outcome to the caller's HttpCallback. Requests that change
 * something go out as POST; the three listing calls (members, addable users, groups) go out as
 * GET. On success the raw response text becomes a typed bean, a list of beans, or the boolean from
 * ParseJsonUtil.praseJson; on failure the code and message are passed on unchanged. Every relay
 * checks for a null callback first, so passing null sends the request and drops the outcome.
 */
package cn.garlefen.inwatch.action;

import android.content.Context;
import android.util.Log;

import cn.garlefen.inwatch.bean.GroupAdmin;
import cn.garlefen.inwatch.bean.GroupClient;
import cn.garlefen.inwatch.bean.GroupInfo;
import cn.garlefen.inwatch.bean.GroupTypeEnum;
import cn.garlefen.inwatch.callback.HttpCallback;
import cn.garlefen.inwatch.http.HttpUrlConfig;
import cn.garlefen.inwatch.http.HttpUtil;
import cn.garlefen.inwatch.util.ParseJsonUtil;

import java.util.HashMap;
import java.util.List;

public class GroupAction {
    /**
     * Application context rather than the one passed in, so a long-lived GroupAction does not keep
     * an Activity alive; every request hands it to HttpUtil.getInstance.
     */
    private Context mContext;

    public GroupAction(Context context) {
        // context must be non-null, since getApplicationContext is called on it right away.
        mContext = context.getApplicationContext();
    }

    /**
     * 创建群组
     *
     * @param groupName 群组名称
     * @param groupType normal 和 observer 两种
     */
    public void addGroup(String groupName, GroupTypeEnum groupType, final HttpCallback<GroupInfo> callback) {
        // A fresh map is built per call, and the anonymous listener only reads callback, so
        // concurrent calls on one instance share nothing but mContext.
        final HashMap<String, Object> map = new HashMap<>();
        map.put("name", groupName);
        // Only the two enum values handled here add a "type" entry; for null or any other value
        // the request carries "name" alone.
        if (groupType == GroupTypeEnum.normal)
            map.put("type", "normal");
        else if (groupType == GroupTypeEnum.observer) {
            map.put("type", "observer");
        }
        HttpUtil.getInstance(mContext).sendPostRequest(HttpUrlConfig.URL_POST_ADD_GROUP, map, new HttpUtil.OnRequestListener() {
            @Override
            public void success(String result) {
                // The whole response text is parsed into a single GroupInfo through
                // ParseJsonUtil's instance method before onSuccess.
                if (callback != null)
                    callback.onSuccess(ParseJsonUtil.getInstance().getResult(result, GroupInfo.class));
            }

            @Override
            public void failure(int code, String msg) {
                // Failures skip parsing entirely; code and msg come straight from HttpUtil, and
                // every other method here relays them the same way.
                if (callback != null)
                    callback.onFail(code, msg);
            }
        });
    }

    /**
     * 直接将某个用户加入到群组中
     *
     * @param clientId
     * @param groupId
     * @param callback
     */
    public void addGroupClient(String clientId, String groupId, final HttpCallback<Object> callback) {
        final HashMap<String, Object> map = new HashMap<>();
        map.put("client_id", clientId);
        map.put("groupid", groupId);
        HttpUtil.getInstance(mContext).sendPostRequest(HttpUrlConfig.URL_POST_ADD_GROUP_CLIENT, map, new HttpUtil.OnRequestListener() {
            @Override
            public void success(String result) {
                // Logs the raw response at info level under the tag GroupAction; in this class
                // only this method and getGroupClient log responses.
                Log.i("GroupAction", "---" + result);
                // onSuccess receives the boolean from the static praseJson, boxed to fit
                // HttpCallback<Object>, not a parsed bean.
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
     * 将某个设备加入群组中
     *
     * @param deviceSerialno 设备的序列号
     * @param groupId        群组id
     * @param callback
     */
    public void addGroupDevice(String deviceSerialno, String groupId, final HttpCallback<Object> callback) {
        final HashMap<String, Object> map = new HashMap<>();
        // The serial number is sent under the same "client_id" key the member methods use; only
        // the URL tells the server a device is meant.
        map.put("client_id", deviceSerialno);
        map.put("groupid", groupId);
        HttpUtil.getInstance(mContext).sendPostRequest(HttpUrlConfig.URL_POST_ADD_GROUP_DEVICE, map, new HttpUtil.OnRequestListener() {
            @Override
            public void success(String result) {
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
     * 将某个成员从群组中移除
     *
     * @param clientId       成员的 client_id
     * @param groupId        群组id
     * @param callback
     */
    public void removeGroupClient(String clientId, String groupId, final HttpCallback<Object> callback) {
        final HashMap<String, Object> map = new HashMap<>();
        // The member's client_id goes under "client_id", as in
        // addGroupClient.
        map.put("client_id", clientId);
        map.put("groupid", groupId);
        // Same keys as addGroupClient; only the target URL differs.
        HttpUtil.getInstance(mContext).sendPostRequest(HttpUrlConfig.URL_POST_REMOVE_GROUP_CLIENT, map, new HttpUtil.OnRequestListener() {
            @Override
            public void success(String result) {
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
     * 解散群组
     *
     * @param groupId
     * @param callback
     */
    public void removeGroup(String groupId, final HttpCallback<Object> callback) {
        final HashMap<String, Object> map = new HashMap<>();
        // Only the group id is sent; no client id goes with this request.
        map.put("groupid", groupId);
        HttpUtil.getInstance(mContext).sendPostRequest(HttpUrlConfig.URL_POST_REMOVE_GROUP, map, new HttpUtil.OnRequestListener() {
            @Override
            public void success(String result) {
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
     * 群组中管理员变更
     *
     * @param groupId
     * @param clientId
     * @param callback
     */
    public void groupChangeAdmin(String groupId, String clientId, final HttpCallback<Object> callback) {
        final HashMap<String, Object> map = new HashMap<>();
        // Parameter order is groupId first, the reverse of addGroupClient, while the map keys are
        // the same, so callers must take care not to swap the two strings.
        map.put("client_id", clientId);
        map.put("groupid", groupId);
        HttpUtil.getInstance(mContext).sendPostRequest(HttpUrlConfig.URL_POST_GROUP_CHANGE_ADMIN, map, new HttpUtil.OnRequestListener() {
            @Override
            public void success(String result) {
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
     * 获取群组中的成员信息
     *
     * @param groupId
     * @param callback
     */
    public void getGroupClient(String groupId, final HttpCallback<List<GroupClient>> callback) {
        final HashMap<String, Object> map = new HashMap<>();
        map.put("groupid", groupId);
        // Uses sendGetRequest; the reply is parsed with getResults into a List of GroupClient
        // rather than a single bean.
        HttpUtil.getInstance(mContext).sendGetRequest(HttpUrlConfig.URL_GET_GROUP_CLIENT, map, new HttpUtil.OnRequestListener() {
            @Override
            public void success(String result) {
                // Debug log of the raw reply, written before the null-callback check, so it
                // appears even when no callback is given.
                Log.d("GroupAction", "--------------result" + result);
                if (callback != null) {
                    callback.onSuccess(ParseJsonUtil.getInstance().getResults(result, GroupClient.class));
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
     * 更新群组中用户的属性
     *
     * @param groupId
     * @param clientId
     * @param property
     * @param callback
     */
    public void updateGroupClientProperty(String groupId, String clientId, String property, final HttpCallback<Object> callback) {
        final HashMap<String, Object> map = new HashMap<>();
        map.put("client_id", clientId);
        map.put("groupid", groupId);
        // property is sent as an opaque string; this method neither builds nor checks its format.
        map.put("property", property);
        HttpUtil.getInstance(mContext).sendPostRequest(HttpUrlConfig.URL_UPDATE_GROUP_CLIENT_PROPERTY, map, new HttpUtil.OnRequestListener() {
            @Override
            public void success(String result) {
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
     * 获取一个可添加到群组中的用户
     *
     * @param groupId
     * @param callback
     */
    public void getGroupUserClients(String groupId, final HttpCallback<List<GroupAdmin>> callback) {
        final HashMap<String, Object> map = new HashMap<>();
        map.put("groupid", groupId);
        HttpUtil.getInstance(mContext).sendGetRequest(HttpUrlConfig.URL_GET_GROUP_USER_CLIENTS, map, new HttpUtil.OnRequestListener() {
            @Override
            public void success(String result) {
                if (callback != null)
                    callback.onSuccess(ParseJsonUtil.getInstance().getResults(result, GroupAdmin.class));
            }

            @Override
            public void failure(int code, String msg) {
                if (callback != null)
                    callback.onFail(code, msg);
            }
        });
    }

    /**
     * 获取可用的群组列表
     *
     * @param account
     * @param callback
     */
    public void getGroups(String account, final HttpCallback<List<GroupInfo>> callback) {
        final HashMap<String, Object> map = new HashMap<>();
        // The account is sent under "client_id"; the reply becomes a List of GroupInfo, the same
        // bean type addGroup returns singly.
        map.put("client_id", account);
        HttpUtil.getInstance(mContext).sendGetRequest(HttpUrlConfig.URL_GET_GROUPS, map, new HttpUtil.OnRequestListener() {
            @Override
            public void success(String result) {
                if (callback != null)
                    callback.onSuccess(ParseJsonUtil.getInstance().getResults(result, GroupInfo.class));
            }

            @Override
            public void failure(int code, String msg) {
                if (callback != null)
                    callback.onFail(code, msg);
            }
        });
    }
}
