package cn.garlefen.inwatch.http.downupload;

import java.io.IOException;

import okhttp3.ab;
import okhttp3.u;

import okio.c;
import okio.e;
import okio.g;
import okio.k;
import okio.r;

public class ProgressResponseBody extends ab
{
    private final ab responseBody;
    private final ProgressListener progressListener;
    private e bufferedSource;

    public ProgressResponseBody(ab responseBody, ProgressListener progressListener) {
        this.responseBody = responseBody;
        this.progressListener = progressListener;
    }

    @Override
    public u contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public e source() {
        // The wrapped source is built once and reused. A second wrapper would restart the count
        // from zero.
        if (bufferedSource == null)
        {
            bufferedSource = k.a(source(responseBody.source()));
        }
        return bufferedSource;
    }

    private r source(r source) {
        return new g(source)
        {
            long totalBytesRead = 0L;

            @Override
            public long read(c sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // -1 marks end of stream and is not added. For example, reads of 8192 and 4000
                // bytes, then -1, report 8192, 12192, and then 12192 with done true.
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                if (progressListener != null) {
                    // The listener is called on every read, including the final -1 read.
                    progressListener.onProgress(totalBytesRead, responseBody.contentLength(), bytesRead == -1);
                }
                return bytesRead;
            }
        };
    }
}
