/*
 * Drives the service details screen through comments, chat, calling and buying for a paid service
 * posted on the test server by account 13800000002, then checks the message button of a help
 * request. The comment and buy steps start FeedbackActivity or ConfirmationDanActivity. The test
 * builds each one from the captured intent and hands its result back to the details screen, which
 * reloads. The order is read and paid through test server requests between those steps. chatWith
 * is shared with the other details tests. It requires that exactly one ChattingActivity was
 * started, addressed to the given user.
 */
package com.cyvotra.neighbor.activity.home;

import static com.cyvotra.neighbor.TestServer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cyvotra.neighbor.R;
import com.cyvotra.neighbor.TestServer;
import com.cyvotra.neighbor.activity.auth.FeedbackActivity;
import com.cyvotra.neighbor.activity.my.ConfirmationDanActivity;
import com.cyvotra.neighbor.enity.HomeDetailsListMode;
import com.yuntongxun.ecdemo.ui.chatting.ChattingActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeItemActivityTest {

	@Test
	public void paidServiceDetailsCommentsChatCallAndBuy() throws Exception {
		String poster = TestServer.login("13800000002", TestServer.PASSWORD);
		String me = TestServer.login(TestServer.PHONE, TestServer.PASSWORD);
		String title = "钢琴陪练" + System.nanoTime();
		// Type "1" with a price and unit is a paid service, which shows the bottom bar with call,
		// chat and buy.
		String id = new JSONObject(TestServer.post("server/adddemand", poster, "type", "1", "categoryid", "1", "title",
				title, "content", "每周两次", "price", "50", "unit", "每次", "xianshi", "周末", "address", "翠湖小区",
				"selfintroduction", "音乐老师", "telispublic", "0", "images", "img/red.png")).getString("id");
		TestServer.post("comment/add", poster, "demandserverid", id, "categoryid", "1", "commenttext", "欢迎咨询");
		Intent in = new Intent(RuntimeEnvironment.getApplication(), HomeItemActivity.class).putExtra("id", id)
				.putExtra("type", "1");
		HomeItemActivity item = Robolectric.buildActivity(HomeItemActivity.class, in).setup().get();
		TestServer.idleUntil(() -> text(item, R.id.item_home_details_tv_context).equals(title));
		// The name shown is the poster's, not the viewer's.
		assertEquals("翠湖管家", text(item, R.id.item_home_details_tv_name));
		assertEquals("50元/次", text(item, R.id.item_home_details_tv_money));
		assertEquals("周末", text(item, R.id.item_home_details_tv_xianshi));
		assertEquals("详细说明： 每周两次", text(item, R.id.item_home_details_tv_xxsm));
		assertEquals(View.VISIBLE, item.findViewById(R.id.home_comment_layout_bottom2).getVisibility());

		// a comment through the comment screen; the list reloads with it, newest first
		item.findViewById(R.id.item_home_details_layout_comment).performClick();
		Intent comment = shadowOf(item).getNextStartedActivity();
		// The comment screen is told the item's type, so the comment is filed under the right
		// kind.
		assertEquals("1", comment.getStringExtra("type"));
		FeedbackActivity f = Robolectric.buildActivity(FeedbackActivity.class, comment).setup().get();
		((EditText) f.findViewById(R.id.feedback_et)).setText("想约周六下午");
		f.findViewById(R.id.include_top_layout_right).performClick();
		TestServer.idleUntil(f::isFinishing);
		shadowOf(item).receiveResult(comment, shadowOf(f).getResultCode(), shadowOf(f).getResultIntent());
		item.findViewById(R.id.home_hd_details_layout_ct).performClick();
		ListView comments = (ListView) item.findViewById(R.id.home_item_listview);
		assertEquals(View.VISIBLE, comments.getVisibility());
		// Two comments: the poster's earlier one and mine, mine first. My own row has no click
		// listener, and the poster's opens a chat.
		TestServer.idleUntil(() -> comments.getAdapter().getCount() == 2);
		View mine = comments.getAdapter().getView(0, null, comments);
		assertEquals("想约周六下午", text(mine, R.id.item_home_comment_tv_text));
		assertFalse(mine.findViewById(R.id.item_home_layout_lt_all).hasOnClickListeners());
		comments.getAdapter().getView(1, null, comments).findViewById(R.id.item_home_layout_lt_all).performClick();
		chatWith(item, "2");

		// chat with and call the poster
		item.findViewById(R.id.home_item_layout_im).performClick();
		chatWith(item, "2");
		item.findViewById(R.id.home_item_layout_phone).performClick();
		// The call dialog lists the contact numbers; clicking one starts ACTION_CALL with a tel:
		// URI.
		assertTrue(TestServer.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "13800000002"));
		Intent call = shadowOf(item).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000002", call.getDataString());
		// a contact field of several numbers: each entry dials its own
		((HomeDetailsListMode) ReflectionHelpers.getField(item, "mode")).entitys.get(0).mobile = "13800000002,13800000003";
		item.findViewById(R.id.home_item_layout_phone).performClick();
		assertTrue(TestServer.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "13800000003"));
		assertEquals("tel:13800000003", shadowOf(item).getNextStartedActivity().getDataString());

		// buying makes an unpaid order; once paid the purchase shows in the list
		item.findViewById(R.id.home_item_bt_buy).performClick();
		Intent buy = shadowOf(item).getNextStartedActivity();
		ConfirmationDanActivity c = Robolectric.buildActivity(ConfirmationDanActivity.class, buy).setup().get();
		c.findViewById(R.id.confirmationdan_bt_upload).performClick();
		TestServer.idleUntil(c::isFinishing);
		// Reads my orders of type 1 in one page of up to 100. The check expects the new order
		// first, with orderstatus "1" before payment.
		JSONArray orders = new JSONObject(TestServer.post("order/list", me, "type", "1", "currentpage", "1",
				"pagesize", "100")).getJSONArray("entitys");
		JSONObject order = orders.getJSONObject(0);
		assertEquals(id, order.getString("business_id"));
		assertEquals("1", order.getString("orderstatus"));
		// Pays that order by its number, then hands RESULT_OK back so the purchasers list reloads.
		TestServer.post("test/payorder", me, "orderno", order.getString("order_no"));
		shadowOf(item).receiveResult(buy, Activity.RESULT_OK, null);
		ListView buyers = (ListView) item.findViewById(R.id.home_item_listview2);
		TestServer.idleUntil(() -> buyers.getAdapter().getCount() == 1);
		View bought = buyers.getAdapter().getView(0, null, buyers);
		assertEquals("阳光管家", text(bought, R.id.item_home_comment_tv_name));
		// A purchaser row shows its time followed by " 购买", and my own row has no click listener.
		assertTrue(text(bought, R.id.item_home_comment_tv_time).endsWith(" 购买"));
		assertFalse(bought.findViewById(R.id.item_home_layout_lt_all).hasOnClickListeners());

		// a help request's message button opens the chat with its poster
		String help = new JSONObject(TestServer.post("server/adddemand", poster, "type", "2", "categoryid", "1",
				"title", "借梯子", "content", "周日用")).getString("id");
		// Copies the first intent, replacing only the id and the type.
		HomeItemActivity ask = Robolectric.buildActivity(HomeItemActivity.class, new Intent(in).putExtra("id", help)
				.putExtra("type", "2")).setup().get();
		TestServer.idleUntil(() -> text(ask, R.id.item_home_details_tv_context).equals("借梯子"));
		ask.findViewById(R.id.home_comment_btn_xx).performClick();
		chatWith(ask, "2");
	}

	/** The screen opens one chat screen, with the contact. */
	static void chatWith(Activity a, String userid) {
		Intent x = shadowOf(a).getNextStartedActivity();
		assertEquals(ChattingActivity.class.getName(), x.getComponent().getClassName());
		assertEquals(userid, x.getStringExtra(ChattingActivity.RECIPIENTS));
		// No second start may follow, so a click that opened two chats, or one chat plus something
		// else, fails here.
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
