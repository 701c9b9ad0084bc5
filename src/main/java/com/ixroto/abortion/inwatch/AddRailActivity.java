/*
 * Lets the user pick a circular safe zone for the current watch on a map and saves it to the
 * server, either as a new fence or as an edit of a fence passed in the intent. initData sets up
 * the map, reads any existing fence and starts loadDevicePosition. Once the watch position
 * arrives, an address lookup starts and updateCenter places the tap marker, stores centerDPoint
 * and draws the circle. Map taps call updateCenter again, and the slider changes the radius held
 * in geoFence and redraws. Reverse-geocode results fill tv_address, which the save button sends as
 * the fence description through createFence or updateFence.
 */
package com.ixroto.abortion.inwatch;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.garlefen.amap.CoordinateConverter;
import cn.garlefen.amap.MapColors;
import cn.garlefen.inwatch.bean.AddFenceRetureData;
import cn.garlefen.inwatch.bean.DevicePosition;
import cn.garlefen.inwatch.bean.FenceData;
import cn.garlefen.inwatch.bean.Point;
import cn.garlefen.inwatch.callback.HttpCallback;
import cn.garlefen.inwatch.manager.DeviceManager;

import com.amap.api.fence.GeoFence;
import com.amap.api.fence.GeoFenceListener;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.DPoint;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.ixroto.abortion.R;
import com.ixroto.abortion.common.AppGlobals;
import com.ixroto.abortion.activity.BaseActivity;
import com.ixroto.abortion.helper.ToastUtils;
import app.log.AppLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加安全区域
 */

public class AddRailActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener, GeoFenceListener, AMapLocationListener, AMap.OnMapClickListener, GeocodeSearch.OnGeocodeSearchListener {
    @Bind(R.id.tv_title)
    TextView tv_title;
    @Bind(R.id.rl_back)
    RelativeLayout rl_back;
    @Bind(R.id.map_view)
    MapView map_view;
    @Bind(R.id.tv_address)
    TextView tv_address;
    @Bind(R.id.sb_range)
    SeekBar sb_range;
    @Bind(R.id.et_name)
    EditText et_name;
    @Bind(R.id.tv_radius)
    TextView tv_radius;
    private LatLng clickedLatLng = null;
    /**
     * Icon for the tap marker; handlePosition applies it to markerOptions before the first
     * updateCenter creates that marker.
     */
    private BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.marker);
    private MarkerOptions markerOptions = null;
    private AMap aMap;
    private LatLonPoint centerPoint;
    /**
     * Saved centre of the fence. It stays null until updateCenter runs; saving waits for it, and
     * both createFence and updateFence read it.
     */
    private DPoint centerDPoint;
    private RegeocodeQuery regeocodeQuery;
    /**
     * Holds the working centre and radius; drawFence reads both and the save methods copy its
     * radius.
     */
    private GeoFence geoFence;
    private Circle fenceCircle;
    private GeocodeSearch geocodeSearch;
    /**
     * Fence being edited, taken from the "fenceData" intent extra; null means saving creates a new
     * fence.
     */
    private FenceData fenceData;

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_rail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        rl_back.setVisibility(View.VISIBLE);
        tv_title.setText("安全区域");
        if (map_view != null) {
            map_view.onCreate(savedInstanceState);

        }
        // The map and the watch marker are created together; watchMarker stays at its default spot
        // until the first address result moves it.
        if (aMap == null) {
            aMap = map_view.getMap();
            watchMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.my_watch)));
        }
        aMap.getUiSettings().setRotateGesturesEnabled(false);// 设置不允许旋转地图

        // Zooms in relative to the default view; onRegeocodeSearched later animates to a fixed
        // zoom of 15 around the watch.
        aMap.moveCamera(CameraUpdateFactory.zoomBy(6));

        markerOptions = new MarkerOptions()
                .draggable(true);
        aMap.setOnMapClickListener(this);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        geocodeSearch = new GeocodeSearch(this);
        geoFence = new GeoFence();
        fenceData = (FenceData) getIntent().getSerializableExtra("fenceData");
        if (fenceData != null) {
            // The stored radius is the fence's extra text parsed as a float, e.g. "525.0" gives
            // 525 metres; a new fence starts at 475.
            float radius = Float.parseFloat(fenceData.getExtra());
            geoFence.setRadius(radius);
            et_name.setText(fenceData.getName());
        } else {
            geoFence.setRadius(475);
        }
        geoFence.setFenceId("111");
        geocodeSearch.setOnGeocodeSearchListener(this);
        // Runs last so geocodeSearch with its listener, markerOptions and geoFence are all ready
        // when the position callback uses them.
        loadDevicePosition();

    }

    /**
     * Fetches the current watch's last position; on failure only a toast with the code appears and
     * no centre is set, so saving is refused until the user taps the map.
     */
    private void loadDevicePosition() {
        DeviceManager.getInstance(getApplicationContext()).getDeviceLastPositon(AppGlobals.currentDevice.getId(), new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                handlePosition((DevicePosition) data);
            }

            private void handlePosition(DevicePosition position) {
                // A position without coordinates comes back as 0.
                if (position.getLat() == 0) {
                    // Falls back to a fixed coordinate so the map and the address lookup still
                    // have a point to work with.
                    position.setLat(22.574509);
                    position.setLng(113.872917);
                }
                AppLog.debug("当前手表的位置：" + position);
                // Must be set before the lookups below return, because onRegeocodeSearched reads
                // it to move the camera and the watch marker.
                currentPoint = new LatLonPoint(position.getLat(), position.getLng());
                RegeocodeQuery regeocodeQuery = new RegeocodeQuery(currentPoint,
                        200, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
                // This lookup is for the watch position; updateCenter below starts a second one
                // for the fence centre, and each successful result overwrites tv_address, so
                // whichever arrives last is shown.
                geocodeSearch.getFromLocationAsyn(regeocodeQuery);

                // Must come before updateCenter, whose first updateMarker builds clickMarker from
                // these options.
                markerOptions.icon(markerIcon);
                LatLng latLng = null;
                if (fenceData != null) {
                    // Editing starts from the fence's first saved point rather than from the watch
                    // position.
                    latLng = new LatLng(fenceData.getPoints().get(0).getLat(), fenceData.getPoints().get(0).getLng());
                    // Inverts the slider mapping, e.g. radius 525 gives (525 - 50) * 100 / 950 =
                    // 50.
                    sb_range.setProgress((int) ((Float.parseFloat(fenceData.getExtra()) - 50) * 100 / 950));
                    // Cuts the extra text at its decimal point, so "525.0" is shown as "525M".
                    tv_radius.setText((fenceData.getExtra().substring(0, fenceData.getExtra().indexOf(".")) + "M"));
                } else {
                    latLng = new LatLng(position.getLat(), position.getLng());
                    sb_range.setProgress(50);
                    tv_radius.setText("475M");
                }
                updateCenter(latLng);
                // Attached only after setProgress and updateCenter, so setting the progress above
                // neither changes geoFence's radius nor tries to draw a circle before a centre
                // exists.
                sb_range.setOnSeekBarChangeListener(AddRailActivity.this);
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils.showToast(getApplicationContext(), "获取位置信息失败" + code);
            }
        });
    }

    @OnClick({R.id.btn_save, R.id.rl_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                // Without a loaded position or a map tap there is no centre to save yet.
                if (centerDPoint == null) {
                    ToastUtils.showToast(getApplicationContext(), "请点击地图选择位置");
                    break;
                }
                // Edit mode rewrites the passed-in fence; otherwise a new fence is built from
                // scratch.
                if (fenceData == null) {
                    createFence();
                } else {
                    updateFence();
                }
                break;
            case R.id.rl_back:
                finish();
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 在activity执行onSaveInstanceState时执行map_view.onSaveInstanceState (outState)，保存地图当前的状态
        if (map_view != null) {
            map_view.onSaveInstanceState(outState);
        }
    }

    /**
     * Empty; the watch position comes from loadDevicePosition instead.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // 在activity执行onResume时执行map_view.onResume ()，实现地图生命周期管理
        if (map_view != null) {
            map_view.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (map_view != null) {
            map_view.onPause();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 在activity执行onDestroy时执行map_view.onDestroy()，销毁地图
        if (map_view != null) {
            map_view.onDestroy();
        }
    }

    @Override
    public void onGeoFenceCreateFinished(List<GeoFence> fences, int errorCode, String customId) {

    }


    /**
     * Each tap moves the fence centre and starts a fresh address lookup for it.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        updateCenter(latLng);
    }

    //更新中心点的位置，
    private void updateCenter(LatLng latLng) {
        clickedLatLng = latLng;
        updateMarker(clickedLatLng);
        centerPoint = null;
        regeocodeQuery = null;
        centerDPoint = null;
        centerPoint = CoordinateConverter.toLatLonPoint(latLng);//根据latlng构建一个新的
        regeocodeQuery = new RegeocodeQuery(centerPoint, 200, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        // The address arrives later in onRegeocodeSearched, so tv_address may still show the
        // previous place if saving follows a tap immediately.
        geocodeSearch.getFromLocationAsyn(regeocodeQuery);


        // Setting centerDPoint is what lets the save button proceed; geoFence takes the same point
        // so drawFence and later slider moves draw around it.
        centerDPoint = new DPoint(clickedLatLng.latitude, clickedLatLng.longitude);
        geoFence.setCenter(centerDPoint);
        drawFence(geoFence);
    }

    //在地图上画圆
    private void drawFence(GeoFence fence) {
        LatLng center = new LatLng(fence.getCenter().getLatitude(),
                fence.getCenter().getLongitude());
        // Removes the previous circle first so only one outline is shown after each centre or
        // radius change.
        if (fenceCircle != null)
            fenceCircle.remove();
        // Both tap and slider updates reach the map only through this call, with the radius in
        // metres taken from the fence.
        fenceCircle = aMap.addCircle(new CircleOptions().center(center)
                .radius(fence.getRadius()).strokeColor(MapColors.COLOR_PRIMARY)
                .fillColor(MapColors.COLOR_SECONDARY).strokeWidth(5));
    }

    /**
     * Marker for the chosen centre, created on first use in updateMarker.
     */
    private Marker clickMarker;
    /**
     * Watch position from the last successful load; while null, onRegeocodeSearched does not move
     * the camera.
     */
    private LatLonPoint currentPoint;

    //更新定位标记的位置
    private void updateMarker(LatLng latlng) {
        // Created once and afterwards only repositioned, so taps move one marker instead of adding
        // new ones.
        if (clickMarker == null) {
            clickMarker = aMap.addMarker(markerOptions);
        }
        clickMarker.setPosition(latlng);
    }

    //创建一个围栏
    private void createFence() {
        // A local object, separate from the fenceData field, carrying one centre point, fixed
        // active hours from 08:00 to 23:00, FenceData.WEEK_ALL and the switch set to 1.
        FenceData fenceData = new FenceData();
        fenceData.setDevice_id(AppGlobals.currentDevice.getId());
        fenceData.setType("CIRCLE");
        Point point = new Point();
        // centerDPoint is set only by updateCenter; the save button checks the position has loaded
        // or the map was tapped.
        point.setLat(centerDPoint.getLatitude());
        point.setLng(centerDPoint.getLongitude());
        ArrayList<Point> list = new ArrayList<>();
        list.add(point);
        fenceData.setPoints(list);
        // The radius goes out as the float's text, e.g. 525 becomes "525.0", the same form
        // initData and handlePosition parse back.
        fenceData.setExtra("" + geoFence.getRadius());
        fenceData.setStart_time("08:00:00");
        fenceData.setEnd_time("23:00:00");
        fenceData.setWeek(FenceData.WEEK_ALL);
        // A blank or whitespace-only name is sent as a single space rather than empty text.
        if (TextUtils.isEmpty(et_name.getText().toString().trim())) {
            fenceData.setName(" ");
        } else {
            fenceData.setName(et_name.getText().toString());
        }
        fenceData.setFence_switch(1);
        // The description is whatever address tv_address shows at this moment.
        fenceData.setDescription(tv_address.getText().toString());
        AppLog.debug("-----------------data" + fenceData);
        DeviceManager.getInstance(this).sysAddFence(AppGlobals.currentDevice.getId(), fenceData, new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                // The returned data is cast but not read; success only shows a toast and closes
                // the screen.
                handleResult((AddFenceRetureData) data);
            }

            private void handleResult(AddFenceRetureData result) {

                ToastUtils.showToast(getApplicationContext(), "添加成功");
                finish();
            }

            @Override
            public void onFail(int code, String msg) {
                // Failure keeps the screen open so the user can try again.
                ToastUtils.showToast(getApplicationContext(), "添加失败" + code);

            }
        });
    }

    //修改围栏
    private void updateFence() {
        // Edits the passed-in fence in place: address, radius, name, the first point's coordinates
        // and the week value change, while other loaded fields are sent back as they were.
        fenceData.setDescription(tv_address.getText().toString());
        fenceData.setExtra("" + geoFence.getRadius());
        // Unlike createFence, the name is not trimmed before this check, so a spaces-only name is
        // kept as typed.
        if (TextUtils.isEmpty(et_name.getText().toString())) {
            fenceData.setName(" ");
        } else {
            fenceData.setName(et_name.getText().toString());
        }
        fenceData.getPoints().get(0).setLat(centerDPoint.getLatitude());
        fenceData.getPoints().get(0).setLng(centerDPoint.getLongitude());
        fenceData.setWeek(FenceData.WEEK_ALL);
        DeviceManager.getInstance(this).updateFenceData(fenceData, new HttpCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                // Closes only when the server returns the string "success"; any other value leaves
                // the screen open with no message.
                if ("success".equals(data)) {
                    ToastUtils.showToast(getApplicationContext(),
                            "修改成功");
                    finish();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils.showToast(getApplicationContext(), "修改失败" + code);
            }
        });
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

    }

    private Marker watchMarker;

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        // 1000 is the only code handled as success; other codes, and results without a formatted
        // address, are only logged.
        if (rCode == 1000) {
            if (regeocodeResult != null
                    && regeocodeResult.getRegeocodeAddress() != null
                    && regeocodeResult.getRegeocodeAddress()
                    .getFormatAddress() != null) {
                String position = regeocodeResult.getRegeocodeAddress()
                        .getFormatAddress();
                // Only the first result with the watch position known moves the camera to the watch
                // at zoom 15 and places the watch marker. Later results only change the address.
                if (firstLocate && currentPoint != null) {
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(CoordinateConverter.toLatLng(currentPoint), 15.0f));
                    watchMarker.setPosition(CoordinateConverter.toLatLng(currentPoint));
                    firstLocate = false;
                }

                tv_address.setText(position);
            } else {
                AppLog.debug("-------no result" + "--");
            }
        } else {
            AppLog.debug("-------error" + rCode);
        }

    }

    /**
     * Cleared after the first camera move, so later lookups from taps do not pull the view back to
     * the watch.
     */
    private boolean firstLocate = true;

    /**
     * Maps progress 0 to 100 onto 50 to 1000 metres with integer division, e.g. 50 gives 50 * 950
     * / 100 + 50 = 525 and 1 gives 9 + 50 = 59.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // 滑动SeekBar更新画图的半径
        int radius = progress * 950 / 100 + 50;
        // Keeping geoFence's radius current is what makes createFence and updateFence send the
        // slider's value.
        geoFence.setRadius(radius);
        tv_radius.setText((radius + "M"));
        // 需要重新画围栏
        drawFence(geoFence);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
