/*
 * Reacts to raw text sent by another AnyChat user by decoding the buffer and matching it against
 * two commands; the file, extended-buffer and filter callbacks only log. It keeps the activity
 * itself rather than an application context, because it needs it to start CallActivity.
 */
package com.ixroto.abortion.adapter.anychat;

import android.os.Bundle;

import app.log.AppLog;

import com.bairuitech.anychat.AnyChatTransDataEvent;
import com.ixroto.abortion.activity.BaseActivity;
import com.ixroto.abortion.activity.CallActivity;
import com.ixroto.abortion.helper.ToastUtils;

public abstract class AnyChatTransDataAdapter implements AnyChatTransDataEvent {

    private BaseActivity activity;

    public AnyChatTransDataAdapter(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnAnyChatTransFile(int dwUserId, String FileName, String TempFilePath, int dwFileLength, int wParam, int lParam, int dwTaskId) {
        AppLog.debug("OnAnyChatTransFile");
    }

    @Override
    public void OnAnyChatTransBuffer(int dwUserId, byte[] byBuffer, int dwLen) {
        // The whole array is decoded with the platform default charset and dwLen is not used, so
        // the matches below compare the full buffer contents.
        String result = new String(byBuffer, 0, byBuffer.length);
        AppLog.debug("OnAnyChatTransBuffer" + result);
        if ("success".equals(result)) {
            AppLog.debug("开锁成功");
            ToastUtils.showToast(activity, "开锁成功");
        } else if ("action:doorbell".equals(result)) {
            // A doorbell message opens CallActivity with the sender's id under the key "dwUserid";
            // any other text besides "success" is only logged.
            Bundle bundle = new Bundle();
            bundle.putInt("dwUserid", dwUserId);
            activity.openActivityWithBundle(CallActivity.class, bundle);
        }

    }

    @Override
    public void OnAnyChatTransBufferEx(int dwUserId, byte[] byBuffer, int dwLen, int wParam, int lParam, int dwTaskId) {
        AppLog.debug("OnAnyChatTransBufferEx");
    }

    @Override
    public void OnAnyChatSDKFilterData(byte[] byBuffer, int dwLen) {
        AppLog.debug("OnAnyChatSDKFilterData");
    }
}
