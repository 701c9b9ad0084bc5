/*
 * One manager per screen. register adds a receiver for the close-system-dialogs broadcast on that
 * activity, and unregister removes it. The receiver turns the broadcast's reason extra into a call
 * on whatever listener is set at that moment. Each register needs a matching unregister on the
 * same activity before it is destroyed.
 */
package com.ixroto.abortion.helper;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Tells a screen when the home or the recent-apps key is pressed, which the system announces with
 * the close-system-dialogs broadcast and its "reason".
 */
public class HomeKeyManager {
    private static final String REASON = "reason";
    private static final String REASON_HOME_KEY = "homekey";
    private static final String REASON_RECENT_APPS = "recentapps";

    public interface HomeKeyListener {
        void onHomeKeyPressed(Activity activity);

        void onRecentAppsPressed();
    }

    private final Activity activity;
    private HomeKeyListener listener;
    private BroadcastReceiver receiver;

    public HomeKeyManager(Activity activity) {
        this.activity = activity;
    }

    public void setListener(HomeKeyListener listener) {
        this.listener = listener;
    }

    public void register() {
        // A second register is ignored, so the receiver is never added twice.
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String reason = intent.getStringExtra(REASON);
                // The listener is read when a broadcast arrives, so it can be set or changed after
                // register. With no listener, or no reason, the broadcast is ignored.
                if (listener == null || reason == null) {
                    return;
                }
                if (REASON_HOME_KEY.equals(reason)) {
                    listener.onHomeKeyPressed(activity);
                } else if (REASON_RECENT_APPS.equals(reason)) {
                    listener.onRecentAppsPressed();
                }
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // From Android 13 a dynamic receiver needs an export flag. A non-exported receiver still
        // gets this system broadcast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(receiver, filter);
        }
    }

    public void unregister() {
        // Nulls the receiver so a later register builds a fresh one, and a second unregister does
        // nothing instead of throwing.
        if (receiver != null) {
            activity.unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
