// Stand-in for AnyChat's settings helper: loads the server address from the "anychat_config" preferences.
package com.bairuitech.anychat.config;

import android.content.Context;
import android.content.SharedPreferences;

public class ConfigHelper {
    private final SharedPreferences prefs;

    private ConfigHelper(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("anychat_config", Context.MODE_PRIVATE);
    }

    public static ConfigHelper getConfigHelper(Context context) {
        return new ConfigHelper(context);
    }

    public ConfigEntity LoadConfig() {
        ConfigEntity entity = new ConfigEntity();
        entity.ip = prefs.getString("ip", "anychat.example");
        entity.port = prefs.getInt("port", 8906);
        return entity;
    }

    /** The video settings only serve the renderer, which draws nothing in this stand-in. */
    public void applyVideoConfig() {
    }
}
