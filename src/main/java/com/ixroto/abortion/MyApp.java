/*
 * The order in onCreate matters. Logging is planted first so every later step can log, then the
 * cloud SDK starts without being waited on, then the database is opened.
 */
package com.ixroto.abortion;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

import app.log.AppLog;

import cn.garlefen.inwatch.SunCloud;
import com.ixroto.abortion.database.DatabaseManager;

/**
 * The application: sets going once per process the InWatch SDK (its app id and key come from the
 * manifest's meta-data INWATCH_APP_ID / INWATCH_APP_KEY, with push on) and the database. It also
 * holds the watch home screen's handler, so other screens can tell it to reload.
 */
public class MyApp extends Application {
    private static final AppLog.LogTree LOG_TREE = new AppLog.AndroidTree();
    private Handler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        AppLog.plant(LOG_TREE);
        // These defaults let asyncInit still run when package info is missing: missing meta-data
        // gives a null id and key, and the version stays empty.
        Bundle meta = null;
        String version = "";
        try {
            PackageManager pm = getPackageManager();
            meta = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
            version = pm.getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.debug("no package info: " + e);
        }
        // The callback only logs, so a failed init does not stop the app from starting.
        SunCloud.asyncInit(meta == null ? null : meta.getString("INWATCH_APP_ID"),
                meta == null ? null : meta.getString("INWATCH_APP_KEY"), version, this, true,
                new SunCloud.CloudKitInitResultCallback() {
                    @Override
                    public void onSuccess() {
                        AppLog.debug("SunCloud ready");
                    }

                    @Override
                    public void onFailure(String errMsg, int errCode) {
                        AppLog.debug("SunCloud init failed " + errCode + " " + errMsg);
                    }
                });
        // Called for its side effect of creating the database singleton with the application. The
        // returned instance is not kept.
        DatabaseManager.getInstance(this);
    }

    /**
     * Only one handler is held, so a later registration replaces the earlier one.
     */
    public void registerHandler(Handler handler) {
        this.handler = handler;
    }

    public Handler getHandler() {
        return handler;
    }
}
