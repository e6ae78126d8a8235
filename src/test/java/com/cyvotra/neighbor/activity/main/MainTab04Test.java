/*
 * Checks the account tab and Main4Activity, which show the same views. A fresh user with one paid
 * order of 35.5 sees ￥35.50, a name built from the phone's digits, the phone itself and a loaded
 * avatar. Each entry row starts its screen, with feedback given type "2" and the change-password
 * step given the phone and type "1". The activity is then resumed again and destroyed before the
 * tab's reply can land, and no login_pw preference may be written. The last intent started, from
 * the more row, is reused to check MyMoreActivity's own entries.
 */
package com.cyvotra.neighbor.activity.main;

import static com.cyvotra.neighbor.TestServer.text;
import static com.cyvotra.neighbor.TestServer.idleUntil;
import static com.cyvotra.neighbor.TestServer.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.cyvotra.neighbor.R;
import com.cyvotra.neighbor.TestServer;
import com.cyvotra.neighbor.activity.auth.FeedbackActivity;
import com.cyvotra.neighbor.activity.login.FindWdPhoneActivity;
import com.cyvotra.neighbor.activity.my.AboutActivity;
import com.cyvotra.neighbor.activity.my.Main4Activity;
import com.cyvotra.neighbor.activity.my.MyCoinActivity;
import com.cyvotra.neighbor.activity.my.MyDiscountActivity;
import com.cyvotra.neighbor.activity.my.MyJoinHdActivity;
import com.cyvotra.neighbor.activity.my.MyMoreActivity;
import com.cyvotra.neighbor.activity.my.MyReleaseActivity;
import com.cyvotra.neighbor.activity.my.TradingRecordsActivity;
import com.cyvotra.neighbor.activity.my.UserActivity;
import com.cyvotra.neighbor.utils.SPUtils;

@RunWith(RobolectricTestRunner.class)
public class MainTab04Test {

	@Test
	public void myTabAndMain4ShowTheAccountAndOpenEachEntry() throws Exception {
		String phone = TestServer.freshPhone();
		TestServer.register(phone, TestServer.PASSWORD, "1");
		String buyer = TestServer.login("13800000002", TestServer.PASSWORD);
		// The paid order for "35.5" between the new user and the second account is what the money
		// field later shows as ￥35.50.
		TestServer.paidOrder(TestServer.login(phone, TestServer.PASSWORD), buyer, "修水管", "35.5");
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = c.get();
		main.findViewById(R.id.id_tab_bottom_4).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View tab = main.getSupportFragmentManager().findFragmentByTag("mTab04").getView();
		Main4Activity main4 = Robolectric.buildActivity(Main4Activity.class).setup().get();
		Intent last = null;
		// The same checks run first on the tab's view and then on Main4Activity's window.
		for (View root : new View[] { tab, main4.getWindow().getDecorView() }) {
			idleUntil(() -> text(root, R.id.main4_tv_my_money_num).equals("￥35.50")
					&& TestServer.width((ImageView) root.findViewById(R.id.main2_iv_icon)) == 64);
			// The name takes the phone from index 7 on, which is the last four digits of an
			// 11-digit number.
			assertEquals("邻居" + phone.substring(7), text(root, R.id.main2_tv_name));
			assertEquals(phone, text(root, R.id.main2_tv_phone));
			// Clearing the queue means each nextStarted below returns an intent from this row's
			// tap only.
			shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
			Object[][] entries = { { R.id.main2_layout_user, UserActivity.class },
					{ R.id.main4_layout_trading_records, TradingRecordsActivity.class },
					{ R.id.main2_layout_release, MyReleaseActivity.class },
					{ R.id.main2_layout_join_hd, MyJoinHdActivity.class }, { R.id.main2_layout_coin, MyCoinActivity.class },
					{ R.id.main2_layout_join_discount, MyDiscountActivity.class },
					{ R.id.main2_layout_roast, FeedbackActivity.class },
					{ R.id.main2_layout_changepw, FindWdPhoneActivity.class },
					{ R.id.main2_layout_more, MyMoreActivity.class } };
			for (Object[] e : entries) {
				root.findViewById((Integer) e[0]).performClick();
				// More is the last entry, so after both passes last holds the intent for
				// MyMoreActivity.
				last = nextStarted();
				assertEquals(((Class<?>) e[1]).getName(), last.getComponent().getClassName());
				if (e[1] == FeedbackActivity.class)
					assertEquals("2", last.getStringExtra("type"));
				if (e[1] == FindWdPhoneActivity.class)
					assertEquals(phone + "/1", last.getStringExtra("phone") + "/" + last.getStringExtra("type"));
			}
		}
		// the screen closes before the reply to the tab's request on resuming comes
		c.pause().resume().pause().stop().destroy();
		// The sleep lets the request made on resuming finish, and the idle that follows runs its
		// reply after the activity is already destroyed.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		// The late reply must not have stored login_pw in the preferences file.
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences(SPUtils.FILE_NAME, 0).contains("login_pw"));
		moreOpensAboutFeedbackAndPassword(last, phone);
	}

	/**
	 * Builds MyMoreActivity from the given intent; its about, feedback and change-password rows
	 * must start the same screens and extras as the account tab's rows.
	 */
	static void moreOpensAboutFeedbackAndPassword(Intent in, String phone) throws Exception {
		MyMoreActivity more = TestServer.open(in);
		// The version is read from the window's decor view.
		assertEquals("V1.0.0", text(more.getWindow().getDecorView(), R.id.more_tv_version));
		more.findViewById(R.id.more_layout_about).performClick();
		assertEquals(AboutActivity.class.getName(), nextStarted().getComponent().getClassName());
		more.findViewById(R.id.main2_layout_roast).performClick();
		assertEquals("2", nextStarted().getStringExtra("type"));
		more.findViewById(R.id.main2_layout_changepw).performClick();
		Intent pw = nextStarted();
		assertEquals(FindWdPhoneActivity.class.getName(), pw.getComponent().getClassName());
		assertEquals(phone + "/1", pw.getStringExtra("phone") + "/" + pw.getStringExtra("type"));
	}
}
