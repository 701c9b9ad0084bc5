/*
 * Logs each AnyChat connection, login, room and link event, and acts only on login: a zero error
 * code stores the returned user id in AppGlobals.localUserId, and any other code shows a "login
 * failed" toast. Being abstract, it must be subclassed, and subclasses can override just the
 * callbacks they need.
 */
package com.ixroto.abortion.adapter.anychat;

import android.content.Context;

import app.log.AppLog;

import com.bairuitech.anychat.AnyChatBaseEvent;
import com.ixroto.abortion.common.AppGlobals;
import com.ixroto.abortion.helper.ToastUtils;

public abstract class AnyChatBaseAdapter implements AnyChatBaseEvent {

    private Context context;

    public AnyChatBaseAdapter(Context context) {
        // Keeps the application context rather than the one passed in, so the adapter does not
        // hold on to an activity after it is gone.
        this.context = context.getApplicationContext();
    }

    @Override
    public void OnAnyChatConnectMessage(boolean bSuccess) {
        AppLog.debug("OnAnyChatConnectMessage");
    }

    @Override
    public void OnAnyChatLoginMessage(int dwUserId, int dwErrorCode) {
        AppLog.debug("OnAnyChatLoginMessage");
        if (dwErrorCode == 0) {
            AppLog.debug("anychat登录成功！客户端dwUserId:" + dwUserId);
            AppGlobals.localUserId = dwUserId;
        } else {
            ToastUtils.showToast(context, "登录失败");
        }
    }

    @Override
    public void OnAnyChatEnterRoomMessage(int dwRoomId, int dwErrorCode) {
        AppLog.debug("OnAnyChatEnterRoomMessage");
    }

    @Override
    public void OnAnyChatOnlineUserMessage(int dwUserNum, int dwRoomId) {
        AppLog.debug("OnAnyChatOnlineUserMessage");
    }

    @Override
    public void OnAnyChatUserAtRoomMessage(int dwUserId, boolean bEnter) {
        AppLog.debug("OnAnyChatUserAtRoomMessage");
    }

    @Override
    public void OnAnyChatLinkCloseMessage(int dwErrorCode) {
        AppLog.debug("OnAnyChatLinkCloseMessage");
    }
}
