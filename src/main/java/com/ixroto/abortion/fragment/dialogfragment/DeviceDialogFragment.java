/*
 * Offers actions for one device, which arrives as the "user" argument: start a call session with
 * it, fetch its settings and open the parameters menu, send it an open-door buffer after a
 * confirmation, or close. Results go through static state in AppGlobals. Connecting replaces
 * currentSession and sends commands. A successful settings fetch stores deviceSetting and
 * currentImei before ParamsSetDialogFragment is shown, and the settings dialogs opened from that
 * menu read them.
 */
package com.ixroto.abortion.fragment.dialogfragment;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import app.log.AppLog;
import com.bairuitech.anychat.AnyChatCoreSDK;
import com.bairuitech.anychat.config.SessionItem;
import com.google.gson.Gson;
import com.ixroto.abortion.R;
import com.ixroto.abortion.common.AppGlobals;
import com.ixroto.abortion.fragment.BaseDialogFragment;
import com.ixroto.abortion.helper.ToastUtils;
import com.ixroto.abortion.http.HttpClient;
import com.ixroto.abortion.model.DeviceBean;
import com.ixroto.abortion.model.DeviceParams;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceDialogFragment extends BaseDialogFragment {
    @Bind(R.id.tv_title)
    TextView tv_title;

    private DeviceBean device;
    private AnyChatCoreSDK anyChatSdk;

    private ProgressDialog progressDialog;
    private AppGlobals deviceHelper;
    private HintDialogFragmemt hintDialog;

    @Override
    protected void initViews(View view) {
        // The device must be supplied as a Serializable under the "user" key, and the title shows
        // its name.
        anyChatSdk = AnyChatCoreSDK.getInstance(getContext());
        progressDialog = new ProgressDialog(mActivity);
        deviceHelper = AppGlobals.getInstance(mActivity);
        device = (DeviceBean) getArguments().getSerializable("user");
        assert device != null;
        tv_title.setText(device.getDevice_name());
    }

    @Override
    public int getLayoutId() {
        return R.layout.device_set_dialog;
    }

    @OnClick({R.id.tv_connect, R.id.tv_params, R.id.tv_open, R.id.btn_cancel})
    public void onClick(View v) {
        // Connect closes this dialog right after sending its commands. Parameters stays open until
        // its request succeeds. Open stays open behind the confirmation.
        switch (v.getId()) {
            case R.id.btn_cancel:
                getDialog().dismiss();
                break;
            case R.id.tv_connect:
                connectDevice();
                dismiss();
                break;
            case R.id.tv_params:
                loadDeviceParams();
                break;
            case R.id.tv_open:
                hintDialog = new HintDialogFragmemt();
                hintDialog.show(getFragmentManager(), "HintDialogFragmemt");
                // The text is set after show(); the hint dialog reads it only in its initViews.
                hintDialog.setContent(getString(R.string.really_opendoor));
                hintDialog.setListener(new HintDialogFragmemt.OnResultListener() {
                    @Override
                    public void onResult(boolean result) {
                        if (result) {
                            //开门
                            DeviceBean deviceBean = AppGlobals.getInstance(getContext()).findDevice(device.getDevice_name
                                    ());
                            anyChatSdk.TransBuffer(deviceBean.getDevice_anychat_id(), "OpenDoor".getBytes(), "OpenDoor"
                                    .getBytes().length);
                        }
                        // Runs for both answers. On cancel the hint dialog has already dismissed
                        // itself as well.
                        hintDialog.dismiss();
                    }
                });
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.debug("onDestroy");
    }

    private void loadDeviceParams() {
        Map<String, String> params = new HashMap<>();
        // The device name is sent as the imei. AppGlobals.doorBellUser must already be set, or
        // reading its id fails.
        params.put("imei", device.getDevice_name());
        params.put("user_id", "" + AppGlobals.doorBellUser.getId());
        HttpClient.getInstance(getContext()).post("http://server.example/app/device_setting", params, new HttpClient.HttpCallback2() {
            @Override
            public void onSuccess(String response) {
                //解析参数
                DeviceParams setting = parseParams(response);
                if (setting == null) {
                    ToastUtils.showToast(mActivity, R.string.failure);
                    return;
                }
                // Both values are stored before the menu opens, because DoorBellSetDialogFragment
                // reads deviceSetting in initViews and posts currentImei.
                AppGlobals.deviceSetting = setting;
                AppGlobals.currentImei = device.getDevice_name();
                new ParamsSetDialogFragment().show(getFragmentManager(), "ParamsSetDialogFragment");
                dismiss();
            }

            @Override
            public void onFailure() {
                ToastUtils.showToast(mActivity, R.string.failure);
            }
        });
    }


    /**
     * JSONObject only checks that the response is a JSON object; Gson then maps its re-serialized
     * text onto DeviceParams. Text that is not an object returns null, which onSuccess reports as
     * failure.
     */
    private DeviceParams parseParams(String result) {
        DeviceParams params = null;
        try {
            JSONObject jsonObject = new JSONObject(result);
            params = new Gson().fromJson(jsonObject.toString(), DeviceParams.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * 连接设备
     */
    private void connectDevice() {
        // Only an online device (isOnLine exactly 1) whose anychat id differs from the local
        // user's is called. If a session exists and callState is neither -1 nor 4, command 4 is
        // first sent to that session's target. After that, currentSession is replaced and command
        // 1 is sent to the device's anychat id.
        int talkId = device.getDevice_anychat_id();
        //判断设备是否在线
        if (device != null && device.getIsOnLine() == 1) {
            if (device.getDevice_anychat_id() != AppGlobals.localUserId) {
                //判断当前是否在通话状态
                if (AppGlobals.callState != -1 && AppGlobals.callState != 4 && AppGlobals
                        .currentSession != null) {
                    AppGlobals.getInstance(getContext()).sendCommand(4, AppGlobals
                            .currentSession.targetUserId, 0, 0, AppGlobals.localUserId, "");
                }
                //建立新会话并向设备发送命令
                AppGlobals.currentSession = new SessionItem(0, AppGlobals.localUserId,
                        talkId);
                AppGlobals.getInstance(getContext()).sendCommand(1, talkId, 0, 0, 0, "");
            }
        } else {
            // Any isOnLine value other than 1 lands here.
            ToastUtils.showToast(getActivity(), getString(R.string.device_offline));
        }
    }
}
