/*
 * Sends message and image requests for a device through HttpUtil. Each method fills a parameter
 * map, issues a GET or POST to a URL from HttpUrlConfig, and parses the JSON reply with
 * ParseJsonUtil. The outcome goes to the caller's HttpCallback. Every path checks the callback for
 * null, so a null callback simply drops the result. MessageReceive and ImgsReceive are the parse
 * targets for list replies.
 */
package cn.garlefen.inwatch.manager;

import android.content.Context;
import android.text.TextUtils;

import cn.garlefen.inwatch.callback.HttpCallback;
import cn.garlefen.inwatch.http.HttpUrlConfig;
import cn.garlefen.inwatch.http.HttpUtil;
import cn.garlefen.inwatch.util.ParseJsonUtil;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageManager {
    /**
     * Refreshed on every getInstance call. Each request uses it to obtain HttpUtil.
     */
    private static Context mContext;
    private static MessageManager instance;

    public static MessageManager getInstance(Context context) {
        mContext = context.getApplicationContext();
        if (instance == null) {
            instance = new MessageManager();
        }
        return instance;
    }


    /**
     * Numeric paging values are sent as strings, and sort is always sent as "-id".
     */
    public void getMessage(String deviceId, String type, int page, int perPage, int time, HttpCallback<List<MessageReceive>> callback) {
        HashMap map = new HashMap();
        map.put("device_id", deviceId);
        map.put("type", type);
        map.put("page", "" + page);
        map.put("per-page", "" + perPage);
        map.put("sort", "-id");
        HttpUtil.getInstance(mContext).sendGetRequest(HttpUrlConfig.URL_GET_MESSAGE, map, new HttpUtil.OnRequestListener() {
            @Override
            public void success(String json) {
                if (callback != null) {
                    // getResults maps each element of the reply to a MessageReceive.
                    callback.onSuccess(ParseJsonUtil.getInstance().getResults(json, MessageReceive.class));
                }
            }

            @Override
            public void failure(int code, String msg) {
                if (callback != null) {
                    callback.onFail(code, msg);
                }
            }
        });
    }


    /**
     * Fields are package-private and have no setters, so they are filled by JSON parsing, which
     * matches them by name, for example create_at.
     */
    public static class MessageReceive {
        String id;
        String title;
        String create_at;
        String type;
        String data;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getCreate_at() {
            return create_at;
        }

        public String getType() {
            return type;
        }

        public String getData() {
            return data;
        }
    }

    /**
     * The reply is parsed as a map of string keys to integer values.
     */
    public void deleteMessage(String deviceId, String msgId, HttpCallback<Map<String, Integer>> callback) {
        HashMap map = new HashMap();
        map.put("device_id", deviceId);
        map.put("id", msgId);
        HttpUtil.getInstance(mContext).sendPostRequest(HttpUrlConfig.URL_DEL_MESSAGE, map, new HttpUtil.OnRequestListener() {
            @Override
            public void success(String json) {
                if (callback != null) {
                    // The anonymous TypeToken subclass keeps the full generic type Map<String,
                    // Integer> for parsing.
                    callback.onSuccess(ParseJsonUtil.getInstance().getResult(json, new TypeToken<Map<String, Integer>>() {
                    }.getType()));
                }
            }

            @Override
            public void failure(int code, String msg) {
                if (callback != null) {
                    callback.onFail(code, msg);
                }
            }
        });
    }

    /**
     * Same paging and fixed sort as getMessage, without a type filter.
     */
    public void getImgs(String deviceId, int page, int perPage, HttpCallback<List<ImgsReceive>> callback) {
        HashMap map = new HashMap();
        map.put("device_id", deviceId);
        map.put("page", "" + page);
        map.put("per-page", "" + perPage);
        map.put("sort", "-id");
        HttpUtil.getInstance(mContext).sendGetRequest(HttpUrlConfig.URL_GET_IMGS, map, new HttpUtil.OnRequestListener() {
            @Override
            public void success(String json) {
                if (callback != null) {
                    callback.onSuccess(ParseJsonUtil.getInstance().getResults(json, ImgsReceive.class));
                }
            }

            @Override
            public void failure(int code, String msg) {
                if (callback != null) {
                    callback.onFail(code, msg);
                }
            }
        });
    }

    public static class ImgsReceive {
        String id;
        String url;
        String create_at;
        /**
         * toString leaves this flag out. Its setter lets callers mark an entry locally.
         */
        boolean isDelete;

        public boolean isDelete() {
            return isDelete;
        }

        public void setDelete(boolean delete) {
            isDelete = delete;
        }

        @Override
        public String toString() {
            return "ImgsReceive{" +
                    "id='" + id + '\'' +
                    ", url='" + url + '\'' +
                    ", create_at='" + create_at + '\'' +
                    '}';
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getCreate_at() {
            return create_at;
        }

        public void setCreate_at(String create_at) {
            this.create_at = create_at;
        }
    }

    /**
     * @param deviceId deviceId
     * @param id       删除单张图片的ID
     * @param callback callback
     */

    public void deleteImgsToService(String deviceId, long id, String ids, HttpCallback<Boolean> callback) {
        // A raw map, so "id" can hold a Long or a String depending on the branch.
        HashMap map = new HashMap();
        // A null or empty ids sends the single numeric id. Otherwise the comma list goes under the
        // same "id" key. For example, ["7"] from DeviceManager sends id=7, and ["5","9"] sends
        // id="5,9".
        if (TextUtils.isEmpty(ids)) {
            map.put("id", id);
        } else {
            map.put("id", ids);
        }
        map.put("device_id", deviceId);
        HttpUtil.getInstance(mContext).sendPostRequest(HttpUrlConfig.URL_DEL_IMGS, map, new HttpUtil.OnRequestListener() {
            @Override
            public void success(String json) {
                if (callback != null) {
                    // The result comes from the static ParseJsonUtil.praseJson, not from the
                    // getInstance() parsers used in the other methods.
                    callback.onSuccess(ParseJsonUtil.praseJson(json));
                }
            }

            @Override
            public void failure(int code, String msg) {
                if (callback != null) {
                    callback.onFail(code, msg);
                }
            }
        });
    }
}
