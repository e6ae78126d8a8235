/*
 * A newly registered resident changes community twice from the home tab's community list, by two
 * routes. First, with a GPS fix set, the position route on AuthActivity ends with 翠湖小区 and id "2"
 * stored in SPUtils. Then the invitation-code route, through InvitationCodeAuthActivity with code
 * "YG1001", ends with 阳光花园 and id "1". pick opens SelectShequActivity, waits for its two entries,
 * clicks the one with the given name and returns the AuthActivity that click starts. The test ends
 * by checking that no "login_pw" was kept in the preferences.
 */
package com.cyvotra.neighbor.activity.auth;

import static com.cyvotra.neighbor.TestServer.idleUntil;
import static com.cyvotra.neighbor.TestServer.nextStarted;
import static com.cyvotra.neighbor.TestServer.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListView;

import com.cyvotra.neighbor.R;
import com.cyvotra.neighbor.TestServer;
import com.cyvotra.neighbor.enity.ShequItemMode;
import com.cyvotra.neighbor.utils.SPUtils;

@RunWith(RobolectricTestRunner.class)
public class ChangeShequTest {

	@Test
	public void residentMovesByPositionThenBackByInvitationCode() throws Exception {
		TestServer.start();
		String phone = TestServer.freshPhone();
		TestServer.register(phone, "abc123", "1");
		TestServer.login(phone, "abc123");
		Application app = RuntimeEnvironment.getApplication();
		// Drops activities started during setup, so later reads of started intents see only those
		// caused by this test's clicks.
		shadowOf(app).clearNextStartedActivities();
		// the phone stands in 翠湖小区
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(31.2601);
		here.setLongitude(121.5201);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// The GPS provider is enabled and given a last known fix, so a location can be read at
		// once without waiting for updates.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

		AuthActivity auth = pick("翠湖小区");
		auth.findViewById(R.id.auth_bt_auth).performClick();
		// The position route is done when the auth screen finishes, which happens only after its
		// request is answered.
		idleUntil(auth::isFinishing);
		assertEquals("翠湖小区", SPUtils.get(app, "user_address", ""));
		// Community ids are stored and compared as strings, e.g. "2" rather than 2.
		assertEquals("2", SPUtils.get(app, "user_addressid", ""));

		auth = pick("阳光花园");
		auth.findViewById(R.id.auth_bt_code_auth).performClick();
		InvitationCodeAuthActivity icode = open(nextStarted());
		((EditText) icode.findViewById(R.id.icode_auth_et_phone)).setText("YG1001");
		icode.findViewById(R.id.icode_auth_bt_next).performClick();
		idleUntil(icode::isFinishing);
		// A successful code closes the code screen and also the auth screen that opened it.
		assertTrue(auth.isFinishing());
		assertEquals("阳光花园", SPUtils.get(app, "user_address", ""));
		assertEquals("1", SPUtils.get(app, "user_addressid", ""));
		// Neither route may leave the login password in SPUtils' preferences file.
		assertFalse(app.getSharedPreferences(SPUtils.FILE_NAME, 0).contains("login_pw"));
	}

	/** The community entry of the home tab (MainTab01): SelectShequActivity with ty "0". */
	private static AuthActivity pick(String name) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectShequActivity.class).putExtra("ty", "0");
		SelectShequActivity select = Robolectric.buildActivity(SelectShequActivity.class, intent).setup().get();
		ListView list = (ListView) select.findViewById(R.id.select_listview);
		// The list loads after setup, so the test waits for it, and it assumes exactly two
		// communities.
		idleUntil(() -> list.getAdapter().getCount() == 2);
		// With only two rows, a name that is not in row 0 is taken to be row 1. For example,
		// asking for 阳光花园 when row 0 is 翠湖小区 gives i = 1.
		int i = ((ShequItemMode) list.getAdapter().getItem(0)).positionname.equals(name) ? 0 : 1;
		list.performItemClick(null, i, i);
		// The item click starts AuthActivity; that intent is opened and returned.
		return open(nextStarted());
	}
}
