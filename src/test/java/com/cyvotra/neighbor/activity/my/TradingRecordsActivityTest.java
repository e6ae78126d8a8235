/*
 * Follows one order from both sides. A fresh seller posts a service priced 40, and a fresh buyer
 * orders it through the details and confirmation screens. While the order is unpaid, the buyer's
 * row hides the refund icon. After payment and a refresh the icon shows, and after a confirmed
 * refund it changes drawable. The row's chat, phone and details actions are checked next. The
 * seller's sold list is then opened with ty 8 and holds 12 orders, the newest a paid event; a load
 * more first tried offline brings the second page once the network is back.
 */
package com.cyvotra.neighbor.activity.my;

import static com.cyvotra.neighbor.TestServer.text;
import static com.cyvotra.neighbor.TestServer.idleUntil;
import static com.cyvotra.neighbor.TestServer.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cyvotra.neighbor.R;
import com.cyvotra.neighbor.TestServer;
import com.cyvotra.neighbor.activity.home.HomeHdDetailsActivity;
import com.cyvotra.neighbor.activity.home.HomeHdDetailsActivityTest;
import com.cyvotra.neighbor.activity.home.HomeItemActivity;
import com.cyvotra.neighbor.enity.MySellMode;
import com.yuntongxun.ecdemo.ui.chatting.ChattingActivity;

@RunWith(RobolectricTestRunner.class)
public class TradingRecordsActivityTest {

	@Test
	public void ordersShowForBuyerAndSellerAndAPaidOneIsRefunded() throws Exception {
		String sellerPhone = TestServer.freshPhone(), buyerPhone = TestServer.freshPhone();
		TestServer.register(sellerPhone, TestServer.PASSWORD, "1");
		TestServer.register(buyerPhone, TestServer.PASSWORD, "1");
		String seller = TestServer.login(sellerPhone, TestServer.PASSWORD);
		// The seller's userid is kept to check the chat recipient later.
		String sellerId = new JSONObject(TestServer.post("user/get", seller)).getString("userid");
		String id = new JSONObject(TestServer.post("server/adddemand", seller, "type", "1", "categoryid", "1", "title",
				"陪练网球", "content", "周末上午", "price", "40", "unit", "每次")).getString("id");
		String buyer = TestServer.login(buyerPhone, TestServer.PASSWORD);

		// bought through the details and ConfirmationDanActivity: unpaid, nothing to refund
		HomeItemActivity item = Robolectric.buildActivity(HomeItemActivity.class, new Intent(
				RuntimeEnvironment.getApplication(), HomeItemActivity.class).putExtra("id", id).putExtra("type", "1"))
				.setup().get();
		// Waits until the details have loaded before buying.
		idleUntil(() -> text(item, R.id.item_home_details_tv_context).equals("陪练网球"));
		item.findViewById(R.id.home_item_bt_buy).performClick();
		ConfirmationDanActivity order = TestServer.open(shadowOf(item).getNextStartedActivity());
		order.findViewById(R.id.confirmationdan_bt_upload).performClick();
		// Submitting the order finishes the confirmation screen.
		idleUntil(order::isFinishing);
		ActivityController<TradingRecordsActivity> c = Robolectric.buildActivity(TradingRecordsActivity.class).setup();
		TradingRecordsActivity records = c.get();
		records.findViewById(R.id.my_trading_records_bt_buy).performClick();
		View row = row(records, "fragmentBuy");
		// substring(7) keeps the digits after the seventh, so "13800000002" gives "0002" after the
		// name prefix.
		assertEquals("发布人 邻居" + sellerPhone.substring(7), text(row, R.id.item_trading_records_tv_man) + " "
				+ text(row, R.id.item_trading_records_tv_name));
		// The price of 40 and the unit appear as the row's money text.
		assertEquals("陪练网球 40元/次", text(row, R.id.item_trading_records_tv_details) + " "
				+ text(row, R.id.item_trading_records_tv_money));
		// The order is unpaid here, so there is nothing to refund.
		assertEquals(View.GONE, row.findViewById(R.id.item_trading_records_iv_refund).getVisibility());

		// paid: refund asked, after which the row shows the refund as asked
		TestServer.post("test/payorder", buyer);
		MyBuyFragment bought = (MyBuyFragment) records.getSupportFragmentManager().findFragmentByTag("fragmentBuy");
		// A refresh is started directly, and idling one second lets its delayed load run.
		bought.onRefresh(bought.mPullToRefreshLayout);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		idleUntil(() -> row(records, "fragmentBuy").findViewById(R.id.item_trading_records_iv_refund)
				.getVisibility() == View.VISIBLE);
		row(records, "fragmentBuy").findViewById(R.id.item_trading_records_iv_refund).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The refund is done once the icon's background was created from refund_no.
		idleUntil(() -> shadowOf(row(records, "fragmentBuy").findViewById(R.id.item_trading_records_iv_refund)
				.getBackground()).getCreatedFromResId() == R.drawable.refund_no);

		// chat (one screen, with the other party), call and the details from the row
		View refunded = row(records, "fragmentBuy");
		// Clearing the queue lets the null check below prove that the chat click started only one
		// screen.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		refunded.findViewById(R.id.item_trading_records_iv_chat).performClick();
		assertEquals(sellerId, nextStarted().getStringExtra(ChattingActivity.RECIPIENTS));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		refunded.findViewById(R.id.item_trading_records_iv_phone).performClick();
		// The phone dialog lists the number; clickText returns true only when it found and clicked
		// that text.
		assertTrue(TestServer.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), sellerPhone));
		assertEquals("tel:" + sellerPhone, nextStarted().getDataString());
		// The row's model is changed through reflection to hold two comma-separated numbers, so
		// the dialog must read the list at click time and offer the second number.
		ReflectionHelpers.<List<MySellMode>>getField(bought, "clist").get(0).usertelephone = sellerPhone + ",13800000003";
		refunded.findViewById(R.id.item_trading_records_iv_phone).performClick();
		assertTrue(TestServer.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "13800000003"));
		assertEquals("tel:13800000003", nextStarted().getDataString());
		refunded.findViewById(R.id.item_trading_records_layout_all).performClick();
		Intent details = nextStarted();
		assertEquals(HomeItemActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(id, details.getStringExtra("id"));
		// The expected value has one character per restored tab, the first shown.
		c.recreate(); // rotated: the two restored tabs, sell shown
		assertEquals("*-", TestServer.pages(c.get(), R.id.my_trading_records_layout));

		// the seller's sold list (12 orders), as a notice opens it; the paid event, newest, opens the event
		for (int i = 0; i < 10; i++)
			TestServer.post("order/add", buyer, "businessid", id);
		String event = HomeHdDetailsActivityTest.event(seller, "周末徒步", "30");
		TestServer.post("order/add", buyer, "businessid", event);
		TestServer.post("test/payorder", buyer);
		// The returned cookie is dropped; the call is made so the screens built next run as the
		// seller.
		TestServer.login(sellerPhone, TestServer.PASSWORD);
		// ty 8, as a notice sends it, opens the sell tab.
		TradingRecordsActivity sold = Robolectric.buildActivity(TradingRecordsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), TradingRecordsActivity.class).putExtra("ty", "8"))
				.setup().get();
		View buyerRow = row(sold, "fragmentSell");
		assertEquals("购买人 邻居" + buyerPhone.substring(7), text(buyerRow, R.id.item_trading_records_tv_man) + " "
				+ text(buyerRow, R.id.item_trading_records_tv_name));
		assertEquals(R.drawable.has_been_paid,
				shadowOf(buyerRow.findViewById(R.id.item_trading_records_iv_state).getBackground()).getCreatedFromResId());
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		buyerRow.findViewById(R.id.item_trading_records_iv_chat).performClick();
		// From the seller's side, the chat goes to the buyer's userid.
		assertEquals(new JSONObject(TestServer.post("user/get", buyer)).getString("userid"),
				nextStarted().getStringExtra(ChattingActivity.RECIPIENTS));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		buyerRow.findViewById(R.id.item_trading_records_layout_all).performClick();
		Intent eventDetails = nextStarted();
		assertEquals(HomeHdDetailsActivity.class.getName(), eventDetails.getComponent().getClassName());
		assertEquals(event, eventDetails.getStringExtra("id"));

		// a load more tried offline is tried again once online, and brings the second page
		MySellFragment sell = (MySellFragment) sold.getSupportFragmentManager().findFragmentByTag("fragmentSell");
		ListView list = (ListView) sell.getView().findViewById(R.id.fragment_trading_sell_listview);
		ConnectivityManager net = (ConnectivityManager) sold.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = net.getActiveNetworkInfo();
		// The saved network info is restored after the offline attempt.
		shadowOf(net).setActiveNetworkInfo(null);
		sell.onLoadMore(sell.mPullToRefreshLayout);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		shadowOf(net).setActiveNetworkInfo(online);
		sell.onLoadMore(sell.mPullToRefreshLayout);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The wrapped adapter's count leaves out any header and footer views.
		idleUntil(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 12);
	}

	/** The first (newest) order row of a tab, once its list has come. */
	static View row(FragmentActivity a, String tab) {
		// Idling lets the fragment transaction finish before the tab's view is read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) a.getSupportFragmentManager().findFragmentByTag(tab).getView()
				.findViewById(R.id.fragment_trading_sell_listview);
		// The list's adapter is a header wrapper, so the rows are read from the adapter inside it.
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		idleUntil(() -> rows.getCount() > 0);
		return rows.getView(0, null, list);
	}
}
