// Stands in for Hyphenate's EMClient (the Hyphenate chat SDK cannot be had): a login with a user name and password succeeds; the chat server's messages come in through chatManager().receive.
package com.hyphenate.chat;

import android.text.TextUtils;

import com.hyphenate.EMCallBack;

public class EMClient {
    /** The stand-in's error code for a login without a user name or password. */
    public static final int ERROR_INVALID_CREDENTIALS = 101;

    private static final EMClient INSTANCE = new EMClient();

    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private volatile String currentUser;

    public static EMClient getInstance() {
        return INSTANCE;
    }

    /** Answers on the calling thread. */
    public void login(String userName, String password, EMCallBack callback) {
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            callback.onError(ERROR_INVALID_CREDENTIALS, "user name or password is empty");
            return;
        }
        // Any non-empty pair logs in here; Hyphenate checks them with its server and fails on a
        // wrong password.
        currentUser = userName;
        callback.onSuccess();
    }

    /**
     * unbindToken is ignored.
     */
    public void logout(boolean unbindToken) {
        currentUser = null;
    }

    /** The logged-in user, or null. */
    public String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }
}
