/*
 * Singleton over one private preferences file. put stores booleans as booleans and everything else
 * as text, so numbers come back only through getString.
 */
package com.ixroto.abortion.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved settings (account, password, "remember password", uid).
 */
public class PreferenceHelper {
    private static final String NAME = "settings";
    private static PreferenceHelper instance;
    private final SharedPreferences prefs;

    private PreferenceHelper(Context context) {
        prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceHelper getInstance(Context context) {
        if (instance == null) {
            // Built once from the application context; contexts passed later are ignored.
            instance = new PreferenceHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Saves a Boolean as a boolean and anything else as its text.
     */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Example: put("uid", 42) stores "42". A null value removes the key, as a null string
            // does in SharedPreferences.
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        // Reading a key saved as text through getBoolean throws ClassCastException, so each key
        // must keep one kind of value.
        return prefs.getBoolean(key, defValue);
    }
}
