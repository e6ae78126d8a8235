/*
 * Drives the coin screen for a fresh user who starts with 500 coins from registering and 10 from
 * one shake. Signing in raises the balance from 510 to 530 and works once per day. An exchange is
 * refused for lack of coins and leaves the balance unchanged. The coin details screen, opened from
 * the balance, lists three entries under one header for the current month.
 */
package com.cyvotra.neighbor.activity.my;

import static com.cyvotra.neighbor.TestServer.text;
import static com.cyvotra.neighbor.TestServer.idleUntil;
import static com.cyvotra.neighbor.TestServer.nextStarted;
import static com.cyvotra.neighbor.TestServer.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cyvotra.neighbor.R;
import com.cyvotra.neighbor.TestServer;
import com.cyvotra.neighbor.utils.SPUtils;

@RunWith(RobolectricTestRunner.class)
public class MyCoinActivityTest {

	@Test
	public void signInOncePerDayExchangeNeedsCoinsAndDetailsGroupByMonth() throws Exception {
		String phone = TestServer.freshPhone();
		TestServer.register(phone, TestServer.PASSWORD, "1");
		String cookie = TestServer.login(phone, TestServer.PASSWORD);
		TestServer.post("coupon/shake", cookie); // the first shake prize: 10 coins, beside the 500 of registering

		MyCoinActivity coins = Robolectric.buildActivity(MyCoinActivity.class).setup().get();
		TextView balance = (TextView) coins.findViewById(R.id.my_coin_tv_coin_num);
		// 500 from registering plus 10 from the shake gives 510.
		idleUntil(() -> balance.getText().toString().equals("510"));
		coins.findViewById(R.id.my_coin_sign_bt).performClick();
		// The daily sign-in adds 20: 510 + 20 = 530.
		idleUntil(() -> balance.getText().toString().equals("530"));
		assertEquals("签到得积分", ShadowToast.getTextOfLatestToast());
		coins.findViewById(R.id.my_coin_sign_bt).performClick();
		// A second tap on the same day is refused with a toast.
		idleUntil(() -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()));
		coins.findViewById(R.id.my_coin_bt_20).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The exchange first asks for confirmation; only the positive button sends the request.
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleUntil(() -> "您的邻币不足".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("530", balance.getText().toString());
		// The stored preferences must not hold the login password.
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences(SPUtils.FILE_NAME, 0).contains("login_pw"));

		coins.findViewById(R.id.my_coin_layout_coin).performClick();
		Intent next = nextStarted();
		// The balance is passed to the details screen as a string extra.
		assertEquals("530", next.getStringExtra("num"));
		MyCoinDetailsActivity details = open(next);
		PinnedHeaderListView list = (PinnedHeaderListView) details.findViewById(R.id.my_coin_details_expandableListView);
		// The three rows are the sign-in, the shake and the registering, newest first.
		idleUntil(() -> list.getChildCount() == 3);
		String month = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy年MM月"));
		// Only the first row of a month shows the month header; the second row, in the same month,
		// hides it.
		View signed = list.getChildAt(0), shaken = list.getChildAt(1);
		assertEquals(View.VISIBLE, signed.findViewById(R.id.item_coin_details_child_layout_top).getVisibility());
		assertEquals(month, text(signed, R.id.listview_item_header_tv01));
		// 530 is both the balance and the month's sum, 20 + 10 + 500.
		assertEquals("530", text(signed, R.id.listview_item_header_tv02));
		assertEquals("每日签到", text(signed, R.id.item_coin_details_child_tv2));
		assertEquals("+20", text(signed, R.id.item_coin_details_child_tv3));
		assertEquals(View.GONE, shaken.findViewById(R.id.item_coin_details_child_layout_top).getVisibility());
		assertEquals("+10", text(shaken, R.id.item_coin_details_child_tv3));
		assertEquals("+500", text(list.getChildAt(2), R.id.item_coin_details_child_tv3));
		// The pinned header is read by reflection and must show the month of the topmost row.
		View pinned = ReflectionHelpers.getField(list, "mHeaderView");
		assertEquals(month, text(pinned, R.id.listview_item_header_tv01));
	}
}
