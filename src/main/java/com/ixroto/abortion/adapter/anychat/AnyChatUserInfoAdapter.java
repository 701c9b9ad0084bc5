/*
 * Refreshes the shared AppGlobals user data when AnyChat reports a change: on a user-info update
 * only when both the user id and the type are 0, and on every friend status change whatever the
 * user or status.
 */
package com.ixroto.abortion.adapter.anychat;

import android.content.Context;

import app.log.AppLog;

import com.bairuitech.anychat.AnyChatUserInfoEvent;
import com.ixroto.abortion.common.AppGlobals;

public abstract class AnyChatUserInfoAdapter implements AnyChatUserInfoEvent {

    private Context context;

    public AnyChatUserInfoAdapter(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void OnAnyChatUserInfoUpdate(int dwUserId, int dwType) {
        AppLog.debug("OnAnyChatUserInfoUpdate");
        if (dwUserId == 0 && dwType == 0) {
            AppGlobals.getInstance(context).refreshUserInfo();
        }
    }

    @Override
    public void OnAnyChatFriendStatus(int dwUserId, int dwStatus) {
        //监听好友状态改变事件
        AppLog.debug("OnAnyChatFriendStatus");
        AppGlobals.getInstance(context).refreshUserInfo();
    }

}
