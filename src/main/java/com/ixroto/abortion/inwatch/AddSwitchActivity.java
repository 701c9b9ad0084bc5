/*
 * Collects a watch's IMEI, either typed or read from a scanned code, and asks the server whether
 * it is already bound before moving on to RelativeInfoActivity. onClick dispatches the scan, back
 * and done actions. The scan result comes back through onActivityResult under request code 1 and
 * fills et_imei. bindDevice then fetches the bind status and opens the next screen with an admin
 * or observer type depending on who holds the watch.
 */
package com.ixroto.abortion.inwatch;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.garlefen.inwatch.bean.BindState;
import cn.garlefen.inwatch.callback.ErrorCode;
import cn.garlefen.inwatch.callback.HttpCallback;
import cn.garlefen.inwatch.manager.DeviceManager;

import com.ixroto.abortion.R;
import com.ixroto.abortion.activity.BaseActivity;
import com.ixroto.abortion.helper.ToastUtils;
import app.log.AppLog;
import com.zxing.activity.CaptureActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加手表
 */

public class AddSwitchActivity extends BaseActivity {
    @Bind(R.id.rl_back)
    RelativeLayout rl_back;
    @Bind(R.id.tv_title)
    TextView tv_title;
    @Bind(R.id.tv_right_msg)
    TextView tv_right_msg;
    @Bind(R.id.et_imei)
    EditText et_imei;
    private String bindType;
    /**
     * Trimmed IMEI from the last done click; the status callback reads this field when it fills
     * the bundle.
     */
    private String imei;

    @Override
    protected void initView() {
        rl_back.setVisibility(View.VISIBLE);
        tv_title.setText("添加手表");
        tv_right_msg.setVisibility(View.VISIBLE);
        tv_right_msg.setText("完成");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_switch;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:// 返回扫描结果
                if (resultCode == RESULT_OK) {
                    String result = null;
                    try {
                        // The scan result must be JSON with an "id" member; anything else throws
                        // JSONException, which is only printed, leaving the field unchanged.
                        result = data.getExtras().getString("scan_result");
                        JSONObject jsonObject = new JSONObject(result);
                        et_imei.setText(jsonObject.getString("id"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                break;

            default:
                break;
        }
    }

    @OnClick({R.id.rl_back, R.id.ibtn_sao, R.id.tv_right_msg})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_sao:
                // From API 23 the camera permission is requested at runtime, and a denial simply
                // does nothing.
                if (Build.VERSION.SDK_INT >= 23) {
                    requestPermission(Manifest.permission.CAMERA, new PermissionCallback() {
                        @Override
                        public void onResult(boolean granted) {
                            if (granted) {
                                Intent intent = new Intent(AddSwitchActivity.this, CaptureActivity.class);
                                // Request code 1 matches the case handled in onActivityResult.
                                startActivityForResult(intent, 1);
                            }
                        }
                    });
                } else {
                    Intent intent = new Intent(this, CaptureActivity.class);
                    startActivityForResult(intent, 1);
                }
                break;
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_right_msg:
                bindDevice();
                break;
        }
    }

    private void bindDevice() {
        imei = et_imei.getText().toString().trim();
        // Empty or whitespace-only input shows an error on the field and sends no request.
        if (TextUtils.isEmpty(imei)) {
            et_imei.setError("输入不能为空");
        } else {
            DeviceManager.getInstance(getApplicationContext()).getDeviceBindStatusByImei(imei, new HttpCallback() {
                @Override
                public void onSuccess(Object data) {
                    handleState((BindState) data);
                }

                private void handleState(BindState state) {
                    int bind = state.getBind();
                    AppLog.debug("---state:" + bind);
                    // An unbound watch makes this user its admin and one bound to someone else is
                    // joined as an observer, while one already bound to this user only shows a
                    // toast.
                    if (bind == BindState.BIND_NONE) {
                        //未绑定
                        bindType = "admin";
                        Bundle bundle = new Bundle();
                        bundle.putString("type", bindType);
                        bundle.putString("imei", imei);
                        openActivityWithBundle(RelativeInfoActivity.class, bundle);
                    } else if (bind == BindState.BIND_ME) {
                        // 已绑定
                        ToastUtils.showToast(getApplicationContext(), "您已绑定过该手表");

                    } else if (bind == BindState.BIND_OTHER) {
                        bindType = "observer";
                        Bundle bundle = new Bundle();
                        bundle.putString("type", bindType);
                        bundle.putString("imei", imei);
                        openActivityWithBundle(RelativeInfoActivity.class, bundle);
                    }
                }

                @Override
                public void onFail(int code, String msg) {
                    // Only the no-authority code is shown to the user; other failures give no
                    // feedback.
                    if (code == ErrorCode.NO_AUTHORITY) {
                        ToastUtils.showToast(getApplicationContext(), "您没有权限操作设备数据");
                    }
                }
            });
        }
    }

}
