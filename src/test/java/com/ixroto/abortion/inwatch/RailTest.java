/*
 * Checks the fence screens against the watch cloud stub. setUp binds a new watch reported at 22.5,
 * 113.9 and makes it the current device, and fences are added or read back through DeviceManager.
 * RailActivity's list and AddRailActivity's map are driven by taps, swipes, map clicks and the
 * radius bar. Cloud calls are asynchronous, so screens are polled with Watches.waitFor before
 * assertions. The RecyclerView is laid out by hand before rows are looked up. The static helpers
 * are package-private, so other tests in the package can call them.
 */
package com.ixroto.abortion.inwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.garlefen.inwatch.bean.AddFenceRetureData;
import cn.garlefen.inwatch.bean.Device;
import cn.garlefen.inwatch.bean.FenceData;
import cn.garlefen.inwatch.bean.Point;
import cn.garlefen.inwatch.manager.DeviceManager;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.google.gson.Gson;
import com.ixroto.abortion.R;
import com.ixroto.abortion.common.AppGlobals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import stubs.server.InWatchCloudServer;

@RunWith(RobolectricTestRunner.class)
public class RailTest {
    /**
     * Application context used for every DeviceManager call.
     */
    private Context app;

    /** A new cloud user logged in through the app's SDK with a new watch at lat/lng bound: the current device. */
    static Device boundWatch(double lat, double lng) {
        // The order matters: start, log in, create and bind the watch, report its position, then
        // fetch the device list. The first entry of that list becomes the current device.
        Watches.start();
        Watches.login();
        String imei = Watches.watch();
        Watches.bind(imei, "Baby", "13700000000");
        // The position time is given in seconds, hence the milliseconds divided by 1000.
        Watches.cloud.reportPosition(imei, lat, lng, System.currentTimeMillis() / 1000);
        AppGlobals.deviceList = Watches.ok(c -> DeviceManager.getInstance(RuntimeEnvironment.getApplication()).getUserDevices(c));
        return AppGlobals.currentDevice = AppGlobals.deviceList.get(0);
    }

    /**
     * Measuring and laying out at exactly 480x800 makes the RecyclerView bind its rows; without
     * this, findViewHolderForAdapterPosition returns null.
     */
    static void layout(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Builds a circle fence with a single centre point and the radius as a string in extra. It is
     * active every week day from 08:00 to 23:00 and switched on, and its description is "at " plus
     * the name.
     */
    private static FenceData fence(String name, double lat, double lng, String radius) {
        FenceData f = new FenceData();
        Point p = new Point();
        p.setLat(lat);
        p.setLng(lng);
        f.setPoints(Collections.singletonList(p));
        f.setName(name);
        f.setExtra(radius);
        f.setDescription("at " + name);
        f.setStart_time("08:00:00");
        f.setEnd_time("23:00:00");
        f.setWeek(FenceData.WEEK_ALL);
        f.setFence_switch(1);
        return f;
    }

    private List<FenceData> fences() {
        // Reads the current device's fences back from the cloud.
        return Watches.ok(c -> DeviceManager.getInstance(app).getFenceData(AppGlobals.currentDevice.getId(), c));
    }

    private AMap map(AddRailActivity screen) {
        return ((MapView) screen.findViewById(R.id.map_view)).getMap();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Every test starts with a newly bound watch at 22.5, 113.9.
        boundWatch(22.5, 113.9);
    }

    @Test
    public void listsFencesDeletesOnSuccessAndTapOpensEditing() {
        Device dev = AppGlobals.currentDevice;
        Watches.<AddFenceRetureData>ok(c -> DeviceManager.getInstance(app).sysAddFence(dev.getId(), fence("School", 22.51, 113.91, "300.0"), c));
        Watches.<AddFenceRetureData>ok(c -> DeviceManager.getInstance(app).sysAddFence(dev.getId(), fence("Home", 22.52, 113.92, "475.0"), c));
        RailActivity screen = Robolectric.buildActivity(RailActivity.class).setup().get();
        RecyclerView rv = screen.findViewById(R.id.rv_content);
        // Waits for the asynchronous load of both fences, then lays out so the rows exist.
        Watches.waitFor(() -> rv.getAdapter().getItemCount() == 2);
        layout(rv);
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("School", text(row, R.id.tv_name));
        assertEquals("at School", text(row, R.id.tv_address));
        // The radius label is the fixed prefix, then extra exactly as stored ("300.0"), then M.
        assertEquals("半径300.0M", text(row, R.id.tv_radius));

        // a tap on the row opens the fence for editing
        View slide = row.findViewById(R.id.my_slide_delete);
        // A down and up at the same point with no move counts as a tap. It starts AddRailActivity
        // with the fence as the Serializable fenceData extra.
        slide.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        slide.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_UP, 10, 10, 0));
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(AddRailActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("School", ((FenceData) edit.getSerializableExtra("fenceData")).getName());

        // with this row swiped open, a tap on the other row closes it
        View other = rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.my_slide_delete);
        // Dragging from x 300 to 200 moves 100 px left, which leaves the row scrolled open.
        slide.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 10, 0));
        slide.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_MOVE, 200, 10, 0));
        slide.dispatchTouchEvent(MotionEvent.obtain(0, 2, MotionEvent.ACTION_UP, 200, 10, 0));
        assertTrue(slide.getScrollX() > 0);
        other.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        other.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_UP, 10, 10, 0));
        // The close runs as an animation. Advancing the clock 300 ms and then calling
        // computeScroll applies its final offset of 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        slide.computeScroll();
        assertEquals(0, slide.getScrollX());

        // delete: the row goes once the cloud says so
        row.findViewById(R.id.fl_delete).performClick();
        Watches.waitFor(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The cloud now holds only Home.
        assertEquals("Home", fences().get(0).getName());

        // a delete the cloud refuses (already gone) keeps the row and shows the code
        FenceData home = fences().get(0);
        // Removing Home on the cloud first makes the app's own delete fail. The row stays, and the
        // toast appends the cloud's NOT_FOUND code.
        Watches.ok(c -> DeviceManager.getInstance(app).delFenceData(dev.getId(), home.getId(), c));
        // Laying out again after the first removal makes position 0 the Home row.
        layout(rv);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fl_delete).performClick();
        Watches.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("删除失败"));
        assertEquals("删除失败" + InWatchCloudServer.NOT_FOUND, ShadowToast.getTextOfLatestToast());
        assertEquals(1, rv.getAdapter().getItemCount());
    }

    /**
     * With no fenceData extra, the screen starts a new fence at the watch's reported position with
     * a 475 m radius. It shows an address once the position arrives.
     */
    @Test
    public void addsACircleAroundTheWatchMovedByATapWithTheRadiusBar() {
        AddRailActivity screen = Robolectric.buildActivity(AddRailActivity.class).setup().get();
        AMap map = map(screen);
        TextView address = screen.findViewById(R.id.tv_address);
        // The address text is filled only after the position lookup returns.
        Watches.waitFor(() -> address.length() > 0);
        Circle circle = map.getCircles().get(0);
        assertEquals(new LatLng(22.5, 113.9), circle.getCenter());
        assertEquals(475, circle.getRadius(), 0);
        assertEquals(new LatLng(22.5, 113.9), map.getCameraPosition().target);
        assertEquals("475M", text(screen.getWindow().getDecorView(), R.id.tv_radius));

        // A map tap moves the single circle rather than adding one. It writes the point as degrees
        // with six decimals.
        map.click(new LatLng(22.6, 114.0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, map.getCircles().size());
        assertEquals(new LatLng(22.6, 114.0), map.getCircles().get(0).getCenter());
        assertEquals("22.600000°N 114.000000°E", address.getText().toString());

        SeekBar bar = screen.findViewById(R.id.sb_range);
        // The bar maps progress 0..100 linearly onto 50..1000 m, that is 50 + 9.5 × progress: 0
        // gives 50, 100 gives 1000, and 10 gives 145, as the editing test expects.
        bar.setProgress(0);
        assertEquals(50, map.getCircles().get(0).getRadius(), 0);
        bar.setProgress(100);
        assertEquals(1000, map.getCircles().get(0).getRadius(), 0);
        assertEquals("1000M", text(screen.getWindow().getDecorView(), R.id.tv_radius));

        // Saving finishes the screen once the cloud accepts. The stored fence is a CIRCLE with the
        // tapped point and radius "1000.0", the default times, all week and switched on. Its name
        // is a single space since none was typed, and its description is the address text.
        screen.findViewById(R.id.btn_save).performClick();
        Watches.waitFor(screen::isFinishing);
        FenceData saved = fences().get(0);
        assertEquals("CIRCLE", saved.getType());
        assertEquals(1, saved.getPoints().size());
        assertEquals(22.6, saved.getPoints().get(0).getLat(), 1e-9);
        assertEquals(114.0, saved.getPoints().get(0).getLng(), 1e-9);
        assertEquals("1000.0", saved.getExtra());
        assertEquals("08:00:00", saved.getStart_time());
        assertEquals("23:00:00", saved.getEnd_time());
        assertEquals(FenceData.WEEK_ALL, saved.getWeek());
        assertEquals(1, saved.getFence_switch());
        assertEquals(" ", saved.getName());
        assertEquals("22.600000°N 114.000000°E", saved.getDescription());
    }

    /**
     * An existing fence passed as fenceData is shown from its first point and its extra, and its
     * name fills et_name.
     */
    @Test
    public void editsAFenceFromItsFirstPointAndRadius() {
        Device dev = AppGlobals.currentDevice;
        Watches.<AddFenceRetureData>ok(c -> DeviceManager.getInstance(app).sysAddFence(dev.getId(), fence("Park", 22.55, 113.95, "300.0"), c));
        // The cast selects the Serializable overload of putExtra.
        Intent intent = new Intent(app, AddRailActivity.class).putExtra("fenceData", (java.io.Serializable) fences().get(0));
        AddRailActivity screen = Robolectric.buildActivity(AddRailActivity.class, intent).setup().get();
        AMap map = map(screen);
        Watches.waitFor(() -> !map.getCircles().isEmpty());
        assertEquals(new LatLng(22.55, 113.95), map.getCircles().get(0).getCenter());
        assertEquals(300, map.getCircles().get(0).getRadius(), 0);
        assertEquals("300M", text(screen.getWindow().getDecorView(), R.id.tv_radius));
        assertEquals("Park", text(screen.getWindow().getDecorView(), R.id.et_name));

        ((SeekBar) screen.findViewById(R.id.sb_range)).setProgress(10);
        // The progress of 10 has set the radius to 145; this tap then moves the centre.
        map.click(new LatLng(22.56, 113.96));
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.btn_save).performClick();
        Watches.waitFor(screen::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // Editing replaces the fence instead of adding a second one, and the name is kept.
        List<FenceData> all = fences();
        assertEquals(1, all.size());
        assertEquals("145.0", all.get(0).getExtra());
        assertEquals(22.56, all.get(0).getPoints().get(0).getLat(), 1e-9);
        assertEquals("Park", all.get(0).getName());
    }

    @Test
    public void aRefusedSaveShowsItsCode() {
        // A device id the cloud does not know makes both the position fetch and the save fail with
        // NOT_FOUND.
        AppGlobals.currentDevice = new Gson().fromJson("{id:'404404'}", Device.class);
        AddRailActivity screen = Robolectric.buildActivity(AddRailActivity.class).setup().get();
        Watches.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("获取位置信息失败" + InWatchCloudServer.NOT_FOUND, ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.btn_save).performClick();
        // Before any map tap there is no point to save, so only a prompt toast shows.
        assertEquals("请点击地图选择位置", ShadowToast.getTextOfLatestToast());
        map(screen).click(new LatLng(22.6, 114.0));
        screen.findViewById(R.id.btn_save).performClick();
        Watches.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("添加失败"));
        assertEquals("添加失败" + InWatchCloudServer.NOT_FOUND, ShadowToast.getTextOfLatestToast());
        // A failed save keeps the screen open and starts nothing.
        assertTrue(!screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
