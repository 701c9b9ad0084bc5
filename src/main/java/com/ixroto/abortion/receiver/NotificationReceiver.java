/*
 * Reacts to a broadcast by scanning the running tasks for one whose base and top activities both
 * belong to this app. If one is found, the incoming intent is retargeted at that top activity's
 * class and brought to the front. Otherwise LoginActivity starts in a new task.
 */
package com.ixroto.abortion.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.ixroto.abortion.activity.LoginActivity;

import java.util.List;

public class NotificationReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent it) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// The scan covers at most 100 tasks, in the order ActivityManager returns them, and stops
		// at the first match.
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
		//遍历所有存在的activity，如果存在app activity运行，则跳转，否则进入自动登录activity
		for (ActivityManager.RunningTaskInfo info : list) {
			if (info.topActivity.getPackageName().equals("com.ixroto.abortion") && info.baseActivity.getPackageName().equals("com.ixroto.abortion")) {
				String clsName = info.topActivity.getClassName();
				it.setAction(Intent.ACTION_MAIN);
				it.addCategory(Intent.CATEGORY_LAUNCHER);
				try {
					it.setComponent(new ComponentName(context, Class.forName(clsName)));
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
				// NEW_TASK is needed to start from a receiver context; REORDER_TO_FRONT brings an
				// existing instance forward.
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				context.startActivity(it);
				// Returning here keeps a matched task from also opening the login screen.
				return;
			}
		}
		Intent intent = new Intent(context, LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

}
