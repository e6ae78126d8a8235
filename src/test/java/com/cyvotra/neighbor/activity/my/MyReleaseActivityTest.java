/*
 * A fresh user posts 21 services, tagged with a unique title, and one post each of kinds 2, 3 and
 * 4. The services tab loads 10 rows a page. After a delete, it reloads the first page, and its
 * next load more fetches page 2 again. Each of the other three tabs lists its single post, and
 * deleting it also removes it from the community's search results. A recreation restores all four
 * tabs with services shown.
 */
package com.cyvotra.neighbor.activity.my;

import static com.cyvotra.neighbor.TestServer.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotra.neighbor.R;
import com.cyvotra.neighbor.TestServer;

@RunWith(RobolectricTestRunner.class)
public class MyReleaseActivityTest {

	@Test
	public void eachTabListsMyPostsOfItsKindAndDeletesThem() throws Exception {
		String phone = TestServer.freshPhone();
		TestServer.register(phone, TestServer.PASSWORD, "1");
		String me = TestServer.login(phone, TestServer.PASSWORD);
		// The nanosecond suffix makes the titles unique, so the keyword search in publicList
		// matches only this test's posts.
		String tag = "家教" + System.nanoTime();
		for (int i = 1; i <= 21; i++)
			TestServer.post("server/adddemand", me, "type", "1", "categoryid", "1", "title", tag + "-" + i, "content",
					"数学", "price", "60", "unit", "每次");
		String[] kinds = { "2", "3", "4" }, titles = new String[3];
		for (int i = 0; i < 3; i++)
			TestServer.post("server/adddemand", me, "type", kinds[i], "categoryid", "1", "title", titles[i] = tag + "/" + kinds[i],
					"content", titles[i], "price", "0", "begindate", "2020-01-01 09:00", "enddate", "2099-01-01 09:00");

		// services, 10 a page; after a delete, the next page is page 2 again
		ActivityController<MyReleaseActivity> c = Robolectric.buildActivity(MyReleaseActivity.class).setup();
		MyReleaseActivity release = c.get();
		MyToMoneyFragment money = (MyToMoneyFragment) release.getSupportFragmentManager().findFragmentByTag("mTab01");
		ListView list = (ListView) money.getView().findViewById(R.id.my_money_listview);
		// Rows come newest first, so the first page holds titles -21 down to -12.
		idleUntil(() -> list.getAdapter().getCount() == 10);
		// onLoadMore is called directly; idling one second lets its delayed work run.
		money.onLoadMore(money.mPullToRefreshLayout);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		idleUntil(() -> list.getAdapter().getCount() == 20);
		// This deletes row 0, titled -21.
		delete(list);
		// After the delete the list shows only the first page again, now headed by -20.
		idleUntil(() -> list.getAdapter().getCount() == 10 && title(list, 0).equals(tag + "-20"));
		// A returncode of "0" is what a search with no match gives, while "1" is what a search
		// that finds the post gives, as the tab checks below show.
		assertEquals("0", publicList("1", tag + "-21", me));
		money.onLoadMore(money.mPullToRefreshLayout);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The 20 remaining posts fill two pages, from -20 down to -1.
		idleUntil(() -> list.getAdapter().getCount() == 20 && title(list, 19).equals(tag + "-1"));

		// help, events and second-hand goods: one each, deleted
		int[][] tabs = { { R.id.my_release_bt_help, R.id.my_help_listview }, { R.id.my_release_bt_hd, R.id.my_hd_listview },
				{ R.id.my_release_bt_sm, R.id.my_money_listview } };
		for (int i = 0; i < 3; i++) {
			release.findViewById(tabs[i][0]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// The fragments are tagged mTab02 to mTab04, hence i + 2.
			ListView mine = (ListView) release.getSupportFragmentManager().findFragmentByTag("mTab0" + (i + 2)).getView()
					.findViewById(tabs[i][1]);
			idleUntil(() -> mine.getAdapter().getCount() == 1);
			assertEquals(titles[i], title(mine, 0));
			assertEquals("1", publicList(kinds[i], titles[i], me));
			delete(mine);
			idleUntil(() -> mine.getAdapter().getCount() == 0);
			assertEquals("0", publicList(kinds[i], titles[i], me));
		}
		c.recreate(); // rotated: the four restored tabs, services shown
		assertEquals("*---", TestServer.pages(c.get(), R.id.my_release_layout));
	}

	/**
	 * Deletes the first row of the list and confirms the newest alert dialog.
	 */
	static void delete(ListView list) {
		list.getAdapter().getView(0, null, list).findViewById(R.id.item_home_details_layout_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/**
	 * Reads a row's title from a view the adapter builds fresh for that position.
	 */
	static String title(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.item_home_details_tv_context))
				.getText().toString();
	}

	/** The returncode of the community's list of that kind searched for the text. */
	static String publicList(String type, String text, String cookie) throws Exception {
		// The search covers only the first page of 10 results.
		return new JSONObject(TestServer.post("server/list", cookie, "type", type, "keyWords", text, "currentpage", "1",
				"pagesize", "10")).getString("returncode");
	}
}
