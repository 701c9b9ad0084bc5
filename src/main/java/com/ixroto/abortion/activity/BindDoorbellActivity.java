/*
 * Lets the user bind a doorbell by typing or scanning a device number and entering a name, then
 * confirms the binding in stages. bindDevice enters AnyChat room 1, sends the number through
 * TransBuffer with target -1 and starts a 30-second timer that reports failure. TransBufferHandler
 * receives the reply, cancels the timer and, when the number comes back, registers the device over
 * HTTP. After the server accepts it, the activity sends an addfriend request for the replying user
 * id, broadcasts a device update, logs in again over HTTP and reconnects AnyChat, and it finishes
 * once an AnyChat login message arrives. The fields deviceNo, deviceName, targetUserId and timer
 * carry state between these steps.
 */
package com.ixroto.abortion.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bairuitech.anychat.AnyChatCoreSDK;
import com.bairuitech.anychat.config.ConfigEntity;
import com.bairuitech.anychat.config.ConfigHelper;
import com.ixroto.abortion.R;
import com.ixroto.abortion.common.AppGlobals;
import com.ixroto.abortion.adapter.anychat.AnyChatBaseAdapter;
import com.ixroto.abortion.adapter.anychat.AnyChatTransDataAdapter;
import com.ixroto.abortion.helper.ToastUtils;
import com.ixroto.abortion.helper.UserJsonParser;
import com.ixroto.abortion.http.HttpClient;
import com.ixroto.abortion.model.DeviceBean;
import com.ixroto.abortion.model.DoorBellUser;
import com.zxing.activity.CaptureActivity;
import app.log.AppLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 类描述: 绑定门铃界面
 */
public class BindDoorbellActivity extends BaseActivity {

    @Bind(R.id.tv_title)
    TextView tv_title;
    @Bind(R.id.rl_back)
    RelativeLayout rl_back;

    @Bind(R.id.et_device_no)
    EditText et_device_no;
    @Bind(R.id.et_device_name)
    EditText et_device_name;
    @Bind(R.id.tv_right_msg)
    TextView tv_zxing;

    /**
     * initAnyChat replaces this on every resume, and configAnyChat replaces it after a rebind; the
     * handlers are attached to whatever instance getInstance returns.
     */
    private AnyChatCoreSDK anyChat;
    // 此处为绑定门铃所需要的变量
    private String deviceNo;
    private String deviceName;
    private ProgressDialog progressDialog;
    /**
     * Holds the user id that answered the bind request; 0 means none yet, and bindDeviceOnServer
     * sends the addfriend request only when it is non-zero.
     */
    int targetUserId = 0;
    /**
     * Stays null until the first bind request, and TransBufferHandler ignores every reply until
     * then.
     */
    private Timer timer;
    private TimerTask timerTask;
    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_doorbell;
    }

    @Override
    protected void initView() {
        tv_title.setText("添加门铃");
        tv_zxing.setText("扫一扫");
        tv_zxing.setTextColor(getResources().getColor(R.color.blue_0074ff));
        rl_back.setVisibility(View.VISIBLE);
        tv_zxing.setVisibility(View.VISIBLE);

        // Registers the transfer handler early; onResume repeats this, so the handler is set again
        // after returning from the scanner.
        initAnyChat();
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(R.string.is_binding);
        progressDialog.setMessage(getString(R.string.waiting));
    }

    @Override
    protected void onResume() {
        super.onResume();
        initAnyChat();
    }

    @OnClick({R.id.rl_back,R.id.btn_commit,R.id.tv_right_msg})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.rl_back:
                finish();
                break;
            case R.id.btn_commit:
                bindDevice();
                break;
            case R.id.tv_right_msg:
                // From Android M on, the camera permission is requested at runtime, so the scanner
                // starts only inside the callback and only on success. Older versions start it
                // directly. Both paths use request code 1003, which onActivityResult matches.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermission(Manifest.permission.CAMERA, new PermissionCallback() {
                        @Override
                        public void onResult(boolean success) {
                            if (success){
                                Intent intent = new Intent(BindDoorbellActivity.this, CaptureActivity.class);
                                startActivityForResult(intent, 1003);
                            }
                        }
                    });
                } else {
                    Intent intent = new Intent(BindDoorbellActivity.this, CaptureActivity.class);
                    startActivityForResult(intent, 1003);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaves room 1, which bindDevice or onRestart entered. Cancelling the timer stops its
        // task from showing a toast after the screen is gone.
        anyChat.LeaveRoom(1);
        if (timer != null)
            timer.cancel();
        progressDialog.dismiss();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppLog.debug("onStop");
        // Paired with onRestart, which enters room 1 again when the screen comes back.
        anyChat.LeaveRoom(1);
    }

    /**
     * 绑定门铃号码
     */
    private void bindDevice(){
        // Room 1 is entered before any input check, so the room is joined even when the input is
        // then rejected.
        anyChat.EnterRoom(1, "");
        SystemClock.sleep(500);
        AppLog.debug("开始添加门铃绑定");
        deviceNo = et_device_no.getText().toString().trim();
        deviceName = et_device_name.getText().toString().trim();
        // Names containing ASCII or full-width parentheses are rejected before the number is
        // checked; for example, "Door(1)" shows input_name_error.
        if (deviceName.contains("(") || deviceName.contains(")") ||
                deviceName.contains("（") || deviceName.contains("）")){
            ToastUtils.showToast(getApplicationContext(),getString(R.string.input_name_error));
            return;
        }
        // After trimming, numbers shorter than 14 characters are rejected. A 13-character number
        // shows input_error, while a 14-character one goes on to the duplicate check.
        if (deviceNo.length() >= 14){
            if (!isDeviceBound(deviceNo)){// 这里说明未绑定
                progressDialog.show();
                // Target -1 sends the bytes to the server, and the reply arrives in
                // TransBufferHandler. The timer started next shows failure unless a reply cancels
                // it within 30 seconds.
                anyChat.TransBuffer(-1, deviceNo.getBytes(), deviceNo.getBytes().length);// -1发送到服务器进行验证
                startBindTimeout();
            }else {
                ToastUtils.showToast(getApplicationContext(),getString(R.string.had_binded));
            }
        }else {
            ToastUtils.showToast(getApplicationContext(),getString(R.string.input_error));
        }
    }

    /**
     * 根据deviceNo判断设备是否已经绑定
     * @param deviceNo
     * @return
     */
    private boolean isDeviceBound(String deviceNo){
        // A missing or empty device list means nothing is bound yet, so every number passes.
        if (AppGlobals.doorBellUser.getUser_devices()==null || AppGlobals.doorBellUser.getUser_devices().size()==0)
            return false;
        boolean res = false;
        for (DeviceBean deviceBean : AppGlobals.doorBellUser.getUser_devices()){
            // Compares the number with each device's name field by exact, case-sensitive match,
            // and the first match ends the loop.
            if (deviceBean.getDevice_name().contentEquals(deviceNo)){
                res = true;
                break;
            }else
                continue;
        }
        AppLog.tag("isBindDevice res=" + res);
        return res;
    }

    /**
     * 事件回调绑定
     */
    private void initAnyChat() {
        // Fetches the SDK instance and replaces its transfer-data handler with one bound to this
        // activity.
        anyChat = AnyChatCoreSDK.getInstance(getApplicationContext());
        anyChat.SetTransDataEvent(new TransBufferHandler(this));
    }

    /**
     * 启用超时定时器
     */
    private void startBindTimeout(){
        // Cancels any earlier timer, so repeated commits leave only one pending timeout.
        if (timer != null)
            timer.cancel();
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, so the dialog and toast are posted to
                // the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        ToastUtils.showToast(getApplicationContext(), getString(R.string.failure));
                    }
                });
            }
        };
        // 30000 ms is 30 seconds, and the task runs once.
        timer.schedule(timerTask, 30000L);
    }

    /**
     * anychat 通用事件调度适配器
     */
    private class TransBufferHandler extends AnyChatTransDataAdapter{
        TransBufferHandler(BaseActivity activity) {
            super(activity);
        }

        @Override
        public void OnAnyChatTransBuffer(int userId, byte[] buf, int length) {
            super.OnAnyChatTransBuffer(userId, buf, length);
            // Decodes all of buf with the platform default charset before comparing it with the
            // expected replies.
            String strData = new String(buf, 0, buf.length);
            // Any reply that arrives after a request cancels the timeout, including "14", which
            // leads to no further step here.
            if (timer != null){
                timer.cancel();
                // If the reply echoes the entered number, the device accepted the request, and its
                // sender id is kept for the later addfriend request. "13" dismisses the dialog and
                // shows reject_bind, and "14" only records the sender id.
                if (deviceNo.equals(strData)){
                    targetUserId = userId;
                    // 服务器绑定
                    bindDeviceOnServer();
                }else if ("13".equals(strData)){
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    ToastUtils.showToast(getApplicationContext(),getString(R.string.reject_bind));
                }else if ("14".equals(strData)){
                    targetUserId = userId;
                }
            }
        }
    }

    private void bindDeviceOnServer(){
        try {
            // The server receives the device number under "device" and the user's chosen name
            // under "alias".
            Map<String,Object> params = new HashMap<String, Object>();
            params.put("device",deviceNo);
            params.put("alias",deviceName);
            progressDialog.show();
            HttpClient.getInstance(getApplicationContext()).post("http://doorbell.example/app/devices", params, new HttpClient.HttpCallback2() {
                @Override
                public void onSuccess(String content) {
                    AppLog.debug("status:"+content);
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    String status = UserJsonParser.parseStatus(content);
                    if ("success".equals(status)){
                        AppLog.debug("服务器绑定成功，绑定anychat");
                        // Only with a known user id does the app send the addfriend request,
                        // notify listeners of ACTION_UPDATE_DEVICE and log in again; with 0 it
                        // only logs. For example, user 1234 produces "addfriend:1234" sent to
                        // target 0.
                        if (targetUserId != 0 ){
                            String str = "addfriend:"+targetUserId;
                            byte[] buf = str.getBytes();
                            anyChat.TransBuffer(0, buf, buf.length);
                            LocalBroadcastManager.getInstance(getApplicationContext()).
                                    sendBroadcast(new Intent(AppGlobals.ACTION_UPDATE_DEVICE));
                            ToastUtils.showToast(BindDoorbellActivity.this, getString(R.string.success));
                            loginAfterBind();
                        }else {
                            AppLog.debug("通知anychat服务器绑定的好友id失败，dwTargetUserId="+targetUserId);
                        }
                    }else {
                        ToastUtils.showToast(getApplicationContext(),getString(R.string.failure));
                    }
                }

                @Override
                public void onFailure() {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    ToastUtils.showToast(getApplicationContext(),getString(R.string.failure));
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        AppLog.debug("onRestart");
        // Re-enters room 1, which onStop left.
        anyChat.EnterRoom(1,"");
    }

    /**
     * 再次进行登录操作，以配置AnyChatCoreSDK。
     * 这里只账号密码没有变化
     * AnyChatCoreSDK
     */
    private void loginAfterBind(){
        // Logs out of AnyChat first, then fetches the account again over HTTP with the stored
        // mobile number and password. configAnyChat reconnects only when parsing yields a user.
        anyChat.Logout();
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", AppGlobals.doorBellUser.getAccount());
        params.put("password", AppGlobals.doorBellUser.getPassword());
        HttpClient.getInstance(this).post("http://doorbell.example/app/login", params, new HttpClient.HttpCallback2() {
            @Override
            public void onSuccess(String s) {
                AppLog.debug("success---" + s);
                String status = UserJsonParser.parseStatus(s);
                if ("success".equals(status)){
                    DoorBellUser user = UserJsonParser.parseDoorBellUser(AppGlobals.doorBellUser.getAccount(),
                            AppGlobals.doorBellUser.getAccount(), s);
                    if (user!= null){
                        // configAnyChat then logs in with the account and password of this new
                        // global user.
                        AppGlobals.doorBellUser = user;
                        AppLog.debug("---configAnyChat");
                        configAnyChat();
                    }
                }
            }

            @Override
            public void onFailure() {
                ToastUtils.showToast(getApplicationContext(),getString(R.string.login_failure));
            }
        });
    }

    /**
     * anychat配置
     */
    private void configAnyChat(){
        anyChat = AnyChatCoreSDK.getInstance(getApplicationContext());
        // This handler finishes the activity on any login message, whatever dwErrorCode is, so the
        // screen closes once the reconnect attempt gets an answer.
        anyChat.SetBaseEvent(new AnyChatBaseAdapter(this){
            @Override
            public void OnAnyChatLoginMessage(int dwUserId, int dwErrorCode) {
                super.OnAnyChatLoginMessage(dwUserId, dwErrorCode);
                BindDoorbellActivity.this.finish();
            }
        });
        ConfigHelper configHelper = ConfigHelper.getConfigHelper(this);
        configHelper.applyVideoConfig();
        ConfigEntity configEntity = configHelper.LoadConfig();
        // Server address and port come from the stored config after applyVideoConfig, and Connect
        // runs before Login.
        anyChat.Connect(configEntity.ip,configEntity.port);
        anyChat.Login(AppGlobals.doorBellUser.getAccount(), AppGlobals.doorBellUser.getPassword());
    }

    /**
     * 扫描二维码返回
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 1003:// 处理扫描结果（在界面上显示）
                // Only a successful scan fills the number field, using the "scan_result" extra;
                // any other result code leaves the field unchanged.
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    et_device_no.setText(bundle.getString("scan_result"));
                }
                break;
            default:
                break;
        }
    }
}
