/*
 * Shows message records in tabbed pages. initView sets the title and shows the back area.
 * initListeners gives the pager a RecordPagerAdapter and ties the tab strip to the pager, so the
 * tabs follow the adapter's pages.
 */
package com.ixroto.abortion.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.ixroto.abortion.R;
import com.ixroto.abortion.adapter.RecordPagerAdapter;

/**
 * 类描述: 浏览界面
 */
public class BrowerActivity extends BaseActivity {
    @Bind(R.id.tv_title) TextView tv_title;
    @Bind(R.id.rl_back) RelativeLayout rl_back;
    @Bind(R.id.tb_title) TabLayout tb_title;
    @Bind(R.id.vp_content) ViewPager vp_content;

    @Override
    public int getLayoutId() {
        return R.layout.activity_brower;
    }

    @Override
    protected void initView() {
        tv_title.setText("消息记录");
        rl_back.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initListeners() {
        RecordPagerAdapter adapter = new RecordPagerAdapter(getSupportFragmentManager(),this);
        vp_content.setAdapter(adapter);
        // The adapter is set before this call, so the tabs are filled from its pages.
        tb_title.setupWithViewPager(vp_content);
    }

    @OnClick({R.id.rl_back})
    public void onClick(View view){
        // Only the back area is handled, and it closes the screen.
        switch (view.getId()){
            case R.id.rl_back:
                finish();
                break;
        }
    }
}
