/*
 * Dialog that shows five sensor-related switches for the current device and sends the chosen set
 * to the server. initViews copies each flag from AppGlobals.deviceSetting into its checkbox, and
 * the SMS and call boxes are kept mutually exclusive while the user edits. Confirm packs the
 * checked boxes into a digit string and posts it with the device IMEI. Only after a successful
 * reply are the flags written back into the shared deviceSetting, so that object always matches
 * what the server last accepted.
 */
package com.ixroto.abortion.fragment.dialogfragment;

import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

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

public class SensorSetDialogFragment extends BaseDialogFragment {

    /**
     * Each label TextView sits next to its CheckBox; only the SMS and call labels have their
     * enabled state changed, in onCheckedChanged.
     */
    @Bind(R.id.tv_sensor_push)
    TextView tv_sensor_push;
    @Bind(R.id.cb_sensor_push)
    CheckBox cb_sensor_push;
    @Bind(R.id.tv_sensor_alarm)
    TextView tv_sensor_alarm;
    @Bind(R.id.cb_sensor_alarm)
    CheckBox cb_sensor_alarm;
    @Bind(R.id.tv_sensor_incoming)
    TextView tv_sensor_incoming;
    @Bind(R.id.cb_sensor_incoming)
    CheckBox cb_sensor_incoming;
    @Bind(R.id.tv_sensor_sms)
    TextView tv_sensor_sms;
    @Bind(R.id.cb_sensor_sms)
    CheckBox cb_sensor_sms;
    @Bind(R.id.tv_sensor_call)
    TextView tv_sensor_call;
    @Bind(R.id.cb_sensor_call)
    CheckBox cb_sensor_call;

    private final int mode = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.sensor__set_dialog;
    }

    @Override
    protected void initViews(View view) {
        // Java asserts are skipped unless assertions are enabled, so a null deviceSetting usually
        // fails on the next line with a NullPointerException instead.
        assert AppGlobals.deviceSetting != null;
        // A flag counts as on only when it equals exactly 1; any other stored value, such as 0 or
        // 2, leaves the box unchecked.
        if (AppGlobals.deviceSetting.getSensor_push() == 1) {
            cb_sensor_push.setChecked(true);
        } else {
            cb_sensor_push.setChecked(false);
        }
        if (AppGlobals.deviceSetting.getSensor_call() == 1) {
            cb_sensor_call.setChecked(true);
        } else {
            cb_sensor_call.setChecked(false);
        }
        if (AppGlobals.deviceSetting.getSensor_incoming() == 1) {
            cb_sensor_incoming.setChecked(true);
        } else {
            cb_sensor_incoming.setChecked(false);
        }
        if (AppGlobals.deviceSetting.getSensor_alarm() == 1) {
            cb_sensor_alarm.setChecked(true);
        } else {
            cb_sensor_alarm.setChecked(false);
        }
        if (AppGlobals.deviceSetting.getSensor_sms() == 1) {
            cb_sensor_sms.setChecked(true);
        } else {
            cb_sensor_sms.setChecked(false);
        }
    }

    @OnClick({R.id.btn_confirm, R.id.btn_cancel})
    public void onClick(View view) {
        // Any other view id is ignored, so only confirm and cancel do anything here.
        switch (view.getId()) {
            case R.id.btn_confirm:
                saveSettings();
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
        }
    }

    @OnCheckedChanged({R.id.cb_sensor_sms, R.id.cb_sensor_call})
    public void onCheckedChanged(CompoundButton view, boolean isChecked) {
        // Checking SMS unchecks call and the reverse. Example: call is checked and the user checks
        // SMS. The SMS label is enabled, then cb_sensor_call.setChecked(false) fires this method
        // again for call with false, which enables the SMS label, and then the call label is
        // disabled. If the other box was already unchecked, setChecked(false) changes nothing and
        // no second callback runs.
        switch (view.getId()) {
            case R.id.cb_sensor_sms:
                if (isChecked) {
                    tv_sensor_sms.setEnabled(true);
                    cb_sensor_call.setChecked(false);
                    tv_sensor_call.setEnabled(false);
                } else {
                    tv_sensor_call.setEnabled(true);
                }
                break;
            case R.id.cb_sensor_call:
                if (isChecked) {
                    tv_sensor_call.setEnabled(true);
                    cb_sensor_sms.setChecked(false);
                    tv_sensor_sms.setEnabled(false);
                } else {
                    tv_sensor_sms.setEnabled(true);
                }
                break;
        }
    }

    /**
     * 保存设置
     */
    private void saveSettings() {
        // Digits are added in a fixed order, one per checked box: push 1, SMS 2, call 3, alarm 5,
        // incoming 6. For example, push, call and incoming checked gives "136". Because SMS and
        // call exclude each other, 2 and 3 don't normally appear together.
        StringBuilder builder = new StringBuilder();
        if (cb_sensor_push.isChecked()) {
            builder.append("1");
        }
        if (cb_sensor_sms.isChecked()) {
            builder.append("2");
        }
        if (cb_sensor_call.isChecked()) {
            builder.append("3");
        }
        if (cb_sensor_alarm.isChecked()) {
            builder.append("5");
        }
        if (cb_sensor_incoming.isChecked()) {
            builder.append("6");
        }
        //未选择任何项时发送 0
        if (builder.length()==0) {
            builder.append("0");
        }

        // The request carries a setting type, the current device IMEI and the digit string as its
        // value.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("type", "sensor");
        params.put("imei", AppGlobals.currentImei);
        params.put("value", builder.toString());


        // The shared setting is updated, and the dialog closed, only when the reply's status is
        // "success"; any other reply shows nothing, and a failed request shows a failure toast.
        HttpClient.getInstance(getContext()).post("http://settings.example/app/setting", params, new HttpClient.HttpCallback2() {
            @Override
            public void onSuccess(String result) {
                // The whole reply is written to the log before its status is checked.
                Log.i("TAG", "----result:" + result);
                if ("success".equals(UserJsonParser.parseStatus(result))) {
                    // These flags are read from the checkboxes when the reply arrives, not when
                    // the request was sent, so any change the user makes while waiting is what
                    // gets stored.
                    AppGlobals.deviceSetting.setSensor_push(cb_sensor_push.isChecked() ? 1 : 0);
                    AppGlobals.deviceSetting.setSensor_sms(cb_sensor_sms.isChecked() ? 1 : 0);
                    AppGlobals.deviceSetting.setSensor_call(cb_sensor_call.isChecked() ? 1 : 0);
                    AppGlobals.deviceSetting.setSensor_alarm(cb_sensor_alarm.isChecked() ? 1 : 0);
                    AppGlobals.deviceSetting.setSensor_incoming(cb_sensor_incoming.isChecked() ? 1 : 0);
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
}
