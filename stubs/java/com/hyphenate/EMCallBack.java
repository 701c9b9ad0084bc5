// Stands in for Hyphenate's EMCallBack (the Hyphenate chat SDK cannot be had).
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
