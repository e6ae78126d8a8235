/*
 * Drives the category list screen of the home tab's first section against the test server and
 * checks that it pages ten rows at a time, newest first, and that changing the sort, the category
 * or the search text restarts the list at page one. The helpers open the screen with the intent
 * extras it reads, unwrap the list's adapter to reach only the data rows, and trigger and wait for
 * a load-more. The test posts twelve uniquely tagged demands, then alternates each list change
 * with a load-more. Counts of 10 and then 12 show that the list restarted and then grew by one
 * page.
 */
package com.cyvotra.neighbor.activity.home;

import static com.cyvotra.neighbor.TestServer.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.cyvotra.neighbor.R;
import com.cyvotra.neighbor.TestServer;

@RunWith(RobolectricTestRunner.class)
public class HomeDetailsActivityTest {

	/** Opens the list of one category of the home tab's first section (help and services). */
	static HomeDetailsActivity open(String categoryid, String tabtitle) {
		// The screen is built from these extras alone: the channel, the category, the type string
		// and the two titles.
		Intent in = new Intent(RuntimeEnvironment.getApplication(), HomeDetailsActivity.class)
				.putExtra("chid", "1").putExtra("categoryid", categoryid).putExtra("typeString", "0")
				.putExtra("tabtitle", tabtitle).putExtra("title", "邻里互助");
		// setup() runs the activity through create, start and resume, so its first page request is
		// already under way when this returns.
		return Robolectric.buildActivity(HomeDetailsActivity.class, in).setup().get();
	}

	static Adapter rows(HomeDetailsActivity a) {
		// The ListView wraps its adapter to carry header and footer views, so unwrapping it makes
		// getCount() and positions cover data rows only.
		return ((HeaderViewListAdapter) ((ListView) a.findViewById(R.id.home_details_listview)).getAdapter())
				.getWrappedAdapter();
	}

	static String rowTitle(HomeDetailsActivity a, int position) {
		// Inflates a fresh view for the row with no parent, so the check reads the adapter's
		// current data rather than what is on screen.
		View row = rows(a).getView(position, null, null);
		return text(row, R.id.item_home_details_tv_context);
	}

	static void pullUp(HomeDetailsActivity a) {
		// Calls the pull-up callback directly instead of simulating a drag.
		a.onLoadMore(a.mPullToRefreshLayout);
		// Advancing the main looper by one second lets any delayed work posted by the load-more
		// run before the test waits on the row count.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	static void until(HomeDetailsActivity a, int rowCount) {
		// Polls until the adapter holds exactly this many rows; the exact count distinguishes a
		// restarted list (10) from a grown one (12).
		TestServer.idleUntil(() -> rows(a).getCount() == rowCount);
	}

	@Test
	public void sortSearchAndCategoryStartAgainAtPageOne() throws Exception {
		String me = TestServer.login(TestServer.PHONE, TestServer.PASSWORD);
		// The nanoTime suffix makes every title unique to this run, so the row-title checks match
		// only these twelve posts.
		String tag = "跑腿" + System.nanoTime();
		// Posts twelve demands in category 3, alternating type 1 for even numbers and type 2 for
		// odd ones. They are numbered 1 to 12 in posting order, so "-12" is the newest.
		for (int i = 1; i <= 12; i++)
			TestServer.post("server/adddemand", me, "type", i % 2 == 0 ? "1" : "2", "categoryid", "3", "title",
					tag + "-" + i, "content", "代取快递", "price", "5", "unit", "每次");
		HomeDetailsActivity a = open("3", "跑腿代办");
		until(a, 10);
		// Newest first: the last post, "-12", is at position 0.
		assertEquals(tag + "-12", rowTitle(a, 0));
		pullUp(a);
		until(a, 12);

		// Changing the sort to distance must drop the loaded second page, so the count falls back
		// to one page of ten.
		a.findViewById(R.id.home_details_layout_px_distance).performClick();
		until(a, 10);
		pullUp(a);
		until(a, 12);

		a.findViewById(R.id.include_top_home_layout_01).performClick();
		GridView categories = (GridView) a.findViewById(R.id.home_details_gridview);
		assertEquals(5, categories.getAdapter().getCount()); // 全部 and the channel's four
		// Position 3 of the grid is a category, not 全部. Picking it reloads from page one, and
		// after a load-more "-1", the oldest, sits last at position 11.
		categories.getAdapter().getView(3, null, categories).findViewById(R.id.item_interest_bt).performClick();
		until(a, 10);
		pullUp(a);
		until(a, 12);
		assertEquals(tag + "-1", rowTitle(a, 11));

		EditText search = (EditText) a.findViewById(R.id.select_et_home);
		search.setText(tag + "-7");
		// The search runs from the keyboard's search action. The title is unique, so exactly one
		// row comes back.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		until(a, 1);
		assertEquals(tag + "-7", rowTitle(a, 0));
	}
}
