/*
 * Entry screen offering register and login. On creation it opens GuideActivity the first time and
 * records in preferences that the guide has been shown; its two buttons open RegistActivity or
 * LoginActivity.
 */
package com.ixroto.abortion.activity;

import android.view.View;

import butterknife.OnClick;

import com.ixroto.abortion.R;
import com.ixroto.abortion.helper.PreferenceHelper;

/**
 * 首页
 */
public class WelcomeActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    protected void initView() {
        // The guide pages are shown on the first launch only.
        PreferenceHelper prefs = PreferenceHelper.getInstance(getApplicationContext());
        if (!prefs.getBoolean("guide_shown", false)) {
            // The flag is saved before the guide opens, so the guide is skipped next time even if
            // the user leaves it early.
            prefs.put("guide_shown", true);
            openActivity(GuideActivity.class);
        }
    }

    @OnClick({R.id.btn_regist, R.id.btn_login})
    public void onClick(View v) {
        // Both buttons share this handler, which picks the screen to open by the tapped view's id.
        switch (v.getId()) {
            case R.id.btn_regist:
                openActivity(RegistActivity.class);
                break;
            case R.id.btn_login:
                openActivity(LoginActivity.class);
                break;
            default:
                break;
        }
    }
}
