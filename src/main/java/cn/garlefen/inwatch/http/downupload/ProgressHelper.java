/*
 * Attaches byte-counting listeners to OkHttp traffic. For downloads, a network interceptor swaps
 * each response body for a ProgressResponseBody. For uploads, the request body is wrapped
 * directly.
 */
package cn.garlefen.inwatch.http.downupload;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ProgressHelper {

    /**
     * Returns a new client. Only requests sent through the returned client report progress.
     */
    public static OkHttpClient addProgressResponseListener(OkHttpClient client, final ProgressListener progressListener) {
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // The chain runs first, so the wrapped body is the real network response. The
                // listener fires later, as the caller reads the body, not during interception.
                Response response = chain.proceed(chain.request());
                return response.newBuilder()
                        .body(new ProgressResponseBody(response.body(), progressListener))
                        .build();
            }
        };
        // The interceptor goes on the client built from client.newBuilder(), not on the client argument.
        return client.newBuilder().addNetworkInterceptor(interceptor).build();
    }

    /**
     * Uploads need no client change; the caller sends the returned body in place of the original.
     */
    public static ProgressRequestBody addProgressRequestListener(RequestBody requestBody, ProgressListener progressListener) {
        return new ProgressRequestBody(requestBody, progressListener);
    }
}
