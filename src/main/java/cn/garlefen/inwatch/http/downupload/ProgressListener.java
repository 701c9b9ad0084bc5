/*
 * Callback for byte progress: the running total, the expected length and whether the stream has
 * ended.
 */
package cn.garlefen.inwatch.http.downupload;

public interface ProgressListener {
    void onProgress(long bytesRead, long contentLength, boolean done);
}
