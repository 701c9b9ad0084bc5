/*
 * Hosts the home screen after login. It logs in to the AnyChat video server with the doorbell
 * account, starts a background service, checks for a newer app version and reacts to incoming
 * video call events. Its tiles open other screens; the third runs a second login through
 * UserManger, then starts push and chat logins before opening InWatchHomeActivity. AppGlobals
 * carries state across screens: doorBellUser and myUser must already be set by the login screen,
 * and currentUser is set here. One ProgressDialog is shared by the tile login and the call events.
 * The back key hides the app instead of finishing it.
 */
package com.ixroto.abortion.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.garlefen.inwatch.bean.UserInfo;
import cn.garlefen.inwatch.callback.HttpCallback;
import cn.garlefen.inwatch.manager.PushManager;
import cn.garlefen.inwatch.manager.UserManger;

import com.bairuitech.anychat.AnyChatCoreSDK;
import com.bairuitech.anychat.AnyChatVideoCallEvent;
import com.bairuitech.anychat.config.ConfigEntity;
import com.bairuitech.anychat.config.ConfigHelper;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import app.log.AppLog;

import com.ixroto.abortion.R;
import com.ixroto.abortion.common.AppGlobals;
import com.ixroto.abortion.adapter.anychat.AnyChatBaseAdapter;
import com.ixroto.abortion.adapter.anychat.AnyChatTransDataAdapter;
import com.ixroto.abortion.adapter.anychat.AnyChatUserInfoAdapter;
import com.ixroto.abortion.fragment.dialogfragment.HintDialogFragmemt;
import com.ixroto.abortion.helper.NotificationHelper;
import com.ixroto.abortion.helper.ToastUtils;
import com.ixroto.abortion.helper.UserJsonParser;
import com.ixroto.abortion.http.ApiUrls;
import com.ixroto.abortion.http.HttpClient;
import com.ixroto.abortion.inwatch.InWatchHomeActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面
 */

public class MainActivity extends BaseActivity implements AnyChatVideoCallEvent {
    @Override
    public int getLayoutId() { return R.layout.activity_main; }

    @Override
    protected void initView() {
        tv_title.setText("主页");
        ibtn_set.setImageResource(R.drawable.setup);
        ibtn_set.setVisibility(View.VISIBLE);
        // Created here so that call events and tile taps always find a dialog to show.
        progressDialog = new ProgressDialog(this);

        // The order is AnyChat setup and login first, then the background service, then the
        // version request.
        initAnyChat();
        startBackgroundService();
        checkUpdate();  //check update
    }
    //更新
    private void checkUpdate() {
        // The request sends fixed type and company values; the reply's "version" integer is
        // compared with this install's versionCode.
        HashMap<String,Object>params = new HashMap<>();
        params.put("type","2");
        params.put("company","1");
        HttpClient.getInstance(getApplicationContext()).post(ApiUrls.APP_VERSION, params, new HttpClient.HttpCallback2() {
            @Override
            public void onSuccess(String response) {
                AppLog.debug("---"+response);
                String status = UserJsonParser.parseStatus(response);
                //判断请求是否成功
                if ("success".equals(status)) {
                    try {
                        JSONObject object = new JSONObject(response);
                        // getInt throws when "version" is missing or not numeric; the catch below
                        // absorbs it, so no dialog appears.
                        int version = object.getInt("version");
                        // Example: a server version of 12 against a local versionCode of 11 shows
                        // the prompt, while 11 or lower does nothing. If getVersionCode returned
                        // -1, any non-negative server version prompts.
                        if (version>getVersionCode()){//大于本地版本时创建更新提示
                            final HintDialogFragmemt dialogFragmemt = new HintDialogFragmemt();
                            dialogFragmemt.setContent("有新的版本，是否前往下载？");
                            dialogFragmemt.setListener(new HintDialogFragmemt.OnResultListener() {
                                @Override
                                public void onResult(boolean yes) {
                                    // Only a yes answer is acted on here: it opens the store and
                                    // then closes the dialog.
                                    if (yes){
                                        openAppMarket();    //open market
                                        dialogFragmemt.dismiss();
                                    }
                                }
                            });
                            dialogFragmemt.show(getSupportFragmentManager(), "HintDialogFragmemt");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * Returns -1 when the package manager cannot find this package, which makes any non-negative
     * server version look newer.
     */
    public int getVersionCode() {
        int versionCode = -1;
        try {
            versionCode = getPackageManager().getPackageInfo(
                    getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Store app package tried first by openAppMarket.
     */
    private final String marketPackage="com.tencent.Android.qqdownloader";
    /**
     * 打开应用商店
     */
    public void openAppMarket(){
        // First tries the market link inside the chosen store app. If no activity resolves it, the
        // same intent is reused for a web page; if neither resolves, nothing is opened and no
        // message is shown.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + getPackageName()));
        intent.setPackage(marketPackage);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            intent.setData(Uri.parse("http://sj.qq.com/myapp/detail.htm?apkName=" + getPackageName()));
            intent.setPackage(null);    //the web page opens in any browser
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onResume() {
        // initAnyChat does not register the video call listener, so this is the only place that
        // makes this activity receive call events. The listeners and InitSDK are redone on every
        // resume.
        super.onResume();
        anyChat = AnyChatCoreSDK.getInstance(getApplicationContext());
        anyChat.SetBaseEvent(new AnyChatBaseAdapter(this) {});    //SDK基础事件回调
        anyChat.SetVideoCallEvent(this);//视频呼叫事件
        anyChat.SetUserInfoEvent(new AnyChatUserInfoAdapter(this) {});    //用户信息事件
        anyChat.SetTransDataEvent(new AnyChatTransDataAdapter(this) {});    //透明通道事件
        anyChat.InitSDK(android.os.Build.VERSION.SDK_INT, 0);    //初始化SDK
    }


    /**
     * Each case opens a screen, except ll_top3, which starts the watch login and leaves the dialog
     * showing until loginUser's callback closes it.
     */
    @OnClick({R.id.ll_top1, R.id.ll_top2, R.id.ll_top3, R.id.ll_top4, R.id.ibtn_right_icon})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ibtn_right_icon:
                openActivity(SettingActivity.class);//设置
                break;
            case R.id.ll_top1:
                openActivity(HallActivity.class);
                break;
            case R.id.ll_top2:
                openActivity(BrowerActivity.class);
                break;
            case R.id.ll_top3:
                progressDialog.setMessage("请稍后...");
                progressDialog.show();
                UserInfo info = new UserInfo();
                // The account of AppGlobals.myUser, set by the login screen, fills username,
                // password and phone alike, so myUser must be non-null when this tile is tapped.
                info.setUsername(AppGlobals.myUser.getAccount());
                info.setPassword(AppGlobals.myUser.getAccount());
                info.setPhone(AppGlobals.myUser.getAccount());
                loginUser(info);//inwatch登录
                break;
        }
    }

    private void loginUser(UserInfo info) {
        // On success the data is cast to UserInfo, so the manager must hand back a UserInfo
        // object.
        UserManger.getInstance(this).userLogin(info, new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                handleLogin((UserInfo) data);
            }

            @Override
            public void onFail(int code, String msg) {
                AppLog.debug("----code:"+code);
                ToastUtils.showToast(getApplicationContext(),"进入失败");
                // The isShowing guard leaves alone a dialog that something else, such as a call
                // event, has already closed.
                if (MainActivity.this.progressDialog!=null&&MainActivity.this.progressDialog.isShowing()){
                    MainActivity.this.progressDialog.dismiss();
                }
            }

            public void handleLogin(UserInfo userInfo) {
                AppLog.debug("userinfo:"+userInfo);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // currentUser must be set before the chat login, because the chat login reads its
                // id from it.
                AppGlobals.currentUser = userInfo;
                PushManager.getInstance(getApplicationContext()).login();    //推送长连接，ReceiveMsgService 由此收消息
                //登录Hyphenate聊天服务器
                EMClient.getInstance().login(AppGlobals.currentUser.getId(), "CHAT_PASSWORD_PLACEHOLDER", new EMCallBack() {

                    // Runs after the chat login succeeds. Loading the local groups and
                    // conversations here makes earlier chats available to later screens.
                    @Override
                    public void onSuccess() {
                        // 加载所有本地群和会话
                        EMClient.getInstance().groupManager().loadAllGroups();
                        EMClient.getInstance().chatManager().loadAllConversations();

                        AppLog.debug("登录聊天服务器成功！");
                    }

                    @Override
                    public void onProgress(int progress, String status) {
                    }

                    @Override
                    public void onError(int code, String message) {
                        // A chat login failure is only logged; InWatchHomeActivity has already
                        // been opened regardless.
                        AppLog.debug("登录聊天服务器失败！" + code + "--" + message);
                    }
                });
                // Opened right after the chat login starts, without waiting for its result.
                openActivity(InWatchHomeActivity.class);//进入监控

            }
        });
    }
    /**
     * start background service
     */
    protected void startBackgroundService() {
        // The action is paired with setPackage so that only this app's service matches; Android
        // refuses implicit service intents without a package on newer versions.
        Intent intent = new Intent();
        intent.setAction("com.ixroto.activity.backserveric");
        intent.setPackage(getPackageName());
        startService(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press (repeat count 0) is handled. It posts notification 1 and sends
        // the user to the home screen, so the activity keeps running. Other keys and repeated back
        // events return false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            NotificationHelper notificationHelper = new NotificationHelper();
            notificationHelper.showNotification(this, 1);
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addCategory(Intent.CATEGORY_HOME);
            startActivity(i);
            return true;
        }
        return false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        NotificationHelper notificationHelper = new NotificationHelper();
        // Returning from the home screen clears the notification posted by the back key; id 1 must
        // match the one used there.
        notificationHelper.cancelNotification(this, 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Logs out and releases AnyChat, then stops the service with the same action and package
        // used to start it, and cancels notification 1.
        anyChat.Logout();    //退出登录
        anyChat.Release();    //释放资源
        Intent intent = new Intent();
        intent.setAction("com.ixroto.activity.backserveric");
        intent.setPackage(getPackageName());
        stopService(intent);
        //退出时取消通知消息
        NotificationHelper notificationHelper = new NotificationHelper();
        notificationHelper.cancelNotification(this, 1);
    }

    private void initAnyChat() {
        // Registers the base, user-info and transparent-data listeners, initialises the SDK,
        // applies the stored video settings, then connects to the configured ip and port.
        anyChat = AnyChatCoreSDK.getInstance(getApplicationContext());
        anyChat.SetBaseEvent(new AnyChatBaseAdapter(this) {});    //SDK基础事件回调
        anyChat.SetUserInfoEvent(new AnyChatUserInfoAdapter(this) {});    //用户信息事件
        anyChat.SetTransDataEvent(new AnyChatTransDataAdapter(this) {});    //透明通道事件
        anyChat.InitSDK(android.os.Build.VERSION.SDK_INT, 0);    //初始化SDK
        ConfigHelper configHelper = ConfigHelper.getConfigHelper(this);
        configHelper.applyVideoConfig();    //根据配置项设置SDK参数
        ConfigEntity configEntity = configHelper.LoadConfig();
        // Login follows Connect and reads AppGlobals.doorBellUser, so the login screen must have
        // set it or this call throws a NullPointerException.
        anyChat.Connect(configEntity.ip, configEntity.port);    //连接服务器
        //使用从服务器获取得来的账号密码登录到指定服务器
        anyChat.Login(AppGlobals.doorBellUser.getAccount(),AppGlobals.doorBellUser.getPassword());
        // AppGlobals init runs last, after the SDK session has been requested.
        AppGlobals.getInstance(this).init();
    }


    @Override
    public void OnAnyChatVideoCallEvent(int event, int dwUserId, int errorCode, int flags, int param, String userStr) {
        // Event 1 shows the dialog and hands the request to AppGlobals, closing the dialog at once
        // if that returns false. Events 2 to 4 are passed to the matching AppGlobals session
        // methods.
        AppLog.debug("视频发起方dwUserId-->" + dwUserId);
        switch (event) {
            case 1:// 视频呼叫请求

                AppLog.debug("有人发呼叫请求过来了");
                progressDialog.setTitle("提示");
                progressDialog.setMessage(getString(R.string.waiting));//等待对方接受请求
                progressDialog.show();
                //视频呼叫请求
                if (!AppGlobals.getInstance(getApplicationContext()).VideoCall_SessionRequest(dwUserId, flags, param, userStr)) {
                    progressDialog.dismiss();
                }
                break;
            case 2:// 呼叫请求回复
                AppLog.debug("呼叫请求回复");
                AppGlobals.getInstance(this).VideoCall_SessionReply(dwUserId, errorCode, flags, param, userStr);

                // After acceptance the dialog stays open with a connecting message until event 3
                // or 4 closes it.
                if (errorCode == 0) {//同意
                    progressDialog.setMessage("连接中");
                    progressDialog.show();
                } else if (errorCode == 100104) {//拒绝会话
                    AppLog.debug("目标用户拒绝会话");
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    //监控端拒绝通话
                    if (userStr != null && !userStr.contentEquals("")) {
                        AppLog.debug("设备端在用户绑定房间");
                        ToastUtils.showToast(this, userStr);//在用户绑定房间
                    } else {
                        ToastUtils.showToast(this, getString(R.string.str_returncode_requestrefuse));//设备端拒绝请求
                    }

                } else if (errorCode == AppGlobals.ERROR_BUSY) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    ToastUtils.showToast(this, getString(R.string.device_busy));//设备忙
                } else {
                    // Any other reply code just closes the dialog, with no message.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                break;
            case 3: // 视频呼叫会话开始事件
                AppLog.debug("视频呼叫会话开始事件");
                // The dialog is closed before AppGlobals starts the session, so it does not sit
                // over the call.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                //视频呼叫会话开始

                AppGlobals.getInstance(this).VideoCall_SessionStart(this, dwUserId, flags, param, userStr);
                break;
            case 4:// 挂断（结束）呼叫会话
                AppLog.debug(" 挂断（结束）呼叫会话");
                progressDialog.dismiss();
                AppGlobals.getInstance(this).VideoCall_SessionEnd(dwUserId, flags, param, userStr);
                break;
        }
    }
    @Bind(R.id.tv_title)
    TextView tv_title;
    @Bind(R.id.ibtn_right_icon)
    ImageButton ibtn_set;
    /**
     * Shared by the tile login and the video call events.
     */
    private ProgressDialog progressDialog;
    /**
     * Assigned in initAnyChat and again in onResume; onDestroy logs out and releases through it.
     */
    private AnyChatCoreSDK anyChat;
}
