package cn.garlefen.inwatch.http.downupload;

import java.io.IOException;

import okhttp3.aa;
import okhttp3.t;
import okhttp3.w;
import okhttp3.z;

public class ProgressHelper {

    /**
     * Every response body from the returned client is wrapped so that reading it reports bytes to
     * progressListener. Use the returned client.
     */
    public static w addProgressResponseListener(w client, final ProgressListener progressListener) {
        t interceptor = new t() {
            @Override
            public aa intercept(a_2 chain) throws IOException {
                aa response = chain.a(chain.a());
                return response.g()
                        .a(new ProgressResponseBody(response.f(), progressListener))
                        .a();
            }
        };
        // The interceptor goes on the client built from client.x(), not on the client argument.
        return client.x().a(interceptor).a();
    }

    public static ProgressRequestBody addProgressRequestListener(z requestBody, ProgressListener progressListener) {
        return new ProgressRequestBody(requestBody, progressListener);
    }
}
