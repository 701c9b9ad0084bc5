/*
 * Client-side wrappers for the server endpoints that bind and unbind devices, read their
 * positions, attributes and stored data, manage fences, groups and friends, send verification
 * codes, upload files and push messages to a device. Most methods put their arguments into a fresh
 * HashMap and hand it, with a URL from HttpUrlConfig, to HttpUtil's GET or POST sender. An
 * anonymous OnRequestListener then adapts the raw response string: it parses the body with
 * ParseJsonUtil into the caller's type, or reduces it to "success" or praseJson's Boolean, before
 * calling HttpCallback.onSuccess, while failures mostly pass straight to onFail. sendVerify,
 * checkVerify and uploadFile go through HttpManager instead. The only shared state is a static
 * application context that getInstance and the constructor both write and every request reads, and
 * results arrive only through callbacks.
 */
package cn.garlefen.inwatch.action;

import android.content.Context;
import android.util.Log;

import cn.garlefen.inwatch.L;
import cn.garlefen.inwatch.bean.AddFenceRetureData;
import cn.garlefen.inwatch.bean.BaseModel;
import cn.garlefen.inwatch.bean.BindDeviceReturn;
import cn.garlefen.inwatch.bean.BindState;
import cn.garlefen.inwatch.bean.BindUserInfo;
import cn.garlefen.inwatch.bean.Device;
import cn.garlefen.inwatch.bean.DevicePosition;
import cn.garlefen.inwatch.bean.FenceData;
import cn.garlefen.inwatch.bean.FileReturn;
import cn.garlefen.inwatch.bean.GroupInfo;
import cn.garlefen.inwatch.callback.CallCloudCallback;
import cn.garlefen.inwatch.callback.CallCloudCallback2;
import cn.garlefen.inwatch.callback.HttpCallback;
import cn.garlefen.inwatch.http.HttpManager;
import cn.garlefen.inwatch.http.HttpUrlConfig;
import cn.garlefen.inwatch.http.HttpUtil;
import cn.garlefen.inwatch.util.ParseJsonUtil;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Request methods keep no per-call state in fields: each builds its own parameter map and
 * listener, so the only thing two calls share is the static context.
 */
public class DeviceAction {
    /**
     * Log tag for the debug lines printed by the bind, bind-status, unbind and stored-data
     * callbacks.
     */
    private static final String TAG = "DeviceAction";

    /**
     * Static, so the constructor and getInstance both write this one field, and whichever ran last
     * decides the context that every later request passes to HttpUtil.getInstance and
     * HttpManager.getInstance.
     */
    private static Context mContext;
    /**
     * Stays null until the first getInstance call creates it; after that the same object is
     * returned for any context.
     */
    private static DeviceAction instance;

    public DeviceAction(Context context) {
        // getApplicationContext stores the application context instead of the caller's, so a
        // static field never keeps an Activity reachable after it is destroyed.
        mContext = context.getApplicationContext();
    }

    public static DeviceAction getInstance(Context context) {
        // Runs on every call, before the null check, so a later call with another context still
        // refreshes the shared context even though the existing instance is returned unchanged.
        mContext = context.getApplicationContext();
        // Double-checked creation: the outer test skips the lock once an instance exists, and the
        // inner test, under the class lock, stops two threads that both saw null from each
        // building one.
        if (instance == null) {
            synchronized (DeviceAction.class) {
                if (instance == null) {
                    instance = new DeviceAction(mContext);
                }
            }
        }
        // The same instance is returned for every context passed in; only the shared context field
        // reflects the latest argument.
        return instance;
    }


    /**
     * @param deviceId  设备ID或者IMEI
     * @param bindType  绑定类型，值有 admin,guest
     * @param nickname  设备昵称
     * @param userId    绑定者用户ID
     * @param callback
     */
    public void bindDevice(String deviceId, String bindType, String nickname, String userId, final HttpCallback<BindDeviceReturn> callback) {
        // Parameters go out by POST; on success the body is parsed into a BindDeviceReturn for
        // onSuccess, and on failure the listener's code and body are passed unchanged to onFail.
        HashMap<String, Object> params = new HashMap<>();
        // The ID's key depends on the role: bindType "admin" sends it as imei, any other value
        // such as "guest" sends it as device_id. equals is called on bindType itself, so a null
        // bindType throws NullPointerException before any request is made.
        if (bindType.equals("admin"))
            params.put("imei", deviceId);
        else
            params.put("device_id", deviceId);
        params.put("type", bindType);
        params.put("nickname", nickname);
        params.put("user_id", userId);
        HttpUtil.getInstance(mContext).sendPostRequest(HttpUrlConfig.URL_DEVICE_BIND, params, new HttpUtil.OnRequestListener() {
            @Override
            public void success(String res) {
                Log.d(TAG, "---------res" + res);
                // A null callback is accepted throughout this class: the request still runs and
                // its result is simply dropped.
                if (callback != null) {
                    callback.onSuccess(ParseJsonUtil.getInstance().getResult(res, BindDeviceReturn.class));
                }
            }

            @Override
            public void failure(int code, String res) {
                Log.d(TAG, "---------failure" + code);
                if (callback != null) {
                    callback.onFail(code, res);
                }
            }
        });
    }

    /**
     * @param deviceId 设备ID
     * @param callback
     */
    public void getDeviceBindUsers(String deviceId, final HttpCallback<List<BindUserInfo>> callback) {
        // GET with device_id only; the reply is turned by getResults into a list of BindUserInfo
        // objects.
        HashMap<String, Object> params = new HashMap<>();
        params.put("device_id", deviceId);
        HttpUtil.getInstance(mContext).sendGetRequest(HttpUrlConfig.URL_GET_DEVICE_BIND_USERS, params, new HttpUtil.OnRequestListener() {
            @Override
            public void success(String res) {
                // Only a body for which praseJson returns true reaches onSuccess; for any other
                // body this listener calls neither onSuccess nor onFail.
                if (ParseJsonUtil.praseJson(res)) {
                    List<BindUserInfo> list = ParseJsonUtil.getInstance().getResults(res, BindUserInfo.class);
                    if (callback != null) callback.onSuccess(list);
                }
            }

            @Override
            public void failure(int code, String res) {
                if (callback != null) callback.onFail(code, res);
            }
        });
    }

    /**
     * 获取当前用户的所有绑定设备
     */
    public void getUserDevices( final HttpCallback<List<Device>> callback) {

        // The map stays empty, so no parameter set here picks which user's devices are returned.
        HashMap<String, Object> params = new HashMap<>();
        HttpUtil.getInstance(mContext).sendGetRequest(HttpUrlConfig.URL_GET_USER_DEVICES, params, new HttpUtil.OnRequestListener() {
            @Override
            public void success(String res) {
                // The same gate as getDeviceBindUsers: a body that praseJson rejects produces no
                // callback at all.
                if (ParseJsonUtil.praseJson(res)) {
                    List<Device> deviceList = ParseJsonUtil.getInstance().getResults(res, Device.class);
                    if (callback != null) callback.onSuccess(deviceList);
                }
            }

            @Override
            public void failure(int code, String res) {
                // Every failure is reported as code -1 with a fixed message; the listener's own
                // code and body are discarded, so callers cannot tell one failure from another
                // here.
                callback.onFail(-1,"网络异常");
            }
        });
    }

    /**
     * @param deviceId 设备ID
     * @param toUser   可以为client_id或0（代表平台）
     */
    public void changeAdmin(String deviceId, String toUser, final HttpCallback<Object> callback) {
        // Per the Javadoc, toUser may be a client ID or "0", and the string is sent unchanged
        // under to_user over GET.
        HashMap<String, Object> params = new HashMap<>();
        params.put("device_id", deviceId);
        params.put("to_user", toUser);
        HttpUtil.getInstance(mContext).sendGetRequest(HttpUrlConfig.URL_DEVICE_CHANGE_ADMIN, params, new HttpUtil.OnRequestListener() {
            @Override
            public void success(String res) {
                // onSuccess gets the literal "success" without reading res, so any response
                // HttpUtil delivers to success counts as done whatever its body contains; several
                // methods below follow this pattern.
                if (callback != null) {
                    callback.onSuccess("success");
                }
            }

            @Override
            public void failure(int code, String res) {
                if (callback != null) {
                    callback.onFail(code, res);
                }
            }
        });
    }

    /**
     * @param deviceId 设备ID
     * @param nickname 设备昵称
     */
    public void deviceUpdateBindNick(String deviceId, String nickname, final HttpCallback<Object> callback) {
        // Same shape as changeAdmin: device_id and nickname over GET, with "success" reported
        // without looking at the body.
        HashMap<String, Object> params = new HashMap<>();
        params.put("device_id", deviceId);
        params.put("nickname", nickname);
        HttpUtil.getInstance(mContext).sendGetRequest(HttpUrlConfig.URL_DEVICE_UPDATE_BIND_NICK, params, new HttpUtil.OnRequestListener() {
            @Override
            public void success(String res) {
                if (callback != null) {
                    callback.onSuccess("success");
                }
            }

            @Override
            public void failure(int code, String res) {
                if (callback != null) {
                    callback.onFail(code, res);
                }
            }
        });
    }

    /**
     * @param deviceId 设备ID|IMEI
     */
    public void getDeviceInfo(String deviceId, final HttpCallback<Device> callback) {
        // The Javadoc allows a device ID or an IMEI, and both go under the device_id key; the
        // reply is parsed into one Device.
        HashMap<String, Object> params = new HashMap<>();
        params.put("device_id", deviceId);
        HttpUtil.getInstance(mContext).sendGetRequest(HttpUrlConfig.URL_DEVICE_GET_DEVICE, params, new HttpUtil.OnRequestListener() {
            @Override
            public void success(String res) {
                if (callback != null) {
                    callback.onSuccess(ParseJsonUtil.getInstance().getResult(res, Device.class));
                }
            }

            @Override
            public void failure(int code, String res) {
                if (callback != null) {
                    callback.onFail(code, res);
                }
            }
        });
    }

    /**
     * @param imei     设备ID|IMEI
     * @param callback
     */
    public void getDeviceBindStatusByImei(String imei, final HttpCallback<BindState> callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Unlike most lookups here, the identifier goes under imei rather than device_id.
        params.put("imei", imei);
        HttpUtil.getInstance(mContext).sendGetRequest(HttpUrlConfig.URL_DEVICE_GET_BIND_STATUS, params, new HttpUtil.OnRequestListener() {
            @Override
            public void success(String res) {
                // The body is parsed before the null check, so the parse runs even when no
                // callback was given.
                BindState bindState = ParseJsonUtil.getInstance().getResult(res, BindState.class);
                if (callback != null) callback.onSuccess(bindState);

            }

            @Override
            public void failure(int code, String res) {
                Log.d(TAG, "--->" + "code" + code);
                if (callback != null) callback.onFail(code, res);
            }
        });
    }

    /**
     * @param deviceId 设备ID|IMEI
     * @param callback
     */
    public void getDeviceLastPositon(String deviceId, final HttpCallback<DevicePosition> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("device_id", deviceId);
        // This read goes out by POST, while the position history below uses GET; the reply is
        // parsed into a single DevicePosition.
        HttpUtil.getInstance(mContext).sendPostRequest(HttpUrlConfig.URL_DEVICE_GET_LAST_POSITION, params, new HttpUtil.OnRequestListener() {
            @Override
            public void success(String res) {
                if (callback != null)
                    callback.onSuccess(ParseJsonUtil.getInstance().getResult(res, DevicePosition.class));
            }

            @Override
            public void failure(int code, String res) {
                if (callback != null) callback.onFail(code, res);
            }
        });
    }

    /**
     * @param deviceId  设备ID|IMEI
     * @param startTime 起始时间
     * @param endTime   结束时间
     * @param page      页数
     * @param callback
     */
    public void getDevicePositonHistory(String deviceId, long startTime, long endTime, int page, final HttpCallback<List<DevicePosition>> callback) {
        // Every number is turned into its decimal text first. For example, page 3 is sent as "3".
        HashMap<String, Object> params = new HashMap<>();
        params.put("device_id", deviceId);
        // The bracketed key names are sent literally, and the long times are passed through as
        // given with no unit conversion, so the caller must already use the unit the endpoint
        // expects.
        params.put("map[start_time]", startTime + "");
        params.put("map[end_time]", endTime + "");
        params.put("page", page + "");
        // Page size is fixed at 200 for every request, unlike getDeviceDatas where the caller
        // picks per-page.
        params.put("per-page", "200");
        HttpUtil.getInstance(mContext).sendGetRequest(HttpUrlConfig.URL_DEVICE_GET_POSITION_HISTORY, params, new HttpUtil.OnRequestListener() {
            @Override
            public void success(String res) {
                if (callback != null) {
                    // getResults produces the list of positions for this page; the caller asks for
                    // further pages by calling again with a higher page.
                    callback.onSuccess(ParseJsonUtil.getInstance().getResults(res, DevicePosition.class));
                }
            }

            @Override
            public void failure(int code, String res) {
                if (callback != null) {
                    callback.onFail(code, res);
                }
            }
        });
    }

    /**
     * @param deviceId 设备ID|IMEI
     * @param userId   用户ID
     * @param callback
     */
    public void deviceUnbind(String deviceId, String userId, final HttpCallback<Object> callback) {
        // Sends both device_id and user_id over GET; success is gated on praseJson as in
        // getDeviceBindUsers, so a rejected body gets no callback.
        HashMap<String, Object> params = new HashMap<>();
        params.put("device_id", deviceId);
        params.put("user_id", userId);
        HttpUtil.getInstance(mContext).sendGetRequest(HttpUrlConfig.URL_DEVICE_UNBIND, params, new HttpUtil.OnRequestListener() {
            @Override
            public void success(String res) {
                if (ParseJsonUtil.praseJson(res)) {
                    if (callback != null) callback.onSuccess("success");
                }
            }

            @Override
            public void failure(int code, String res) {
                Log.d(TAG, "---failure");
                if (callback != null) {
                    callback.onFail(code, res);
                }
            }
        });
    }

    /**
     * @param deviceId 设备ID|IMEI
     * @param callback
     */
    public void deviceUnbindAll(String deviceId, final HttpCallback<Object> callback) {
        // Sends only device_id, naming no user, and reports "success" without checking the body,
        // unlike deviceUnbind.
        HashMap<String, Object> params = new HashMap<>();
        params.put("device_id", deviceId);
        HttpUtil.getInstance(mContext).sendGetRequest(HttpUrlConfig.URL_DEVICE_UNBIND_ALL, params, new HttpUtil.OnRequestListener() {
            @Override
            public void success(String res) {
                if (callback != null) {
                    callback.onSuccess("success");
                }
            }

            @Override
            public void failure(int code, String res) {
                if (callback != null) {
                    callback.onFail(code, res);
                }
            }
        });
    }

    /**
     * @param deviceId 设备ID|IMEI
     * @param property JSON字符串
     * @param callback
     */
    public void deviceUpdateProperty(String deviceId, String property, final HttpCallback<Object> callback) {
        // property is a JSON string per the Javadoc but is put in the map as plain text, so
        // nothing here parses or checks it before it leaves.
        HashMap<String, Object> params = new HashMap<>();
        params.put("device_id", deviceId);
        params.put("property", property);
        HttpUtil.getInstance(mContext).sendGetRequest(HttpUrlConfig.URL_DEVICE_UPDATE_PROPERTY, params, new HttpUtil.OnRequestListener() {
            @Override
            public void success(String res) {
                if (callback != null) {
                    callback.onSuccess("success");
                }
            }

            @Override
            public void failure(int code, String res) {
                if (callback != null) {
                    callback.onFail(code, res);
                }
            }
        });
    }

    /**
     * @param deviceId 设备ID|IMEI
     * @param property JSON字符串
     * @param phone    更新的号码
     * @param nickname 更新的昵称
     * @param callback
     */
    public void deviceUpdateMultipleProperty(String deviceId, String property, String phone, String nickname, final HttpCallback<Object> callback) {
        // property, phone and nickname are sent together in one GET; each is put even when null,
        // so how a null value is encoded is left to HttpUtil.
        HashMap<String, Object> params = new HashMap<>();
        params.put("device_id", deviceId);
        params.put("property", property);
        params.put("phone", phone);
        params.put("nickname", nickname);
        HttpUtil.getInstance(mContext).sendGetRequest(HttpUrlConfig.URL_DEVICE_UPDATE_MULTIPLE_PROPERTY, params, new HttpUtil.OnRequestListener() {
            @Override
            public void success(String res) {
                if (callback != null) {
                    callback.onSuccess("success");
                }
            }

            @Override
            public void failure(int code, String res) {
                if (callback != null) {
                    callback.onFail(code, res);
                }
            }
        });
    }

    /**
     * @param deviceId 设备ID|IMEI
     * @param callback
     */
    public void getDeviceProperty(String deviceId, final HttpCallback<String> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("device_id", deviceId);
        HttpUtil.getInstance(mContext).sendGetRequest(HttpUrlConfig.URL_DEVICE_GET_PROPERTY, params, new HttpUtil.OnRequestListener() {
            @Override
            public void success(String res) {
                if (callback != null) {
                    // getResult is asked for String.class, so the property comes back as a String
                    // rather than a parsed object, and callers parse it themselves.
                    callback.onSuccess(ParseJsonUtil.getInstance().getResult(res, String.class));
                }
            }

            @Override
            public void failure(int code, String res) {
                if (callback != null) {
                    callback.onFail(code, res);
                }
            }
        });
    }

    /**
     * @param deviceId 设备ID|IMEI
     * @param callback
     */
    public void getDeviceAllAttr(String deviceId, final HttpCallback<Map<String, String>> callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("device_id", deviceId);
        HttpUtil.getInstance(mContext).sendGetRequest(HttpUrlConfig.URL_GET_ALL_ATTR_DATA, params, new HttpUtil.OnRequestListener() {
            @Override
            public void success(String res) {
                if (callback != null) {
                    // An anonymous TypeToken subclass keeps the full Map<String, String> type with
                    // its type arguments, which a plain Class literal cannot carry, so the reply
                    // can be parsed as a string map.
                    callback.onSuccess(ParseJsonUtil.getInstance().getResult(res, new TypeToken<Map<String, String>>() {
                    }.getType()));
                }
            }

            @Override
            public void failure(int code, String res) {
                if (callback != null) {
                    callback.onFail(code, res);
                }
            }
        });
    }

    /**
     * @param deviceId 设备ID|IMEI
     * @param key      属性KEY
     * @param callback
     */
    public void getDeviceAttr(String deviceId, String key, final HttpCallback<LinkedTreeMap<String, String>> callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("device_id", deviceId);
        // Unlike getDeviceAllAttr, one key is named, and the result type is Gson's LinkedTreeMap,
        // which keeps its entries in insertion order.
        params.put("key", key);
        HttpUtil.getInstance(mContext).sendGetRequest(HttpUrlConfig.URL_GET_ATTR_DATA, params, new HttpUtil.OnRequestListener() {
            @Override
            public void success(String res) {
                if (callback != null) {
                    callback.onSuccess(ParseJsonUtil.getInstance().getResult(res, new TypeToken<LinkedTreeMap<String, String>>() {
                    }.getType()));
                }
            }

            @Override
            public void failure(int code, String res) {
                if (callback != null) {
                    callback.onFail(code, res);
                }
            }
        });
    }

    /**
     * @param deviceId 设备ID|IMEI
     * @param key      属性KEY
     * @param data     属性VALUE
     * @param callback
     */
    public void setDeviceAttr(String deviceId, String key, String data, final HttpCallback<Object> callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("device_id", deviceId);
        params.put("key", key);
        params.put("data", data);
        // Writes go out by POST while the attribute reads above use GET; key and data are sent as
        // the given strings and success ignores the body.
        HttpUtil.getInstance(mContext).sendPostRequest(HttpUrlConfig.URL_SET_ATTR_DATA, params, new HttpUtil.OnRequestListener() {
            @Override
            public void success(String res) {
                if (callback != null)
                    callback.onSuccess("success");
            }

            @Override
            public void failure(int code, String res) {
                if (callback != null)
                    callback.onFail(code, res);
            }
        });
    }

    /**
     * 服务器保存的数据
     *
     * @param deviceId     设备ID|IMEI|客户端ID
     * @param key          KEY
     * @param orderColumn  排序列
     * @param orderSort
     * @param page         页数
     * @param perPage      每页显示的条数
     * @param callback
     */
    public void getDeviceDatas(String deviceId, String key, String orderColumn, String orderSort, int page, int perPage, final HttpCallback<List<Map>> callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("device_id", deviceId);
        params.put("key", key);
        // page and per-page are sent as decimal text, so page 2 with perPage 20 becomes "2" and
        // "20".
        params.put("page", page + "");
        params.put("per-page", perPage + "");
        HttpUtil.getInstance(mContext).sendGetRequest(HttpUrlConfig.URL_GET_DATAS, params, new HttpUtil.OnRequestListener() {
            @Override
            public void success(String res) {
                Log.d(TAG, "----->re" + res);
                if (callback != null) {
                    // getMapList turns the reply into a list of raw Maps rather than a bean class,
                    // so callers read each record's fields by name.
                    callback.onSuccess(ParseJsonUtil.getInstance().getMapList(res));
                }
            }

            @Override
            public void failure(int code, String res) {
                if (callback != null) {
                    callback.onFail(code, res);
                }
            }
        });
    }

    /**
     * 客户端 ID
     *
     * @param deviceId  设备ID
     * @param key       key
     * @param jsonParam 数据
     * @param callback
     */
    public void addDeviceDatas(String deviceId, String key, String jsonParam, final HttpCallback<Object> callback) {
        // jsonParam goes under data as a plain string over GET and is not parsed here; success is
        // reported without reading the body.
        HashMap<String, Object> params = new HashMap<>();
        params.put("device_id", deviceId);
        params.put("key", key);
        params.put("data", jsonParam);
        HttpUtil.getInstance(mContext).sendGetRequest(HttpUrlConfig.URL_ADD_DATAS, params, new HttpUtil.OnRequestListener() {
            @Override
            public void success(String res) {
                if (callback != null) {
                    callback.onSuccess("success");
                }
            }

            @Override
            public void failure(int code, String res) {
                if (callback != null) {
                    callback.onFail(code, res);
                }
            }
        });
    }

    /**
     * 添加围栏数据
     * @param deviceId
     * @param fenceData
     * @param callback
     */
    public void sysAddFence(String deviceId, FenceData fenceData, final HttpCallback<AddFenceRetureData> callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Every FenceData field is copied into the map, and the fence is tied to deviceId; a null
        // fenceData throws NullPointerException on this first getter, before any request.
        params.put("type", fenceData.getType());
        params.put("points", fenceData.getPoints());
        params.put("extra", fenceData.getExtra());
        params.put("start_time", fenceData.getStart_time());
        params.put("end_time", fenceData.getEnd_time());
        // week is turned into text with + "", so whatever getWeek returns is sent in its string
        // form, for example 5 becomes "5"; the other fields are put as their getters return them.
        params.put("week", fenceData.getWeek() + "");
        params.put("name", fenceData.getName());
        params.put("device_id", deviceId);
        params.put("description", fenceData.getDescription());
        params.put("fence_switch", fenceData.getFence_switch());
        HttpUtil.getInstance(mContext).sendPostRequest(HttpUrlConfig.URL_POST_ADD_GURAD, params, new HttpUtil.OnRequestListener() {
            @Override
            public void success(String res) {
                // The reply is parsed into AddFenceRetureData before the null check and handed to
                // onSuccess.
                AddFenceRetureData addFenceRetureData = ParseJsonUtil.getInstance().getResult(res, AddFenceRetureData.class);
                if (callback != null) {
                    callback.onSuccess(addFenceRetureData);
                }
            }

            @Override
            public void failure(int code, String res) {
                if (callback != null) {
                    callback.onFail(code, res);
                }
            }
        });
    }

    /**
     * 获取围栏数据
     * @param deviceId
     * @param callback
     */
    public void getFenceData(String deviceId, final HttpCallback<List<FenceData>> callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("device_id", deviceId);
        // Fetched with GET and parsed into FenceData beans, the same type that sysAddFence and
        // updateFenceData take apart field by field.
        HttpUtil.getInstance(mContext).sendGetRequest(HttpUrlConfig.URL_POST_GET_GUARD_DATA, params, new HttpUtil.OnRequestListener() {
            @Override
            public void success(String res) {
                List<FenceData> fenceDatas = ParseJsonUtil.getInstance().getResults(res, FenceData.class);
                if (callback != null)
                    callback.onSuccess(fenceDatas);
            }

            @Override
            public void failure(int code, String res) {
                if (callback != null)
                    callback.onFail(code, res);
            }
        });
    }

    /**
     * 删除围栏数据
     * @param deviceId
     * @param id
     * @param callback
     */
    public void delFenceData(String deviceId, int id, final HttpCallback<Object> callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("device_id", deviceId);
        // The int id is sent as decimal text, so 42 becomes "42", together with the device it
        // belongs to.
        params.put("id", id + "");
        HttpUtil.getInstance(mContext).sendPostRequest(HttpUrlConfig.URL_POST_DEL_GUARD, params, new HttpUtil.OnRequestListener() {
            @Override
            public void success(String res) {
                if (callback != null)
                    callback.onSuccess("success");
            }

            @Override
            public void failure(int code, String res) {
                if (callback != null)
                    callback.onFail(code, res);
            }
        });
    }

    /**
     * 更新围栏数据
     * @param fenceData
     * @param callback
     */
    public void updateFenceData(FenceData fenceData, final HttpCallback<Object> callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The fence's own ID goes under guard_id, and device_id is not sent; otherwise the keys
        // match sysAddFence exactly, so the fence is picked by this ID alone.
        params.put("guard_id", fenceData.getId());
        params.put("type", fenceData.getType());
        params.put("points", fenceData.getPoints());
        params.put("extra", fenceData.getExtra());
        params.put("start_time", fenceData.getStart_time());
        params.put("end_time", fenceData.getEnd_time());
        params.put("week", fenceData.getWeek() + "");
        params.put("name", fenceData.getName());
        params.put("description", fenceData.getDescription());
        params.put("fence_switch", fenceData.getFence_switch());
        HttpUtil.getInstance(mContext).sendPostRequest(HttpUrlConfig.URL_POST_UPDATE_GURAD, params, new HttpUtil.OnRequestListener() {
            @Override
            public void success(String res) {
                if (callback != null) {
                    callback.onSuccess("success");
                }
            }

            @Override
            public void failure(int code, String res) {
                if (callback != null) {
                    callback.onFail(code, res);
                }
            }
        });
    }

    public void sendVerify(String email, String phone, CallCloudCallback callback) {
        // Unlike the HttpUtil-based methods, the caller's CallCloudCallback goes straight to
        // HttpManager.post, so nothing here adapts the result. email and phone are both put, even
        // when one is null.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("email", email);
        params.put("phone", phone);
        HttpManager.getInstance(mContext).post(HttpUrlConfig.URL_POST_SEND_VERIFY, params, callback);
    }

    public void checkVerify(String email, String phone, String verify, CallCloudCallback callback) {
        // Same route and keys as sendVerify, plus the verify value; which of email or phone is
        // used is not decided here.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("email", email);
        params.put("phone", phone);
        params.put("verify", verify);
        HttpManager.getInstance(mContext).post(HttpUrlConfig.URL_POST_CHECK_VERIFY, params, callback);
    }

    public void uploadFile(File file, final HttpCallback<FileReturn> callback) {
        // The TypeToken tells postFile to build a FileReturn, and the CallCloudCallback2 adapter
        // turns its two outcomes into HttpCallback calls.
        HttpManager.getInstance(mContext).postFile(HttpUrlConfig.URL_POST_UPLOAD_FILE, file, new TypeToken<FileReturn>() {
        }.getType(), new CallCloudCallback2<FileReturn>() {
            @Override
            public void onSuccess(FileReturn fileReturn) {
                callback.onSuccess(fileReturn);
            }

            @Override
            public void onFail(BaseModel cloudResponse) {
                // When isNetworkOk is true, the code and message from getError are forwarded;
                // otherwise onFail gets -1 and the fixed message that getUserDevices also reports.
                if (cloudResponse.isNetworkOk()) {
                    callback.onFail(cloudResponse.getError().getCode(), cloudResponse.getError().getMessage());
                }else
                    callback.onFail(-1,"网络异常");
            }
        });
    }

    /**
     * 用户更改自己的备注
     *
     * @param deviceId
     * @param nickname
     * @param callback
     */
    public void updateBinderNick(String deviceId, String nickname, final HttpCallback<Boolean> callback) {
        // Same parameters as deviceUpdateBindNick but with a Boolean result: onSuccess receives
        // praseJson's verdict on the body, so a delivered success can still carry false.
        HashMap<String, Object> params = new HashMap<>();
        params.put("device_id", deviceId);
        params.put("nickname", nickname);
        HttpUtil.getInstance(mContext).sendGetRequest(HttpUrlConfig.URL_POST_UPDATE_BINDER_NICK, params, new HttpUtil.OnRequestListener() {
            @Override
            public void success(String res) {
                if (callback != null) {
                    callback.onSuccess(ParseJsonUtil.praseJson(res));
                }
            }

            @Override
            public void failure(int code, String res) {
                if (callback != null) {
                    callback.onFail(code, res);
                }
            }
        });
    }

    /**
     * 更改设备昵称
     *
     * @param deviceId
     * @param nickname
     * @param callback
     */
    public void editDeviceNick(String deviceId, String nickname, final HttpCallback<Boolean> callback) {
        // Same request shape as updateBinderNick against another URL; callers must check the
        // Boolean, since a body praseJson rejects arrives as onSuccess(false), not as onFail.
        HashMap<String, Object> params = new HashMap<>();
        params.put("device_id", deviceId);
        params.put("nickname", nickname);
        HttpUtil.getInstance(mContext).sendGetRequest(HttpUrlConfig.URL_POST_EDIT_DEVICE_NICK, params, new HttpUtil.OnRequestListener() {
            @Override
            public void success(String res) {
                if (callback != null) {
                    callback.onSuccess(ParseJsonUtil.praseJson(res));
                }
            }

            @Override
            public void failure(int code, String res) {
                if (callback != null) {
                    callback.onFail(code, res);
                }
            }
        });
    }

    /**
     * 创建群组
     *
     * @param deviceId
     * @param name
     * @param property
     * @param callback
     */
    public void createDefaultDeviceGroup(String deviceId, String name, String property, final HttpCallback<GroupInfo> callback) {
        // Sends the group's name and property with the device over GET and parses the reply as one
        // GroupInfo.
        HashMap<String, Object> params = new HashMap<>();
        params.put("device_id", deviceId);
        params.put("name", name);
        params.put("property", property);
        HttpUtil.getInstance(mContext).sendGetRequest(HttpUrlConfig.URL_POST_CREATE_DEFAULT_DEVICE_GROUP, params, new HttpUtil.OnRequestListener() {
            @Override
            public void success(String res) {
                if (callback != null) {
                    callback.onSuccess(ParseJsonUtil.getInstance().getResult(res, GroupInfo.class));
                }
            }

            @Override
            public void failure(int code, String res) {
                if (callback != null) {
                    callback.onFail(code, res);
                }
            }
        });
    }

    /**
     * 获取默认群组
     *
     * @param deviceId
     * @param callback
     */
    public void getDefaultDeviceGroup(String deviceId, final HttpCallback<GroupInfo> callback) {
        // Reads one GroupInfo for the device, while getDeviceGroups below uses another URL and
        // getResults for a list.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("device_id", deviceId);
        HttpUtil.getInstance(mContext).sendGetRequest(HttpUrlConfig.URL_GET_DEFAULT_DEVICE_GROUP, params, new HttpUtil.OnRequestListener() {
            @Override
            public void success(String res) {
                if (callback != null) {
                    callback.onSuccess(ParseJsonUtil.getInstance().getResult(res, GroupInfo.class));
                }
            }

            @Override
            public void failure(int code, String res) {
                if (callback != null) {
                    callback.onFail(code, res);
                }
            }
        });
    }

    /**
     * 获取群组列表
     *
     * @param deviceId
     * @param callback
     */
    public void getDeviceGroups(String deviceId, final HttpCallback<List<GroupInfo>> callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("device_id", deviceId);
        HttpUtil.getInstance(mContext).sendGetRequest(HttpUrlConfig.URL_GET_DEVICE_GROUPS, params, new HttpUtil.OnRequestListener() {
            @Override
            public void success(String res) {
                if (callback != null) {
                    callback.onSuccess(ParseJsonUtil.getInstance().getResults(res, GroupInfo.class));
                }
            }

            @Override
            public void failure(int code, String res) {
                if (callback != null) {
                    callback.onFail(code, res);
                }
            }
        });
    }

    /**
     * 把设備踢出群组
     *
     * @param deviceId
     * @param groupid
     * @param callback
     */
    public void postDeviceOutofGroup(String deviceId, int groupid, final HttpCallback<Boolean> callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("device_id", deviceId);
        // The key is groupid without an underscore and the int goes as decimal text, so 7 becomes
        // "7"; ChangePermissionToGuardian instead sends a string under group_id.
        params.put("groupid", groupid + "");
        HttpUtil.getInstance(mContext).sendGetRequest(HttpUrlConfig.URL_POST_DEVICE_OUT_FROM_GROUP, params, new HttpUtil.OnRequestListener() {
            @Override
            public void success(String res) {
                if (callback != null) {
                    callback.onSuccess(ParseJsonUtil.praseJson(res));
                }
            }

            @Override
            public void failure(int code, String res) {
                if (callback != null) {
                    callback.onFail(code, res);
                }
            }
        });
    }

    /**
     * 將好友添加到设备中
     *
     * @param deviceId 设备ID
     * @param friend   好友client_id（可以为0,代表平台）
     * @param callback
     */
    public void addFriendToDevice(String deviceId, String friend, final HttpCallback<Boolean> callback) {
        HashMap<String, Object> params = new HashMap<>();
        // Per the Javadoc, friend may be a client ID or "0"; the result is praseJson's Boolean, as
        // in the other membership changes.
        params.put("device_id", deviceId);
        params.put("friend", friend);
        HttpUtil.getInstance(mContext).sendGetRequest(HttpUrlConfig.URL_POST_ADD_FRIEND_TO_DEVICE, params, new HttpUtil.OnRequestListener() {
            @Override
            public void success(String res) {
                if (callback != null) {
                    callback.onSuccess(ParseJsonUtil.praseJson(res));
                }
            }

            @Override
            public void failure(int code, String res) {
                if (callback != null) {
                    callback.onFail(code, res);
                }
            }
        });

    }

    /**
     * 将好友从设备中删除
     *
     * @param deviceId 设备ID
     * @param friend   好友client_id（可以为0,代表平台）
     * @param callback
     */
    public void deleteFriendFromDevice(String deviceId, String friend, final HttpCallback<Boolean> callback) {
        HashMap<String, Object> params = new HashMap<>();
        // Same parameters as addFriendToDevice; only the URL differs, so swapping the two
        // constants would invert what each method does.
        params.put("device_id", deviceId);
        params.put("friend", friend);
        HttpUtil.getInstance(mContext).sendGetRequest(HttpUrlConfig.URL_POST_DELETE_FRIEND_FROM_DEVICE, params, new HttpUtil.OnRequestListener() {
            @Override
            public void success(String res) {
                if (callback != null) {
                    callback.onSuccess(ParseJsonUtil.praseJson(res));
                }
            }

            @Override
            public void failure(int code, String res) {
                if (callback != null) {
                    callback.onFail(code, res);
                }
            }
        });
    }

    /**
     * 获取设备好友列表
     */
    public void getFriendsFromDevice() {
    }

    /**
     * 绑定设备并创建群组
     * @param imei
     * @param deviceId
     * @param bindtype
     * @param bindtypeNickname
     * @param bindUserId
     * @param groupName
     * @param groupProperty
     * @param deivceNickname
     * @param devicePhone
     * @param deviceProperty
     * @param callback
     */
    public void BindDeviceAndCreateIngroup(String imei,
                                           String deviceId,
                                           String bindtype,
                                           String bindtypeNickname,
                                           String bindUserId,
                                           String groupName,
                                           String groupProperty,
                                           String deivceNickname,
                                           String devicePhone,
                                           String deviceProperty,
                                           final HttpCallback<Device> callback) {
        // One POST carries three nested maps plus top-level imei and device_id, holding the same
        // fields that bindDevice, createDefaultDeviceGroup and deviceUpdateMultipleProperty send
        // separately.
        HashMap<String, Object> params = new HashMap<>();

        HashMap<String, String> bind = new HashMap<>();
        bind.put("type", bindtype);
        bind.put("nickname", bindtypeNickname);
        bind.put("user_id", bindUserId);

        HashMap<String, String> group = new HashMap<>();
        group.put("name", groupName);
        group.put("property", groupProperty);

        HashMap<String, String> device = new HashMap<>();
        device.put("nickname", deivceNickname);
        device.put("phone", devicePhone);
        device.put("property", deviceProperty);

        // These values are HashMaps rather than strings, so this call relies on sendPostRequest
        // accepting map values; how they are encoded is up to HttpUtil.
        params.put("bind", bind);
        params.put("group", group);
        params.put("device", device);
        // Both imei and device_id are sent, unlike bindDevice, which picks one key from the bind
        // type.
        params.put("imei", imei);
        params.put("device_id", deviceId);

        HttpUtil.getInstance(mContext).sendPostRequest(HttpUrlConfig.URL_POST_BIND_CREATE_GROUP, params, new HttpUtil.OnRequestListener() {
            @Override
            public void success(String res) {
                Log.d(TAG, "------RES:" + res);
                if (callback != null) {
                    // The reply is parsed as a Device, not as a bind or group result.
                    callback.onSuccess(ParseJsonUtil.getInstance().getResult(res, Device.class));
                }
            }

            @Override
            public void failure(int code, String res) {
                if (callback != null) {
                    callback.onFail(code, res);
                }

            }
        });
    }

    /**
     * 设备从群组中移除再解绑
     *
     * @param userId
     * @param deviceId
     * @param callback
     */
    public void UnbindDeviceAndRemoveGroup(String userId, String deviceId, final HttpCallback<Boolean> callback) {
        // POST with user_id and device_id; the Boolean passed on is praseJson's verdict on the
        // body.
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("device_id", deviceId);
        HttpUtil.getInstance(mContext).sendPostRequest(HttpUrlConfig.URL_POST_UNBIND_REMOVE_GROUP, params, new HttpUtil.OnRequestListener() {
            @Override
            public void success(String res) {
                if (callback != null) {
                    callback.onSuccess(ParseJsonUtil.praseJson(res));
                }
            }

            @Override
            public void failure(int code, String res) {
                if (callback != null) {
                    callback.onFail(code, res);
                }
            }
        });
    }

    /**
     * 特权用户提升为监护人
     *
     * @param clientId 特权用户id
     * @param deviceId 设备id
     * @param groupId  群组id
     * @param callback
     */
    public void ChangePermissionToGuardian(String clientId, String deviceId, String groupId, final HttpCallback<Boolean> callback) {
        // All three IDs are strings here, including group_id, which postDeviceOutofGroup takes as
        // an int under a different key.
        HashMap<String, Object> params = new HashMap<>();
        params.put("client_id", clientId);
        params.put("device_id", deviceId);
        params.put("group_id", groupId);

        HttpUtil.getInstance(mContext).sendGetRequest(HttpUrlConfig.URL_POST_CHANGE_SPECIAL_ADMIN, params, new HttpUtil.OnRequestListener() {
            @Override
            public void success(String res) {
                if (callback != null) {
                    callback.onSuccess(ParseJsonUtil.praseJson(res));
                }
            }

            @Override
            public void failure(int code, String res) {
                if (callback != null) {
                    callback.onFail(code, res);
                }
            }
        });

    }

    /**
     * 查询固件版本
     *
     * @param type     类型
     * @param callback
     */
    public void CheckWatchFirmwareVersion(String type, final HttpCallback<Object> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", type);
        // Only type is sent, no device; the reply is parsed with Object.class, so its concrete
        // shape is whatever getResult builds and callers must cast it.
        HttpUtil.getInstance(mContext).sendGetRequest(HttpUrlConfig.URL_GET_VERSION, params, new HttpUtil.OnRequestListener() {
            @Override
            public void success(String res) {
                if (callback != null) {
                    callback.onSuccess(ParseJsonUtil.getInstance().getResult(res, Object.class));
                }
            }

            @Override
            public void failure(int code, String res) {
                if (callback != null) {
                    callback.onFail(code, res);
                }
            }
        });
    }
    /**
     * POSTs a message to URL_PUSH_TO_DEVICE. target, target_type and msgType are always put, even
     * when null, while content, action, ext and file are left out entirely when null, so the
     * server sees them as absent rather than empty.
     */
    public void sendCMDTODevice(String target,String targetType, String msgType, String content, String action, String ext,String fileUrl,final HttpCallback<Boolean> callback){
        HashMap<String,Object> params=new HashMap<>();
        params.put("target",target);
        params.put("target_type",targetType);
        params.put("msgType",msgType);
        if(content!=null){
            params.put("content",content);
        }
        if(action!=null){
            params.put("action",action);
        }
        if(ext!=null){
            // ext is parsed into a Gson JsonObject so it goes out as a nested object instead of a
            // quoted string; text that is not a JSON object makes fromJson throw, and the request
            // is never sent.
            Gson gson=new Gson();
            L.e(ext);
           params.put("ext",gson.fromJson(ext,JsonObject.class));
        }
        if(fileUrl!=null){
            params.put("file",fileUrl);
        }
        HttpUtil.getInstance(mContext).sendPostRequest(HttpUrlConfig.URL_PUSH_TO_DEVICE, params, new HttpUtil.OnRequestListener() {
            @Override
            public void success(String res) {
                // As with the other state-changing calls, the Boolean is praseJson's verdict, so a
                // delivered response may still report false.
                if (callback != null) {
                    callback.onSuccess(ParseJsonUtil.praseJson(res));
                }
            }

            @Override
            public void failure(int code, String res) {
                if (callback != null) {
                    callback.onFail(code, res);
                }
            }
        });

    }

}
