/*
 * Opens MainActivity straight on a tab through the "current" extra and checks two tabs against the
 * test server. The life tab lists one channel row with a two-icon grid, and the second icon opens
 * UrlActivity with its link. Pulling down reloads the channels, while pulling up only ends. The
 * discounts tab lists a header row followed by shops: the header's arrow opens
 * BusinessListActivity, and a shop row opens BusinessDetailsActivity with its id and name.
 */
package com.cyvotra.neighbor.activity.main;

import static com.cyvotra.neighbor.TestServer.text;
import static com.cyvotra.neighbor.TestServer.idleUntil;
import static com.cyvotra.neighbor.TestServer.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cyvotra.neighbor.R;
import com.cyvotra.neighbor.TestServer;
import com.cyvotra.neighbor.activity.home.BusinessDetailsActivity;
import com.cyvotra.neighbor.activity.home.BusinessListActivity;
import com.cyvotra.neighbor.activity.login.UrlActivity;

@RunWith(RobolectricTestRunner.class)
public class LifeAndDiscountTabsTest {

	@Test
	public void lifeTabShowsChannelsOpensLinksAndReloadsOnPull() {
		TestServer.start();
		MainActivity main = tab(1);
		ListView list = (ListView) main.findViewById(R.id.main2_life_listView);
		// Rows appear only after the server's reply, so the test waits for the single channel row.
		idleUntil(() -> list.getChildCount() == 1);
		View row = list.getChildAt(0);
		assertEquals("便民生活", text(row, R.id.item_main_tv_name));
		GridView grid = (GridView) row.findViewById(R.id.main2_life_gridView);
		assertEquals(2, grid.getAdapter().getCount());
		// The cell is built through getView so its icon's click listener can be fired.
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.item_main1_hd_iv).performClick();
		Intent url = nextStarted();
		assertEquals(UrlActivity.class.getName(), url.getComponent().getClassName());
		assertEquals("https://www.example.com/express", url.getStringExtra("webXml"));

		// pull down: a second request replaces the channels; pull up only ends
		MainTab02 life = (MainTab02) main.getSupportFragmentManager().findFragmentByTag("mTab02");
		// The reload replaces the item object, so an identity check detects new data even when the
		// content is the same.
		Object before = list.getItemAtPosition(0);
		// The refresh callbacks ignore their view argument here, so null is passed.
		life.onHeaderRefresh(null);
		life.onFooterRefresh(null);
		// Idling for a second runs the delayed tasks that the two refresh calls posted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		idleUntil(() -> list.getItemAtPosition(0) != before);
		// Still one row after reloading, so the new channels replace the old ones rather than
		// being appended.
		assertEquals(1, list.getCount());
	}

	@Test
	public void discountsTabGroupsNearbyShopsUnderOneHeader() {
		TestServer.start();
		MainActivity main = tab(2);
		ListView list = (ListView) main.findViewById(R.id.business_list_listview);
		// Six items: index 0 is the "周边优惠" header and indices 1 to 5 are shops.
		idleUntil(() -> list.getCount() == 6);
		ListAdapter shops = list.getAdapter();
		View header = shops.getView(0, null, list);
		assertEquals("周边优惠", text(header, R.id.item_main_tv_name));
		View more = header.findViewById(R.id.include_main_tag_layout_arrow);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		assertEquals(BusinessListActivity.class.getName(), nextStarted().getComponent().getClassName());

		View first = shops.getView(1, null, list);
		assertEquals("好邻居便利店", text(first, R.id.item_discount_tv_title));
		// The shop row's context line gives its number of offers.
		assertEquals("共2个福利", text(first, R.id.item_discount_tv_context));
		first.findViewById(R.id.item_main3_discount_layout).performClick();
		Intent details = nextStarted();
		assertEquals(BusinessDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("1", details.getStringExtra("shopid"));
		assertEquals("好邻居便利店", details.getStringExtra("ShopName"));
	}

	/**
	 * Index 1 is the life tab and 2 the discounts tab, as used by the two tests above.
	 */
	private static MainActivity tab(int current) {
		return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("current", current)).setup().get();
	}
}
