/*
 * OkHttp calls writeTo on the thread sending the request; the wrapped body writes through a
 * counting ForwardingSink, so the listener hears each chunk on that thread, before any handoff.
 */
package cn.garlefen.inwatch.http.downupload;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Wraps a request body and reports every chunk written to the network; done is true when the
 * written count reaches the content length.
 */
public class ProgressRequestBody extends RequestBody {
    private final RequestBody requestBody;
    private final ProgressListener progressListener;

    public ProgressRequestBody(RequestBody requestBody, ProgressListener progressListener) {
        this.requestBody = requestBody;
        this.progressListener = progressListener;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Read once; a wrapped length of -1 (unknown) never equals bytesWritten, so done is never
        // reported.
        final long contentLength = contentLength();
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
            long bytesWritten = 0L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                // Added after super.write returns, so a failed write is not counted; e.g. 10,000
                // bytes written as 8,192 then 1,808 report 8192 and then 10000 with done true.
                bytesWritten += byteCount;
                if (progressListener != null) {
                    progressListener.onProgress(bytesWritten, contentLength, bytesWritten == contentLength);
                }
            }
        });
        requestBody.writeTo(counting);
        counting.flush();
    }
}
