/*
 * Filters push text messages down to those of type "attr" and reads their value as a JSON object
 * holding a "key" field. Each recognised key is only logged. Unknown keys, other message types and
 * the other callbacks (kick, server and file messages) have no effect.
 */
package com.ixroto.abortion.service;

import app.log.AppLog;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import cn.garlefen.inwatch.manager.PushManager;
import cn.garlefen.inwatch.socket.model.FileReturnMessage;
import cn.garlefen.inwatch.socket.model.TextMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers a listener on the PushManager singleton when created and removes it when destroyed.
 * onBind returns null, so clients cannot bind to it.
 */
public class ReceiveMsgService extends Service {
	private PushManager pushManager;
	/**
	 * The listener is kept so that onDestroy removes the same instance that onCreate added.
	 */
	private PushManager.onMessageReceiveListener messageListener;

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		AppLog.debug("--------------------onCreate");
		pushManager = PushManager.getInstance(getApplicationContext());
		// The listener is assigned to the field inside the call, so it is stored before
		// registration returns.
		pushManager.addOnMessageListener(messageListener = new PushManager.onMessageReceiveListener() {
			@Override
			public void onMessage(TextMessage textMessage) {
				String messageType = textMessage.getType();
				AppLog.debug("-----messageType" + messageType);
				// Comparing from the literal means a null type simply fails the test.
				if ("attr".equals(messageType)) {
					try {
						JSONObject jsonObject = new JSONObject(textMessage.getValue());
						// org.json getString throws JSONException when "key" is absent, so such a
						// message goes to the catch below and is dropped.
						String key = jsonObject.getString("key");
						switch (key) {
							case "OFFCLASS":
								AppLog.debug("OFFCLASS");
								break;
							case "CLASS_TIMES":
								AppLog.debug("CLASS_TIMES");
								break;
							case "OFFANYONE":
								AppLog.debug("OFFANYONE");
								break;
							case "FENCE_TIMES":
								AppLog.debug("FENCE_TIMES");
								break;
							case "ALARM_REMIND":
								AppLog.debug("ALARM_REMIND");
								break;
							case "AUTOACCEPT":
								AppLog.debug("AUTOACCEPT");
								break;
							case "SUPLOAD":
								AppLog.debug("SUPLOAD");
								break;
						}
					} catch (JSONException e) {
						// A malformed value is only printed, and the message is ignored.
						e.printStackTrace();
					}
				}


			}

			@Override
			public void onKickerByServer(TextMessage textMessage) {

			}

			@Override
			public void onServerMessage(Object object) {

			}

			@Override
			public void onMessage(FileReturnMessage fileReturnMessage) {

			}
		});
	}


	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		// The listener is removed before super.onDestroy so that no callbacks reach a destroyed
		// service.
		pushManager.removeOnMessageListener(messageListener);
		super.onDestroy();
	}
}
