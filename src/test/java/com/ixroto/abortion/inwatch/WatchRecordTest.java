/*
 * Checks the alarm record screens, which read WatchRecordBean rows from the local database for the
 * current device only. Each menu row opens the list with a type extra, and the list shows that
 * type's records with their times. Clearing, after confirmation, deletes just those rows. Each
 * test uses a new device id so that rows left by other tests never match.
 */
package com.ixroto.abortion.inwatch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.garlefen.inwatch.bean.Device;

import com.google.gson.Gson;
import com.ixroto.abortion.R;
import com.ixroto.abortion.common.AppGlobals;
import com.ixroto.abortion.database.DatabaseManager;
import com.ixroto.abortion.fragment.dialogfragment.HintDialogFragmemt;
import com.ixroto.abortion.model.WatchRecordBean;
import com.ixroto.abortion.model.WatchRecordBeanDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;

@RunWith(RobolectricTestRunner.class)
public class WatchRecordTest {
    private static int seq;
    private WatchRecordBeanDao dao;
    private String id;

    @Before
    public void setUp() {
        // The counter and nanoTime together give an id no earlier test used, such as "rec1"
        // followed by the time.
        id = "rec" + (++seq) + System.nanoTime();
        // A Device with only its id is enough, since the screens select records by the current
        // device's id.
        AppGlobals.currentDevice = new Gson().fromJson("{id:'" + id + "'}", Device.class);
        dao = DatabaseManager.getDaoSession().getWatchRecordBeanDao();
    }

    private long count(String device, int type) {
        // Counts rows by both device id and type, so clearing one type can be checked against the
        // others.
        return dao.queryBuilder().where(WatchRecordBeanDao.Properties.Device_id.eq(device),
                WatchRecordBeanDao.Properties.Type.eq(type)).count();
    }

    @Test
    public void eachRowOpensItsTypesRecordsOfTheCurrentDeviceAndClearDeletesThem() {
        dao.insert(new WatchRecordBean("SOS!", 1500000000000L, id, WatchRecordType.SOS));
        dao.insert(new WatchRecordBean("left School", 1500000001000L, id, WatchRecordType.FENCE));
        // Same type but another device, so this row must be neither listed nor deleted.
        dao.insert(new WatchRecordBean("other SOS", 1500000002000L, id + "x", WatchRecordType.SOS));
        WatchRecordActivity menu = Robolectric.buildActivity(WatchRecordActivity.class).setup().get();
        int[] rows = {R.id.rl_sos, R.id.rl_rail, R.id.rl_row_power, R.id.rl_fall};
        // Both the power row and the fall row open the ALARM list.
        int[] types = {WatchRecordType.SOS, WatchRecordType.FENCE, WatchRecordType.ALARM, WatchRecordType.ALARM};
        Intent sos = null;
        for (int i = 0; i < rows.length; i++) {
            menu.findViewById(rows[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent open = shadowOf(menu).getNextStartedActivity();
            assertEquals(WatchRecordDescActivity.class.getName(), open.getComponent().getClassName());
            assertEquals(types[i], open.getIntExtra("type", 0));
            // Keeps the intent of the first row (SOS) so its list can be opened below.
            sos = i == 0 ? open : sos;
        }

        WatchRecordDescActivity list = Robolectric.buildActivity(WatchRecordDescActivity.class, sos).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv_content);
        RailTest.layout(rv);
        // Only this device's one SOS row is listed.
        assertEquals(1, rv.getAdapter().getItemCount());
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("SOS!", RailTest.text(row, R.id.tv_msg));
        // Formatting with the same pattern in the test's default time zone gives the text the row
        // must show.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd:HH:mm:ss").format(1500000000000L), RailTest.text(row, R.id.tv_time));

        View clear = list.findViewById(R.id.tv_right_msg);
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        HintDialogFragmemt ask = (HintDialogFragmemt) list.getSupportFragmentManager().findFragmentByTag("HintDialogFragmemt");
        assertEquals("一旦清空记录不可找回，是否清空？", ask.getContent());
        ask.getView().findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, rv.getAdapter().getItemCount());
        // With the list empty, the clear button is hidden.
        assertEquals(View.GONE, clear.getVisibility());
        assertEquals(0, count(id, WatchRecordType.SOS));
        assertEquals(1, count(id, WatchRecordType.FENCE));
        assertEquals(1, count(id + "x", WatchRecordType.SOS));
    }

    @Test
    public void noRecordsGivesTheMessage() {
        // The device from setUp has no records at all, so the list stays empty and a toast says
        // so.
        Intent intent = new Intent().putExtra("type", WatchRecordType.ALARM);
        WatchRecordDescActivity list = Robolectric.buildActivity(WatchRecordDescActivity.class, intent).setup().get();
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.rv_content)).getAdapter().getItemCount());
        assertEquals("没有消息记录", ShadowToast.getTextOfLatestToast());
    }
}
