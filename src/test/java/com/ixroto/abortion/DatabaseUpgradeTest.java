/*
 * Builds a version 1 database by hand with raw SQL, then opens it through DatabaseOpenHelper and
 * the greenDAO DaoMaster so the upgrade runs. It checks that the old message rows survive beside a
 * newly inserted one. The old rows get a null extras column, the watch record table exists but is
 * empty, and the file ends at the current schema version.
 */
package com.ixroto.abortion;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.ixroto.abortion.database.DatabaseOpenHelper;
import com.ixroto.abortion.model.DaoMaster;
import com.ixroto.abortion.model.DaoSession;
import com.ixroto.abortion.model.MsgRecord;
import com.ixroto.abortion.model.MsgRecordDao;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseUpgradeTest {
    @Test
    public void version1DatabaseUpgradesKeepingItsMessageRecords() {
        Application app = RuntimeEnvironment.getApplication();
        File file = app.getDatabasePath("old.db");
        // openOrCreateDatabase does not create missing folders, so the databases folder is made
        // first.
        file.getParentFile().mkdirs();
        // version 1: message records without extras, no watch records
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE \"MSG_RECORD\" (\"TITLE\" TEXT,\"MSG\" TEXT,\"TIME\" INTEGER NOT NULL)");
        old.execSQL("INSERT INTO MSG_RECORD VALUES (?, ?, ?), (?, ?, ?)", new Object[]{"Door", "rang", 1L, "Watch", "SOS", 2L});
        // Version 1 makes the helper treat the file as old and run its upgrade on first open.
        old.setVersion(1);
        old.close();

        DatabaseOpenHelper helper = new DatabaseOpenHelper(app, "old.db", null);
        // getWritableDb opens the file, and the upgrade from version 1 runs at that point.
        DaoSession session = new DaoMaster(helper.getWritableDb()).newSession();
        MsgRecordDao dao = session.getMsgRecordDao();
        dao.insert(new MsgRecord("New", "msg", "{}", 3L));
        // Ordered by time, so the old rows 1 and 2 come before the new row 3.
        List<MsgRecord> rows = dao.queryBuilder().orderAsc(MsgRecordDao.Properties.Time).list();
        assertEquals(asList("Door rang 1", "Watch SOS 2", "New msg 3"), asList(line(rows.get(0)), line(rows.get(1)), line(rows.get(2))));
        assertNull(rows.get(0).getExtras());
        assertEquals(0, session.getWatchRecordBeanDao().count());
        assertEquals(DaoMaster.SCHEMA_VERSION, helper.getReadableDatabase().getVersion());
        helper.close();
    }

    private static String line(MsgRecord r) {
        return r.getTitle() + " " + r.getMsg() + " " + r.getTime();
    }
}
