/*
 * Collects the relative's name, plus the baby's name and phone when the caller is an admin, then
 * binds the watch given by the imei extra to the current user. A successful bind sets the new
 * device as current and sends it a bind initialisation command. Whatever that command returns,
 * syncBindUsers then pushes the bound users to the watch as SOS numbers. Every path after a
 * successful bind ends the same way: dismiss the progress dialog, broadcast
 * com.inwatch.bind_watch, open InWatchHomeActivity and finish. A failed bind shows a toast and
 * leaves the form open.
 */
package com.ixroto.abortion.inwatch;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import app.log.AppLog;

import cn.garlefen.inwatch.bean.BindInitMessage;
import cn.garlefen.inwatch.bean.BindUserInfo;
import cn.garlefen.inwatch.bean.Device;
import cn.garlefen.inwatch.bean.FamilyNum;
import cn.garlefen.inwatch.callback.ErrorCode;
import cn.garlefen.inwatch.callback.HttpCallback;
import cn.garlefen.inwatch.manager.DeviceManager;

import com.google.gson.Gson;
import com.ixroto.abortion.R;
import com.ixroto.abortion.activity.BaseActivity;
import com.ixroto.abortion.common.AppGlobals;
import com.ixroto.abortion.helper.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RelativeInfoActivity extends BaseActivity {
    @Bind(R.id.rl_back)
    RelativeLayout rl_back;
    @Bind(R.id.tv_title)
    TextView tv_title;
    @Bind(R.id.et_relative)
    EditText et_relative;
    @Bind(R.id.et_baby_name)
    EditText et_baby_name;
    @Bind(R.id.et_baby_phone)
    EditText et_baby_phone;
    @Bind(R.id.rl_baby_nickname)
    RelativeLayout rl_baby_nickname;
    @Bind(R.id.rl_baby_phone)
    RelativeLayout rl_baby_phone;
    private Handler handler = new Handler();
    private ProgressDialog progressDialog;
    private String relativeName;
    private String sosPhones;
    private String imei;
    private String type;


    @Override
    public int getLayoutId() {
        return R.layout.activity_relative_info;
    }


    @Override
    protected void initView() {
        rl_back.setVisibility(View.VISIBLE);
        tv_title.setText("填写信息");
        // Expects the starting intent to carry extras, with imei naming the watch and type
        // deciding the role; without extras getExtras() returns null and this line fails.
        imei = getIntent().getExtras().getString("imei");
        type = getIntent().getExtras().getString("type");
        // Only the exact type admin reveals the baby rows. Any other value, null included, hides
        // them, and bindDevice then skips their checks.
        if ("admin".equals(type)) {
            rl_baby_nickname.setVisibility(View.VISIBLE);
            rl_baby_phone.setVisibility(View.VISIBLE);
        }else{
            rl_baby_nickname.setVisibility(View.GONE);
            rl_baby_phone.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.rl_back,R.id.btn_next})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.rl_back:
                finish();
                break;
            case R.id.btn_next:
                bindDevice();
                break;
        }
    }
    private void bindDevice() {
        // A fresh dialog is built on every tap, even when validation then fails; it is only shown
        // once all checks pass.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("请稍候...");
        relativeName = et_relative.getText().toString().trim();
        String babyName = et_baby_name.getText().toString().trim();
        String babyPhone = et_baby_phone.getText().toString().trim();
        // Checks stop at the first empty field and mark only that one, so fixing it can reveal the
        // next error. Hidden baby rows are skipped.
        if (TextUtils.isEmpty(relativeName)) {
            et_relative.setError("输入不能为空");
        } else if (rl_baby_nickname.getVisibility()==View.VISIBLE && TextUtils.isEmpty(babyName)) {
            et_baby_name.setError("输入不能为空");
        } else if (rl_baby_phone.getVisibility()==View.VISIBLE && TextUtils.isEmpty(babyPhone)) {
            et_baby_phone.setError("输入不能为空");
        } else {
            progressDialog.show();
            // babyName and babyPhone are sent even when their rows are hidden, in which case they
            // hold whatever the hidden inputs contain, possibly empty strings.
            DeviceManager.getInstance(this).BindDeviceAndCreateIngroup(imei, null, type, relativeName, AppGlobals.currentUser.getId(), "未命名", null, babyName, babyPhone, null, new HttpCallback() {
                @Override
                public void onSuccess(Object data) {
                    final Device device = (Device) data;
                    AppLog.debug("------data:" + device);
                    AppLog.debug("------绑定成功,初始化手表");
                    AppGlobals.currentDevice=device;
                    // Nothing below waits for this lookup. The init command therefore uses
                    // currentDevice as it stands when getUserDevices returns, which is the bind
                    // result unless the callback has already run.
                    DeviceManager.getInstance(getApplicationContext()).getUserDevices(new HttpCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            List<Device> devices= (List<Device>) data;
                            // The entry whose id matches the bound device replaces it as current.
                            // With several matches the last one wins, and with none the bind
                            // result stays current.
                            for (int i = 0; i < devices.size(); i++) {
                                if(devices.get(i).getId().equals(device.getId())){
                                    AppGlobals.currentDevice=devices.get(i);
                                }
                            }
                        }

                        // A failed lookup is ignored, leaving the bind result as the current
                        // device.
                        @Override
                        public void onFail(int errcode, String msg) {

                        }
                    });
                    // Initialise the freshly bound watch
                    BindInitMessage value = new BindInitMessage();
                    value.setDevice_id(AppGlobals.currentDevice.getId());
                    // group_id is a string here and is parsed to int; a non-numeric value throws
                    // NumberFormatException inside this callback.
                    value.setGroupid(Integer.parseInt(AppGlobals.currentDevice.getGroup_id()));
                    value.setTimezone("8");
                    value.setValue(1);
                    Map<String, Object> map = new HashMap<>();
                    map.put("value", value);
                    // The JSON wraps the message under the key value, giving an object of the form
                    // {"value":{...}}.
                    String json = new Gson().toJson(map);
                    DeviceManager.getInstance(getApplicationContext()).sendCMDTODevice(AppGlobals.currentDevice.getId(), "users", "cmd", null, "bind", json, null, new HttpCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            // True, false and a failed request all lead to syncBindUsers, and the
                            // init result is only logged, so a watch that rejects initialisation
                            // still gets its SOS numbers. A null answer would fail on unboxing.
                            Boolean isSuccess = (Boolean) data;
                            if (isSuccess) {
                                AppLog.debug("--->初始化成功");
                                syncBindUsers();
                            } else {
                                AppLog.debug("---初始化失败");
                                syncBindUsers();
                            }
                        }

                        @Override
                        public void onFail(int errcode, String msg) {
                            AppLog.debug("---初始化失败" + errcode);
                            syncBindUsers();
                        }
                    });
                }

                @Override
                public void onFail(int errorno, String msg) {
                    if (errorno == ErrorCode.NO_AUTHORITY) {
                        ToastUtils.showToast(getApplicationContext(), "您没有权限操作设备数据");
                    } else {
                        ToastUtils.showToast(getApplicationContext(), "添加失败" + errorno);
                    }
                    // Only the failure path dismisses here; on success the dialog stays up until
                    // syncBindUsers finishes.
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                }
            });
        }
    }

    // Pushes all users bound to the watch to it as its SOS numbers
    private void syncBindUsers() {
        DeviceManager.getInstance(getApplicationContext()).getDeviceBindUsers(AppGlobals.currentDevice.getId(), new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                // Each bound user becomes one FamilyNum carrying its id, phone and nickname, in
                // the order the server returned them.
                List<BindUserInfo> bindUsers = (List<BindUserInfo>) data;
                List<FamilyNum> sos_numbers = new ArrayList<>();
                for (int i = 0; i < bindUsers.size(); i++) {
                    BindUserInfo info = bindUsers.get(i);
                    FamilyNum number = new FamilyNum();
                    number.setUuid(info.getId());
                    number.setPhoneNumber(info.getPhone());
                    number.setCardName(info.getNickname());
                    AppLog.debug("--------" + info.getType());
                    // Role is admin only for a type of exactly admin; every other type, null
                    // included, maps to observer. For example, users typed admin and then some
                    // other value give roles admin and observer.
                    if ("admin".equals(info.getType())) {
                        number.setRole("admin");
                    } else {
                        number.setRole("observer");
                    }
                    sos_numbers.add(number);
                }
                // The list is sent as a JSON array in the device attribute SPHONE, and an empty
                // user list sends an empty array.
                sosPhones = new Gson().toJson(sos_numbers);
                DeviceManager.getInstance(getApplicationContext()).setDeviceAttr(AppGlobals.currentDevice.getId(), "SPHONE", sosPhones, new HttpCallback<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        AppLog.debug("----sos设置成功");
                       // Only the answer success counts as the SOS numbers being set. Any other
                       // answer still reports the bind as done, with a different toast.
                       if("success".equals(data)){
                            ToastUtils.showToast(getApplicationContext(), "绑定成功");
                        }else{
                            ToastUtils.showToast(getApplicationContext(), "绑定成功，但sos设置失败");
                        }
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // Other components can react to the new binding through this broadcast
                        // action, which is sent before the home screen opens.
                        Intent intent=new Intent("com.inwatch.bind_watch");
                        sendBroadcast(intent);
                        openActivity(InWatchHomeActivity.class);
                        finish();
                    }

                    @Override
                    public void onFail(int errorno, String msg) {
                        // A request failure ends like the success path, with the error number
                        // added to the toast.
                        AppLog.debug("---------code" + errorno);
                        ToastUtils.showToast(getApplicationContext(), "绑定成功，但sos设置失败" + errorno);
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Intent intent=new Intent("com.inwatch.bind_watch");
                        sendBroadcast(intent);
                        openActivity(InWatchHomeActivity.class);
                        finish();
                    }
                });
            }

            // If fetching the bound users fails, no SOS numbers are sent; as the bind itself has
            // succeeded, the flow still broadcasts, opens home and finishes.
            @Override
            public void onFail(int errorno, String msg) {
                AppLog.debug("---------code" + errorno);
                ToastUtils.showToast(getApplicationContext(), "绑定成功，但sos设置失败" + errorno);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                sendBroadcast(new Intent("com.inwatch.bind_watch"));
                openActivity(InWatchHomeActivity.class);
                finish();
            }
        });
    }
}
