/*
 * Checks that the manifest's launcher entry routes by the stored login flag. It finishes itself
 * and starts LoginActivity while "is_login" is unset, and starts MainActivity once SPUtils holds
 * "ok" under that key.
 */
package com.cyvotra.neighbor.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.cyvotra.neighbor.TestServer;
import com.cyvotra.neighbor.activity.login.LoginActivity;
import com.cyvotra.neighbor.activity.main.MainActivity;
import com.cyvotra.neighbor.utils.SPUtils;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

	@Test
	public void manifestLauncherOpensLoginUnlessLoggedIn() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		assertEquals(LoginActivity.class.getName(), nextScreen(app));
		// The same launcher is opened again after this write, so the different second result comes
		// from the stored flag alone.
		SPUtils.put(app, "is_login", "ok");
		assertEquals(MainActivity.class.getName(), nextScreen(app));
	}

	private static String nextScreen(Application app) throws Exception {
		// Resolving the launch intent through the package manager tests the manifest's launcher
		// entry rather than a named activity class.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity launcher = TestServer.open(launch);
		// The launcher must finish itself rather than stay under the screen it starts.
		assertEquals(true, launcher.isFinishing());
		return shadowOf(launcher).getNextStartedActivity().getComponent().getClassName();
	}
}
