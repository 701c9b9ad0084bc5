/*
 * Drives the watch home screen from the server's device list and from location and chat events.
 * initView sets up the map marker, the geocoder, the bind broadcast receiver, the app-level
 * handler and the chat listener. onResume loads the devices only while AppGlobals.currentDevice is
 * null. A loaded list picks the current device, requests its last position and binds
 * WatchLocService once. Each position request stores lastLatLon and starts a reverse geocode, and
 * onRegeocodeSearched then moves the camera and marker to that point; the handler's message 1 and
 * the service's locate callback rerun that request. Chat and command messages are posted to the
 * handler and become bind prompts, stored alarms and online-status updates on the shared
 * AppGlobals device objects.
 */
package com.ixroto.abortion.inwatch;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.garlefen.amap.CoordinateConverter;
import cn.garlefen.inwatch.L;
import cn.garlefen.inwatch.bean.Device;
import cn.garlefen.inwatch.bean.DevicePosition;
import cn.garlefen.inwatch.callback.HttpCallback;
import cn.garlefen.inwatch.manager.DeviceManager;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.ixroto.abortion.MyApp;
import com.ixroto.abortion.R;
import com.ixroto.abortion.common.AppGlobals;
import com.ixroto.abortion.activity.BaseActivity;
import com.ixroto.abortion.database.DatabaseManager;
import com.ixroto.abortion.fragment.dialogfragment.HintDialogFragmemt;
import com.ixroto.abortion.model.WatchRecordBean;
import com.ixroto.abortion.service.WatchLocService;

import app.log.AppLog;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

/**
 * Home screen for the watch feature. It shows either the no-device panel or the map with the
 * current device's last position. It binds WatchLocService to locate the current device, and
 * turns Hyphenate chat and command messages into bind prompts and alarm dialogs, each alarm also
 * stored as a record.
 */
public class InWatchHomeActivity extends BaseActivity implements AMap.OnMarkerClickListener, GeocodeSearch.OnGeocodeSearchListener {

    /**
     * These fields are filled by the generated binder, which assigns them directly, so they cannot
     * be private.
     */
    @Bind(R.id.rl_no_device)
    RelativeLayout rl_no_device;
    @Bind(R.id.ll_have_device)
    LinearLayout ll_have_device;
    @Bind(R.id.tv_title)
    TextView tv_title;
    @Bind(R.id.rl_back)
    RelativeLayout rl_back;
    @Bind(R.id.ibtn_right_icon)
    ImageButton ibtn_right_icon;
    @Bind(R.id.map_view)
    MapView map_view;
    /**
     * map and marker are created once in initView, and the single marker is moved on each geocode
     * result rather than added again.
     */
    private AMap map;
    private Marker marker;
    private ChatMessageListener messageListener;
    private GeocodeSearch geocodeSearch;
    /**
     * Kept only to start locating once the service connects.
     */
    private WatchLocService.LocalBinder locBinder;
    /**
     * Set when bindService is called and cleared when the server returns an empty list. It stops a
     * second bind and decides whether onDestroy unbinds.
     */
    private boolean bound = false;
    /**
     * Coordinates of the position request issued last; the geocode callback reads this field to
     * place the marker, so it always reflects the newest request.
     */
    LatLonPoint lastLatLon;
    /**
     * The alarm dialog shown most recently; each alarm method replaces it with a new one.
     */
    private HintDialogFragmemt hintDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_in_watch_home;
    }

    /**
     * map and geocodeSearch are set up here because loadDevicePosition and onRegeocodeSearched use
     * them.
     */
    @Override
    protected void initView() {
        rl_back.setVisibility(View.VISIBLE);
        ibtn_right_icon.setImageResource(R.drawable.mrtx);
        tv_title.setText("爱家");
        receiver = new WatchBindReceiver(this);
        IntentFilter filter = new IntentFilter();
        // WatchBindReceiver matches exactly this action string.
        filter.addAction("com.inwatch.bind_watch");
        registerReceiver(receiver, filter);
        //添加handler
        ((MyApp) getApplication()).registerHandler(handler);
        // The null guard keeps a second call from adding a second marker or replacing the click
        // listener.
        if (map == null) {
            map = map_view.getMap();
            // An anchor of 0.5, 0.5 centres the watch icon on the coordinate instead of hanging it
            // from its bottom edge.
            marker = map.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(R.drawable.my_watch)));
            //设置标记点击监听
            map.setOnMarkerClickListener(this);
        }
        geocodeSearch = new GeocodeSearch(this);
        // Reverse-geocode results come back to onRegeocodeSearched on this activity.
        geocodeSearch.setOnGeocodeSearchListener(this);
        messageListener = new ChatMessageListener();
        // The listener is added here and removed in onDestroy, before logout.
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // MapView needs its lifecycle forwarded; onResume, onPause, onDestroy and
        // onSaveInstanceState below forward the matching calls.
        map_view.onCreate(savedInstanceState);
    }

    /**
     * 获取用户设备
     */
    private void loadUserDevices() {
        DeviceManager.getInstance(this).getUserDevices(new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                // The callback hands over an untyped object, which is cast to the device list
                // here.
                List<Device> devices = (List<Device>) data;
                handleDevices(devices);
            }

            private void handleDevices(List<Device> devices) {
                // With no devices only the panels change; AppGlobals.deviceList and currentDevice
                // keep whatever they held before.
                if (devices.size() == 0) {
                    rl_no_device.setVisibility(View.VISIBLE);
                    ll_have_device.setVisibility(View.GONE);
                    ibtn_right_icon.setVisibility(View.GONE);
                    bound = false;
                } else {
                    rl_no_device.setVisibility(View.GONE);
                    ll_have_device.setVisibility(View.VISIBLE);
                    ibtn_right_icon.setVisibility(View.VISIBLE);
                    AppGlobals.deviceList = devices;
                    AppLog.debug("----" + AppGlobals.deviceList);
                    // The first device in the server's list is shown, unless one was just bound.
                    if (AppGlobals.currentDevice == null) AppGlobals.currentDevice = devices.get(0);
                    // Safe to call here because the line above has just made sure currentDevice is
                    // set.
                    loadDevicePosition();
                    // The service is bound once per activity; later list reloads skip this while
                    // bound is true.
                    if (!bound) {
                        Intent intent = new Intent(InWatchHomeActivity.this, WatchLocService.class);
                        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
                        bound = true;
                    }
                }
            }

            @Override
            public void onFail(int errCode, String errReason) {
                // On failure the panels keep their current visibility and nothing is retried.
                AppLog.debug("------->onFail" + errReason);
            }
        });
    }

    /**
     * 加载手表位置
     */
    private void loadDevicePosition() {
        // Needs AppGlobals.currentDevice to be set, since its id is read before the request is
        // sent; the result arrives later in handlePosition.
        DeviceManager.getInstance(getApplicationContext()).getDeviceLastPositon(AppGlobals.currentDevice.getId(), new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                final DevicePosition position = (DevicePosition) data;
                handlePosition(position);
            }

            private void handlePosition(final DevicePosition position) {
                AppLog.debug("当前手表的位置：" + position);
                // A position without coordinates comes back as 0.
                if (position.getLat() == 0) {
                    position.setLat(22.574509);
                    position.setLng(113.872917);
                }
                // Stored before the asynchronous query because onRegeocodeSearched reads this
                // field, not the query, to place the marker.
                lastLatLon = new LatLonPoint(position.getLat(), position.getLng());
                //latlng to address
                RegeocodeQuery query = new RegeocodeQuery(lastLatLon, 200, GeocodeSearch.AMAP);
                geocodeSearch.getFromLocationAsyn(query);
            }

            @Override
            public void onFail(int errCode, String errReason) {
                AppLog.debug("--------onFail:" + errCode);
            }
        });
    }


    @OnClick({R.id.rl_back, R.id.ibtn_right_icon, R.id.btn_start_bind, R.id
            .ll_top1, R.id.ll_top2, R.id.ll_top3, R.id.ll_top4})
    public void onClick(View view) {
        // Every bound click from the generated binder ends up in this one switch, which picks the
        // action by view id.
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.btn_start_bind:
                openActivity(AddSwitchActivity.class);
                break;
            case R.id.ll_top1:
                // On API 23 and later CALL_PHONE must be granted at runtime first; if it is
                // denied, no dialog appears. Earlier versions show the dialog directly.
                if (Build.VERSION.SDK_INT >= 23) {
                    requestPermission(Manifest.permission.CALL_PHONE, new PermissionCallback() {
                        @Override
                        public void onResult(boolean isGranted) {
                            if (isGranted) {
                                CallWatchDialogFragment fragment = new CallWatchDialogFragment();
                                // Not cancelable, so back presses and outside taps do not close
                                // it; only the dialog's own controls do.
                                fragment.setCancelable(false);
                                fragment.show(getSupportFragmentManager(), "CallWatchDialogFragment");
                            }
                        }
                    });
                } else {
                    CallWatchDialogFragment fragment = new CallWatchDialogFragment();
                    fragment.setCancelable(false);
                    fragment.show(getSupportFragmentManager(), "CallWatchDialogFragment");
                }
                break;
            case R.id.ll_top2:
                openActivity(RailActivity.class);
                break;
            case R.id.ll_top3:
                openActivity(WatchRecordActivity.class);
                break;
            case R.id.ll_top4:
                openActivity(WatchSetActivity.class);
                break;
            case R.id.ibtn_right_icon:
                openActivity(MySwitchesActivity.class);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (map_view != null) {
            map_view.onResume();
        }
        // With no current device the full load runs on every resume until one is found. With one
        // already set, only the panels are restored and the position is not requested again here.
        if (AppGlobals.currentDevice == null) {
            loadUserDevices();
        } else {
            rl_no_device.setVisibility(View.GONE);
            ll_have_device.setVisibility(View.VISIBLE);
            ibtn_right_icon.setVisibility(View.VISIBLE);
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
        if (map_view != null) {
            map_view.onDestroy();
        }
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        // Clearing the current device makes the next visit to this screen load the device list
        // again.
        AppGlobals.currentDevice = null;
        // Unbinding happens only when bound says bindService was called.
        if (bound) {
            unbindService(serviceConnection);
        }
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        // Leaving the screen also signs out of the chat client, after this activity's listener has
        // been removed.
        EMClient.getInstance().logout(true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (map_view != null) {
            map_view.onSaveInstanceState(outState);
        }
    }


    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Only code 1000 is handled as success. The camera and marker move only when a formatted
        // address is present, and the address itself is only logged; for example, a 1000 result
        // with a null address leaves the marker where it was.
        if (rCode == 1000) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                String addressName = result.getRegeocodeAddress().getFormatAddress()
                        + "附近";
                // Zoom level 15 centres on lastLatLon, which CoordinateConverter turns into the
                // map's LatLng type.
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(CoordinateConverter.toLatLng(lastLatLon), 15));
                marker.setPosition(CoordinateConverter.toLatLng(lastLatLon));
                AppLog.debug("-------address" + addressName);
            } else {
                AppLog.debug("-------no result" + "--");
            }
        } else {
            AppLog.debug("-------error" + rCode);
        }
    }

    /**
     * Forward geocoding is never requested, so this callback has nothing to do.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false leaves marker taps to the map's default handling.
        return false;
    }


    private WatchBindReceiver receiver;
    /**
     * Built without a looper argument, so it runs messages on the thread that creates the
     * activity; the chat callbacks post to it so their UI work runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {//通知位置变更
                loadDevicePosition();
            }
        }
    };

    /**
     * Static and holding only a weak reference, so the registered receiver does not keep the
     * activity reachable itself.
     */
    private static class WatchBindReceiver extends BroadcastReceiver {
        private WeakReference<InWatchHomeActivity> activityRef;

        public WatchBindReceiver(InWatchHomeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            InWatchHomeActivity activity = activityRef.get();
            // Only the bind action reloads the device list (and with it the position); other
            // actions are ignored.
            if ("com.inwatch.bind_watch".equals(action)) {
                // A bind broadcast reloads the list; since bound is already true by then, it does
                // not bind the service again.
                activity.loadUserDevices();
            }
        }
    }

    private class ChatMessageListener implements EMMessageListener {

        @Override
        public void onMessageReceived(final List<EMMessage> messages) {
            // Each batch is handled in one posted Runnable, in the order the list gives.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < messages.size(); i++) {
                        AppLog.debug("--------环信接收消息：" + messages + "" + messages.get(i).ext());
                        // A message counts as a bind request only when its body's string form
                        // equals this exact text.
                        if ("txt:\"request_bind\"".equals(messages.get(i).getBody().toString())) {
                            // 请求绑定设备请求
                            final String from = messages.get(i).getFrom();
                            // One prompt per request; a repeat while that requester's prompt
                            // shows is not shown again.
                            if (getSupportFragmentManager().findFragmentByTag("bind" + from) == null) {
                                final HintDialogFragmemt bindDialog = new HintDialogFragmemt();
                                bindDialog.setContent("是否同意" + from + "绑定手表？");
                                bindDialog.setCancelable(false);
                                bindDialog.setListener(new HintDialogFragmemt.OnResultListener() {
                                    @Override
                                    public void onResult(boolean result) {
                                        if (result) {
                                            // The answer goes back as a text message to the
                                            // requester's id, taken from the message sender.
                                            EMMessage message = EMMessage.createTxtSendMessage("request_bind_ok", from);
                                            EMClient.getInstance().chatManager().sendMessage(message);
                                        } else {
                                            EMMessage message = EMMessage.createTxtSendMessage("request_bind_no", from);
                                            EMClient.getInstance().chatManager().sendMessage(message);
                                        }
                                        bindDialog.dismiss();
                                    }
                                });
                                // showNow adds the fragment at once, so a second request from the
                                // same sender in the same batch already finds the tag; two such
                                // messages in one list produce one dialog.
                                bindDialog.showNow(getSupportFragmentManager(), "bind" + from);
                            }
                        }
                    }
                }
            });
        }

        @Override
        public void onCmdMessageReceived(final List<EMMessage> messages) {
            // Dialogs, hintDialog and the global device list are touched only on the thread that
            // owns handler, as for chat messages, not on the callback's.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    AppLog.debug("---------------onCmdMessageReceived" + messages.get(0));
                    for (int i = 0; i < messages.size(); i++) {
                        EMMessage message = messages.get(i);
                        //根据需求处理message
                        final EMCmdMessageBody cmdMsgBody = (EMCmdMessageBody) message.getBody();
                        Map<String, Object> map = message.ext();
                        AppLog.debug("--->ext" + map);
                        if (cmdMsgBody != null) {
                            String action = cmdMsgBody.action();
                            AppLog.debug("---------action:" + action);
                            // Actions not listed below are ignored.
                            switch (action) {
                                case "FENCE_WARNING":
                                    showFenceAlarm(map, message.getFrom());
                                    break;
                                case "SOS_STATUS":
                                    showSosAlarm(message.getFrom());
                                    break;
                                case "LOW_BATTERY":
                                    showLowBatteryAlarm(map, message.getFrom());
                                    break;
                                case "DEVICE_NETSTAT":
                                    //处理设备在线离线状态
                                    L.e("action: " + action);
                                    // status is read as an object and parsed from its string form;
                                    // for example, a status of 1 becomes online status 1.
                                    Object status = map.get("status");
                                    // Updates only the first list entry whose id equals the sender id;
                                    // before the list has loaded there is none.
                                    for (int m = 0; AppGlobals.deviceList != null && m < AppGlobals.deviceList.size(); m++) {
                                        if (AppGlobals.deviceList.get(m).getId().equals(message.getFrom())) {
                                            AppGlobals.deviceList.get(m).setOnline_status(Integer.parseInt(status.toString()));
                                            break;
                                        }
                                    }
                                    // The current device, when there is one, is updated separately
                                    // whenever its id matches the sender.
                                    if (AppGlobals.currentDevice != null && message.getFrom().equals(AppGlobals.currentDevice.getId())) {
                                        AppGlobals.currentDevice.setOnline_status(Integer.parseInt(status.toString()));
                                    }
                                    break;
                                case "FALL_STATUS":
                                    showFallAlarm(map, message.getFrom());
                                    break;
                            }
                        }
                    }
                }
            });
        }

        @Override
        public void onMessageRead(List<EMMessage> list) {
            AppLog.debug("------------onMessageRead");
        }

        @Override
        public void onMessageDelivered(List<EMMessage> list) {
            AppLog.debug("------------onMessageDelivered");
        }

        @Override
        public void onMessageChanged(EMMessage emMessage, Object change) {
            AppLog.debug("------------onMessageChanged");
        }
    }

    /**
     * 手表是否摔倒了
     */
    private void showFallAlarm(Map<String, Object> extras, String from) {
        // username must be present and time must arrive as a Long, because it is cast directly,
        // unlike the fence status, which is parsed from a string.
        String username = extras.get("username").toString();
        long time = (long) extras.get("time");
        WatchRecordBean recordBean = new WatchRecordBean();
        hintDialog = new HintDialogFragmemt();
        hintDialog.setContent("设备" + username + "跌倒了");
        hintDialog.setListener(new HintDialogFragmemt.OnResultListener() {
            @Override
            public void onResult(boolean result) {
                hintDialog.dismiss();
            }
        });
        // All alarm dialogs share this tag, and unlike the bind prompt nothing checks for one
        // already showing, so alarms stack.
        hintDialog.show(getSupportFragmentManager(), "HintDialogFragmemt");
        recordBean.setMsg("设备" + username + "跌倒了");
        // The record keeps the time sent in the message, not the time it was received.
        recordBean.setTime(time);
        recordBean.setDevice_id(from);
        recordBean.setType(WatchRecordType.ALARM);
        DatabaseManager.getDaoSession().getWatchRecordBeanDao().insert(recordBean);
    }

    /**
     * 手表电量低
     */
    private void showLowBatteryAlarm(Map<String, Object> extras, String from) {
        String username = extras.get("username").toString();
        long time = (long) extras.get("time");
        WatchRecordBean recordBean = new WatchRecordBean();
        hintDialog = new HintDialogFragmemt();
        hintDialog.setContent("设备" + username + "电量低");
        hintDialog.setListener(new HintDialogFragmemt.OnResultListener() {
            @Override
            public void onResult(boolean result) {
                hintDialog.dismiss();
            }
        });
        hintDialog.show(getSupportFragmentManager(), "HintDialogFragmemt");
        recordBean.setMsg("设备" + username + "电量低");
        recordBean.setTime(time);
        recordBean.setDevice_id(from);
        recordBean.setType(WatchRecordType.ALARM);
        DatabaseManager.getDaoSession().getWatchRecordBeanDao().insert(recordBean);


    }

    /**
     * 手表求救
     */
    private void showSosAlarm(String from) {
        // SOS messages carry no extras here, so the record is stamped with the phone's current
        // time and saved before the dialog is shown.
        WatchRecordBean recordBean = new WatchRecordBean();
        recordBean.setMsg("设备发出了紧急呼救");
        recordBean.setTime(System.currentTimeMillis());
        recordBean.setDevice_id(from);
        recordBean.setType(WatchRecordType.SOS);
        DatabaseManager.getDaoSession().getWatchRecordBeanDao().insert(recordBean);
        hintDialog = new HintDialogFragmemt();
        hintDialog.setContent("设备发出了紧急呼救");
        hintDialog.setListener(new HintDialogFragmemt.OnResultListener() {
            @Override
            public void onResult(boolean result) {
                hintDialog.dismiss();
            }
        });
        hintDialog.show(getSupportFragmentManager(), "HintDialogFragmemt");

    }

    /**
     * 设备是否进入围栏
     */
    private void showFenceAlarm(Map<String, Object> extras, String from) {
        // status decides the event: 1 means entering the fence and -1 means leaving it. Any other
        // value, such as 0, is neither shown nor stored.
        Object status = extras.get("status");
        Object username = extras.get("username");
        Object fence_name = extras.get("fence_name");
        // status is compared through its string form, so it may arrive as a number or as text.
        if (1 == Integer.parseInt(status.toString())) {//进入围栏
            WatchRecordBean recordBean = new WatchRecordBean();
            // username and fence_name are joined as objects, so a missing key shows as the text
            // null in both the record and the dialog.
            recordBean.setMsg("设备" + username + "进入了围栏" + fence_name);
            recordBean.setTime(System.currentTimeMillis());
            recordBean.setDevice_id(from);
            recordBean.setType(WatchRecordType.FENCE);
            DatabaseManager.getDaoSession().getWatchRecordBeanDao().insert(recordBean);
            hintDialog = new HintDialogFragmemt();
            hintDialog.setContent("设备" + username + "进入了围栏" + fence_name);
            hintDialog.setListener(new HintDialogFragmemt.OnResultListener() {
                @Override
                public void onResult(boolean result) {
                    hintDialog.dismiss();
                }
            });
            hintDialog.show(getSupportFragmentManager(), "HintDialogFragmemt");
        } else if (-1 == Integer.parseInt(status.toString())) {//离开围栏
            WatchRecordBean recordBean = new WatchRecordBean();
            recordBean.setMsg("设备" + username + "离开了围栏" + fence_name);
            recordBean.setTime(System.currentTimeMillis());
            recordBean.setDevice_id(from);
            recordBean.setType(WatchRecordType.FENCE);
            DatabaseManager.getDaoSession().getWatchRecordBeanDao().insert(recordBean);
            hintDialog = new HintDialogFragmemt();
            hintDialog.setContent("设备" + username + "离开了围栏" + fence_name);
            hintDialog.setListener(new HintDialogFragmemt.OnResultListener() {
                @Override
                public void onResult(boolean result) {
                    hintDialog.dismiss();
                }
            });
            hintDialog.show(getSupportFragmentManager(), "HintDialogFragmemt");
        }
    }

    /**
     * Once connected, the service is asked to start locating, and each location fix it reports
     * triggers another server position request.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            locBinder = (WatchLocService.LocalBinder) service;
            locBinder.startLocating(new WatchLocService.LocateCallback() {
                @Override
                public void onLocated() {
                    loadDevicePosition();
                }
            });
        }

        // A disconnect leaves locBinder and bound unchanged.
        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

}
