/*
 * Sends JSON POST requests and query-string GET requests through one shared OkHttp client with
 * 10-second timeouts. Every request carries the appid, appkey and appVersion headers built by
 * init, plus an access-token query parameter whenever SunCloud.user_token is non-null. Each call
 * starts a new thread that builds the request and enqueues it. OkHttp's callback then posts the
 * outcome through one Handler, so listener methods run on the looper of the thread that first
 * called getInstance. getInstance must run first because it stores the context, and init must run
 * before any request so the headers exist.
 */
package cn.garlefen.inwatch.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import cn.garlefen.inwatch.SunCloud;
import cn.garlefen.inwatch.bean.HttpError;
import cn.garlefen.inwatch.util.ParseJsonUtil;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpUtil {
    /**
     * Media type of the POST body, which is the params map serialized by Gson.
     */
    private MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private final static MediaType MEDIA_TYPE_FORM = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
    private final static MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("text/x-markdown; charset=utf-8");
    /**
     * Placed right after "?", so url "/a" with token t becomes "/a?access-token=t".
     */
    private static String TOKEN_PARAM = "access-token=";

    private static final String TAG = "HttpUtil";
    private static HttpUtil mInstance;
    /**
     * Application context, replaced on every getInstance call; the POST failure toast and
     * IsHaveInternet use it.
     */
    private static Context mContext;
    private OkHttpClient mOkHttpClient;
    private Handler mHandler;
    private String mRequestUrl;
    private String appid, appkey, appVersion;
    /**
     * Built only by init; requests attach whatever is here when they are sent.
     */
    Headers header;

    private HttpUtil() {
        // One client serves every request, so its connection pool and the three 10-second timeouts
        // are shared.
        mOkHttpClient = new OkHttpClient().newBuilder().connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
        // A no-argument Handler binds to the looper of the constructing thread, which is the first
        // getInstance caller; every listener callback runs there.
        mHandler = new Handler();
    }

    /**
     * The fields are assigned before the null check, so a null argument leaves them updated but
     * header unchanged, and the RuntimeException reaches the caller.
     */
    public void init(String appid, String appkey, String appVersion) {
        this.appid = appid;
        this.appkey = appkey;
        this.appVersion = appVersion;
        Log.d(TAG, "---appid:" + appid);
        if (appid == null || appkey == null || appVersion == null) {
            throw new RuntimeException();
        }
        header = new Headers.Builder().add("appid", this.appid).
                add("appkey", this.appkey).
                add("appVersion", this.appVersion).build();
    }

    /**
     * Double-checked locking creates the instance only once, but the stored context is refreshed
     * on every call.
     */
    public static HttpUtil getInstance(Context context) {
        mContext = context.getApplicationContext();
        if (mInstance == null) {
            synchronized ((HttpUtil.class)) {
                if (mInstance == null) {
                    mInstance = new HttpUtil();
                }
            }
        }
        return mInstance;
    }

    /**
     * 异步发送post请求
     *
     * @param url      请求的url地址
     * @param params   请求的参数
     * @param listener 请求的callBack
     */
    public void sendPostRequest(final String url, final Map<String, Object> params, final OnRequestListener listener) {
        // The try only guards creating and starting the thread; exceptions inside run() or in the
        // callbacks are not caught here.
        try {
            mRequestUrl = url;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Each request builds its own URL: two requests at once must not share one.
                    String requestUrl = url;
                    //建立请求表单，添加上传服务器的参数
                    /**需要先将map集合转成json*/
                    Gson gson = new Gson();
                    // Gson turns the map into a JSON object; a null map serializes to the text
                    // null.
                    String json = gson.toJson(params);
                    RequestBody body = RequestBody.create(JSON, json);
                    // The token is read when the thread runs, not when sendPostRequest was called.
                    if(SunCloud.user_token != null){
                        requestUrl = url + "?" +TOKEN_PARAM +SunCloud.user_token;
                    }

                    Request request = new Request.Builder()
                            .url(requestUrl)
                            .headers(header)
                            .post(body)
                            .build();

                    // enqueue returns at once; OkHttp calls onFailure or onResponse on its own
                    // worker thread, not on the Handler's thread.
                    mOkHttpClient.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, final IOException e) {
                            // On a network failure POST shows a toast and, like GET, reports
                            // failure(-1, ...).
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(mContext, "网络请求失败", Toast.LENGTH_SHORT).show();
                                    if (listener != null) {
                                        listener.failure(-1, "网络异常");
                                    }
                                }
                            });
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // The body is read here on the worker thread because string() does I/O
                            // and consumes the body, which can be read only once.
                            final String result = response.body().string();
                            // When this check is false, the listener gets failure with the HTTP
                            // status.
                            if (response.isSuccessful()) {//回调的方法执行在子线程。
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // ParseJsonUtil.praseJson decides whether a 2xx body is an
                                        // application-level success; otherwise praseError supplies
                                        // the code and message passed to failure.
                                        if (ParseJsonUtil.praseJson(result)) {
                                            if (listener != null) {
                                                listener.success(result);
                                            }
                                        } else {
                                            if (listener != null) {
                                                // The error body is parsed only when a listener
                                                // exists to receive it.
                                                HttpError error = ParseJsonUtil.praseError(result);
                                                listener.failure(error.getCode(), error.getMessage());
                                            }
                                        }
                                    }
                                });
                            } else {
                                postHttpError(response, listener);
                            }
                        }
                    });
                }
            }).start();
        } catch (Exception e) {
            // A failure here is only logged; the listener is never called.
            e.printStackTrace();
            Log.i(TAG, "---error" + e);
        }
    }

    /**
     * 异步发送Get请求
     *
     * @param params
     */
    public void sendGetRequest(final String url, final Map<String, Object> params, final OnRequestListener listener) {
        try {
            // Same flow as the POST path, except the params become query parameters and the
            // request has no body.
            mRequestUrl = url;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Each request builds its own URL: two requests at once must not share one.
                    String requestUrl = url;
                    if(SunCloud.user_token != null){
                        requestUrl = url + "?" +TOKEN_PARAM +SunCloud.user_token;
                    }
                    // With token t and params {page=2}, url "/list" becomes
                    // "/list?access-token=t&page=2"; without a token it becomes "/list?page=2".
                    if (params != null) {
                        StringBuilder builder = new StringBuilder();
                        // 没有token时url还没有查询串，需要以"?"开头
                        builder.append(requestUrl.contains("?") ? "&" : "?");
                        // Parameter order follows the map's iteration order.
                        for (Map.Entry<String, Object> entry : params.entrySet()) {
                            // Keys are appended as written; values are percent-encoded, so JSON
                            // text and characters such as & = + # reach the server intact.
                            builder.append(entry.getKey()).append
                                    ("=").append(Uri.encode(String.valueOf(entry.getValue())));
                            builder.append("&");
                        }
                        // Drops the "&" after the last pair; with an empty map it drops the lone
                        // separator instead, leaving the URL unchanged.
                        builder.deleteCharAt(builder.length() - 1);
                        //拼接参数
                        requestUrl = requestUrl+ builder.toString();
                    }
                    Log.i(TAG, "--" + requestUrl);
                    Request request= new Request.Builder()
                            .url(requestUrl)
                            .headers(header)
                            .build();

                    // Callbacks mirror the POST path: -1 on network failure, postHttpError on a
                    // non-2xx status, and the praseJson check on 2xx.
                    mOkHttpClient.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        listener.failure(-1, "网络异常");
                                    }
                                }
                            });
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            final String result = response.body().string();
                            if (response.isSuccessful()) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (ParseJsonUtil.praseJson(result)) {
                                            if (listener != null) {
                                                listener.success(result);
                                            }
                                        } else {
                                            if (listener != null) {
                                                HttpError error = ParseJsonUtil.praseError(result);
                                                listener.failure(error.getCode(), error.getMessage());
                                            }
                                        }
                                    }
                                });
                            } else {
                                postHttpError(response, listener);
                            }
                        }
                    });
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "---error" + e);
        }
    }

    /** Hands a non-2xx answer's status and reason to the listener on the main thread. */
    private void postHttpError(Response response, final OnRequestListener listener) {
        // The status code and reason are copied on the worker thread so the posted runnable holds
        // only these values; the caller has already consumed the body.
        final int code = response.code();
        final String message = response.message();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.failure(code, message);
                }
            }
        });
    }

    /**
     * 是否连接互联网
     * need to check ACCESS_NETWORK_STATE in the Manifest
     *
     * @return 是否连接互联网
     */
    public boolean IsHaveInternet() {
        // getActiveNetworkInfo returns null when no network is active, which the null check below
        // turns into false. mContext must already be set by getInstance.
        ConnectivityManager manger = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manger.getActiveNetworkInfo();
        return (info != null && info.isAvailable());
    }

    /**
     * 请求回调接口
     */
    public interface OnRequestListener {
        /**
         * 请求成功时回调此方法,结果在result
         *
         * @param result
         */
        void success(String result);

        /**
         * 失败返回
         *
         * @param errorcode
         * @param msg
         */
        void failure(int errorcode, String msg);
    }

    /**
     * 获取imei值
     */
    public static String getIMEI(Context context) {
        // Uses the passed context rather than mContext, so it works without getInstance;
        // getDeviceId needs the READ_PHONE_STATE permission.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }
}
