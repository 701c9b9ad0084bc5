/*
 * Reads pixel sizes from the context's resources on every call; nothing is cached.
 */
package com.ixroto.abortion.helper;

import android.content.Context;
import android.content.res.Resources;

/**
 * Screen and status bar sizes, in pixels.
 */
public class StatusBarUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The system's status bar height, or -1 when the system does not say.
     */
    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        // getIdentifier answers 0 when the platform has no such dimension, which is why only a
        // positive id is read.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : -1;
    }
}
