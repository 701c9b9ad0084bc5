/*
 * Resets a forgotten password in three server calls: a verification code is requested for a
 * phone-number account, the entered code is checked, and only when the check succeeds is the new
 * password submitted. After the code is sent, a Timer fires once a second into CountdownHandler,
 * which counts a static countdown up to 60 while the get-code button stays disabled, then
 * re-enables it and builds a fresh Timer and TimerTask. A successful reset stores the account and
 * password for automatic login, finishes every open screen and opens the login screen.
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

import com.ixroto.abortion.R;
import com.ixroto.abortion.helper.ActivityStack;
import com.ixroto.abortion.helper.Md5Utils;
import com.ixroto.abortion.helper.PreferenceHelper;
import com.ixroto.abortion.helper.ToastUtils;
import com.ixroto.abortion.helper.UserJsonParser;
import com.ixroto.abortion.http.ApiUrls;
import com.ixroto.abortion.http.HttpClient;
import com.ixroto.abortion.http.HttpClient.HttpCallback2;
import com.ixroto.abortion.http.MyServerJNI;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class ForgetPwdActivity extends BaseActivity {
    @Bind(R.id.rl_back)
    RelativeLayout rl_back;
    @Bind(R.id.tv_title)
    TextView tv_title;
    @Bind(R.id.et_account)
    EditText et_account;
    @Bind(R.id.et_pwd1)
    EditText et_pwd1;
    @Bind(R.id.et_pwd2)
    EditText et_pwd2;
    @Bind(R.id.et_code)
    EditText et_code;
    @Bind(R.id.btn_getcode)
    Button btn_getcode;
    private CountdownHandler handler;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Static, so the tick count is shared beyond a single instance; onDestroy and the handler both
     * set it back to 0.
     */
    private static int countdown = 0; // 验证码倒计时

    /**
     * One map serves every request; each request clears it first so keys from an earlier call do
     * not carry over.
     */
    private HashMap<String, Object> params;
    private ProgressDialog progressDialog = null;

    @Override
    public int getLayoutId() {
        return R.layout.activity_forget_pwd;
    }

    @Override
    protected void initView() {
        rl_back.setVisibility(View.VISIBLE);
        tv_title.setText("重设密码");
        params = new HashMap<>();
        // Handler's no-argument constructor uses the Looper of the thread running initView, so the
        // ticks posted from the Timer thread are handled there.
        handler = new CountdownHandler(this);
        timer = new Timer();
        // This task is scheduled only after the server confirms the code was sent.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        };
    }

    @OnClick({R.id.rl_back, R.id.btn_confirm, R.id.btn_getcode})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.btn_getcode:// 请求获取验证码
                requestVerifyCode();
                break;
            case R.id.btn_confirm: // 確定
                final String account = et_account.getText().toString().trim().toLowerCase();
                final String pwd1 = et_pwd1.getText().toString().trim();
                String pwd2 = et_pwd2.getText().toString().trim();
                String code = et_code.getText().toString().trim();
                // Checks run in order and stop at the first failure, so a blank account or
                // mismatched passwords send no request.
                if (TextUtils.isEmpty(account)) {
                    et_account.setError(getString(R.string.account_isnull));
                    break;
                }
                if (TextUtils.isEmpty(pwd1)) {
                    et_pwd1.setError(getString(R.string.pwd_isnull));
                    break;
                }
                // Both values are trimmed before comparing, so "abc " and "abc" count as equal.
                if (!pwd1.equals(pwd2)) {
                    ToastUtils.showToast(getApplicationContext(), "两次密码输入不一致");
                    break;
                }
                if (TextUtils.isEmpty(code)) {
                    et_code.setError("验证码不能为空");
                    break;
                }
                verifyCode(account, code, pwd1);
                break;
        }
    }

    /**
     * The reset request is only issued from the success callback, so the password goes out after
     * the server answers "success" for the code; a network failure shows nothing.
     */
    private void verifyCode(final String account, String code, final String password) {
        params.clear();
        params.put("account", account);
        params.put("code", code);
        HttpClient.getInstance(this).post(ApiUrls.VERIFY_CODE, params, new HttpCallback2() {
            @Override
            public void onSuccess(String result) {
                if ("success".equals(UserJsonParser.parseStatus(result))) {
                    resetPassword(account, password);
                } else {
                    ToastUtils.showToast(getApplicationContext(), "验证码错误");
                }
            }

            @Override
            public void onFailure() {
            }
        });
    }

    /**
     * On success, is_save_pwd, the account and the password as entered are written to preferences,
     * all screens on ActivityStack are finished and LoginActivity opens; a non-success status
     * shows nothing.
     */
    private void resetPassword(final String account, final String password) {
        params.clear();
        params.put("account", account);
        params.put("password", password);
        HttpClient.getInstance(this).post(ApiUrls.RESET_PASSWORD, params, new HttpCallback2() {
            @Override
            public void onSuccess(String result) {
                if ("success".equals(UserJsonParser.parseStatus(result))) {
                    ToastUtils.showToast(getApplicationContext(), "修改成功");
                    PreferenceHelper.getInstance(getApplicationContext()).put("is_save_pwd", true); // 设为自动登录
                    PreferenceHelper.getInstance(getApplicationContext()).put("account", account);
                    PreferenceHelper.getInstance(getApplicationContext()).put("pwd", password);
                    ActivityStack.finishAll();
                    openActivity(LoginActivity.class);
                }
            }

            @Override
            public void onFailure() {
                ToastUtils.showToast(getApplicationContext(), "修改失败");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling both stops further ticks once the screen is gone, and resetting countdown
        // lets the next instance start from 60.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        countdown = 0;
    }


    /**
     * 获取验证码请求接口
     */
    private void requestVerifyCode() {
        String account = et_account.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            et_account.setError(getString(R.string.account_isnull));
            return;
        }
        // Accepts exactly 11 digits starting with 1 followed by 3, 4, 5, 7 or 8; a number starting
        // 13 passes, while one starting 16 is refused with a toast and no request.
        if (account.matches("^1[34578]\\d{9}$")) {
            long time = System.currentTimeMillis();
            // The sign is the MD5 hex of the millisecond time concatenated with the key from
            // MyServerJNI, and the same time value is sent alongside it as text.
            String sign = Md5Utils.md5Hex(time + MyServerJNI.getServerKey());
            params.clear();
            params.put("account", account);
            params.put("sign", sign);
            params.put("time", time + "");
            params.put("type", 2);
            HttpClient.getInstance(this).post(ApiUrls.SEND_CODE, params, new HttpCallback2() {
                @Override
                public void onSuccess(String result) {
                    String status = UserJsonParser.parseStatus(result);
                    if ("success".equals(status)) {
                        ToastUtils.showToast(getApplicationContext(), "发送成功，请注意查收");
                        btn_getcode.setEnabled(false);
                        btn_getcode.setBackgroundResource(R.drawable.button_fsxx);
                        // Ticks start at once and repeat every 1000 ms. Timer rejects a task that
                        // is already scheduled or cancelled with IllegalStateException, which is
                        // why the handler swaps in a fresh pair after each full countdown.
                        timer.schedule(timerTask, 0, 1000);
                    } else {
                        // A code of "006" adds a not-registered toast; in every non-success case
                        // the generic failure toast with the raw response follows.
                        String code = UserJsonParser.parseCode(result);
                        switch (code) {
                            case "006":
                                ToastUtils.showToast(getApplicationContext(), "未注册");
                                break;
                        }
                        ToastUtils.showToast(getApplicationContext(), "验证码发送失败" + result);
                    }
                }

                @Override
                public void onFailure() {
                    ToastUtils.showToast(getApplicationContext(),"验证码发送失败");
                }
            });
        } else {
            ToastUtils.showToast(getApplicationContext(), "手机号不匹配");
        }
    }

    /**
     * 注册验证码倒计时
     */
    static class CountdownHandler extends Handler {
        /**
         * A weak reference lets the activity be collected while ticks are still queued; ticks that
         * arrive after that are ignored.
         */
        private WeakReference<ForgetPwdActivity> activityRef;

        CountdownHandler(ForgetPwdActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ForgetPwdActivity activity = activityRef.get();
                    if (activity != null) {
                        // Each tick shows 60 minus the ticks so far: the first shows 59s, and the
                        // 60th reaches 0, which ends the countdown.
                        countdown++;
                        try {
                            if (activity.btn_getcode != null) {
                                activity.btn_getcode.setText(60 - countdown + "s");
                                if (60 - countdown == 0) {
                                    // A cancelled Timer or TimerTask cannot be scheduled again, so
                                    // both are cancelled here and replaced with new ones ready for
                                    // the next code request.
                                    if (activity.timer != null) {
                                        activity.timer.cancel();
                                    }
                                    if (activity.timerTask != null) {
                                        activity.timerTask.cancel();
                                    }
                                    activity.btn_getcode.setEnabled(true);
                                    activity.btn_getcode.setText("获取验证码");
                                    // 重置倒计时，以便再次获取验证码
                                    countdown = 0;
                                    activity.timer = new Timer();
                                    activity.timerTask = new TimerTask() {
                                        @Override
                                        public void run() {
                                            // The replacement task posts to this same handler, so
                                            // later countdowns take the same tick path.
                                            CountdownHandler.this.sendEmptyMessage(0);
                                        }
                                    };
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    }

}
