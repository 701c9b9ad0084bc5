/*
 * Shows the About screen: getLayoutId names the layout, initView fills the bound views with a
 * title, the visible back row and a version label, and onClick finishes the activity when the back
 * row is tapped.
 */
package com.ixroto.abortion.activity.setting;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.ixroto.abortion.R;
import com.ixroto.abortion.activity.BaseActivity;

public class AboutActivity extends BaseActivity {
    @Bind(R.id.tv_title)
    TextView tv_title;
    @Bind(R.id.rl_back)
    RelativeLayout rl_back;
    @Bind(R.id.tv_version)
    TextView tv_version;

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initView() {
        tv_title.setText("关于");
        rl_back.setVisibility(View.VISIBLE);
        tv_version.setText(getVersionText());
    }

    @OnClick(R.id.rl_back)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }

    /**
     * Looks up this package's PackageInfo and prefixes its versionName with a label; if the lookup
     * throws, the trace is printed and the empty initial string is returned, leaving the version
     * view blank.
     */
    public String getVersionText() {
        String version = "";
        try {
            // ---get the package info---
            PackageManager pm = getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            version = "当前版本" + pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }
}
