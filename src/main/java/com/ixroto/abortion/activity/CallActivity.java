/*
 * Shows an incoming video call from a device and lets the user accept or reject it. initView
 * points the shared AnyChat SDK instance's callbacks at this screen, resolves the calling device
 * from the user id in the launch intent, asks that device for an image and starts a looping
 * ringtone on a worker thread. Taps go through onClick into the shared AppGlobals command and
 * session helpers. The SDK's call events (request, reply, start, end) drive the progress dialog
 * and close the screen once a session starts or ends, while ringPlayer is shared between the
 * ringtone thread and onDestroy under the activity's own lock.
 */
package com.ixroto.abortion.activity;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bairuitech.anychat.AnyChatCoreSDK;
import com.bairuitech.anychat.AnyChatVideoCallEvent;
import com.bairuitech.anychat.config.SessionItem;
import com.ixroto.abortion.R;
import com.ixroto.abortion.common.AppGlobals;
import com.ixroto.abortion.adapter.anychat.AnyChatBaseAdapter;
import com.ixroto.abortion.adapter.anychat.AnyChatTransDataAdapter;
import com.ixroto.abortion.helper.StatusBarUtils;
import com.ixroto.abortion.helper.ToastUtils;
import com.ixroto.abortion.model.DeviceBean;
import app.log.AppLog;

import java.io.IOException;

/**
 * 接收邀请来电页面
 */
public class CallActivity extends BaseActivity implements AnyChatVideoCallEvent {
    @Bind(R.id.tv_call_name)
    TextView tv_call_name;
    @Bind(R.id.iv_image)
    ImageView iv_image;
    @Bind(R.id.chronometer_time)
    Chronometer chronometer_time;
    @Bind(R.id.pb_progress)
    ProgressBar pb_progress;

    /**
     * Calling device, resolved once in initView; both reject and accept read its AnyChat id.
     */
    private DeviceBean device;
    private ProgressDialog progressDialog;
    private AnyChatCoreSDK anyChatSdk;
    private MediaPlayer ringPlayer;// 铃声播放
    private final String tag = "CallActivity";

    @Override
    public int getLayoutId() {
        return R.layout.activity_call;
    }

    /**
     * 接收图片事件接口类
     */
    class TransImageEvent extends AnyChatTransDataAdapter {

        TransImageEvent(BaseActivity baseActivity) {
            super(baseActivity);
        }

        /**
         * Shows whatever file finishes transferring as the call image. The temporary file is
         * decoded into a Drawable, and only when decoding succeeds and the progress bar is still
         * bound are the spinner hidden and the image shown; an undecodable file gives null and
         * leaves the spinner visible.
         */
        @Override
        public void OnAnyChatTransFile(int dwUserid, String FileName,
                                       String TempFilePath, int dwFileLength, int wParam, int lParam,
                                       int dwTaskId) {
            super.OnAnyChatTransFile(dwUserid, FileName, TempFilePath,
                    dwFileLength, wParam, lParam, dwTaskId);
            AppLog.debug("--------------显示图片：" + TempFilePath);
            Drawable drawable = Drawable.createFromPath(TempFilePath);
            if (pb_progress != null && drawable != null) {
                pb_progress.setVisibility(View.GONE);
                // Bounds span the full screen width at the image's own height, e.g. a
                // 480-pixel-tall image on a 1080-pixel-wide screen gets 0, 0, 1080, 480.
                drawable.setBounds(0, 0, StatusBarUtils.getScreenWidth(getApplicationContext()), drawable.getIntrinsicHeight());  //设置边界
                iv_image.setBackgroundDrawable(drawable);
                iv_image.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void initView() {
        anyChatSdk = AnyChatCoreSDK.getInstance(getApplicationContext());
        anyChatSdk.SetBaseEvent(new AnyChatBaseAdapter(this) {
        });
        // 应用层透明数据传输
        anyChatSdk.SetTransDataEvent(new TransImageEvent(this));
        anyChatSdk.SetVideoCallEvent(this);//视频会话事件通知接口类
        progressDialog = new ProgressDialog(this);
        // getExtras must be non-null; if the dwUserid key is missing, getInt yields 0.
        int anyChatId = getIntent().getExtras().getInt("dwUserid");
        AppLog.debug("---" + anyChatId + AppGlobals.deviceList.size());
        // 根据接收到的来电设备id获取设备实体
        device = AppGlobals.getInstance(this).getDevice(anyChatId);
        // The command text is sent as raw bytes, and the length passed is that same string's byte
        // count in the platform charset.
        anyChatSdk.TransBuffer(anyChatId, "action:imageRequest".getBytes(), "action:imageRequest".getBytes().length);
        AppLog.debug("user:" + device);
        // A non-empty alias is shown as alias(name), e.g. alias Kitchen and name C1 give
        // Kitchen(C1); a null or empty alias shows the device name alone.
        if (device.getAlias() == null || device.getAlias().isEmpty()) {
            tv_call_name.setText(device.getDevice_name());
        } else {
            tv_call_name.setText(device.getAlias() + "(" + device.getDevice_name() + ")");
        }

        // 播放铃声
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppLog.debug("播放系统铃声");
                playRingtone();
            }
        }).start();

        chronometer_time.start(); // 开启通话计时器
    }

    /**
     * 播放来电铃声
     */
    private synchronized void playRingtone() {
        // Runs under the same lock as onDestroy's release block, so the player is never released
        // while it is being created or started; once isDestroyed reports true no player is made.
        Uri ringtone = getRingtoneUri();
        ringPlayer = ringtone == null || isDestroyed() ? null : MediaPlayer.create(this, ringtone);
        if (ringPlayer == null) {
            return; // no ringtone set, it cannot be played, or the screen is already gone
        }
        ringPlayer.setLooping(true);
        // Errors from prepare are only printed, and start is called regardless.
        try {
            ringPlayer.prepare();//准备要播放的音频
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        ringPlayer.start();
    }

    private Uri getRingtoneUri() {
        return RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE);
    }

    /**
     * Both buttons share this handler. Reject sends the hang-up command to the caller's AnyChat id
     * with the local user id and closes the screen at once, without waiting for any reply.
     */
    @OnClick({R.id.ibtn_reject, R.id.ibtn_accept})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ibtn_reject:
                // 挂断
                AppGlobals.getInstance(this).sendCommand(
                        4,
                        device.getDevice_anychat_id(), 0, 0, AppGlobals.localUserId, "");
                finish();
                break;
            case R.id.ibtn_accept:
                acceptCall();
                break;
        }
    }

    /**
     * 接受视频请求
     */
    private void acceptCall() {
        // An unknown device, or one whose isOnLine is anything but 1, only gets a toast and no
        // request is sent.
        if (device == null || device.getIsOnLine() != 1) {
            ToastUtils.showToast(getApplicationContext(), getString(R.string.device_offline));
            return;
        }
        // When the device's AnyChat id equals the local user's id, nothing is sent.
        if (device.getDevice_anychat_id() != AppGlobals.localUserId) {
            // 之前发起的视频未结束
            if (AppGlobals.callState != -1
                    && AppGlobals.callState != 4) {
                // With callState neither -1 nor 4, e.g. callState 2 and a live currentSession,
                // that session's target is sent command 4 before the new session replaces it;
                // without a current session nothing is sent for the old call.
                if (AppGlobals.currentSession != null) {
                    AppLog.debug("---发起视频通话后未结束");
                    AppGlobals.getInstance(CallActivity.this).sendCommand(
                            4,
                            AppGlobals.currentSession.targetUserId, 0, 0, AppGlobals.localUserId, "");
                }
            }
            // The new session records the local user as caller and the device as target, then
            // command 1 goes to the device; this screen stays open until the SDK reports the
            // session start.
            AppGlobals.currentSession = new SessionItem(
                    0,
                    AppGlobals.localUserId,
                    device.getDevice_anychat_id());
            AppGlobals.getInstance(CallActivity.this).sendCommand(
                    1,
                    device.getDevice_anychat_id(),
                    0,
                    0,
                    0, ""); // 发起请求
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLog.debug("Ondestroy");
        // Taken on the same lock as playRingtone, so a ringtone thread still creating the player
        // cannot run alongside the stop and release.
        synchronized (this) {
            if (ringPlayer != null && ringPlayer.isPlaying()) {
                ringPlayer.stop();
            }
            if (ringPlayer != null) {
                ringPlayer.release();
            }
        }
    }

    /**
     * Called by the SDK after initView registers this activity; event types other than 1 to 4 are
     * ignored.
     */
    @Override
    public void OnAnyChatVideoCallEvent(int dwEventType, int dwUserId,
                                        int dwErrorCode, int dwFlags, int dwParam, String userStr) {
        AppLog.debug("视频发起方dwUserId-->" + dwUserId);
        switch (dwEventType) {
            case 1:// 呼叫请求
                AppLog.debug("有人发呼叫请求过来了");
                // A dialog already showing is dismissed before it is reconfigured and shown again;
                // initView always sets progressDialog, so it is non-null here.
                if ((progressDialog != null) && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog.setTitle("提示");
                progressDialog.setMessage(getString(R.string.waiting));
                progressDialog.show();
                // If AppGlobals declines the request, the waiting dialog is taken down at once.
                if (!AppGlobals.getInstance(getApplicationContext()).VideoCall_SessionRequest(
                        dwUserId, dwFlags, dwParam, userStr)) {
                    progressDialog.dismiss();
                }
                break;
            case 2:// 呼叫请求返回，应答
                AppLog.debug("呼叫请求回复");
                // The reply is handed to AppGlobals first, then the dialog is updated according to
                // the error code.
                AppGlobals.getInstance(this).VideoCall_SessionReply(
                        dwUserId, dwErrorCode, dwFlags, dwParam, userStr);
                if (dwErrorCode == 0) {
                    progressDialog.setMessage("连接中");
                    progressDialog.show();
                } else if (dwErrorCode == 100104) {// 目标用户拒绝了此次会话
                    AppLog.debug("目标用户拒绝会话");
                    if ((progressDialog != null) && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // A non-empty userStr from the other side replaces the standard refusal text
                    // in the toast.
                    if (!(userStr == null) && !userStr.contentEquals("")) {
                        AppLog.debug("设备端在用户绑定房间");
                        ToastUtils.showToast(CallActivity.this, userStr);
                    } else {
                        ToastUtils.showToast(CallActivity.this, getString(R.string.str_returncode_requestrefuse));
                    }
                } else if (dwErrorCode == AppGlobals.ERROR_BUSY) {
                    if ((progressDialog != null) && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    ToastUtils.showToast(CallActivity.this, getString(R.string.device_busy));
                } else {
                    // Any other error code only dismisses the dialog, with no toast.
                    if ((progressDialog != null) && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
                break;
            case 3: // 呼叫会话开始
                AppLog.debug("视频呼叫会话开始事件");
                if ((progressDialog != null) && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // The session is started through AppGlobals before finish, so the call carries on
                // after this screen closes.
                AppGlobals.getInstance(CallActivity.this).VideoCall_SessionStart(
                        this, dwUserId, dwFlags, dwParam, userStr);
                finish(); // 不再显示接听挂断界面
                break;
            case 4: // 挂断（结束）呼叫会话
                AppLog.debug(" 挂断（结束）呼叫会话");
                // Session end goes through AppGlobals the same way, and then the screen closes.
                AppGlobals.getInstance(CallActivity.this).VideoCall_SessionEnd(
                        dwUserId, dwFlags, dwParam, userStr);
                finish(); // 不再显示接听挂断界面
                break;
        }
    }

}
