/*
 * Settings screen whose rows open the password, advice and about screens, and whose exit row logs
 * out. initView sets the title and shows the back area, and onClick dispatches on the tapped
 * view's id. Logout posts to the server and acts only on a successful reply: it finishes the
 * activities tracked by ActivityStack and then opens WelcomeActivity.
 */
package com.ixroto.abortion.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import app.log.AppLog;

import com.ixroto.abortion.R;
import com.ixroto.abortion.activity.setting.AboutActivity;
import com.ixroto.abortion.activity.setting.AdviceActivity;
import com.ixroto.abortion.activity.setting.EditPwdActivity;
import com.ixroto.abortion.helper.ActivityStack;
import com.ixroto.abortion.http.HttpClient;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.rl_back)
    RelativeLayout rl_back;
    @Bind(R.id.tv_title)
    TextView tv_title;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView() {
        tv_title.setText("设置");
        rl_back.setVisibility(View.VISIBLE);
    }

    @Override
    @OnClick({R.id.rl_back, R.id.tv_edit_pwd, R.id.tv_advice, R.id.tv_exit, R.id.tv_about})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_edit_pwd:
                openActivity(EditPwdActivity.class);
                break;
            case R.id.tv_advice:
                openActivity(AdviceActivity.class);
                break;
            case R.id.tv_about:
                openActivity(AboutActivity.class);
                break;
            // Exit does not leave the screen right away; it waits for the server's reply in
            // logout.
            case R.id.tv_exit:
                logout();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        AppLog.debug("onDestroy");
        super.onDestroy();
    }

    private void logout() {
        // Sends the logout request with no parameters; on failure the user stays on this screen
        // and only a log line is written.
        HttpClient.getInstance(getApplicationContext()).post("http://api.doorbell.example/app/logout", null, new HttpClient.HttpCallback2() {
            @Override
            public void onSuccess(String response) {
                // Clears the activities tracked by ActivityStack first, then opens the welcome
                // screen.
                ActivityStack.finishAll();
                openActivity(WelcomeActivity.class);
            }

            @Override
            public void onFailure() {
                AppLog.debug("failure");
            }
        });
    }
}
