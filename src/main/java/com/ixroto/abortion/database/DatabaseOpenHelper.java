/*
 * Handles greenDAO's upgrade step by migrating the MsgRecordDao table through MigrationHelper for
 * any pair of old and new versions; table creation is left to the DaoMaster.OpenHelper base class.
 */
package com.ixroto.abortion.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ixroto.abortion.model.DaoMaster;
import com.ixroto.abortion.model.MsgRecordDao;

import org.greenrobot.greendao.database.Database;

public class DatabaseOpenHelper extends DaoMaster.OpenHelper {

    public DatabaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        MigrationHelper.getInstance().migrate(db, MsgRecordDao.class);
    }
}
