/*
 * Maps MsgRecord objects to rows of the MSG_RECORD table for greenDAO. Properties set the column
 * order 0 to 3, bindValues writes an entity into statement parameters 1 to 4, and readEntity reads
 * the same columns back from a cursor starting at a given offset. The table has no primary key
 * column, so readKey, getKey and updateKeyAfterInsert all yield null and hasKey is false.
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
 * DAO for table "MSG_RECORD".
*/
public class MsgRecordDao extends AbstractDao<MsgRecord, Void> {

    public static final String TABLENAME = "MSG_RECORD";

    /**
     * Properties of entity MsgRecord.
     */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, field name, primary-key flag and column name;
         * the ordinal must match the column's position in createTable.
         */
        public final static Property Title = new Property(0, String.class, "title", false, "TITLE");
        public final static Property Msg = new Property(1, String.class, "msg", false, "MSG");
        public final static Property Extras = new Property(2, String.class, "extras", false, "EXTRAS");
        public final static Property Time = new Property(3, long.class, "time", false, "TIME");
    }


    public MsgRecordDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * DaoSession uses this constructor so the DAO is tied to that session.
     */
    public MsgRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement starts CREATE TABLE IF NOT EXISTS "MSG_RECORD", so
        // repeated calls do not fail on an existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TIME is NOT NULL to match the primitive long in the entity; the three text columns allow
        // NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"MSG_RECORD\" (" + //
                "\"TITLE\" TEXT," + // 0: title
                "\"MSG\" TEXT," + // 1: msg
                "\"EXTRAS\" TEXT," + // 2: extras
                "\"TIME\" INTEGER NOT NULL );"); // 3: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MSG_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MsgRecord entity) {
        // Clearing first matters because a null string is skipped, not bound: without it a reused
        // statement would keep the previous entity's value for that parameter instead of NULL.
        stmt.clearBindings();
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(1, title);
        }
 
        String msg = entity.getMsg();
        if (msg != null) {
            stmt.bindString(2, msg);
        }
 
        String extras = entity.getExtras();
        if (extras != null) {
            stmt.bindString(3, extras);
        }
        stmt.bindLong(4, entity.getTime());
    }

    /**
     * Same binding for the platform SQLiteStatement; both overloads must stay in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MsgRecord entity) {
        stmt.clearBindings();
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(1, title);
        }
 
        String msg = entity.getMsg();
        if (msg != null) {
            stmt.bindString(2, msg);
        }
 
        String extras = entity.getExtras();
        if (extras != null) {
            stmt.bindString(3, extras);
        }
        stmt.bindLong(4, entity.getTime());
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    @Override
    public MsgRecord readEntity(Cursor cursor, int offset) {
        // offset lets columns be read when they do not start at cursor index 0; for example, with
        // offset 2 the title comes from index 2 and time from index 5.
        MsgRecord entity = new MsgRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // title
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // msg
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // extras
            cursor.getLong(offset + 3) // time
        );
        return entity;
    }
     
    /**
     * Refills an existing instance from the same four columns in the same order.
     */
    @Override
    public void readEntity(Cursor cursor, MsgRecord entity, int offset) {
        entity.setTitle(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setMsg(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setExtras(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTime(cursor.getLong(offset + 3));
     }
    
    @Override
    protected final Void updateKeyAfterInsert(MsgRecord entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    @Override
    public Void getKey(MsgRecord entity) {
        return null;
    }

    @Override
    public boolean hasKey(MsgRecord entity) {
        return false;
    }

    @Override    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
