package cn.garlefen.inwatch.callback;

/**
 * Single-method callback that receives a response as a raw string through onData.
 */
public interface CallCloudCallback {
    void onData(String response);
}
