package com.cyvotra.neighbor.activity.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.yuntongxun.ecdemo.common.CCPAppManager;
import com.yuntongxun.ecdemo.ui.ConversationAdapter;
import com.yuntongxun.ecdemo.ui.chatting.ChattingActivity;

/** The chat store behind MessageLtFragment: what is sent in a chat stays, and its conversation is listed. */
@RunWith(RobolectricTestRunner.class)
public class ChatStoreTest {

	@Test
	public void sentMessagesAreKeptAndConversationsListedNewestFirst() {
		Application app = RuntimeEnvironment.getApplication();
		Intent toMing = send(app, "u2", "小明", "还在吗");
		send(app, "u3", "小红", "明天见");

		ConversationAdapter adapter = new ConversationAdapter(app, null);
		assertEquals(2, adapter.getCount());
		assertEquals("u3", adapter.getItem(0).getSessionId());
		assertEquals("u2", adapter.getItem(1).getSessionId());
		assertEquals("小明", adapter.getItem(1).getUsername());

		Activity again = Robolectric.buildActivity(ChattingActivity.class, toMing).setup().get();
		ListView messages = find(again.getWindow().getDecorView(), ListView.class);
		assertEquals(1, messages.getAdapter().getCount());
		assertEquals("还在吗", messages.getAdapter().getItem(0));
	}

	private static Intent send(Application app, String id, String name, String text) {
		CCPAppManager.startChattingAction(app, id, name, "");
		Intent intent = shadowOf(app).getNextStartedActivity();
		Activity chat = Robolectric.buildActivity(ChattingActivity.class, intent).setup().get();
		find(chat.getWindow().getDecorView(), EditText.class).setText(text);
		find(chat.getWindow().getDecorView(), Button.class).performClick();
		return intent;
	}

	private static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
