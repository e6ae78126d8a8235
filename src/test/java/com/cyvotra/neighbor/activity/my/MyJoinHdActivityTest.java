/*
 * A second account posts two events, and a fresh user signs up for only the second. The
 * joined-events screen must list just that event, with its title, its category and community label
 * and its time span, and a click on it must open the event details with its id.
 */
package com.cyvotra.neighbor.activity.my;

import static com.cyvotra.neighbor.TestServer.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.cyvotra.neighbor.R;
import com.cyvotra.neighbor.TestServer;
import com.cyvotra.neighbor.activity.home.HomeHdDetailsActivity;

@RunWith(RobolectricTestRunner.class)
public class MyJoinHdActivityTest {

	@Test
	public void listsTheEventsSignedUpForAndOpensTheirDetails() throws Exception {
		String poster = TestServer.login("13800000002", TestServer.PASSWORD);
		String phone = TestServer.freshPhone();
		TestServer.register(phone, TestServer.PASSWORD, "1");
		String me = TestServer.login(phone, TestServer.PASSWORD);
		String[] ids = new String[2];
		for (int i = 0; i < 2; i++)
			ids[i] = new JSONObject(TestServer.post("server/addactive", poster, "type", "3", "categoryid", "5", "title",
					"羽毛球" + i, "content", "双打", "price", "0", "unit", "每次", "address", "体育馆", "begindate",
					"2099-07-01 19:00", "enddate", "2099-07-01 21:00", "images", "")).getString("id");
		// Signing up for only one of the two events shows that the list holds the user's sign-ups,
		// not every event.
		TestServer.post("active/regadd", me, "demandserverid", ids[1]);

		MyJoinHdActivity a = Robolectric.buildActivity(MyJoinHdActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.my_join_hd_listview);
		TestServer.idleUntil(() -> list.getAdapter().getCount() == 1);
		// The row is built by the adapter, so its click listener is the one the screen sets.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("羽毛球1", text(row, R.id.item_home_details_tv_context));
		assertEquals("运动约伴 [翠湖小区]", text(row, R.id.item_home_details_tv_project));
		// The begin and end dates are joined into one text.
		assertEquals("2099-07-01 19:00至2099-07-01 21:00", text(row, R.id.item_home_hd_tv_time));
		row.findViewById(R.id.item_home_details_layout_all).performClick();
		Intent details = shadowOf(a).getNextStartedActivity();
		assertEquals(HomeHdDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(ids[1], details.getStringExtra("id"));
	}
}
