/*
 * Static wrappers over android.util.Log for debug and error lines; String.valueOf turns a null
 * message into the text null.
 */
package cn.garlefen.inwatch;

import android.util.Log;

/**
 * The SDK's log: every line goes out under one tag.
 */
public class L {
    private static final String TAG = "InWatch";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
