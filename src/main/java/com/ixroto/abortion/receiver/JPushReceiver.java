/*
 * Handles JPush broadcast intents by their action string and logs each one. Only a received
 * notification goes further: saveNotification reads its title, alert text and extras from the
 * extras bundle and inserts them as one MsgRecord through the shared DatabaseManager DAO session,
 * stamped with the time it arrived.
 */
package com.ixroto.abortion.receiver;

import app.log.AppLog;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.ixroto.abortion.database.DatabaseManager;
import com.ixroto.abortion.model.MsgRecord;

public class JPushReceiver extends BroadcastReceiver {
	private NotificationManager nm;

	@Override
	public void onReceive(Context context, Intent intent) {
		// The NotificationManager is fetched lazily on the first broadcast and kept for later ones
		// on this receiver instance.
		if (nm == null) {
			nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		// Only the notification-received branch passes this bundle on.
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			Log.i("MyReceiver", "JPush用户注册成功");
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.i("MyReceiver", "接受到推送下来的自定义消息");
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.i("MyReceiver", "接受到推送下来的通知");
			saveNotification(context, bundle);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.i("MyReceiver", "用户点击打开了通知");
		} else {
			Log.i("MyReceiver", "Unhandled intent - " + intent.getAction());
		}
	}

	/**
	 * Bundle.getString returns null for an absent key, so a missing title, alert or extras is
	 * stored as null rather than failing. The time is when this device handled the broadcast.
	 */
	private void saveNotification(Context context, Bundle bundle) {
		// 标题
		String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
		Log.i("MyReceiver", " title : " + title);
		// 消息内容
		String message = bundle.getString(JPushInterface.EXTRA_ALERT);
		Log.i("MyReceiver", "message : " + message);
		// extra为用户自定义参数
		String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
		Log.i("MyReceiver", "extras : " + extras);
		// 消息时间
		long time = System.currentTimeMillis();

		MsgRecord record = new MsgRecord();
		record.setTitle(title);
		record.setExtras(extras);
		record.setMsg(message);
		record.setTime(time);

		AppLog.debug("---------------insert");
		// insert returns the new row id, which is only logged.
		long id = DatabaseManager.getDaoSession().getMsgRecordDao().insert(record);
		AppLog.debug("--------" + id);
	}
}
