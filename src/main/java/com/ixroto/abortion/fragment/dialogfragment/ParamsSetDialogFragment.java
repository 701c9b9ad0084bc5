/*
 * A menu dialog that opens one of three settings dialogs, then always closes itself after a
 * handled click, so only the chosen dialog stays on screen.
 */
package com.ixroto.abortion.fragment.dialogfragment;

import android.view.View;

import butterknife.OnClick;

import com.ixroto.abortion.R;
import com.ixroto.abortion.fragment.BaseDialogFragment;

public class ParamsSetDialogFragment extends BaseDialogFragment implements View.OnClickListener{
    @Override
    protected int getLayoutId() {
        return R.layout.device_params_dialog;
    }

    @OnClick({R.id.tv_doorbell_set,R.id.tv_smart_control,R.id.tv_response_set,R.id.btn_cancel})
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_doorbell_set:
                // DoorBellSetDialogFragment reads AppGlobals.deviceSetting and currentImei, which
                // DeviceDialogFragment stores before showing this menu.
                new DoorBellSetDialogFragment().show(getFragmentManager(),"DoorBellSetDialogFragment");
                break;
            case R.id.tv_smart_control:
                new SmartMonitorDialogFragment().show(getFragmentManager(),"SmartMonitorDialogFragment");
                break;
            case R.id.tv_response_set:
                new SensorSetDialogFragment().show(getFragmentManager(),"SensorSetDialogFragment");
                break;
        }
        // Cancel has no case of its own; this dismiss, run after every branch, closes the menu for
        // it.
        dismiss();
    }
}
