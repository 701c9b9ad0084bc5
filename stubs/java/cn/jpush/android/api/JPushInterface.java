// Stands in for JPush's JPushInterface (the JPush SDK cannot be had): the tags set are kept for reading back, and the push server's notifications come in through deliverNotification.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static volatile Set<String> tags = Collections.emptySet();

    /** Replaces the device's tags and answers 0 (success) on the calling thread. */
    public static void setTags(Context context, Set<String> newTags, TagAliasCallback callback) {
        tags = Collections.unmodifiableSet(new LinkedHashSet<>(newTags));
        if (callback != null) {
            // JPush answers later from its own thread after its server replies, with a non-zero
            // code on failure; this stub always answers 0.
            callback.gotResult(0, null, tags);
        }
    }

    /** The tags last set. */
    public static Set<String> getTags() {
        return tags;
    }

    /** Entry point: the push server's notification reaches the app as JPush's broadcast. */
    public static void deliverNotification(Context context, String title, String alert, String extra) {
        Intent intent = new Intent(ACTION_NOTIFICATION_RECEIVED);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_NOTIFICATION_TITLE, title);
        intent.putExtra(EXTRA_ALERT, alert);
        intent.putExtra(EXTRA_EXTRA, extra);
        // Unlike JPush, no status-bar notification is shown; only the broadcast is sent.
        context.sendBroadcast(intent);
    }
}
