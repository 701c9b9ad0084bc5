/*
 * Dialog that turns a device's monitor setting on or off. initViews checks one of two radio
 * buttons from AppGlobals.deviceSetting, and onClick and onCheckedChanged keep exactly one of them
 * checked as the user taps the buttons or their rows. Confirm posts "1" or "0" with the current
 * IMEI and closes the dialog when the reply's status is "success".
 */
package com.ixroto.abortion.fragment.dialogfragment;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import butterknife.Bind;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.ixroto.abortion.R;
import com.ixroto.abortion.common.AppGlobals;
import com.ixroto.abortion.fragment.BaseDialogFragment;
import com.ixroto.abortion.helper.ToastUtils;
import com.ixroto.abortion.helper.UserJsonParser;
import com.ixroto.abortion.http.HttpClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Although the class implements both listener interfaces, the generated binder attaches its own
 * anonymous listeners, and they call these methods.
 */
public class SmartMonitorDialogFragment extends BaseDialogFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    @Bind(R.id.rb_open)
    RadioButton rb_open;
    @Bind(R.id.rb_close)
    RadioButton rb_close;

    private final int mode = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.smart_monitor_dialog;
    }

    @Override
    protected void initViews(View view) {
        // Only a stored value of exactly 1 selects open; anything else, such as 0, selects close.
        if (AppGlobals.deviceSetting.getMonitor() == 1) {
            rb_open.setChecked(true);
        } else {
            rb_close.setChecked(true);
        }
    }

    /**
     * 保存设置
     */
    private void saveSettings() {
        // Whenever open is not checked, including the case where neither button is checked, the
        // value sent is "0".
        String value = rb_open.isChecked() ? "1" : "0";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("type", "monitor");
        params.put("imei", AppGlobals.currentImei);
        params.put("value", value);
        // The dialog is dismissed only when the reply's status is "success"; otherwise it stays
        // open, with a failure toast when the request itself fails.
        HttpClient.getInstance(getContext()).post("http://settings.example/app/setting", params, new HttpClient.HttpCallback2() {
            @Override
            public void onSuccess(String result) {
                // A successful reply only shows a toast and closes the dialog; unlike the sensor
                // dialog, nothing is written back to AppGlobals.deviceSetting here.
                if ("success".equals(UserJsonParser.parseStatus(result))) {
                    ToastUtils.showToast(getContext(), R.string.set_succ);
                    dismiss();
                }
            }

            @Override
            public void onFailure() {
                ToastUtils.showToast(mActivity, R.string.failure);
            }
        });
    }

    @OnClick({R.id.rl_open, R.id.rl_close, R.id.btn_confirm, R.id.btn_cancel})
    @Override
    public void onClick(View view) {
        // Tapping a row sets both buttons directly. Example with rl_open: rb_open.setChecked(true)
        // fires onCheckedChanged, which unchecks rb_close. The following
        // rb_close.setChecked(false) then changes nothing and fires no callback.
        switch (view.getId()) {
            case R.id.rl_open:
                rb_open.setChecked(true);
                rb_close.setChecked(false);
                break;
            case R.id.rl_close:
                rb_close.setChecked(true);
                rb_open.setChecked(false);
                break;
            case R.id.btn_confirm:
                saveSettings();
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
        }
    }

    @OnCheckedChanged({R.id.rb_open, R.id.rb_close})
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The two buttons are kept mutually exclusive here by hand: checking one unchecks the
        // other. Callbacks with isChecked false do nothing, so the unchecking does not start a
        // loop.
        switch (buttonView.getId()) {
            case R.id.rb_open:
                if (isChecked) {
                    rb_close.setChecked(false);
                }
                break;
            case R.id.rb_close:
                if (isChecked) {
                    rb_open.setChecked(false);
                }
                break;
        }
    }
}
