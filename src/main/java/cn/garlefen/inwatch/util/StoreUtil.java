/*
 * Static string storage over one private preferences file shared by the whole SDK. preferences is
 * set only by init.
 */
package cn.garlefen.inwatch.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's key-value store, one SharedPreferences file. init must run first (SunCloud.asyncInit
 * does it).
 */
public class StoreUtil {
    private static final String FILE_NAME = "inwatch_sdk";
    private static SharedPreferences preferences;

    public static void init(Context context) {
        // Uses the application context, so the stored preferences never hold on to an activity
        // passed in.
        preferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(String key, String value) {
        // apply saves to disk in the background, so put returns before the write finishes, though
        // a following getString already sees the value.
        preferences.edit().putString(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }
}
