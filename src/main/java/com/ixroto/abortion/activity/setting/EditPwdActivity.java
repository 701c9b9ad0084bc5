/*
 * Changes the signed-in user's password. A save click reads the three trimmed inputs and passes
 * them to changePassword, which sends a request only when both new entries match. A reply whose
 * parsed status is exactly "success" stores the account and new password in preferences, closes
 * every tracked activity and opens the login screen, while any other status or a network failure
 * just toasts and leaves the form open.
 */
package com.ixroto.abortion.activity.setting;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.ixroto.abortion.R;
import com.ixroto.abortion.activity.BaseActivity;
import com.ixroto.abortion.activity.LoginActivity;
import com.ixroto.abortion.helper.ActivityStack;
import com.ixroto.abortion.helper.PreferenceHelper;
import com.ixroto.abortion.helper.ToastUtils;
import com.ixroto.abortion.helper.UserJsonParser;
import com.ixroto.abortion.http.ApiUrls;
import com.ixroto.abortion.http.HttpClient;
import com.ixroto.abortion.common.AppGlobals;

import java.util.HashMap;
import java.util.Map;

public class EditPwdActivity extends BaseActivity {


    @Bind(R.id.tv_title)
    TextView tv_title;
    @Bind(R.id.rl_back)
    RelativeLayout rl_back;
    @Bind(R.id.et_old_pwd)
    EditText et_old_pwd;
    @Bind(R.id.et_new_pwd)
    EditText et_new_pwd;
    @Bind(R.id.et_new_pwd2)
    EditText et_new_pwd2;

    /**
     * Holds the last new password read on save; changePassword receives the same value as a
     * parameter.
     */
    private String newPassword;

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_pwd;
    }

    @Override
    protected void initView() {
        tv_title.setText("修改密码");
        rl_back.setVisibility(View.VISIBLE);
    }

    @OnClick({R.id.btn_save, R.id.rl_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_save:
                String oldPwd = et_old_pwd.getText().toString().trim();
                newPassword = et_new_pwd.getText().toString().trim();
                String newPwd2 = et_new_pwd2.getText().toString().trim();
                changePassword(oldPwd, newPassword, newPwd2);
                break;
            case R.id.rl_back:
                finish();
                break;
        }
    }

    private void changePassword(String oldPwd, final String newPwd, String newPwd2) {
        // The comparison is on trimmed text, so "abc " and "abc" match; the old password is not
        // checked locally and is left for the server to judge.
        if (newPwd.equals(newPwd2)) {
            Map<String, Object> params = new HashMap<>();
            params.put("account", AppGlobals.myUser.getAccount());
            params.put("oldpassword", oldPwd);
            params.put("newpassword", newPwd);
            HttpClient.getInstance(getApplicationContext()).post(ApiUrls.CHANGE_PWD_URL,
                    params, new HttpClient.HttpCallback2() {
                        @Override
                        public void onSuccess(String response) {
                            // Any status other than exactly "success", including a null one, takes
                            // the failure branch.
                            String status = UserJsonParser.parseStatus(response);
                            if ("success".equals(status)) {
                                ToastUtils.showToast(getApplicationContext(), "修改成功！请重新登录");
                                // The account and new password are written under the "account" and
                                // "pwd" keys before the activities are closed.
                                PreferenceHelper.getInstance(getApplicationContext())
                                        .put("account",
                                                AppGlobals.myUser.getAccount());
                                PreferenceHelper.getInstance(getApplicationContext())
                                        .put("pwd", newPwd);
                                ActivityStack.finishAll();
                                openActivity(LoginActivity.class);
                            } else {
                                ToastUtils.showToast(getApplicationContext(), "修改失败");
                            }
                        }

                        @Override
                        public void onFailure() {
                            // A network failure shows the same message as a rejected change.
                            ToastUtils.showToast(getApplicationContext(), "修改失败");
                        }
                    });
        } else {
            ToastUtils.showToast(getApplicationContext(), "两次输入不一致");
        }

    }


}
