/*
 * Checks that a delivered push message becomes exactly one notification. Its ticker, title and
 * text must come from the message body, and its content intent must open MessageCenterActivity
 * with the message's type. PushAgent starts the registered service and does not run it, so the
 * test takes that intent and runs MyPushIntentService on it by hand. enable and
 * setPushIntentServiceClass must come before deliver, because deliver starts nothing while either
 * is missing.
 */
package com.cyvotra.neighbor.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.cyvotra.neighbor.activity.my.MessageCenterActivity;
import com.umeng.message.PushAgent;

@RunWith(RobolectricTestRunner.class)
public class MyPushIntentServiceTest {

	@Test
	public void deliveredMessageIsNotifiedAndOpensChatTab() {
		Application app = RuntimeEnvironment.getApplication();
		PushAgent agent = PushAgent.getInstance(app);
		agent.enable();
		agent.setPushIntentServiceClass(MyPushIntentService.class);
		// The extra holds id 7 and type 1; only the type is checked on the opened intent.
		agent.deliver("{\"payload\":{\"display_type\":\"notification\",\"body\":{\"ticker\":\"新消息\","
				+ "\"title\":\"小明\",\"text\":\"还在吗\"},\"extra\":{\"id\":\"7\",\"type\":\"1\"}}}");

		// Robolectric records started services without running them, so this takes the intent that
		// deliver started.
		Intent started = shadowOf(app).getNextStartedService();
		// create followed by handleIntent runs the service's work synchronously on this thread.
		Robolectric.buildIntentService(MyPushIntentService.class, started).create().handleIntent();

		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> all = shadowOf(manager).getAllNotifications();
		// Exactly one notification is expected for one message.
		assertEquals(1, all.size());
		Notification n = all.get(0);
		assertEquals("新消息", n.tickerText.toString());
		assertEquals("小明", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("还在吗", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(MessageCenterActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("1", open.getStringExtra("type"));
	}
}
