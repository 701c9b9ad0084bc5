/*
 * initView starts two independent asynchronous requests through DeviceManager. One fills tv_power
 * from the first record returned, and the other appends bound users to bindUsers, the list the
 * RecyclerView adapter already displays. onClick switches on the clicked view's id and sends
 * either device command only when AppGlobals.currentDevice reports online_status 1; each command
 * reports its outcome by toast. initView dereferences rl_back, tv_title and rv_content, so the
 * bound fields must be set before it runs.
 */
package com.ixroto.abortion.inwatch;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.garlefen.inwatch.bean.BindUserInfo;
import cn.garlefen.inwatch.callback.HttpCallback;
import cn.garlefen.inwatch.manager.DeviceManager;

import app.log.AppLog;
import com.ixroto.abortion.R;
import com.ixroto.abortion.common.AppGlobals;
import com.ixroto.abortion.activity.BaseActivity;
import com.ixroto.abortion.helper.ToastUtils;
import com.ixroto.abortion.widget.CustomLinearLayoutManager;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Settings screen for the watch held in AppGlobals.currentDevice. It shows the watch's "bat" reading
 * as a percentage, lists bound users and sends the find and close commands. Every call reads
 * AppGlobals.currentDevice, so it must be set before this screen opens.
 */
public class WatchSetActivity extends BaseActivity {

    @Bind(R.id.ll_find_watch)
    LinearLayout ll_find_watch;
    @Bind(R.id.tv_power)
    TextView tv_power;
    @Bind(R.id.rv_content)
    RecyclerView rv_content;
    /**
     * The adapter keeps a reference to this exact list and the bound-users callback fills it in
     * place, so assigning a new list here would leave the adapter showing the old one.
     */
    private List<BindUserInfo> bindUsers ;
    private CommonAdapter<BindUserInfo> bindUsersAdapter ;
    @Bind(R.id.tv_title)
    TextView tv_title;
    @Bind(R.id.rl_back)
    RelativeLayout rl_back;

    @Override
    public int getLayoutId() {
        return R.layout.activity_watch_set;
    }
    @Override
    protected void initView() {
        rl_back.setVisibility(View.VISIBLE);
        tv_title.setText("手表设置");
        // Created before the adapter below so the adapter receives a non-null list to hold.
        bindUsers = new ArrayList<>();
        // Asks for "bat" data of the current device; on success the payload is treated as a list
        // of maps and only the first entry's "data" value is shown.
        DeviceManager.getInstance(this).getDeviceDatas(AppGlobals.currentDevice.getId(), "bat", null, null, 1, 1, new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                showPower((List) data);
            }

            public void showPower(List<Map> data) {
                AppLog.debug("----"+data);
                // An empty list leaves tv_power unchanged. Example: a first entry with data 85
                // shows "85%".
                if (data.size() != 0) {
                    tv_power.setText(data.get(0).get("data")+"%");
                }
            }

            @Override
            public void onFail(int code, String msg) {
                AppLog.debug("------"+code);
            }
        });
        // Each row shows nickname and phone; the type label is the administrator text only for the
        // exact string "admin", and the guardian text for any other value, null included.
        bindUsersAdapter = new CommonAdapter<BindUserInfo>(this,R.layout.rv_watch_bind_users_item,bindUsers) {

            @Override
            protected void convert(ViewHolder helper, BindUserInfo item, int position) {
                 helper.setText(R.id.tv_name, item.getNickname());
                 helper.setText(R.id.tv_phone, item.getPhone());
                if ("admin".equals(item.getType())) {
                    helper.setText(R.id.tv_type, "管理员");
                } else {
                    helper.setText(R.id.tv_type, "监护人");
                }
            }
        } ;
        CustomLinearLayoutManager customLinearLayoutManager = new CustomLinearLayoutManager(this);
        rv_content.setLayoutManager(customLinearLayoutManager);
        rv_content.setAdapter(bindUsersAdapter);
        // The adapter is attached with an empty list first, so rows appear only once this callback
        // appends them; a failure just logs the code and leaves the list empty.
        DeviceManager.getInstance(this).getDeviceBindUsers(AppGlobals.currentDevice.getId(), new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                showBindUsers((List<BindUserInfo>) data);
            }

            @Override
            public void onFail(int code, String msg) {
                AppLog.debug("----"+code);
            }

            public void showBindUsers(List<BindUserInfo> list) {
                // Appends instead of replacing, so a second successful response would add the same
                // users again.
                bindUsers.addAll(list);
                bindUsersAdapter.notifyDataSetChanged();
            }
        });
    }

    @OnClick({R.id.ll_find_watch, R.id.ll_close_watch,R.id.rl_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_find_watch:
                AppLog.debug("----------warchDevice"+AppGlobals.currentDevice);
                // Any online_status other than 1 shows the offline toast and sends nothing.
                if (AppGlobals.currentDevice.getOnline_status() == 1) {
                    findWatch();
                } else {
                    ToastUtils.showToast(getApplicationContext(), "手表不在线");
                }
                break;
            case R.id.rl_back:
                finish();
                break;
            case R.id.ll_close_watch:
                if (AppGlobals.currentDevice.getOnline_status() == 1) {
                    closeWatch();
                } else {
                    ToastUtils.showToast(getApplicationContext(), "手表不在线");
                }
                break;
        }
    }

    /**
     * Sends the "SOFF" command to the current device. A true result toasts success, false shows
     * nothing, and a failure toasts the failure text with the code appended, so code 500 gives
     * "请求失败500".
     */
    private void closeWatch() {
        DeviceManager.getInstance(this).sendCMDTODevice(AppGlobals.currentDevice.getId(), "users", "cmd", null, "SOFF", null, null,new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                onCloseWatchResult((Boolean)data);
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils.showToast(getApplicationContext(), "请求失败" + code);
            }

            public void onCloseWatchResult(Boolean data) {
                if (data) {
                    ToastUtils.showToast(getApplicationContext(), "操作成功");
                }
            }
        });
    }

    /**
     * Sends "FIND_WATCH" with the same arguments as closeWatch apart from the command; a true
     * result tells the user to listen for the watch ringing.
     */
    private void findWatch() {
        DeviceManager.getInstance(this).sendCMDTODevice(AppGlobals.currentDevice.getId(), "users", "cmd", null, "FIND_WATCH", null, null,new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                onFindWatchResult((Boolean)data);
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils.showToast(getApplicationContext(), "请求失败" + code);
            }

            public void onFindWatchResult(Boolean data) {
                if (data) {
                    ToastUtils.showToast(getApplicationContext(), "请留意手表铃声");
                }
            }
        });
    }
}
