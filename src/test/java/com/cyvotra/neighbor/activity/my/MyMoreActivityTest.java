/*
 * Logging out from the more screen must start the login screen, set is_login to an empty string
 * and remove the five listed stored keys.
 */
package com.cyvotra.neighbor.activity.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;

import com.cyvotra.neighbor.R;
import com.cyvotra.neighbor.TestServer;
import com.cyvotra.neighbor.activity.login.LoginActivity;
import com.cyvotra.neighbor.utils.SPUtils;

@RunWith(RobolectricTestRunner.class)
public class MyMoreActivityTest {

	@Test
	public void logoutForgetsTheUserAndAsksToLogIn() throws Exception {
		TestServer.login(TestServer.PHONE, TestServer.PASSWORD);
		Application app = RuntimeEnvironment.getApplication();
		// Clearing the queue first means the next started activity read below is the one started
		// by the logout.
		shadowOf(app).clearNextStartedActivities();

		MyMoreActivity more = Robolectric.buildActivity(MyMoreActivity.class).setup().get();
		more.findViewById(R.id.more_layout_exit).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals("", SPUtils.get(app, "is_login", "x"));
		// SPUtils.get returns the given default "gone" only when a key is absent, so each of these
		// keys must have been removed.
		for (String key : new String[] { "cookie", "userdi", "login_name", "userphone", "user_coin" })
			assertEquals(key, "gone", SPUtils.get(app, key, "gone"));
	}
}
