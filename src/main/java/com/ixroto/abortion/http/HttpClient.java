/*
 * Sends form-encoded POST requests through one shared OkHttp client and reports each outcome
 * through HttpCallback2. A post builds the form, enqueues the call on OkHttp's threads and reads
 * the body there. It then hands the text, or the failure, to the main looper. The session cookies
 * live in one SessionCookieJar that every request reads and every answer updates.
 */
package com.ixroto.abortion.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Form posts to the account and doorbell servers. All requests share one session: the cookies a
 * server sets are sent with every later request, whichever of the service's hosts it goes to,
 * because the app logs in on one host and then calls the others. Answers are delivered on the
 * main thread.
 */
public class HttpClient {
    /**
     * Created lazily by getInstance under the class lock, then shared by every caller.
     */
    private static HttpClient instance;

    private final OkHttpClient client;

    public interface HttpCallback2 {
        /** The body of a 2xx answer. */
        void onSuccess(String response);

        /** No answer, or one that is not 2xx. */
        void onFailure();
    }

    private HttpClient() {
        // The jar is bound here once, so every request made through this client shares the same
        // cookies.
        client = new OkHttpClient.Builder().cookieJar(new SessionCookieJar()).build();
    }

    public static synchronized HttpClient getInstance(Context context) {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    /**
     * Posts params (may be null) as a form; each value is sent as its text, null values are left
     * out.
     */
    public void post(String url, Map<String, ?> params, final HttpCallback2 callback) {
        // Entries are added in the map's iteration order; an empty or null map still posts an
        // empty form.
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    form.add(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        Request request = new Request.Builder().url(url).post(form.build()).build();
        // enqueue returns at once; the callbacks below run on an OkHttp worker thread, never on
        // the caller's thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverFailure(callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the body on every path, including the early failure
                // return.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        deliverFailure(callback);
                        return;
                    }
                    // The text has to be read here, on the worker thread and before the body is
                    // closed at the end of the block.
                    final String text = body.string();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(text);
                        }
                    });
                } catch (IOException e) {
                    deliverFailure(callback);
                }
            }
        });
    }

    private void deliverFailure(final HttpCallback2 callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure();
            }
        });
    }

    /**
     * One session's cookies, by name, for every host of the service.
     */
    private static class SessionCookieJar implements CookieJar {
        /**
         * Keyed by name only, so a cookie from one host replaces a same-named cookie from another.
         */
        private final Map<String, Cookie> cookies = new LinkedHashMap<>();

        @Override
        public synchronized void saveFromResponse(HttpUrl url, List<Cookie> list) {
            for (Cookie cookie : list) {
                // A cookie that arrives already expired is how a server deletes one, so it removes
                // the stored entry.
                if (cookie.expiresAt() < System.currentTimeMillis()) {
                    cookies.remove(cookie.name());
                } else {
                    cookies.put(cookie.name(), cookie);
                }
            }
        }

        @Override
        public synchronized List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> valid = new ArrayList<>();
            long now = System.currentTimeMillis();
            // Iterating a copy lets expired entries be removed from the map without disturbing the
            // loop.
            for (Cookie cookie : new ArrayList<>(cookies.values())) {
                if (cookie.expiresAt() < now) {
                    cookies.remove(cookie.name());
                } else {
                    valid.add(cookie);
                }
            }
            return valid;
        }
    }
}
