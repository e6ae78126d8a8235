/*
 * Drives the second-hand market list and its details screen against the test server. A seller
 * created for the run posts twelve tagged items, priced 1 to 12, and only the last has two images.
 * The main user then browses. The list pages ten rows, newest first, and a search restarts at page
 * one, as a load-more after it shows. The details screen opened from a row is checked for its
 * photo viewer, chat, call dialog and share popup. A final search on the list narrows it to one
 * item.
 */
package com.cyvotra.neighbor.activity.home;

import static com.cyvotra.neighbor.TestServer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cyvotra.neighbor.R;
import com.cyvotra.neighbor.TestServer;
import com.cyvotra.neighbor.utils.MD5;

@RunWith(RobolectricTestRunner.class)
public class SecondMarketActivityTest {

	@Test
	public void listSearchLoadMoreAndDetailsWithPhotosChatCallAndShare() throws Exception {
		String phone = TestServer.freshPhone();
		TestServer.register(phone, TestServer.PASSWORD, "1");
		JSONObject seller = new JSONObject(TestServer.post("user/login", null, "un", phone, "pwd", MD5.Md5(TestServer.PASSWORD)));
		// The cookie comes from the seller's login key. The nanoTime tag makes the titles unique
		// to this run, so searches return only these posts.
		String cookie = "Community_USIGN=" + seller.getString("key") + ";", tag = "旧书" + System.nanoTime();
		for (int i = 1; i <= 12; i++)
			TestServer.post("server/addactive", cookie, "type", "4", "categoryid", "0", "content", tag + "-" + i, "price",
					"" + i, "unit", "每本", "telispublic", "0", "images", i == 12 ? "img/red.png|img/blue.png" : "");
		TestServer.login(TestServer.PHONE, TestServer.PASSWORD);

		// newest first, ten a page; a search after a load-more starts again at page 1
		SecondMarketActivity a = Robolectric.buildActivity(SecondMarketActivity.class).setup().get();
		TestServer.idleUntil(() -> rows(a).getCount() == 10);
		assertEquals(tag + "-12", text(row(a, 0), R.id.item_second_market_tv_context));
		// Market prices join the number and the unit directly: 12 and 每本 give "12元每本".
		assertEquals("12元每本", text(row(a, 0), R.id.item_home_details_tv_money));
		assertEquals("跳蚤市场 [阳光花园]", text(row(a, 0), R.id.item_home_details_tv_project));
		pullUp(a);
		// More than ten only: without a search, posts from other runs can fill the list.
		TestServer.idleUntil(() -> rows(a).getCount() > 10);
		EditText search = (EditText) a.findViewById(R.id.select_et_home);
		search.setText(tag);
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// After the search, a restart shows page one again: ten rows headed by "-12". One more
		// load-more reaches exactly twelve, with "-1" last.
		TestServer.idleUntil(() -> rows(a).getCount() == 10 && text(row(a, 0), R.id.item_second_market_tv_context).equals(tag + "-12"));
		pullUp(a);
		TestServer.idleUntil(() -> rows(a).getCount() == 12);
		assertEquals(tag + "-1", text(row(a, 11), R.id.item_second_market_tv_context));

		// a row opens its details: photos in the viewer, chat, call, share
		row(a, 0).findViewById(R.id.item_home_details_layout_all).performClick();
		SecondMarketDetailsActivity d = TestServer.open(shadowOf(a).getNextStartedActivity());
		TestServer.idleUntil(() -> text(d, R.id.item_home_details_tv_context).equals(tag + "-12"));
		// The seller has no nickname, so the name is 邻居 followed by the phone number from its
		// eighth character on.
		assertEquals("邻居" + phone.substring(7), text(d, R.id.item_home_details_tv_name));
		assertEquals("12元每本", text(d, R.id.item_home_details_tv_money));
		GridView photos = (GridView) d.findViewById(R.id.home_hd_photo_gridView);
		assertEquals(2, photos.getAdapter().getCount());
		HomeHandleActivityTest.tile(photos, 1).performClick();
		Intent big = shadowOf(d).getNextStartedActivity();
		BigPhotoActivity viewer = Robolectric.buildActivity(BigPhotoActivity.class, big).setup().get();
		// Opening the second of two photos titles the viewer "2/2", and its delete button is
		// hidden.
		assertEquals("2/2", text(viewer, R.id.include_top_tv_center));
		assertEquals(View.GONE, viewer.findViewById(R.id.include_top_layout_right).getVisibility()); // view only

		d.findViewById(R.id.home_comment_btn_xx).performClick();
		// The message button opens a chat with the seller, and the call dialog lists the seller's
		// phone for dialing.
		HomeItemActivityTest.chatWith(d, seller.getString("userid"));
		d.findViewById(R.id.home_comment_btn_phone).performClick();
		assertTrue(TestServer.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), phone));
		assertEquals("tel:" + phone, shadowOf(d).getNextStartedActivity().getDataString());
		d.findViewById(R.id.include_top_layout_right).performClick();
		PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(share.isShowing());
		share.getContentView().findViewById(R.id.dialog_share_layout_circle).performClick();
		assertFalse(share.isShowing());

		search.setText(tag + "-7");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The list screen is still alive behind the details screen, and a search for one unique
		// title leaves a single row.
		TestServer.idleUntil(() -> rows(a).getCount() == 1);
	}

	static Adapter rows(SecondMarketActivity a) {
		return ((HeaderViewListAdapter) ((ListView) a.findViewById(R.id.second_market_listview)).getAdapter()).getWrappedAdapter();
	}

	static View row(SecondMarketActivity a, int position) {
		return rows(a).getView(position, null, null);
	}

	static void pullUp(SecondMarketActivity a) {
		// Calls the pull-up callback directly and then advances the main looper one second, so any
		// delayed load-more work runs.
		a.onLoadMore(a.mPullToRefreshLayout);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}
}
