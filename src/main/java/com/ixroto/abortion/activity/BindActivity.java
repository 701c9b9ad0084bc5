/*
 * Shows the current user's bound doorbells from AppGlobals.doorBellUser in a list. Tapping one
 * opens a confirmation dialog. On confirm, the device name is posted to the removal endpoint. If
 * the server reports success, a "delfriend:" message with the device's chat id goes out through
 * the SDK, the device is removed from the global list, ACTION_UPDATE_DEVICE is broadcast and the
 * screen closes. The deviceName field carries the chosen device from the dialog to the request and
 * its callback.
 */
package com.ixroto.abortion.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bairuitech.anychat.AnyChatCoreSDK;
import com.ixroto.abortion.R;
import com.ixroto.abortion.common.AppGlobals;
import com.ixroto.abortion.adapter.BindListAdapter;
import com.ixroto.abortion.fragment.dialogfragment.HintDialogFragmemt;
import com.ixroto.abortion.helper.ToastUtils;
import com.ixroto.abortion.helper.UserJsonParser;
import com.ixroto.abortion.http.HttpClient;
import com.ixroto.abortion.model.DeviceBean;

import app.log.AppLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BindActivity extends BaseActivity implements BindListAdapter.OnItemClickListener{
    @Bind(R.id.rv_content)
    RecyclerView rv_content;
    @Bind(R.id.tv_title)
    TextView tv_title;
    @Bind(R.id.rl_back)
    RelativeLayout rl_back;
    @Bind(R.id.ibtn_right_icon)
    ImageButton ibtn_add;
    public BindListAdapter adapter;
    private ProgressDialog progressDialog;
    private String deviceName;
    /**
     * Set in initView and used only in the success path of unbindDevice to send the unbind
     * command.
     */
    private AnyChatCoreSDK anyChatSdk;

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind;
    }

    @Override
    protected void initView() {
        rl_back.setVisibility(View.VISIBLE);
        tv_title.setText("已绑定门铃");
        ibtn_add.setImageResource(R.drawable.add_doorbell);
        ibtn_add.setVisibility(View.VISIBLE);
        initAnyChat();
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(R.string.cancel_binging);
        progressDialog.setMessage(getString(R.string.waiting));
        rv_content.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BindListAdapter(this, rv_content);
        rv_content.setAdapter(adapter);
        // AppGlobals.doorBellUser must be set before this screen opens, because its device list is
        // read here.
        adapter.setDevices(AppGlobals.doorBellUser.getUser_devices());
        adapter.setOnItemClickListener(this);
    }

    @OnClick({R.id.rl_back, R.id.ibtn_right_icon})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.rl_back:
                finish();
                break;
            case R.id.ibtn_right_icon:
                openActivity(BindDoorbellActivity.class);
                // Opening the add screen also finishes this one, so going back from that screen
                // does not return here.
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The progress dialog is dismissed before destruction so it does not outlive the window if
        // the screen closes while a request is running.
        if (progressDialog != null){
            progressDialog.dismiss();
        }
        super.onDestroy();
        AppLog.debug("onDestroy");
    }

    @Override
    public void onItemClick(final DeviceBean device){
        final HintDialogFragmemt dialog = new HintDialogFragmemt();
        dialog.setContent("确定解除绑定？");
        dialog.setListener(new HintDialogFragmemt.OnResultListener() {
            @Override
            public void onResult(boolean ok) {
                if (ok){
                    // deviceName is written only on confirm; a cancel leaves it unchanged. Both
                    // unbindDevice and its callback read it.
                    deviceName = device.getDevice_name();
                    unbindDevice();
                }
                dialog.dismiss();
            }
        });
        dialog.show(getSupportFragmentManager(),"HintDialogFragmemt");
    }

    private void initAnyChat(){
        anyChatSdk = AnyChatCoreSDK.getInstance(getApplicationContext());
    }

    private void unbindDevice() {
        Map<String, Object> map = new HashMap<>();
        map.put("device", deviceName);
        map.put("alias", "");
        // Both the success and the failure callbacks dismiss the dialog.
        progressDialog.show();
        HttpClient.getInstance(this).post("http://api.example/app/remove", map, new HttpClient.HttpCallback2() {
            @Override
            public void onSuccess(String res) {
                progressDialog.dismiss();
                AppLog.debug("status:" + res);
                String status = UserJsonParser.parseStatus(res);
                // A literal-first equals means a null status from the parser takes the failure
                // branch.
                if ("success".equals(status)) {
                    // This is a linear search by name, and the break stops it at the first
                    // matching device.
                    for (int i = 0; i < AppGlobals.doorBellUser.getUser_devices().size(); i++) {
                        String device = AppGlobals.doorBellUser.getUser_devices().get(i).getDevice_name();
                        AppLog.debug("设备号：" + device);
                        if (device != null && device.contentEquals(deviceName)) {
                            ToastUtils.showToast(getApplicationContext(), "you if");
                            // 调用SDK发送解绑指令
                            String message = "delfriend:"
                                    + AppGlobals.doorBellUser.getUser_devices().get(i).getDevice_anychat_id();
                            // getBytes with no argument encodes with the platform's default
                            // charset, and the whole array is sent.
                            byte[] bytes = message.getBytes();
                            AppLog.debug("解除绑定" + message);
                            anyChatSdk.TransBuffer(0, bytes, bytes.length);
                            // The device is removed from the list only after the command has been
                            // sent. The break then leaves the loop, which was walking this same
                            // list.
                            removeDeviceLocally(device);
                            break;
                        }
                    }
                    // 删除界面上的设备
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent(
                            AppGlobals.ACTION_UPDATE_DEVICE));
                    ToastUtils.showToast(getApplicationContext(), "解绑成功");
                    finish();
                } else {
                    // On any other status the screen stays open so the user can try again.
                    ToastUtils.showToast(getApplicationContext(),
                            getString(R.string.failure));
                }
            }

            @Override
            public void onFailure() {
                progressDialog.dismiss();
                ToastUtils.showToast(getApplicationContext(),
                        getString(R.string.failure));
            }
        });
    }
    /**
     * 移除本地对象
     */
    public void removeDeviceLocally(String device) {
        // This removes from the list returned by getUser_devices. The flag stops the loop after
        // the first removal, so if two devices share the name, only the first is removed. A null
        // device name throws at equals.
        List<DeviceBean> list = AppGlobals.doorBellUser.getUser_devices();
        boolean flag = false;
        for (int i = 0; i < list.size() && !flag; ++i) {
            if (device.equals(list.get(i).getDevice_name())) {
                flag = true;
                list.remove(i);
            }
        }
    }
}
