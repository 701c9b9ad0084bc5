package com.ixroto.abortion.database;

import android.database.Cursor;

import com.ixroto.abortion.model.DaoMaster;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Brings the tables of an older schema to the current one and keeps their rows: each given
 * table is renamed to a temporary one, created anew from its DAO, filled with the columns both
 * have (a new NOT NULL column of a primitive gets 0), and the temporary table is dropped. Tables
 * of the schema that the old database lacks are then created.
 */
public class MigrationHelper {
    private static final MigrationHelper instance = new MigrationHelper();

    public static MigrationHelper getInstance() {
        return instance;
    }

    @SafeVarargs
    public final void migrate(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            migrateTable(db, daoClass);
        }
        // true means create only if absent, so the tables rebuilt above are left alone.
        DaoMaster.createAllTables(db, true);
    }

    private void migrateTable(Database db, Class<? extends AbstractDao<?, ?>> daoClass) {
        DaoConfig config = new DaoConfig(db, daoClass);
        String table = config.tablename;
        String temp = table + "_TEMP";
        // Removes any leftover temporary table so the rename below cannot collide with it.
        db.execSQL("DROP TABLE IF EXISTS \"" + temp + "\"");
        boolean existed = tableExists(db, table);
        if (existed) {
            db.execSQL("ALTER TABLE \"" + table + "\" RENAME TO \"" + temp + "\"");
        }
        // This runs after the rename, so the name is free and the table is created without IF NOT
        // EXISTS.
        createTable(db, daoClass);
        if (!existed) {
            // A table that did not exist has no rows to copy, and no temporary table was made for
            // it.
            return;
        }
        List<String> oldColumns = columnsOf(db, temp);
        StringBuilder columns = new StringBuilder();
        StringBuilder values = new StringBuilder();
        List<Object> args = new ArrayList<>();
        for (Property property : config.properties) {
            boolean kept = oldColumns.contains(property.columnName);
            // Example: old columns _id and NAME with new properties _id, NAME, AGE of type int and
            // NOTE of type String give INSERT (_id,NAME,AGE) SELECT _id,NAME,? with 0 bound for
            // AGE. NOTE is left to the new table's default.
            if (!kept && !property.type.isPrimitive()) {
                continue;
            }
            if (columns.length() > 0) {
                columns.append(',');
                values.append(',');
            }
            columns.append('"').append(property.columnName).append('"');
            if (kept) {
                values.append('"').append(property.columnName).append('"');
            } else {
                // The 0 is bound once as a parameter, so it fills the column in every copied row.
                values.append('?');
                args.add(0);
            }
        }
        // With no column to fill, the INSERT is skipped, and the old rows go away when the
        // temporary table is dropped.
        if (columns.length() > 0) {
            db.execSQL("INSERT INTO \"" + table + "\" (" + columns + ") SELECT " + values
                    + " FROM \"" + temp + "\"", args.toArray());
        }
        db.execSQL("DROP TABLE \"" + temp + "\"");
    }

    private static boolean tableExists(Database db, String table) {
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?",
                new String[]{table});
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    private static List<String> columnsOf(Database db, String table) {
        List<String> columns = new ArrayList<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null);
        try {
            int name = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                columns.add(cursor.getString(name));
            }
        } finally {
            cursor.close();
        }
        return columns;
    }

    private static void createTable(Database db, Class<? extends AbstractDao<?, ?>> daoClass) {
        try {
            // createTable is static on each DAO, so it is invoked with a null receiver. false asks
            // for a plain CREATE TABLE.
            daoClass.getMethod("createTable", Database.class, boolean.class).invoke(null, db, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create the table of " + daoClass.getName(), e);
        }
    }
}
