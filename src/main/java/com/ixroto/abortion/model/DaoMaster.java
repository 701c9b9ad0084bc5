/*
 * Binds the app's greenDAO database to its two DAOs, MsgRecordDao and WatchRecordBeanDao. The
 * constructors register both DAO classes, so newSession can hand their configs to a DaoSession.
 * The static helpers create or drop both tables. OpenHelper runs them when the database file is
 * first made or when its schema version changes.
 */
package com.ixroto.abortion.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of schema version 2: knows the two DAOs of the app's database.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Stored in the database file: opening a file with a lower number calls onUpgrade, which in
     * DevOpenHelper wipes every table.
     */
    public static final int SCHEMA_VERSION = 2;

    /** Creates the underlying database tables of all DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        MsgRecordDao.createTable(db, ifNotExists);
        WatchRecordBeanDao.createTable(db, ifNotExists);
    }

    /** Drops the underlying database tables of all DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        MsgRecordDao.dropTable(db, ifExists);
        WatchRecordBeanDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registered class adds its config to daoConfigMap, which newSession passes on.
        registerDaoClass(MsgRecordDao.class);
        registerDaoClass(WatchRecordBeanDao.class);
    }

    public DaoSession newSession() {
        // The Session scope makes one session return the same object for a row each time that row
        // is loaded.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates all tables of a new database; subclasses say how an older schema is upgraded.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // ifNotExists is false because onCreate runs only for a new database that has no
            // tables yet.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all tables on upgrade; for development only. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Dropping with ifExists set tolerates tables missing from the old schema, before all
            // of them are created again.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
