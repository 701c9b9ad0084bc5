/*
 * Maps WatchRecordBean objects to rows of WATCH_RECORD_BEAN for greenDAO, with columns in the
 * order MSG, TIME, DEVICE_ID, TYPE; bindValues, both readEntity methods and the Properties
 * ordinals all depend on that order. Rows carry no primary key, so readKey and getKey return null
 * and hasKey returns false.
 */
package com.ixroto.abortion.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "WATCH_RECORD_BEAN".
*/
public class WatchRecordBeanDao extends AbstractDao<WatchRecordBean, Void> {

    public static final String TABLENAME = "WATCH_RECORD_BEAN";

    /**
     * Properties of entity WatchRecordBean.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 3 are cursor positions relative to the read offset and sit one below the
         * statement parameter indexes 1 to 4 used in bindValues.
         */
        public final static Property Msg = new Property(0, String.class, "msg", false, "MSG");
        public final static Property Time = new Property(1, long.class, "time", false, "TIME");
        public final static Property Device_id = new Property(2, String.class, "device_id", false, "DEVICE_ID");
        public final static Property Type = new Property(3, int.class, "type", false, "TYPE");
    }


    public WatchRecordBeanDao(DaoConfig config) {
        super(config);
    }
    
    public WatchRecordBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // An empty constraint gives a plain CREATE TABLE, which fails if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TIME and TYPE are NOT NULL because both are primitives; MSG and DEVICE_ID may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"WATCH_RECORD_BEAN\" (" + //
                "\"MSG\" TEXT," + // 0: msg
                "\"TIME\" INTEGER NOT NULL ," + // 1: time
                "\"DEVICE_ID\" TEXT," + // 2: device_id
                "\"TYPE\" INTEGER NOT NULL );"); // 3: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent raises an error from the database.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WATCH_RECORD_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WatchRecordBean entity) {
        // Parameters left unbound stay NULL after clearBindings, which is how a null msg or
        // device_id is stored.
        stmt.clearBindings();
 
        String msg = entity.getMsg();
        if (msg != null) {
            stmt.bindString(1, msg);
        }
        stmt.bindLong(2, entity.getTime());
 
        String device_id = entity.getDevice_id();
        if (device_id != null) {
            stmt.bindString(3, device_id);
        }
        // type is an int widened to long for binding, so no value is lost.
        stmt.bindLong(4, entity.getType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, WatchRecordBean entity) {
        stmt.clearBindings();
 
        String msg = entity.getMsg();
        if (msg != null) {
            stmt.bindString(1, msg);
        }
        stmt.bindLong(2, entity.getTime());
 
        String device_id = entity.getDevice_id();
        if (device_id != null) {
            stmt.bindString(3, device_id);
        }
        stmt.bindLong(4, entity.getType());
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    @Override
    public WatchRecordBean readEntity(Cursor cursor, int offset) {
        // Strings are null-checked before reading, while time and type are read directly since
        // their columns cannot be NULL.
        WatchRecordBean entity = new WatchRecordBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // msg
            cursor.getLong(offset + 1), // time
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // device_id
            cursor.getInt(offset + 3) // type
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, WatchRecordBean entity, int offset) {
        entity.setMsg(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTime(cursor.getLong(offset + 1));
        entity.setDevice_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.getInt(offset + 3));
     }
    
    /**
     * There is no key to copy the new row id into, so insertion leaves the entity unchanged.
     */
    @Override
    protected final Void updateKeyAfterInsert(WatchRecordBean entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    @Override
    public Void getKey(WatchRecordBean entity) {
        return null;
    }

    @Override
    public boolean hasKey(WatchRecordBean entity) {
        return false;
    }

    @Override    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
