/*
 * Holds one process-wide greenDAO DaoMaster and DaoSession over the "smart.db" database, each
 * created lazily under a lock on the class. getInstance(Context) stores the application context in
 * a static field and must run before the first construction or the first getDaoMaster call, since
 * both read that context. The constructor builds the master and session eagerly, so after the
 * first getInstance the static getters just return the cached objects.
 */
package com.ixroto.abortion.database;

import android.content.Context;

import com.ixroto.abortion.model.DaoMaster;
import com.ixroto.abortion.model.DaoSession;

public class DatabaseManager {
    private static DatabaseManager instance;

    private static Context context;

    private DatabaseManager() {
        openHelper = new DaoMaster.DevOpenHelper(context, "smart.db");
        getDaoMaster();
        getDaoSession();
    }

    public static DatabaseManager getInstance(Context context) {
        DatabaseManager.context = context.getApplicationContext();
        return getDefaultInstance();
    }

    public static DatabaseManager getDefaultInstance() {
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null) {
                    instance = new DatabaseManager();
                }
            }
        }
        return instance;
    }

    private static DaoMaster.DevOpenHelper openHelper;

    private static DaoMaster daoMaster;

    private static DaoSession daoSession;

    /**
     * 获取可读写的 DaoMaster 。
     */
    public static DaoMaster getDaoMaster() {
        if (daoMaster == null) {
            synchronized (DatabaseManager.class) {
                if (daoMaster == null) {
                    // Opening through DatabaseOpenHelper means a schema version change runs its
                    // migration in onUpgrade before the writable database is returned.
                    DatabaseOpenHelper helper = new DatabaseOpenHelper(context, "smart.db", null);
                    daoMaster = new DaoMaster(helper.getWritableDatabase());
                }
            }
        }
        return daoMaster;
    }

    /**
     * 获取 DaoSession 。
     */
    public static DaoSession getDaoSession() {
        if (daoSession == null) {
            synchronized (DatabaseManager.class) {
                if (daoSession == null) {
                    daoSession = getDaoMaster().newSession();
                }
            }
        }
        return daoSession;
    }
}
