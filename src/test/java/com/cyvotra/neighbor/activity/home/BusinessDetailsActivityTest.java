/*
 * Follows a resident of community "1" from the shop list to a coupon and back. The list must show
 * six shops, still six after a pull-down reload and a pull-up for page 2, with the first shop's
 * name and its distance in metres. The shop's details are checked: header, phone line and welfare
 * dialog. Claiming the one coupon opens a dialog with a number; a second claim gets a toast. That
 * dialog leads to my coupons, where the same number shows. Its row reopens the shop with shopid
 * "1", whose coupon now answers as already taken.
 */
package com.cyvotra.neighbor.activity.home;

import static com.cyvotra.neighbor.TestServer.text;
import static com.cyvotra.neighbor.TestServer.idleUntil;
import static com.cyvotra.neighbor.TestServer.nextStarted;
import static com.cyvotra.neighbor.TestServer.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

import com.cyvotra.neighbor.R;
import com.cyvotra.neighbor.TestServer;
import com.cyvotra.neighbor.activity.my.MyDiscountActivity;
import com.cyvotra.neighbor.widget.pull.PullToRefreshLayout;

@RunWith(RobolectricTestRunner.class)
public class BusinessDetailsActivityTest {

	@Test
	public void shopListDetailsGetACouponOnceAndSeeItInMyCoupons() throws Exception {
		String phone = TestServer.freshPhone();
		TestServer.register(phone, TestServer.PASSWORD, "1");
		TestServer.login(phone, TestServer.PASSWORD);

		// the shops nearest to 阳光花园 first; pulling down reloads page 1, up asks for the empty page 2
		BusinessListActivity shops = Robolectric.buildActivity(BusinessListActivity.class).setup().get();
		AdapterView<?> list = (AdapterView<?>) shops.findViewById(R.id.business_list_listview);
		idleUntil(() -> list.getCount() == 6);
		PullToRefreshLayout pull = (PullToRefreshLayout) shops.findViewById(R.id.refresh_view);
		// The pull callbacks are called directly with the layout instead of simulating a drag.
		shops.onRefresh(pull);
		answered();
		shops.onLoadMore(pull);
		answered();
		// Still six: the reload replaced page 1 rather than adding to it, and page 2 added
		// nothing.
		assertEquals(6, list.getCount());
		// getView with a null convertView inflates a fresh row, so its click handlers can be
		// driven without laying out the list.
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("好邻居便利店", text(first, R.id.item_discount_tv_title));
		// Only the form is checked, whole metres followed by 米 (e.g. "350米"), since the number
		// depends on position.
		assertTrue(text(first, R.id.item_discount_tv_distance).matches("\\d+米"));
		first.findViewById(R.id.item_main3_discount_layout).performClick();

		BusinessDetailsActivity shop = open(nextStarted());
		AdapterView<?> coupons = (AdapterView<?>) shop.findViewById(R.id.business_details_gridView);
		AdapterView<?> welfare = (AdapterView<?>) shop.findViewById(R.id.business_details_listview);
		// The details screen reuses the row's title id. The test waits until the title, one coupon
		// and one welfare item are all shown.
		idleUntil(() -> text(shop, R.id.item_discount_tv_title).equals("好邻居便利店") && coupons.getCount() == 1
				&& welfare.getCount() == 1);
		assertEquals("好邻居便利店", text(shop, R.id.include_top_tv_center));
		// Mobile and landline are joined by two spaces in one view.
		assertEquals("13900000001  021-55550001", text(shop, R.id.item_discount_tv_telephone));
		welfare.getAdapter().getView(0, null, welfare).findViewById(R.id.item_business_details_layout).performClick();
		// Read straight after the click without waiting, so the welfare dialog must open
		// synchronously.
		assertEquals("温馨提示：每日限量", text(ShadowDialog.getLatestDialog(), R.id.dialog_business_tv_detaisl));

		View coupon = coupons.getAdapter().getView(0, null, coupons);
		assertEquals("满30减5元", text(coupon, R.id.item_shop_discount_tv_title));
		coupon.findViewById(R.id.item_shop_discount_layout).performClick();
		// The claim's dialog is known to have arrived only once the latest dialog carries the
		// number view.
		idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_discount_tv_num) != null);
		Dialog got = ShadowDialog.getLatestDialog();
		assertEquals("满30减5元", text(got, R.id.dialog_discount_tv_title));
		// The number is kept so it can be compared with the row in my coupons.
		String number = text(got, R.id.dialog_discount_tv_num);
		coupon.findViewById(R.id.item_shop_discount_layout).performClick();
		// A second claim on the same screen gets a toast instead of another number.
		idleUntil(() -> "您已领取过该优惠券".equals(ShadowToast.getTextOfLatestToast()));

		got.findViewById(R.id.dialog_discount_bt_my_discount_list).performClick();
		MyDiscountActivity mine = open(nextStarted());
		AdapterView<?> my = (AdapterView<?>) mine.findViewById(R.id.my_discount_listview);
		idleUntil(() -> my.getCount() == 1);
		View row = my.getAdapter().getView(0, null, my);
		assertEquals("满30减5元", text(row, R.id.item_my_discount_tv_name));
		assertEquals(number, text(row, R.id.item_my_discount_tv_num));
		row.findViewById(R.id.item_my_discount_layout).performClick();
		// The row click finishes the earlier details screen before the shop is reopened.
		assertTrue(shop.isFinishing());
		Intent again = nextStarted();
		assertEquals("1", again.getStringExtra("shopid"));
		BusinessDetailsActivity reopened = open(again);
		AdapterView<?> now = (AdapterView<?>) reopened.findViewById(R.id.business_details_gridView);
		idleUntil(() -> now.getCount() == 1);
		now.getAdapter().getView(0, null, now).findViewById(R.id.item_shop_discount_layout).performClick();
		// Checked straight after the click, without waiting, and with wording that differs from
		// the toast on the earlier screen.
		assertEquals("您已经领取过优惠劵了", ShadowToast.getTextOfLatestToast());
	}

	/** Lets a pull's one-second delay pass, then waits for its reply (the progress dialog closes). */
	private static void answered() {
		// Advancing the paused main looper's clock runs messages posted with a delay, which plain
		// idling would leave queued.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The latest dialog is the progress dialog the pull showed, so its closing marks the reply
		// as handled.
		idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
	}
}
