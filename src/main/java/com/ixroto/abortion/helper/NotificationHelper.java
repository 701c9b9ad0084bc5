/*
 * Builds one low-importance notification per id, and tapping it sends a broadcast to
 * NotificationReceiver. cancelNotification removes the notification shown under the same id.
 */
package com.ixroto.abortion.helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ixroto.abortion.receiver.NotificationReceiver;

/**
 * The "running in the background" notification shown while the app is left with the home or back
 * key. Tapping it brings the app's screen back to the front (NotificationReceiver).
 */
public class NotificationHelper {
    private static final String CHANNEL_ID = "background";

    public void showNotification(Context context, int id) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without the notification service, both methods do nothing.
        if (manager == null) {
            return;
        }
        CharSequence appName = context.getApplicationInfo().loadLabel(context.getPackageManager());
        // The id is also the request code, so each id gets its own PendingIntent.
        // FLAG_UPDATE_CURRENT reuses that intent across calls, and Android 12 and later require a
        // mutability flag such as FLAG_IMMUTABLE.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id,
                new Intent(context, NotificationReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8 a notification needs a channel. Creating an existing channel again is
            // allowed, so this runs on every call.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, appName,
                    NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        int icon = context.getApplicationInfo().icon;
        // Falls back to the system default icon when the app declares none, since a notification
        // without a small icon cannot be posted.
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.sym_def_app_icon)
                .setContentTitle(appName)
                .setContentText("正在后台运行")
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        manager.notify(id, builder.build());
    }

    public void cancelNotification(Context context, int id) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(id);
        }
    }
}
