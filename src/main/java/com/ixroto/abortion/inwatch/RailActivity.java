/*
 * Shows the safe-area fences of the current device in a list and lets the user add, edit or delete
 * them. The list object fences is handed to RailAdapter once in initView. On every onResume it is
 * refilled in place from the server and the adapter is notified, so the screen refreshes each time
 * the user comes back from AddRailActivity. Row events arrive through the adapter's listener: one
 * opens the fence in AddRailActivity, and the other deletes it on the server and then locally.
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

import cn.garlefen.inwatch.bean.FenceData;
import cn.garlefen.inwatch.callback.HttpCallback;
import cn.garlefen.inwatch.manager.DeviceManager;

import com.ixroto.abortion.R;
import com.ixroto.abortion.activity.BaseActivity;
import com.ixroto.abortion.adapter.RailAdapter;
import com.ixroto.abortion.common.AppGlobals;
import com.ixroto.abortion.helper.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class RailActivity extends BaseActivity implements RailAdapter.OnRailClickListener {
    @Bind(R.id.rl_back)
    RelativeLayout rl_back;
    @Bind(R.id.tv_title)
    TextView tv_title;
    @Bind(R.id.rv_content)
    RecyclerView rv_content;
    @Bind(R.id.ibtn_right_icon)
    ImageButton ibtn_add;
    private RailAdapter railAdapter;
    /**
     * Created empty in initView and afterwards only cleared and refilled, never reassigned, so the
     * object given to setFences stays the one being updated.
     */
    private List<FenceData> fences;

    @Override
    public int getLayoutId() {
        return R.layout.activity_rail;
    }

    @Override
    protected void initView() {
        rl_back.setVisibility(View.VISIBLE);
        ibtn_add.setVisibility(View.VISIBLE);
        ibtn_add.setImageResource(R.drawable.hdqy_tj);
        tv_title.setText("安全区域");
        fences = new ArrayList<>();
        rv_content.setLayoutManager(new LinearLayoutManager(this));
        railAdapter = new RailAdapter(this,rv_content);
        rv_content.setAdapter(railAdapter);
        railAdapter.setFences(fences);
        railAdapter.setListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requires AppGlobals.currentDevice to be set, and the request repeats on each resume, not
        // only once.
        DeviceManager.getInstance(this).getFenceData(AppGlobals.currentDevice.getId(), new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                // The success value is taken to be a List<FenceData>; the cast is unchecked.
                List<FenceData> locations= (List<FenceData>) data;
                applyFences(locations);
            }

            // Clearing before adding replaces the old rows, so repeated resumes don't stack
            // duplicates, and a server answer of zero fences empties the list.
            public void applyFences(List<FenceData> data) {
                fences.clear();
                fences.addAll(data);
                railAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(int errorno, String msg) {
                // On failure the previous rows stay on screen, and the error number is appended to
                // the message.
                ToastUtils.showToast(getApplicationContext(), "获取数据失败" + errorno);
            }
        });
    }

    @OnClick({R.id.rl_back,R.id.ibtn_right_icon})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.rl_back:
                finish();
                break;
            case R.id.ibtn_right_icon:
                // Opened without an extra, AddRailActivity gets no fenceData, unlike the
                // onFenceSelected path.
                openActivity(AddRailActivity.class);
                break;
        }
    }

    @Override
    public void onFenceSelected(View v, FenceData fence) {
        // The tapped fence is passed along under the key fenceData.
        openActivityWithExtra(AddRailActivity.class,"fenceData",fence);
    }

    @Override
    public void onFenceClick(View v, final int position, final FenceData fence) {
        DeviceManager.getInstance(this).delFenceData(AppGlobals.currentDevice.getId(), fence.getId(), new HttpCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if ("success".equals(data)) {
                    ToastUtils.showToast(getApplicationContext(), "删除成功");
                    // The row of the clicked fence is removed (not the position captured at click
                    // time, which a reload or another delete may have moved), and only when the
                    // server answers exactly "success". Any other answer leaves the list as it is
                    // and shows no message.
                    fences.remove(fence);
                    railAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(int errorno, String msg) {
                ToastUtils.showToast(getApplicationContext(), "删除失败" + errorno);
            }
        });
    }
}
