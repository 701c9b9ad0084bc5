/*
 * Lists every device held in AppGlobals.deviceList and shows the current device's nickname and
 * phone above the list. Tapping a row makes that device current, sends message 1 to the
 * application's handler, opens InWatchHomeActivity and closes this screen. The header row opens
 * SwitchInfoActivity. The add icon opens AddSwitchActivity and closes this screen, and the back
 * area just closes it. initView reads AppGlobals.currentDevice, so a current device must be set
 * before this screen is shown.
 */
package com.ixroto.abortion.inwatch;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.garlefen.inwatch.bean.Device;

import com.ixroto.abortion.MyApp;
import com.ixroto.abortion.R;
import com.ixroto.abortion.activity.BaseActivity;
import com.ixroto.abortion.common.AppGlobals;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class MySwitchesActivity extends BaseActivity implements MultiItemTypeAdapter.OnItemClickListener {

    @Bind(R.id.tv_title)
    TextView tv_title;
    @Bind(R.id.rl_back)
    RelativeLayout rl_back;
    @Bind(R.id.rv_content)
    RecyclerView rv_content;
    @Bind(R.id.ibtn_right_icon)
    ImageButton ibtn_add;
    @Bind(R.id.tv_nickname)
    TextView tv_nickname;
    @Bind(R.id.tv_phone)
    TextView tv_phone;
    private CommonAdapter<Device> deviceAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_switches;
    }

    @Override
    protected void initView() {
        ibtn_add.setVisibility(View.VISIBLE);
        ibtn_add.setImageResource(R.drawable.wd_tjsb);
        rl_back.setVisibility(View.VISIBLE);
        tv_title.setText("我的");
        // Both lines dereference AppGlobals.currentDevice, so opening this screen with no current
        // device fails here.
        tv_nickname.setText(AppGlobals.currentDevice.getNickname());
        tv_phone.setText(AppGlobals.currentDevice.getPhone());
        rv_content.setLayoutManager(new LinearLayoutManager(this));
        // Each row shows only the device nickname, and rows follow the order of
        // AppGlobals.deviceList.
        deviceAdapter = new CommonAdapter<Device>(this, R.layout.rv_switches_item, AppGlobals.deviceList) {
            @Override
            protected void convert(ViewHolder holder, Device device, int position) {
                holder.setText(R.id.tv_name,device.getNickname());
            }
        };
        rv_content.setAdapter(deviceAdapter);
        deviceAdapter.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    /**
     * One handler covers three ids. The add case also finishes, so coming back from
     * AddSwitchActivity does not return to this list, while coming back from SwitchInfoActivity
     * does.
     */
    @OnClick({R.id.rl_back,R.id.ll_current_device,R.id.ibtn_right_icon})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.rl_back:
                finish();
                break;
            case R.id.ll_current_device:
                openActivity(SwitchInfoActivity.class);
                break;
            case R.id.ibtn_right_icon:
                openActivity(AddSwitchActivity.class);
                finish();
                break;
        }
    }
    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // The adapter was created on AppGlobals.deviceList, so position indexes that list directly
        // and the tapped entry becomes the current device before the home screen opens.
        AppGlobals.currentDevice=AppGlobals.deviceList.get(position);
        ((MyApp)getApplication()).getHandler().sendEmptyMessage(1);
        openActivity(InWatchHomeActivity.class);
        finish();
    }

    /**
     * Returning false leaves long presses unhandled, so they trigger nothing here.
     */
    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        return false;
    }

}
