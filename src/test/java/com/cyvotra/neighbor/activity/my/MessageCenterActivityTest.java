/*
 * Checks the message center against the test server. A fresh user and a second account first
 * create a paid and refunded order, posts of types 3 and 4, comments on them, an event sign-up, a
 * coupon, an account binding and a coin withdrawal, which together must yield eight notices.
 * Clicking each notice must start the screen mapped from its noticetype, with the recorded id
 * where there is one. The chat tab must then show one conversation with the sender's name and
 * avatar and open a chat with that user. After a recreation, the notices tab must be the one
 * shown.
 */
package com.cyvotra.neighbor.activity.my;

import static com.cyvotra.neighbor.TestServer.idleUntil;
import static com.cyvotra.neighbor.TestServer.nextStarted;
import static com.cyvotra.neighbor.TestServer.post;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.cyvotra.neighbor.R;
import com.cyvotra.neighbor.TestServer;
import com.cyvotra.neighbor.activity.home.HomeHdDetailsActivity;
import com.cyvotra.neighbor.activity.home.HomeItemActivity;
import com.cyvotra.neighbor.activity.home.SecondMarketDetailsActivity;
import com.cyvotra.neighbor.activity.main.MainActivity;
import com.cyvotra.neighbor.enity.MessageXtListMode;
import com.yuntongxun.ecdemo.storage.ChatStore;
import com.yuntongxun.ecdemo.ui.chatting.ChattingActivity;
import com.yuntongxun.ecdemo.ui.chatting.model.Conversation;

@RunWith(RobolectricTestRunner.class)
public class MessageCenterActivityTest {

	@Test
	public void noticesOfMyPostsAndOrdersOpenTheirScreensAndChatsShowWhoIsTalking() throws Exception {
		String phone = TestServer.freshPhone();
		TestServer.register(phone, TestServer.PASSWORD, "1");
		String other = TestServer.login("13800000002", TestServer.PASSWORD);
		String me = TestServer.login(phone, TestServer.PASSWORD);
		Map<String, String> ids = new HashMap<>();
		// The map is keyed by noticetype, so the loop below can check the id extra of the notice
		// types 1, 3 and 4.
		ids.put("1", TestServer.paidOrder(me, other, "修电脑", "40")); // an order, then its payment
		// The second account asks a refund on the first order of its type 1 list; a page size of 1
		// means only that order's order_no is read.
		post("order/refund", other, "orderno", new JSONObject(post("order/list", other, "type", "1", "currentpage", "1",
				"pagesize", "1")).getJSONArray("entitys").getJSONObject(0).getString("order_no"));
		// The returned id of each post is stored under its own type, because the notice for that
		// post must carry the same id.
		for (String type : new String[] { "3", "4" })
			ids.put(type, new JSONObject(post("server/adddemand", me, "type", type, "title", "通知" + type, "content", "内容",
					"price", "0", "begindate", "2099-01-01 09:00", "enddate", "2099-01-02 09:00")).getString("id"));
		// The comments by the second account on the type 1 and type 4 items are meant to add
		// notices for those items.
		for (String type : new String[] { "1", "4" })
			post("comment/add", other, "demandserverid", ids.get(type), "commenttext", "还有吗");
		post("active/regadd", other, "demandserverid", ids.get("3"));
		post("coupon/get", me, "productid", "2");
		post("user/update", me, "alipay", "me@alipay.test");
		// The coupon, the account binding and the withdrawal are posted in this order before any
		// screen is built, so their notices already exist when the list loads.
		post("coin/withdraw", me, "fee", "10");

		Robolectric.buildActivity(MainActivity.class).setup(); // the home tab, which logs in to the chat service
		// One message goes to user "2" and one to "nobody", but the chat list below must hold
		// exactly one conversation, the one with "2".
		ChatStore.send(RuntimeEnvironment.getApplication(), "2", "", "在吗");
		ChatStore.send(RuntimeEnvironment.getApplication(), "nobody", "", "你好");
		ActivityController<MessageCenterActivity> c = Robolectric.buildActivity(MessageCenterActivity.class).setup();
		MessageCenterActivity center = c.get();
		ListView notices = (ListView) center.findViewById(R.id.message_xt_listview);
		// idleUntil runs the looper until the adapter holds all eight notices.
		idleUntil(() -> notices.getAdapter().getCount() == 8);
		Map<String, Class<?>> opens = new HashMap<>();
		opens.put("1", HomeItemActivity.class);
		opens.put("3", HomeHdDetailsActivity.class);
		opens.put("4", SecondMarketDetailsActivity.class);
		opens.put("6", MyDiscountActivity.class);
		opens.put("8", TradingRecordsActivity.class);
		opens.put("9", Main4Activity.class);
		// Each row view is built fresh by the adapter, and its click handler starts the next
		// screen; every type that appears must be a key of opens, or the lookup returns null and
		// the assertion throws.
		for (int i = 0; i < 8; i++) {
			String type = ((MessageXtListMode) notices.getAdapter().getItem(i)).noticetype;
			notices.getAdapter().getView(i, null, notices).findViewById(R.id.item_message_xt_layout).performClick();
			Intent next = nextStarted();
			assertEquals(type, opens.get(type).getName(), next.getComponent().getClassName());
			if (ids.containsKey(type))
				assertEquals(ids.get(type), next.getStringExtra("id"));
			// A type 8 notice also passes "ty" as "8" to the trading records screen.
			if (type.equals("8"))
				assertEquals("8", next.getStringExtra("ty"));
		}

		center.findViewById(R.id.message_center_layout_lt).performClick();
		// Idling the main looper lets the tab switch complete before the chat list is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		ListView chats = (ListView) center.findViewById(R.id.main_chatting_lv);
		idleUntil(() -> chats.getAdapter() != null && chats.getAdapter().getCount() == 1);
		Conversation talk = (Conversation) chats.getAdapter().getItem(0);
		// The avatar is expected as an absolute URL built from the server's start address.
		assertEquals("翠湖管家 " + TestServer.start() + "img/avatar.png", talk.getUsername() + " " + talk.getImgicon());
		chats.performItemClick(null, 0, 0);
		assertEquals("2", nextStarted().getStringExtra(ChattingActivity.RECIPIENTS));
		c.recreate(); // rotated: the two restored tabs, notices shown
		// The expected string has one character per restored tab, the first marked as the one
		// shown.
		assertEquals("*-", TestServer.pages(c.get(), R.id.messgae_center_layout_all));
	}
}
