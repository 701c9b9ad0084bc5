/*
 * Shows short toasts from any context, given either the text or a string resource.
 */
package com.ixroto.abortion.helper;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts. The application context is used, so a toast outlives the screen that shows it.
 */
public class ToastUtils {

    public static void showToast(Context context, String text) {
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        // The resource is resolved with the caller's context before the text overload switches to
        // the application context.
        showToast(context, context.getString(resId));
    }
}
