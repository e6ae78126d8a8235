/*
 * Tests withdrawing from the my tab for a new account that has one paid order. The first tap on
 * withdraw opens the binding screen, and binding leads on to the withdrawal screen showing the
 * account and balance. Amounts above the balance, or with no number, are refused by toast. A valid
 * amount closes both screens and lowers the balance on the server. Each nextStarted call takes the
 * next started intent, so the taps and checks must stay in this order.
 */
package com.cyvotra.neighbor.activity.my;

import static com.cyvotra.neighbor.TestServer.text;
import static com.cyvotra.neighbor.TestServer.idleUntil;
import static com.cyvotra.neighbor.TestServer.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvotra.neighbor.R;
import com.cyvotra.neighbor.TestServer;
import com.cyvotra.neighbor.activity.main.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class WithdrawalsActivityTest {

	@Test
	public void bindFirstThenOnlyUpToTheBalanceIsWithdrawn() throws Exception {
		// The first tap is expected to open the binding screen, so the test needs an account that
		// has never been bound.
		String phone = TestServer.freshPhone();
		TestServer.register(phone, TestServer.PASSWORD, "1");
		String buyer = TestServer.login("13800000002", TestServer.PASSWORD);
		String me = TestServer.login(phone, TestServer.PASSWORD);
		// The ￥50.00 balance awaited below is this order's amount.
		TestServer.paidOrder(me, buyer, "修水管", "50");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(R.id.id_tab_bottom_4).performClick();
		// Runs the pending tab switch so that the fragment tagged mTab04 exists and has a view
		// before it is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		View tab = main.get().getSupportFragmentManager().findFragmentByTag("mTab04").getView();
		TextView money = (TextView) tab.findViewById(R.id.main4_tv_my_money_num);
		// The balance arrives asynchronously, so this waits until it shows with the ￥ sign and two
		// decimals.
		idleUntil(() -> money.getText().toString().equals("￥50.00"));

		tab.findViewById(R.id.main4_iv_withdrawals).performClick();
		Intent bind = nextStarted();
		assertEquals(BindZfbActivity.class.getName(), bind.getComponent().getClassName());
		assertFalse(bind.hasExtra("type"));
		BindZfbActivity b = TestServer.open(bind);
		((EditText) b.findViewById(R.id.bind_zfb_et_account)).setText("pay@alipay.test");
		b.findViewById(R.id.bind_bt_bind).performClick();
		WithdrawalsActivity w = TestServer.open(nextStarted());
		assertEquals("pay@alipay.test", text(w, R.id.withdrawals_tv_account));
		// The same balance appears here without the ￥ sign.
		assertEquals("50.00", text(w, R.id.withdrawals_tv_money));

		EditText amount = (EditText) w.findViewById(R.id.withdrawals_et_money);
		amount.setText("80");
		w.findViewById(R.id.withdrawals_bt_upload).performClick();
		// 80 is more than the 50.00 balance, so the screen stays open with this toast.
		assertEquals("提现金额不能大于您的余额", ShadowToast.getTextOfLatestToast());
		// A lone dot holds no digits and is refused as a missing amount.
		amount.setText(".");
		w.findViewById(R.id.withdrawals_bt_upload).performClick();
		assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
		// 20.5 is within the balance, and the server is expected to keep 50.00 − 20.50 = 29.50, as
		// checked at 70.
		amount.setText("20.5");
		w.findViewById(R.id.withdrawals_bt_upload).performClick();
		idleUntil(w::isFinishing);
		assertEquals("提现成功", ShadowToast.getTextOfLatestToast());
		// The binding screen is finished as well, so going back does not reopen it.
		assertTrue(b.isFinishing());
		assertEquals("29.50", new JSONObject(TestServer.post("user/get", me)).getString("usermoney"));

		// back on the my tab: the new balance; withdrawing again goes straight to the bound account
		main.pause().resume();
		idleUntil(() -> money.getText().toString().equals("￥29.50"));
		tab.findViewById(R.id.main4_iv_withdrawals).performClick();
		Intent again = nextStarted();
		assertEquals(WithdrawalsActivity.class.getName(), again.getComponent().getClassName());
		assertEquals("pay@alipay.test", again.getStringExtra("account"));
	}
}
