/*
 * Drives FeedbackActivity from two entry points: the auth screen's feedback button, with a
 * community passed as the "ShequItemMode" extra, and the roast row of MyMoreActivity. Each entry
 * sets its own title and its own empty-text toast. send submits empty text, which must only toast
 * and keep the screen open, then submits real text and waits for the screen to finish.
 */
package com.cyvotra.neighbor.activity.auth;

import static com.cyvotra.neighbor.TestServer.text;
import static com.cyvotra.neighbor.TestServer.idleUntil;
import static com.cyvotra.neighbor.TestServer.nextStarted;
import static com.cyvotra.neighbor.TestServer.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.EditText;

import com.cyvotra.neighbor.R;
import com.cyvotra.neighbor.TestServer;
import com.cyvotra.neighbor.activity.my.MyMoreActivity;
import com.cyvotra.neighbor.enity.ShequItemMode;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

	@Test
	public void adviceFromTheAuthScreenAndRoastFromMoreNeedText() throws Exception {
		TestServer.start();
		// AuthActivity reads the chosen community from the "ShequItemMode" extra. Id "1" and a
		// name are all this test fills in.
		ShequItemMode sunny = new ShequItemMode();
		sunny.positionid = "1";
		sunny.positionname = "阳光花园";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthActivity.class).putExtra("ShequItemMode", sunny);
		AuthActivity auth = Robolectric.buildActivity(AuthActivity.class, intent).setup().get();
		auth.findViewById(R.id.auth_bt_feedback).performClick();
		send(open(nextStarted()), "意见反馈", "反馈信息不能为空");

		MyMoreActivity more = Robolectric.buildActivity(MyMoreActivity.class).setup().get();
		more.findViewById(R.id.main2_layout_roast).performClick();
		send(open(nextStarted()), "吐槽我们", "吐槽我们不能为空");
	}

	private static void send(FeedbackActivity feedback, String title, String emptyToast) {
		assertEquals(title, text(feedback, R.id.include_top_tv_center));
		// The submit control is the top bar's right-hand area, not a button in the form.
		feedback.findViewById(R.id.include_top_layout_right).performClick();
		assertEquals(emptyToast, ShadowToast.getTextOfLatestToast());
		// An empty submit must be refused on the spot, with the toast above and the screen still
		// open.
		assertFalse(feedback.isFinishing());
		((EditText) feedback.findViewById(R.id.feedback_et)).setText("  楼道的灯坏了  ");
		feedback.findViewById(R.id.include_top_layout_right).performClick();
		idleUntil(feedback::isFinishing);
	}
}
