/*
 * Edits a device's notification modes as five checkboxes. The boxes start from the values
 * AppGlobals.deviceSetting holds, and the checked set is posted for AppGlobals.currentImei.
 * Message and incoming exclude each other, as do sms and call: checking one unchecks its partner
 * and disables the partner's label. Confirm encodes the checked boxes as a digit string.
 * deviceSetting is updated to match, and the dialog closed, only when the server reports
 * "success".
 */
package com.ixroto.abortion.fragment.dialogfragment;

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

public class DoorBellSetDialogFragment extends BaseDialogFragment implements CompoundButton.OnCheckedChangeListener {
    @Bind(R.id.cb_mode_push)
    CheckBox cb_mode_push;
    @Bind(R.id.tv_mode_message)
    TextView tv_mode_message;
    @Bind(R.id.cb_mode_message)
    CheckBox cb_mode_message;
    @Bind(R.id.tv_mode_incoming)
    TextView tv_mode_incoming;
    @Bind(R.id.cb_mode_incoming)
    CheckBox cb_mode_incoming;
    @Bind(R.id.tv_mode_sms)
    TextView tv_mode_sms;
    @Bind(R.id.cb_mode_sms)
    CheckBox cb_mode_sms;
    @Bind(R.id.tv_mode_call)
    TextView tv_mode_call;
    @Bind(R.id.cb_mode_call)
    CheckBox cb_mode_call;

    private final int defaultMode = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.doorbell_set_dialog;
    }

    @Override
    protected void initViews(View view) {
        // deviceSetting must already be stored; DeviceDialogFragment stores it after a successful
        // settings fetch and before the menu that opens this dialog. A box is checked only when
        // its stored value is exactly 1; any other value leaves it unchecked.
        assert AppGlobals.deviceSetting != null;
        if (AppGlobals.deviceSetting.getMode_push() == 1) {
            cb_mode_push.setChecked(true);
        } else {
            cb_mode_push.setChecked(false);
        }
        if (AppGlobals.deviceSetting.getMode_message() == 1) {
            cb_mode_message.setChecked(true);
        } else {
            cb_mode_message.setChecked(false);
        }
        if (AppGlobals.deviceSetting.getMode_call() == 1) {
            cb_mode_call.setChecked(true);
        } else {
            cb_mode_call.setChecked(false);
        }
        if (AppGlobals.deviceSetting.getMode_incoming() == 1) {
            cb_mode_incoming.setChecked(true);
        } else {
            cb_mode_incoming.setChecked(false);
        }
        if (AppGlobals.deviceSetting.getMode_sms() == 1) {
            cb_mode_sms.setChecked(true);
        } else {
            cb_mode_sms.setChecked(false);
        }
    }

    @OnClick({R.id.btn_confirm, R.id.btn_cancel})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                submitModes();
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
        }
    }

    private void submitModes() {
        // Codes are appended in a fixed order with no separator: push 1, sms 2, call 3, message 5,
        // incoming 6. For example, push and call checked give "13", and nothing checked gives "0".
        // Code 4 is never produced.
        StringBuilder sb = new StringBuilder();
        if (cb_mode_push.isChecked()) {
            sb.append(1);
        }
        if (cb_mode_sms.isChecked()) {
            sb.append(2);
        }
        if (cb_mode_call.isChecked()) {
            sb.append(3);
        }
        if (cb_mode_message.isChecked()) {
            sb.append(5);
        }
        if (cb_mode_incoming.isChecked()) {
            sb.append(6);
        }
        if (sb.length() == 0) {
            sb.append("0");
        }

        Map<String, Object> params = new HashMap<>();
        // The request is type "mode" for the device whose imei DeviceDialogFragment stored, with
        // the digit string as its value.
        params.put("type", "mode");
        params.put("imei", AppGlobals.currentImei);
        params.put("value", sb.toString());
        HttpClient.getInstance(getContext()).post("http://server.example/app/setting", params, new HttpClient.HttpCallback2() {
            @Override
            public void onSuccess(String response) {
                // Any status other than "success" leaves the dialog open and deviceSetting
                // unchanged, with no message. Only onFailure shows the failure toast.
                String result = UserJsonParser.parseStatus(response);
                if ("success".equals(result)) {
                    //成功
                    AppGlobals.deviceSetting.setMode_push(cb_mode_push.isChecked() ? 1 : 0);
                    AppGlobals.deviceSetting.setMode_sms(cb_mode_sms.isChecked() ? 1 : 0);
                    AppGlobals.deviceSetting.setMode_call(cb_mode_call.isChecked() ? 1 : 0);
                    AppGlobals.deviceSetting.setMode_message(cb_mode_message.isChecked() ? 1 : 0);
                    AppGlobals.deviceSetting.setMode_incoming(cb_mode_incoming.isChecked() ? 1 : 0);
                    ToastUtils.showToast(getContext(), "设置成功");
                    dismiss();
                }
            }

            @Override
            public void onFailure() {
                ToastUtils.showToast(mActivity, R.string.failure);
            }
        });
    }

    /**
     * Worked trace: with incoming checked, checking message first enables tv_mode_message. Then
     * cb_mode_incoming.setChecked(false) re-enters here as incoming unchecked, which enables
     * tv_mode_message again. Back in the message case, tv_mode_incoming is disabled. Unchecking a
     * box only re-enables its partner's label. Push has no partner and matches no case.
     */
    @OnCheckedChanged({R.id.cb_mode_push, R.id.cb_mode_message, R.id.cb_mode_incoming, R.id.cb_mode_sms, R.id.cb_mode_call})
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cb_mode_message:
                if (isChecked) {
                    tv_mode_message.setEnabled(true);
                    cb_mode_incoming.setChecked(false);
                    tv_mode_incoming.setEnabled(false);
                } else {
                    tv_mode_incoming.setEnabled(true);
                }
                break;
            case R.id.cb_mode_incoming:
                if (isChecked) {
                    tv_mode_incoming.setEnabled(true);
                    cb_mode_message.setChecked(false);
                    tv_mode_message.setEnabled(false);
                } else {
                    tv_mode_message.setEnabled(true);
                }
                break;
            case R.id.cb_mode_sms:
                if (isChecked) {
                    tv_mode_sms.setEnabled(true);
                    cb_mode_call.setChecked(false);
                    tv_mode_call.setEnabled(false);
                } else {
                    tv_mode_call.setEnabled(true);
                }
                break;
            case R.id.cb_mode_call:
                if (isChecked) {
                    tv_mode_call.setEnabled(true);
                    cb_mode_sms.setChecked(false);
                    tv_mode_sms.setEnabled(false);
                } else {
                    tv_mode_sms.setEnabled(true);
                }
                break;
        }
    }
}
