/*
 * Runs the login screen: it restores saved credentials into the form, checks the input when the
 * login button is pressed, and chains two POST requests before moving to the main screen. A
 * successful first login stores the account, the optional password and the uid in preferences and
 * sets AppGlobals.myUser. loadUserInfo then reads that uid back from preferences, logs in to the
 * doorbell endpoint, sets AppGlobals.doorBellUser, registers the uid as a push tag and opens
 * MainActivity. The shared progressDialog is shown before the first request and dismissed when
 * that request answers.
 */
package com.ixroto.abortion.activity;

import android.app.ProgressDialog;
import android.support.v4.util.ArraySet;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import app.log.AppLog;

import com.ixroto.abortion.R;
import com.ixroto.abortion.common.AppGlobals;
import com.ixroto.abortion.helper.PreferenceHelper;
import com.ixroto.abortion.helper.ToastUtils;
import com.ixroto.abortion.helper.UserJsonParser;
import com.ixroto.abortion.http.ApiUrls;
import com.ixroto.abortion.http.HttpClient;
import com.ixroto.abortion.model.DoorBellUser;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 登录界面
 */

public class LoginActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    protected void initView() {
        tv_title.setText("登录");
        rl_back.setVisibility(View.VISIBLE);
        // The login callback later writes through prefs, so it has to be set before the button can
        // be pressed.
        prefs = PreferenceHelper.getInstance(this);
        // is_save_pwd is written only after a successful login, so on a first run the default
        // false leaves the form empty.
        boolean is_save_pwd = PreferenceHelper.getInstance(this).getBoolean("is_save_pwd", false);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(R.string.login_progress));
        // is_save_pwd is stored as true only when the remember box was ticked, and then "pwd"
        // holds the real password rather than the empty string stored otherwise.
        if (is_save_pwd) {
            String account = PreferenceHelper.getInstance(this).getString("account", "");
            String pwd = PreferenceHelper.getInstance(this).getString("pwd", "");
            et_account.setText(account);
            et_pwd.setText(pwd);
            cb_record.setChecked(true);
        } else {
            et_account.setText("");
            et_pwd.setText("");
            cb_record.setChecked(false);
        }
    }

    @OnClick({R.id.btn_login, R.id.tv_forgot_pwd, R.id.rl_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                // The dialog is reused across attempts, so its message is reset each time.
                progressDialog.setMessage(getString(R.string.login_progress));
                // Both values are trimmed, so an entry of only spaces counts as empty in
                // validateInput.
                final String account = et_account.getText().toString().trim();
                final String pwd = et_pwd.getText().toString().trim();
                boolean validate = validateInput(account, pwd);//验证输入
                if (validate) {
                    if (progressDialog != null) {
                        progressDialog.show();//显示进度条
                    }
                    login(account, pwd);//登录
                }
                break;
            case R.id.tv_forgot_pwd:
                openActivity(ForgetPwdActivity.class);//进入忘记页面
                break;
            case R.id.rl_back:
                finish();
                break;
        }
    }

    private void login(final String account, final String pwd) {
        //登录
        Map<String, Object> params = new HashMap<>();
        params.put("account", account);
        params.put("password", pwd);
        HttpClient httpClient = HttpClient.getInstance(this);
        // The dialog is dismissed at the end of onSuccess whatever the status, and also in
        // onFailure.
        httpClient.post(ApiUrls.LOGIN, params, new HttpClient.HttpCallback2() {
            @Override
            public void onSuccess(String response) {
                AppLog.debug("------" + response);
                // Only "success" and "failure" are handled; any other status falls through to the
                // dismissal with no message.
                String status = UserJsonParser.parseStatus(response);//获取status
                if ("success".equals(status)) {
                    AppLog.debug(response);
                    prefs.put("account", account);
                    // The account is always stored, but the password only when the box is ticked;
                    // otherwise an empty string overwrites any earlier saved password.
                    prefs.put("pwd", cb_record.isChecked() ? pwd : "");
                    prefs.put("is_save_pwd", cb_record.isChecked());
                    // The uid stored next comes from this parsed user, and loadUserInfo reads it
                    // back from preferences.
                    AppGlobals.myUser = UserJsonParser.parseMyUser(account, pwd, response);//解析userinfo
                    prefs.put("uid", AppGlobals.myUser.getUid());
                    loadUserInfo();//加载用户信息
                } else if ("failure".equals(status)) {
                    try {
                        JSONObject j = new JSONObject(response);
                        // A missing "code" key throws and is caught below, so no toast appears;
                        // codes other than "001" and "002" also show nothing.
                        String code = j.getString("code");
                        if (code != null) {
                            if ("001".contentEquals(code)) {
                                ToastUtils.showToast(getApplicationContext(), "密码错误");
                            } else if ("002".contentEquals(code)) {
                                ToastUtils.showToast(getApplicationContext(), "未注册");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // This dismissal happens before loadUserInfo's request returns, so the second
                // request runs without a visible dialog.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Returns true only when both fields are non-empty. It stops at the first empty field and sets
     * an error on it. Example: account "" and pwd "" marks only et_account, and the password error
     * appears on the next attempt.
     */
    private boolean validateInput(String account, String pwd) {
        if (TextUtils.isEmpty(account)) {
            et_account.setError(getString(R.string.account_isnull));
        } else if (TextUtils.isEmpty(pwd)) {
            et_pwd.setError(getString(R.string.pwd_isnull));
        } else {
            return true;
        }
        return false;
    }

    /**
     * Reads the uid from preferences rather than taking a parameter, so it must run after the
     * login callback has stored it.
     */
    private void loadUserInfo() {
        Map<String, Object> params = new HashMap<>();
        // The same uid value is sent in both request fields and passed twice to parseDoorBellUser.
        final String uid = PreferenceHelper.getInstance(this).getString("uid", "");
        params.put("mobile", uid);
        params.put("password", uid);
        HttpClient.getInstance(this).post("http://api.doorbell.example/app/login", params, new HttpClient.HttpCallback2() {
            @Override
            public void onSuccess(String response) {
                AppLog.debug("success---" + response);
                String status = UserJsonParser.parseStatus(response);//获取status
                if ("success".equals(status)) {
                    DoorBellUser doorBellUser = UserJsonParser.parseDoorBellUser(uid, uid, response);
                    // A null user with a success status is treated as a failed login, and the user
                    // stays on this screen.
                    if (doorBellUser!=null){
                        AppGlobals.doorBellUser = doorBellUser;
                        // The tag set holds only this uid, so pushes grouped by that tag reach
                        // this device; the callback only logs the result.
                        Set<String> sets = new ArraySet<>();
                        sets.add(uid);
                        /**
                         * 设置tag 用来做推送的分组用
                         */
                        JPushInterface.setTags(getApplicationContext(), sets, new TagAliasCallback() {
                            @Override
                            public void gotResult(int responseCode, String alias, Set<String> tags) {
                                AppLog.debug("------------->"+responseCode+"------s"+alias+"-------"+tags);
                            }
                        });
                        // MainActivity is opened without waiting for the tag result, and finish
                        // removes the login screen from the back stack.
                        openActivity(MainActivity.class);//进入主页面
                        finish();
                    } else {
                        ToastUtils.showToast(getApplicationContext(), getString(R.string.login_failure));
                    }
                } else if ("failure".equals(status)) {
                    try {
                        JSONObject j = new JSONObject(response);
                        String code = j.getString("code");
                        if (code != null) {
                            if ("001".contentEquals(code)) {
                            } else if ("002".contentEquals(code)) {
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Every "failure" status, whatever its code, ends in the same login_failure
                    // toast.
                    ToastUtils.showToast(getApplicationContext(), getString(R.string.login_failure));
                }
            }

            @Override
            public void onFailure() {
            // When this second request fails, the user stays on the login screen with the fields
            // still filled.
            ToastUtils.showToast(getApplicationContext(), "连接失败");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing a dialog that is still showing keeps its window from outliving the activity.
        if (progressDialog!=null&&progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    private PreferenceHelper prefs;
    /**
     * Created in initView and reused for every attempt.
     */
    private ProgressDialog progressDialog=null;
    /**
     * These fields are filled by LoginActivity$$ViewBinder, so they must stay non-private for it
     * to assign them.
     */
    @Bind(R.id.et_account)//账号
    EditText  et_account;
    @Bind(R.id.et_pwd)//密码
    EditText et_pwd;
    @Bind(R.id.tv_title)//title
    TextView tv_title;
    @Bind(R.id.rl_back)//返回键
    RelativeLayout rl_back;
    @Bind(R.id.cb_record)//是否记住密码
    CheckBox cb_record;
    @Bind(R.id.btn_login)//登录键
    Button  btn_login;
}
