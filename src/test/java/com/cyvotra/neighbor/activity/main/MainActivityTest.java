/*
 * Checks MainActivity's bottom tabs and its home tab against the test server. Tab fragments are
 * found by the tags mTab01 to mTab04, and after each tap only the tapped one may be visible.
 * Recreating the activity must keep four fragments, show the first, and shut down the old home
 * tab's banner executor. The home test waits for the community data, checks the notices, banners
 * and category icons, and taps each entry, checking the started screen with next. It then makes an
 * unread notice from a second user and checks the bell's colour after a pull-down refresh.
 */
package com.cyvotra.neighbor.activity.main;

import static com.cyvotra.neighbor.TestServer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.concurrent.ExecutorService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvotra.neighbor.R;
import com.cyvotra.neighbor.TestServer;
import com.cyvotra.neighbor.activity.auth.SelectShequActivity;
import com.cyvotra.neighbor.activity.home.DiscountActivity;
import com.cyvotra.neighbor.activity.home.HomeDetailsActivity;
import com.cyvotra.neighbor.activity.home.HomeDetailsUrlActivity;
import com.cyvotra.neighbor.activity.home.SecondMarketActivity;
import com.cyvotra.neighbor.activity.login.UrlActivity;
import com.cyvotra.neighbor.activity.my.MessageCenterActivity;
import com.cyvotra.neighbor.activity.my.MyCoinActivity;
import com.cyvotra.neighbor.view.MyViewPager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void bottomTabsSwitchTheShownFragment() {
		TestServer.login(TestServer.PHONE, TestServer.PASSWORD);
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = c.get();
		int[] tabs = { R.id.id_tab_bottom_1, R.id.id_tab_bottom_2, R.id.id_tab_bottom_3, R.id.id_tab_bottom_4 };
		// The order 3, 2, 1, 0, 3 visits every tab and ends with a jump from the first tab back to
		// the last.
		for (int i : new int[] { 3, 2, 1, 0, 3 }) {
			main.findViewById(tabs[i]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			for (int j = 0; j < 4; j++) {
				Fragment f = main.getSupportFragmentManager().findFragmentByTag("mTab0" + (j + 1));
				// The message names both the checked tab and the tapped tab, so a failure shows
				// which pair broke.
				assertEquals("tab " + j + " after tapping " + i, i == j, f != null && f.isVisible());
			}
		}

		// recreated (as on rotation): the four restored tabs, once each, the first one shown; the old
		// home tab's banner carousel stops
		Fragment home = main.getSupportFragmentManager().findFragmentByTag("mTab01");
		// The executor is created asynchronously; without this wait the isShutdown check below
		// could read a null field.
		TestServer.idleUntil(() -> ReflectionHelpers.getField(home, "scheduledExecutorService") != null);
		// recreate gives a new activity, while home still refers to the old home fragment.
		MainActivity again = c.recreate().get();
		shadowOf(Looper.getMainLooper()).idle();
		// id_content holds exactly one view for each of the four restored fragments, so none was
		// added twice.
		assertEquals(4, ((ViewGroup) again.findViewById(R.id.id_content)).getChildCount());
		for (int j = 0; j < 4; j++)
			assertEquals(j == 0, again.getSupportFragmentManager().findFragmentByTag("mTab0" + (j + 1)).isVisible());
		assertTrue(ReflectionHelpers.<ExecutorService>getField(home, "scheduledExecutorService").isShutdown());
	}

	@Test
	public void homeTabShowsTheCommunityAndReloadsOnPull() throws Exception {
		String other = TestServer.login("13800000002", TestServer.PASSWORD);
		String me = TestServer.login(TestServer.PHONE, TestServer.PASSWORD);
		// With every notice read, the bell starts white, and the later yellow can only come from
		// the new comment.
		TestServer.post("notice/list", me, "currentpage", "1", "pagesize", "1000"); // all read
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final View bell = main.findViewById(R.id.include_top_iv_right);
		// Titles, bell colour, notice bar and banner adapter each load asynchronously, so all are
		// awaited together.
		TestServer.idleUntil(() -> text(main, R.id.item_main1_xszq_tv1).equals("邻里互助")
				&& text(main, R.id.item_main1_xszq_tv2).equals("社区活动") && bellColor(bell) == 0xffffffff
				&& main.findViewById(R.id.vp_tv_layout).getVisibility() == View.VISIBLE
				&& ((MyViewPager) main.findViewById(R.id.vp)).getAdapter() != null);
		assertEquals("阳光花园", text(main, R.id.include_top_tv_left));
		MyViewPager notices = (MyViewPager) main.findViewById(R.id.vp_tv);
		assertEquals(2, notices.getAdapter().getCount());
		assertEquals("邻邻帮上线啦", ((TextView) notices.getChildAt(0).findViewById(R.id.item_vp_tv_text)).getText().toString());
		MyViewPager banners = (MyViewPager) main.findViewById(R.id.vp);
		assertEquals(2, banners.getAdapter().getCount());
		assertEquals(2, ((ViewGroup) main.findViewById(R.id.group_dot)).getChildCount());
		assertEquals(2, ((ViewGroup) main.findViewById(R.id.item_main1_xszq_gridview)).getChildCount());

		// a linked banner, the category icons (list or h5 page), the entries
		banners.getChildAt(0).findViewById(R.id.viewpager_lb).performClick();
		Intent url = next(main, UrlActivity.class);
		assertEquals("https://www.example.com/welcome", url.getStringExtra("webXml"));
		// Building UrlActivity from the banner's intent checks that the screen starts with that
		// link.
		Robolectric.buildActivity(UrlActivity.class, url).setup();
		main.findViewById(R.id.item_main1_xszq_iv_01).performClick();
		Intent list = next(main, HomeDetailsActivity.class);
		assertEquals("1", list.getStringExtra("categoryid"));
		assertEquals("家政服务", list.getStringExtra("tabtitle"));
		main.findViewById(R.id.item_main1_xszq_iv_04).performClick();
		Activity h5 = Robolectric.buildActivity(HomeDetailsUrlActivity.class, next(main, HomeDetailsUrlActivity.class)).setup().get();
		assertEquals("首页详情h5", text(h5, R.id.include_top_tv_center));
		h5.findViewById(R.id.include_top_layout_left).performClick();
		assertTrue(h5.isFinishing());
		// Each pair is a view to tap and the screen that tap must start.
		Object[][] entries = { { R.id.include_top_layout_right, MessageCenterActivity.class },
				{ R.id.main1_layout_user_sign, MyCoinActivity.class },
				{ R.id.main1_layout_second_market, SecondMarketActivity.class },
				{ R.id.main1_layout_sign, DiscountActivity.class },
				{ R.id.include_top_layout_left, SelectShequActivity.class } };
		for (Object[] e : entries) {
			main.findViewById((Integer) e[0]).performClick();
			next(main, (Class<?>) e[1]);
		}

		// a new comment on my post makes an unread notice; pulling down shows it
		String post = TestServer.post("server/adddemand", me, "type", "2", "categoryid", "1", "title", "首页刷新",
				"content", "c");
		// The regex keeps only the digits of the "id" field in the reply text.
		String id = post.replaceAll(".*\"id\":\"(\\d+)\".*", "$1");
		TestServer.post("comment/add", other, "demandserverid", id, "commenttext", "好");
		// The static MainTab01.instance is the live home tab, and its pull-down refresh is
		// triggered directly.
		MainTab01.instance.onHeaderRefresh(null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The bell turning from white to yellow (0xffffcc00) shows that the refresh found the
		// unread notice.
		TestServer.idleUntil(() -> bellColor(bell) == 0xffffcc00);
	}

	/** The colour of the bell's background shape: notification is white, notification_yes yellow. */
	static int bellColor(View bell) {
		// A missing background gives 0, which matches neither colour, so waits on the bell keep
		// polling.
		return bell.getBackground() == null ? 0 : ((GradientDrawable) bell.getBackground()).getColor().getDefaultColor();
	}

	/**
	 * Takes the next started intent, asserts its target class and returns it so extras can be
	 * checked.
	 */
	static Intent next(Activity a, Class<?> screen) {
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}
}
