/*
 * Drives the event details screen through sign-up, comments, chat and sharing for a free and a
 * paid event posted on the test server. A second user created for the run signs up first, and the
 * poster leaves a comment, so both tabs start with one row. The screen's single ListView shows
 * either the sign-ups or the comments, depending on the tab. The helpers open the screen by event
 * id and unwrap its adapter to the data rows. A free event adds the sign-up at once. A paid one
 * starts the order screen, and the sign-up is listed only after the order is paid and the result
 * is handed back.
 */
package com.cyvotra.neighbor.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.cyvotra.neighbor.TestServer.text;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cyvotra.neighbor.R;
import com.cyvotra.neighbor.TestServer;
import com.cyvotra.neighbor.activity.auth.FeedbackActivity;
import com.cyvotra.neighbor.activity.my.ConfirmationDanActivity;
import com.cyvotra.neighbor.utils.MD5;

@RunWith(RobolectricTestRunner.class)
public class HomeHdDetailsActivityTest {

	@Test
	public void signUpFreeAndPaidEventsCommentChatAndShare() throws Exception {
		// The poster is the fixed account 13800000002, whose userid the chat checks expect to be
		// "2".
		String poster = TestServer.login("13800000002", TestServer.PASSWORD);
		String phone = TestServer.freshPhone();
		TestServer.register(phone, TestServer.PASSWORD, "1");
		// The second user logs in by a raw request with the MD5 of the password. Its returned key
		// becomes the cookie for its sign-up, and its userid is the one the chat check expects.
		JSONObject other = new JSONObject(TestServer.post("user/login", null, "un", phone, "pwd", MD5.Md5(TestServer.PASSWORD)));
		String me = TestServer.login(TestServer.PHONE, TestServer.PASSWORD);
		String title = "亲子绘本" + System.nanoTime();
		// Two events from the same poster: the free one has price "0", and the paid one has price
		// "30" and a distinct title.
		String free = event(poster, title, "0"), paid = event(poster, title + "付费", "30");
		TestServer.post("active/regadd", "Community_USIGN=" + other.getString("key") + ";", "demandserverid", free);
		TestServer.post("comment/add", poster, "demandserverid", free, "categoryid", "6", "commenttext", "欢迎报名");

		HomeHdDetailsActivity hd = open(free);
		// Waits for both the header title and the one existing sign-up, which is shown by default.
		TestServer.idleUntil(() -> text(hd, R.id.item_home_details_tv_context).equals(title) && rows(hd).getCount() == 1);
		assertEquals("亲子活动 [翠湖小区]", text(hd, R.id.item_home_details_tv_project));
		// The project line and the time range come from the fixed category and dates in event().
		assertEquals("2099-06-01 09:00 至 2099-06-01 11:00", text(hd, R.id.item_home_details_tv_startend_time));
		assertEquals("0元/次", text(hd, R.id.item_home_details_tv_money));
		assertEquals("已报名（1）", text(hd, R.id.home_hd_details_tv_bm));
		// the comments already posted are listed on opening
		hd.findViewById(R.id.home_hd_details_layout_ct).performClick();
		TestServer.idleUntil(() -> rows(hd).getCount() == 1);
		assertEquals("欢迎报名", text(row(hd, 0), R.id.item_home_comment_tv_text));
		// Switches back to the sign-ups tab before signing up.
		hd.findViewById(R.id.home_hd_details_layout_bm).performClick();

		// a free event signs me up at once; the other enrollee's row opens a chat, mine none
		hd.findViewById(R.id.home_comment_btn_bm).performClick();
		TestServer.idleUntil(() -> rows(hd).getCount() == 2);
		assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
		assertEquals("已报名（2）", text(hd, R.id.home_hd_details_tv_bm));
		// After my sign-up, my row (阳光管家) is first and has no click listener, while the other
		// enrollee's row opens a chat with that user.
		assertEquals("阳光管家", text(row(hd, 0), R.id.item_home_details_tv_name));
		assertFalse(row(hd, 0).findViewById(R.id.item_home_layout_lt_all).hasOnClickListeners());
		row(hd, 1).findViewById(R.id.item_home_layout_lt_all).performClick();
		HomeItemActivityTest.chatWith(hd, other.getString("userid"));

		// a comment through the comment screen shows the comments tab; the poster's opens a chat
		hd.findViewById(R.id.item_home_details_layout_comment).performClick();
		Intent comment = shadowOf(hd).getNextStartedActivity();
		FeedbackActivity f = Robolectric.buildActivity(FeedbackActivity.class, comment).setup().get();
		((EditText) f.findViewById(R.id.feedback_et)).setText("我带孩子来");
		f.findViewById(R.id.include_top_layout_right).performClick();
		TestServer.idleUntil(f::isFinishing);
		shadowOf(hd).receiveResult(comment, shadowOf(f).getResultCode(), shadowOf(f).getResultIntent());
		// Returning the comment screen's result shows the comments tab with both comments, the new
		// one first.
		TestServer.idleUntil(() -> rows(hd).getCount() == 2);
		assertEquals("我带孩子来", text(row(hd, 0), R.id.item_home_comment_tv_text));
		row(hd, 1).findViewById(R.id.item_home_layout_lt_all).performClick();
		HomeItemActivityTest.chatWith(hd, "2");

		// sharing goes to the share stand-in, which shares nothing; the popup closes
		hd.findViewById(R.id.include_top_layout_right).performClick();
		PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(share.isShowing());
		share.getContentView().findViewById(R.id.dialog_share_layout_frient).performClick();
		// Picking a share target closes the popup.
		assertFalse(share.isShowing());

		// a paid event goes through the order screen; the sign-up counts once the order is paid
		HomeHdDetailsActivity p = open(paid);
		TestServer.idleUntil(() -> text(p, R.id.item_home_details_tv_context).equals(title + "付费"));
		p.findViewById(R.id.home_comment_btn_bm).performClick();
		Intent buy = shadowOf(p).getNextStartedActivity();
		assertEquals(ConfirmationDanActivity.class.getName(), buy.getComponent().getClassName());
		ConfirmationDanActivity c = Robolectric.buildActivity(ConfirmationDanActivity.class, buy).setup().get();
		c.findViewById(R.id.confirmationdan_bt_upload).performClick();
		TestServer.idleUntil(c::isFinishing);
		// Before payment the sign-up list request still answers with returncode "0".
		assertEquals("0", new JSONObject(TestServer.post("active/reglist", null, "demandserverid", paid)).getString("returncode"));
		// Pays the pending order as me; RESULT_OK then makes the screen reload, showing my sign-up
		// as the only row.
		TestServer.post("test/payorder", me);
		shadowOf(p).receiveResult(buy, Activity.RESULT_OK, null);
		TestServer.idleUntil(() -> rows(p).getCount() == 1);
		assertEquals("阳光管家", text(row(p, 0), R.id.item_home_details_tv_name));
	}

	/** An event of the 亲子活动 category, posted as HomeHandleActivity posts one; returns its id. */
	public static String event(String cookie, String title, String price) throws Exception {
		// Posts with type "3" and category "6", fixed far-future dates and one image, and reads
		// the new event's id from the reply.
		return new JSONObject(TestServer.post("server/addactive", cookie, "type", "3", "categoryid", "6", "title", title,
				"content", "周六上午", "price", price, "unit", "每次", "address", "社区活动室", "selfintroduction", "志愿者",
				"telispublic", "0", "begindate", "2099-06-01 09:00", "enddate", "2099-06-01 11:00", "images",
				"img/green.png")).getString("id");
	}

	static HomeHdDetailsActivity open(String id) {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), HomeHdDetailsActivity.class).putExtra("id", id);
		return Robolectric.buildActivity(HomeHdDetailsActivity.class, in).setup().get();
	}

	/** The rows below the header: the sign-ups or the comments, whichever tab is shown. */
	static Adapter rows(HomeHdDetailsActivity a) {
		// Unwraps the header adapter so positions and counts cover only the data rows.
		return ((HeaderViewListAdapter) ((ListView) a.findViewById(R.id.hd_details_listview)).getAdapter()).getWrappedAdapter();
	}

	static View row(HomeHdDetailsActivity a, int position) {
		return rows(a).getView(position, null, null);
	}
}
