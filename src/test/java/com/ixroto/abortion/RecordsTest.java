/*
 * Drives the records screens through Robolectric. A JPush notification delivered to the app must
 * become exactly one MsgRecord row, and BrowerActivity's message tab and picture tab are then
 * exercised by refresh gestures, clicks and dialog answers. Every test starts from an emptied
 * record table. The main looper is idled after each step whose effect is posted, so the assertions
 * see its result. Small helpers find a tab's fragment, lay out a list so its rows exist, answer
 * the confirm dialog and pull to refresh.
 */
package com.ixroto.abortion;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static cn.garlefen.inwatch.Cloud.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.ixroto.abortion.activity.BrowerActivity;
import com.ixroto.abortion.activity.RecordImgDescActivity;
import com.ixroto.abortion.database.DatabaseManager;
import com.ixroto.abortion.fragment.ImgRecordFragment;
import com.ixroto.abortion.fragment.MsgRecordFragment;
import com.ixroto.abortion.model.FileBean;
import com.ixroto.abortion.model.MsgRecord;
import com.ixroto.abortion.model.MsgRecordDao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** JPush notifications stored as message records, and the two tabs of BrowerActivity. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {
    /**
     * Bytes written into every file of the picture folder, the text file included, so the picture
     * tab's choice of files can only come from the file names.
     */
    private static final byte[] PNG = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8"
            + "BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==", Base64.DEFAULT);
    /**
     * Used both to deliver notifications and broadcasts and, through its shadow, to read the
     * activities the screens start.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Taken from the DAO session once per test instance; the tests compare its rows with what the
     * lists show.
     */
    private final MsgRecordDao dao = DatabaseManager.getDaoSession().getMsgRecordDao();

    @Before
    public void setUp() {
        // Records left by an earlier test would shift every count and every row position asserted
        // below.
        dao.deleteAll();
    }

    @Test
    public void notificationsAreStoredThenListedNewestFirstRefreshedAndClearedAfterConfirm() throws Exception {
        // Lower bound for the stored time; the upper bound is read only when the time is checked.
        long before = System.currentTimeMillis();
        JPushInterface.deliverNotification(app, "Door", "Someone rang", "{\"bell\":1}");
        // Three other JPush actions, each carrying an alert, must add nothing: the single row
        // asserted below can only come from the delivered notification.
        for (String action : asList(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.ACTION_NOTIFICATION_OPENED,
                JPushInterface.ACTION_REGISTRATION_ID)) {
            // setPackage makes the broadcast explicit, so it reaches the app's own receivers.
            app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()).putExtra(JPushInterface.EXTRA_ALERT, "x"));
        }
        // Lets the receivers and any posted database work finish before the table is read.
        idle();
        List<MsgRecord> stored = dao.loadAll();
        assertEquals(1, stored.size());
        MsgRecord r = stored.get(0);
        assertEquals(asList("Door", "Someone rang", "{\"bell\":1}"), asList(r.getTitle(), r.getMsg(), r.getExtras()));
        // The record's time must fall between the moment before delivery and now.
        assertTrue(r.getTime() >= before && r.getTime() <= System.currentTimeMillis());

        BrowerActivity brower = Robolectric.buildActivity(BrowerActivity.class).setup().get();
        View page = page(brower, MsgRecordFragment.class).getView();
        RecyclerView rv = page.findViewById(R.id.rv_content);
        View header = page.findViewById(R.id.rl_header);
        // The adapter fills after setup, so the test waits for the single row instead of asserting
        // at once; the header is shown only while there are rows.
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        assertTrue(header.isShown());

        // The 5 ms pause gives the second record a later millisecond time than the first, so
        // newest-first order cannot tie.
        Thread.sleep(5);
        JPushInterface.deliverNotification(app, "Watch", "Low battery", null);
        idle();
        // The second record is stored but reaches the list only through the refresh; newest first
        // puts "Low battery" at row 0.
        pull(page.findViewById(R.id.srl_refresh));
        assertEquals(asList("Low battery", "Someone rang"), asList(text(rv, 0), text(rv, 1)));

        page.findViewById(R.id.tv_clear).performClick();
        // Cancelling the clear dialog must leave both records in the table.
        answer(brower, R.id.tv_cancel);
        assertEquals(2, dao.count());
        // The row's delete works at once, without a dialog, and removes only that record from both
        // the table and the adapter.
        row(rv, 0).findViewById(R.id.fl_delete).performClick(); // a row's own delete button
        assertEquals(asList(1L, 1), asList(dao.count(), rv.getAdapter().getItemCount()));
        assertEquals("Someone rang", text(rv, 0));
        page.findViewById(R.id.tv_clear).performClick();
        // Only the confirm button empties the table, the list and the header together.
        answer(brower, R.id.tv_confirm);
        assertEquals(0, dao.count());
        assertEquals(0, rv.getAdapter().getItemCount());
        assertFalse(header.isShown());
        // A refresh of an empty table must not bring the header back.
        pull(page.findViewById(R.id.srl_refresh));
        assertFalse(header.isShown());
    }

    @Test
    public void picturesOfTheFolderOpenTheViewerAndAreSelectedAndDeleted() throws IOException {
        // The picture tab lists the "temp" folder of external storage, so the files are written
        // there before the activity is built.
        File dir = new File(Environment.getExternalStorageDirectory(), "temp");
        assertTrue(dir.isDirectory() || dir.mkdirs());
        for (String name : asList("a.png", "b.jpg", "c.png", "notes.txt")) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                out.write(PNG);
            }
        }
        BrowerActivity brower = Robolectric.buildActivity(BrowerActivity.class).setup().get();
        ((ViewPager) brower.findViewById(R.id.vp_content)).setCurrentItem(1);
        ImgRecordFragment grid = page(brower, ImgRecordFragment.class);
        View page = grid.getView();
        RecyclerView rv = page.findViewById(R.id.rv_content);
        CheckBox all = page.findViewById(R.id.cb_choose_all);
        // Three items for four files: the text file is left out.
        assertEquals(3, rv.getAdapter().getItemCount());
        assertTrue(page.findViewById(R.id.rl_header1).isShown());

        // Tapping row 1 starts the viewer with the whole file list and the tapped index as extras.
        row(rv, 1).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(RecordImgDescActivity.class.getName(), open.getComponent().getClassName());
        List<FileBean> shown = open.getParcelableArrayListExtra("fileBeenList");
        // The index extra must point at the same path as the tapped row in the fragment's files.
        assertEquals(grid.files.get(1).getFilePath(), shown.get(open.getIntExtra("index", -1)).getFilePath());
        ViewPager viewer = Robolectric.buildActivity(RecordImgDescActivity.class, open).setup().get().findViewById(R.id.vp_content);
        // The viewer has a page per picture and opens on the tapped one: 3 pages, current page 1.
        assertEquals(asList(3, 1), asList(viewer.getAdapter().getCount(), viewer.getCurrentItem()));
        viewer.setCurrentItem(2);
        idle();
        assertEquals(2, viewer.getCurrentItem());

        // "Choose more" enters selection mode, showing the second header and the delete bar.
        click(page, R.id.tv_choose_more);
        assertTrue(page.findViewById(R.id.rl_header2).isShown() && page.findViewById(R.id.fl_delete_container).isShown());
        row(rv, 0).performClick();
        assertTrue(grid.files.get(0).isSelected());
        // Leaving selection mode through tv_completed clears what was selected and hides the
        // second header.
        click(page, R.id.tv_completed);
        assertFalse(grid.files.get(0).isSelected());
        assertFalse(page.findViewById(R.id.rl_header2).isShown());

        click(page, R.id.tv_choose_more);
        // Re-entering selection mode starts with every row unchecked.
        assertFalse(((CheckBox) row(rv, 0).findViewById(R.id.cb_choose)).isChecked());
        row(rv, 0).performClick();
        // The path is taken before deleting, because the delete removes the entry from the
        // fragment's files.
        File chosen = new File(grid.files.get(0).getFilePath());
        click(page, R.id.ibtn_delete);
        assertFalse(chosen.exists());
        assertEquals(2, rv.getAdapter().getItemCount());
        // Three files remain in the folder, the two unchosen pictures and the text file, so the
        // delete removes the file from disk and not only from the list.
        assertEquals(3, dir.list().length);

        click(page, R.id.tv_choose_more);
        // Choose-all checks its box and selects both remaining pictures.
        click(page, R.id.rl_choose_all);
        assertTrue(all.isChecked() && grid.files.get(0).isSelected() && grid.files.get(1).isSelected());
        click(page, R.id.ibtn_delete);
        // Deleting everything leaves only the text file, which the tab never listed.
        assertEquals(asList("notes.txt"), asList(dir.list()));
        assertEquals(0, rv.getAdapter().getItemCount());
        // An empty list resets the choose-all box and hides the first header.
        assertFalse(all.isChecked() || page.findViewById(R.id.rl_header1).isShown());
    }

    @Test
    public void theViewerLetsGoOfPagesLeftBehind() throws Exception {
        // Nine beans whose paths point at no file; the viewer needs only the list and a path per
        // page.
        ArrayList<FileBean> files = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            files.add(new FileBean());
            files.get(i).setFilePath("/nowhere/" + i + ".png");
        }
        Intent open = new Intent(app, RecordImgDescActivity.class).putParcelableArrayListExtra("fileBeenList", files);
        ViewPager viewer = Robolectric.buildActivity(RecordImgDescActivity.class, open).setup().get().findViewById(R.id.vp_content);
        // Jumps straight to the last page without smooth scrolling, leaving the early pages
        // behind.
        viewer.setCurrentItem(8, false);
        idle();
        // photoViews is read by reflection: its size must equal the pager's child count, so views
        // for pages the pager has dropped are no longer kept.
        Field views = viewer.getAdapter().getClass().getDeclaredField("photoViews");
        views.setAccessible(true);
        assertEquals(viewer.getChildCount(), ((List<?>) views.get(viewer.getAdapter())).size());
    }

    /**
     * Returns the first attached fragment of the given type, or fails the test with its simple
     * name when the tab is absent.
     */
    private static <T extends Fragment> T page(BrowerActivity brower, Class<T> type) {
        for (Fragment f : brower.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * A finger pulls the list down from its top: the spinner starts, and the end of its animation
     * (which Robolectric does not draw) calls the listener registered on the layout.
     */
    private static void pull(SwipeRefreshLayout srl) throws ReflectiveOperationException {
        // A press at y=10, moves in 30 px steps to y=600 and a release there: a 590 px downward
        // drag, which must set the layout refreshing.
        long t = SystemClock.uptimeMillis();
        srl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 600; y += 30) {
            srl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        srl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
        assertTrue(srl.isRefreshing());
        // The registered listener is read from the layout's private field and called directly, so
        // the page's own handler must end the refresh, as checked next.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(srl)).onRefresh();
        assertFalse(srl.isRefreshing());
    }

    /** Taps the button of the confirm dialog the message page shows. */
    private static void answer(BrowerActivity brower, int button) {
        // Idling first commits the dialog's fragment transaction, so the lookup by tag can find
        // it; idling afterwards lets the button's effect happen.
        idle();
        // The tag must match letter for letter the one the dialog is shown with.
        Fragment dialog = brower.getSupportFragmentManager().findFragmentByTag("HintDialogFragmemt");
        assertNotNull(dialog);
        dialog.getView().findViewById(button).performClick();
        idle();
    }

    private static View row(RecyclerView rv, int position) {
        // Rows exist only after measure and layout; a fixed 480x800 size binds the holders for
        // every position that fits, and positions beyond it have no holder.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(RecyclerView rv, int position) {
        // The row's tv_content holds the text compared against.
        return ((TextView) row(rv, position).findViewById(R.id.tv_content)).getText().toString();
    }

    private static void click(View page, int id) {
        // Clicks the view with the given id in the page, then idles so posted effects are visible.
        page.findViewById(id).performClick();
        idle();
    }

    private static void idle() {
        // Runs everything queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
