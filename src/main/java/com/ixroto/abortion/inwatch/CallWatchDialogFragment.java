/*
 * Reads the current watch from AppGlobals when its views are built, shows the watch's nickname and
 * number, and dials that number directly from the call control.
 */
package com.ixroto.abortion.inwatch;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.garlefen.inwatch.bean.Device;

import com.ixroto.abortion.R;
import com.ixroto.abortion.common.AppGlobals;
import com.ixroto.abortion.fragment.BaseDialogFragment;
import com.ixroto.abortion.helper.ToastUtils;

/**
 * Shows the current watch and its number and dials it. Opened not cancelable (after the
 * CALL_PHONE grant), so it has its own close control.
 */
public class CallWatchDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    private String phone;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_call_watch;
    }

    @Override
    protected void initViews(View view) {
        // The device is read once here, so a watch chosen while the dialog is open is not shown. A
        // null device leaves both labels empty and phone null.
        Device device = AppGlobals.currentDevice;
        phone = device == null ? null : device.getPhone();
        ((TextView) view.findViewById(R.id.tv_nickname)).setText(device == null ? "" : device.getNickname());
        ((TextView) view.findViewById(R.id.tv_phone)).setText(phone == null ? "" : phone);
        view.findViewById(R.id.tv_call).setOnClickListener(this);
        view.findViewById(R.id.tv_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_call) {
            // With no number the toast is shown, and the return keeps the dialog open.
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.showToast(mActivity, "手表未设置号码");
                return;
            }
            // ACTION_CALL places the call without a dialer confirmation.
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
        }
        dismiss();
    }
}
