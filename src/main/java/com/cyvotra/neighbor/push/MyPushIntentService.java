/*
 * Handles each push on the IntentService worker thread: parses the JSON with Gson, drops messages
 * without a payload body, and posts a notification whose tap opens MessageCenterActivity in a new
 * task. The current time in milliseconds, truncated to int, serves as both the PendingIntent
 * request code and the notification id, so pushes at different times get separate notifications
 * and separate intents rather than updating one.
 */
package com.cyvotra.neighbor.push;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;

import com.cyvotra.neighbor.R;
import com.cyvotra.neighbor.activity.my.MessageCenterActivity;
import com.cyvotra.neighbor.enity.PushMessage;
import com.cyvotra.neighbor.enity.PushMessageBody;
import com.google.gson.Gson;
import com.umeng.message.PushAgent;

/**
 * Receives each push message (its JSON in the PushAgent.MESSAGE_BODY extra) and shows the body's
 * ticker, title and text as a notification. Tapping it opens the message centre; the message's
 * extra.type goes along as its "type" ("1" opens the chat tab).
 */
public class MyPushIntentService extends IntentService {

	/**
	 * Channel id the Builder needs from Android O on.
	 */
	private static final String CHANNEL_ID = "push";

	public MyPushIntentService() {
		super("MyPushIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		PushMessage message = new Gson().fromJson(intent.getStringExtra(PushAgent.MESSAGE_BODY), PushMessage.class);
		// Gson returns null for a null extra, so a missing message is dropped here as well.
		if (message == null || message.payload == null || message.payload.body == null) {
			return;
		}
		PushMessageBody body = message.payload.body;
		Intent open = new Intent(this, MessageCenterActivity.class);
		// Required because the activity is started from a service context, which has no task of
		// its own.
		open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (message.payload.extra != null && message.payload.extra.type != null) {
			open.putExtra("type", message.payload.extra.type);
		}
		int id = (int) System.currentTimeMillis();
		// FLAG_IMMUTABLE is required for PendingIntents from Android 12 on.
		PendingIntent pending = PendingIntent.getActivity(this, id, open,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// Channels exist only from Android O; older versions use the builder without a channel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "推送消息",
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(this, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(this);
		}
		builder.setSmallIcon(R.drawable.ic_launcher).setTicker(body.ticker).setContentTitle(body.title)
				.setContentText(body.text).setContentIntent(pending).setAutoCancel(true);
		manager.notify(id, builder.build());
	}
}
