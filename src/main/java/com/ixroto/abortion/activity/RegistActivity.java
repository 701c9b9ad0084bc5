/*
 * Registers a new account from a phone number, a password typed twice and an SMS code. Tapping
 * btn_getcode validates the number and posts a signed code request; on success a Timer ticks every
 * second into CountdownHandler, which counts the button down from 60 and re-enables it at zero.
 * Tapping btn_regist checks the fields, then chains three requests: code verification, signup with
 * the returned uid, and registerAccount through UserManger, which saves the credentials and closes
 * the screen. The shared params map is cleared and refilled before each request, and the
 * progressDialog shown at the start stays up across the chain until a step reports failure or
 * final success.
 */
package com.ixroto.abortion.activity;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import app.log.AppLog;

import cn.garlefen.inwatch.bean.UserInfo;
import cn.garlefen.inwatch.callback.HttpCallback;
import cn.garlefen.inwatch.manager.UserManger;

import com.ixroto.abortion.R;
import com.ixroto.abortion.helper.Md5Utils;
import com.ixroto.abortion.helper.UserJsonParser;
import com.ixroto.abortion.helper.PreferenceHelper;
import com.ixroto.abortion.helper.ToastUtils;
import com.ixroto.abortion.http.ApiUrls;
import com.ixroto.abortion.http.HttpClient;
import com.ixroto.abortion.http.MyServerJNI;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.et_account)
    EditText et_account;
    @Bind(R.id.et_pwd)
    EditText et_pwd;
    @Bind(R.id.et_pwd2)
    EditText et_pwd2;
    @Bind(R.id.et_code)
    EditText et_code;
    @Bind(R.id.btn_getcode)
    Button btn_getcode;
    @Bind(R.id.rl_back)
    RelativeLayout rl_back;
    @Bind(R.id.tv_title)
    TextView tv_title;
    /**
     * These keep the values read on the register click so the later asynchronous callbacks can
     * save them.
     */
    private String account;
    private String password;
    /**
     * Null until the first register tap; after that, every callback in the chain dismisses this
     * same dialog.
     */
    private ProgressDialog progressDialog = null;
    /**
     * One map is reused for every request, and each request clears it before filling it, so it
     * holds only the latest request's fields.
     */
    private HashMap<String, Object> params;
    private CountdownHandler handler;
    private Timer countdownTimer;
    private CountdownTask countdownTask;
    /**
     * Static, so the count is shared by all instances of the activity; both the zero branch and
     * onDestroy reset it to 0.
     */
    private static int countdownSeconds = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_regist;
    }

    @Override
    protected void initView() {
        tv_title.setText("注册");
        rl_back.setVisibility(View.VISIBLE);
        params = new HashMap<>();
        handler = new CountdownHandler(this);
    }

    /**
     * Holds the activity only weakly, so a queued tick does not keep a finished activity alive;
     * ticks that arrive after it has been collected are ignored.
     */
    static class CountdownHandler extends Handler {
        private WeakReference<RegistActivity> activityRef;

        CountdownHandler(RegistActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    RegistActivity activity = activityRef.get();
                    if (activity != null) {
                        // Each tick adds one second: tick 1 shows "59s", tick 59 shows "1s", and
                        // tick 60 stops the timer and restores the button's enabled state,
                        // background and label.
                        countdownSeconds++;
                        try {
                            // The field can already be null after unbind, in which case the tick
                            // changes nothing.
                            if (activity.btn_getcode != null) {
                                activity.btn_getcode.setText((60 - countdownSeconds) + "s");
                                if ((60 - countdownSeconds) == 0) {
                                    if (activity.countdownTimer != null) {
                                        // cancel stops further ticks, and purge removes the
                                        // cancelled task from the timer's queue.
                                        activity.countdownTimer.cancel();
                                        activity.countdownTimer.purge();
                                    }
                                    if (activity.countdownTask != null) {
                                        activity.countdownTask.cancel();
                                    }
                                    activity.btn_getcode.setEnabled(true);
                                    activity.btn_getcode.setBackgroundResource(R.drawable.button_bcdlxx);
                                    activity.btn_getcode.setText("获取验证码");
                                    // Resetting here makes the next code request count down from
                                    // 60 again.
                                    countdownSeconds = 0;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs on countdownTimer's background thread and only posts message 0, so every change to the
     * button happens in CountdownHandler.
     */
    private class CountdownTask extends TimerTask {
        @Override
        public void run() {
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    @OnClick({R.id.rl_back, R.id.btn_regist, R.id.btn_getcode})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.btn_regist:
                // The account is lower-cased as well as trimmed, so the same value is sent in
                // every later request and saved to preferences.
                account = et_account.getText().toString().trim().toLowerCase();
                password = et_pwd.getText().toString().trim();
                String code = et_code.getText().toString().trim();
                // Checks run in order (empty account, empty password, mismatched confirmation,
                // empty code), and each break leaves the switch without sending anything.
                if (TextUtils.isEmpty(account)) {
                    et_account.setError(getString(R.string.account_isnull));
                    break;
                } else if (TextUtils.isEmpty(password)) {
                    et_pwd.setError(getString(R.string.pwd_isnull));
                    break;
                }
                if (!password.equals(et_pwd2.getText().toString().trim())) {
                    ToastUtils.showToast(getApplicationContext(), "两次密码输入不一致");
                    break;
                }
                if (TextUtils.isEmpty(code)) {
                    et_code.setError("验证码不能为空");
                    break;
                }
                // The dialog is shown before the request so that every callback below has a dialog
                // to dismiss.
                progressDialog = ProgressDialog.show(this, getString(R.string.being_register), getString(R.string.waiting), true);

                try {
                    params.clear();
                    params.put("account", account);
                    params.put("code", code);
                    params.put("password", password);
                    // First step of the chain: the server checks the code for this account, and
                    // only a "success" status leads on to requestSignup.
                    HttpClient.getInstance(this).post(ApiUrls.VERIFY_CODE, params, new HttpClient.HttpCallback2() {
                        @Override
                        public void onSuccess(String response) {
                            AppLog.debug("----" + response);
                            if ("success".equals(UserJsonParser.parseStatus(response))) {
                                try {
                                    // The returned uid fills both the mobile and the password
                                    // fields of the signup request; params is cleared first, so
                                    // none of the verification fields go along.
                                    String uid = new JSONObject(response).getString("uid");
                                    params.clear();
                                    params.put("mobile", uid);
                                    params.put("password", uid);
                                    params.put("name", "john");
                                    params.put("city", "");
                                    params.put("device", "");

                                    requestSignup();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Starts empty, so a response without a code field falls through
                                // to the generic failure toast.
                                String code = "";
                                try {
                                    code = new JSONObject(response).getString("code");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Codes 002 to 005 each get their own message, any other code gets
                                // the generic one, and in every case the dialog is then closed.
                                if ("002".contentEquals(code))
                                    ToastUtils.showToast(getApplicationContext(), getString(R.string.already_regist));
                                else if ("003".contentEquals(code))
                                    ToastUtils.showToast(getApplicationContext(), "验证码错误");
                                else if ("004".contentEquals(code))
                                    ToastUtils.showToast(getApplicationContext(), "验证码超时");
                                else if ("005".contentEquals(code))
                                    ToastUtils.showToast(getApplicationContext(), "未收到验证码");
                                else
                                    ToastUtils.showToast(getApplicationContext(), "注册失败");
                                progressDialog.dismiss();
                            }
                        }

                        @Override
                        public void onFailure() {
                            // On a network failure only the dialog is closed, with no toast.
                            progressDialog.dismiss();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btn_getcode:
                requestVerifyCode();
                break;
            default:
                break;
        }
    }

    /**
     * Third step, reached only after signup succeeds. Builds a UserInfo from the account and
     * registers it through UserManger; on success it stores the account, the password and the
     * save-password flag in preferences, then finishes the activity.
     */
    private void registerAccount() {
        final UserInfo userInfo = new UserInfo();
        userInfo.setUsername(account);
        userInfo.setPhone(account);
        userInfo.setPassword(account);

        UserManger.getInstance(this).userRegister(userInfo, new HttpCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo response) {
                ToastUtils.showToast(getApplicationContext(), "注册成功");
                PreferenceHelper.getInstance(getApplicationContext()).put("account", account);
                PreferenceHelper.getInstance(getApplicationContext()).put("pwd", password);
                PreferenceHelper.getInstance(getApplicationContext()).put("is_save_pwd", true);
                finish();
                progressDialog.dismiss();
            }

            @Override
            public void onFail(int code, String msg) {
                // Error codes 100413 and 100411 lead to editSwitchPwd for the same account, and a
                // true result there counts as success; every other code fails at once.
                if (100413 == code || 100411 == code) {
                    AppLog.debug("-------------老用户");
                    UserManger.getInstance(getApplicationContext()).editSwitchPwd(account, new HttpCallback() {
                        @Override
                        public void onSuccess(Object response) {
                            // The untyped callback's response is cast to Boolean, so editSwitchPwd
                            // has to deliver a Boolean here.
                            Boolean result = (Boolean) response;
                            if (result) {
                                ToastUtils.showToast(getApplicationContext(), "注册成功");
                                PreferenceHelper.getInstance(getApplicationContext()).put("account", account);
                                PreferenceHelper.getInstance(getApplicationContext()).put("pwd", password);
                                PreferenceHelper.getInstance(getApplicationContext()).put("is_save_pwd", true);
                                finish();
                                progressDialog.dismiss();
                            } else {
                                ToastUtils.showToast(getApplicationContext(), "注册失败");
                                progressDialog.dismiss();
                            }
                        }

                        @Override
                        public void onFail(int code, String msg) {
                            ToastUtils.showToast(getApplicationContext(), "注册失败");
                            progressDialog.dismiss();
                        }
                    });
                } else {
                    ToastUtils.showToast(getApplicationContext(), "注册失败");
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * 向猫眼注册用户
     */
    private void requestSignup() {
        // Second step: posts the uid-based fields left in params. "success" moves on to
        // registerAccount, "failure" shows an error and closes the dialog, and a network failure
        // only closes the dialog.
        AppLog.debug("---->注册到猫眼");
        HttpClient.getInstance(this).post("http://api.doorbell.example/app/signup", params, new HttpClient.HttpCallback2() {
            @Override
            public void onSuccess(String response) {
                String status = UserJsonParser.parseStatus(response);
                if (status.equals("success")) {
                    registerAccount();
                } else if (status.equals("failure")) {
                    ToastUtils.showToast(getApplicationContext(), getString(R.string.regist_error));
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure() {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Validates the typed number, then asks the server to send a code; the countdown starts only
     * when the server reports success.
     */
    private void requestVerifyCode() {
        String userName = et_account.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            et_account.setError(getString(R.string.account_isnull));
            return;
        }

        // Accepts exactly 11 digits that start with 1 followed by 3, 4, 5, 7 or 8; for example, a
        // number beginning 13 with nine more digits passes, while one beginning 12 fails.
        if (!userName.matches("^1[34578]\\d{9}$")) {
            ToastUtils.showToast(getApplicationContext(), "手机号不匹配");

            return;
        }
        long currentDate = System.currentTimeMillis();
        // The sign is the MD5 hex of the millisecond time followed by the key from MyServerJNI,
        // and the same time goes into the "time" field as a string.
        String sign = Md5Utils.md5Hex(currentDate + MyServerJNI.getServerKey());
        params.clear();
        params.put("account", userName);
        params.put("sign", sign);
        params.put("type", 1);
        params.put("time", currentDate + "");
        AppLog.info("--------acc:" + userName + "-->" + sign + "-->" + currentDate);
        HttpClient.getInstance(this).post(ApiUrls.SEND_CODE, params, new HttpClient.HttpCallback2() {
            @Override
            public void onSuccess(String response) {
                if ("success".equals(UserJsonParser.parseStatus(response))) {
                    ToastUtils.showToast(getApplicationContext(), "发送成功，请注意查收");
                    // The button stays disabled while the countdown runs, so no second code can be
                    // requested until CountdownHandler re-enables it.
                    btn_getcode.setEnabled(false);
                    btn_getcode.setBackgroundResource(R.drawable.button_fsxx);
                    countdownTimer = new Timer();
                    countdownTask = new CountdownTask();
                    // The first tick fires at once (delay 0) and then every 1000 ms, so the label
                    // shows "59s" immediately.
                    countdownTimer.schedule(countdownTask, 0, 1000);
                } else {
                    // Failure codes 6664 and 002 get specific messages; any other code is appended
                    // to the generic failure text.
                    String code = UserJsonParser.parseCode(response);
                    if ("6664".equals(code)) {
                        ToastUtils.showToast(getApplicationContext(), "非法请求");
                    } else if ("002".equals(code)) {
                        ToastUtils.showToast(getApplicationContext(), "已注册");
                    } else {
                        ToastUtils.showToast(getApplicationContext(), "获取失败" + code);
                    }
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer and task so no more ticks are posted after the activity is gone, closes
        // a dialog that is still showing, and resets the shared static counter so a new instance
        // starts from 60.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        countdownSeconds = 0;
    }
}
