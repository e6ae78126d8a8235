package com.cyvotra.neighbor;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The app's start under Robolectric (the host): builds the manifest's launcher activity, follows
 * the screen it opens and prints that screen's visible texts. Not a test: `mvn test` skips it.
 * With a phone and a password as arguments it first logs in through the login screen.
 */
public class Start {

	public static void main(String[] args) {
		if (args.length == 2)
			System.setProperty("neighbor.login", args[0] + " " + args[1]);
		Result result = JUnitCore.runClasses(Screen.class);
		for (Failure f : result.getFailures())
			System.err.println(f.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Screen {
		@Test
		public void show() throws Exception {
			Application app = RuntimeEnvironment.getApplication();
			String login = System.getProperty("neighbor.login");
			if (login != null)
				TestServer.login(login.split(" ")[0], login.split(" ")[1]);
			Activity launcher = TestServer.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
			Intent next = shadowOf(launcher).getNextStartedActivity();
			Activity screen = next == null ? launcher : TestServer.open(next);
			// let the screen's first server replies arrive
			for (int i = 0; i < 20; i++) {
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idle();
			}
			System.out.println("== " + screen.getClass().getSimpleName());
			print(screen.getWindow().getDecorView());
		}

		static void print(View v) {
			if (!v.isShown())
				return;
			if (v instanceof TextView) {
				TextView tv = (TextView) v;
				CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
				if (text != null && text.length() > 0)
					System.out.println(text);
			}
			if (v instanceof ViewGroup)
				for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
					print(((ViewGroup) v).getChildAt(i));
		}
	}
}
