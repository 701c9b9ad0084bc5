/*
 * Singleton OkHttp client that posts JSON maps with post or multipart uploads with postFile. Both
 * build their request in request(), which adds the token query and HttpUtil's headers, then
 * enqueue it so it runs on an OkHttp thread. Every outcome, failures included, becomes one value
 * that deliver() posts to the main looper. getInstance must run before any request, since
 * request() hands the stored context to HttpUtil.
 */
package cn.garlefen.inwatch.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.garlefen.inwatch.SunCloud;
import cn.garlefen.inwatch.bean.BaseModel;
import cn.garlefen.inwatch.bean.HttpError;
import cn.garlefen.inwatch.callback.CallCloudCallback;
import cn.garlefen.inwatch.callback.CallCloudCallback2;
import cn.garlefen.inwatch.http.downupload.ProgressHelper;
import cn.garlefen.inwatch.http.downupload.UIProgressListener;
import cn.garlefen.inwatch.util.ParseJsonUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The second way to the cloud, next to HttpUtil: the same headers and access token, but the answer
 * goes to a CallCloudCallback as text, or (file upload) to a CallCloudCallback2 as a BaseModel.
 * Callbacks run on the main thread.
 */
public class HttpManager {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");
    private static final String NETWORK_ERROR = "网络异常";
    private static HttpManager instance;
    /**
     * Each getInstance call overwrites this with the application context, so the static field
     * holds no Activity.
     */
    private static Context mContext;
    private final OkHttpClient client;
    /**
     * Bound to the main looper, so callbacks posted through deliver run on the UI thread whichever
     * OkHttp thread finished the call.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();

    private HttpManager() {
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Synchronized so two threads cannot both see instance null and build two clients; the context
     * is refreshed on every call.
     */
    public static synchronized HttpManager getInstance(Context context) {
        mContext = context.getApplicationContext();
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    /**
     * Posts params as JSON; callback gets the answer's text. A network failure or a non-2xx answer
     * gives an error envelope with code -1 or the HTTP status.
     */
    public void post(String url, Map<String, Object> params, final CallCloudCallback callback) {
        // Gson writes a null params map as the text null, which is then posted as the body.
        RequestBody body = RequestBody.create(JSON, gson.toJson(params));
        client.newCall(request(url, body)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // No answer still yields an error envelope, so callers parse one shape; code -1
                // marks that nothing came back.
                deliver(callback, errorEnvelope(-1, NETWORK_ERROR));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Read before the choice; a non-2xx answer drops the body and reports status and
                // reason, e.g. a 500 gives code 500.
                String text = response.body().string();
                deliver(callback, response.isSuccessful() ? text : errorEnvelope(response.code(), response.message()));
            }
        });
    }

    public <T> void postFile(String url, File file, Type type, final CallCloudCallback2<T> callback) {
        postFile(url, file, type, null, callback);
    }

    /**
     * Uploads file as the multipart part "file"; progressListener (may be null) hears the bytes
     * sent. The envelope's result is read as type.
     */
    public <T> void postFile(String url, File file, final Type type, UIProgressListener progressListener,
                             final CallCloudCallback2<T> callback) {
        RequestBody multipart = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(OCTET_STREAM, file))
                .build();
        RequestBody body = ProgressHelper.addProgressRequestListener(multipart, progressListener);
        client.newCall(request(url, body)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // An empty model keeps networkOk false and error null, so deliver routes it to
                // onFail, where isNetworkOk() tells this case apart.
                deliver(callback, new BaseModel<T>());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = response.body().string();
                BaseModel<T> model = null;
                if (response.isSuccessful() && ParseJsonUtil.praseJson(text)) {
                    // getParameterized builds BaseModel<type> at run time so result is parsed as
                    // the caller's type rather than a generic map.
                    model = gson.fromJson(text, TypeToken.getParameterized(BaseModel.class, type).getType());
                }
                // Reached on a non-2xx status, on text praseJson rejects, or when Gson returns
                // null, as it does for an empty body.
                if (model == null) {
                    model = new BaseModel<>();
                    model.setError(response.isSuccessful() ? ParseJsonUtil.praseError(text) : httpError(response));
                }
                // Set on every response path, so only onFailure leaves it false.
                model.setNetworkOk(true);
                deliver(callback, model);
            }
        });
    }

    private Request request(String url, RequestBody body) {
        if (SunCloud.user_token != null) {
            // Example: token abc turns .../user/login into .../user/login?access-token=abc;
            // without a token the url is used as given.
            url = url + "?access-token=" + SunCloud.user_token;
        }
        Request.Builder builder = new Request.Builder().url(url).post(body);
        if (HttpUtil.getInstance(mContext).header != null) {
            builder.headers(HttpUtil.getInstance(mContext).header);
        }
        return builder.build();
    }

    private void deliver(final CallCloudCallback callback, final String text) {
        // A null callback drops the result; the request has still been sent.
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onData(text);
            }
        });
    }

    private <T> void deliver(final CallCloudCallback2<T> callback, final BaseModel<T> model) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Only a model with networkOk true and no error counts as success; getResult may
                // still be null if the envelope had no result.
                if (model.isNetworkOk() && model.getError() == null) {
                    callback.onSuccess(model.getResult());
                } else {
                    callback.onFail(model);
                }
            }
        });
    }

    /**
     * Serializes a BaseModel holding only the error: Gson omits the null result and skips the
     * transient networkOk.
     */
    private String errorEnvelope(int code, String message) {
        HttpError error = new HttpError();
        error.setCode(code);
        error.setMessage(message);
        BaseModel<Object> model = new BaseModel<>();
        model.setError(error);
        return gson.toJson(model);
    }

    private static HttpError httpError(Response response) {
        HttpError error = new HttpError();
        error.setCode(response.code());
        error.setMessage(response.message());
        return error;
    }
}
