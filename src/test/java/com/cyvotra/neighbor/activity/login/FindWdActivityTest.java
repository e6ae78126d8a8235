/*
 * Walks the forgotten-password path from the login screen. The phone step opens the SMS step, and
 * a code one off the real one is refused with the server's message. The real code then sets the
 * new password and closes both steps. Afterwards the new password logs in, while the old one gets
 * the server's wrong-password msg.
 */
package com.cyvotra.neighbor.activity.login;

import static com.cyvotra.neighbor.TestServer.idleUntil;
import static com.cyvotra.neighbor.TestServer.nextStarted;
import static com.cyvotra.neighbor.TestServer.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.widget.EditText;

import com.cyvotra.neighbor.R;
import com.cyvotra.neighbor.TestServer;
import com.cyvotra.neighbor.utils.MD5;

@RunWith(RobolectricTestRunner.class)
public class FindWdActivityTest {

	@Test
	public void forgottenPasswordIsReplacedByASmsCode() throws Exception {
		TestServer.start();
		String phone = TestServer.freshPhone();
		TestServer.register(phone, "old111", "1");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_bt_find_wd).performClick();
		FindWdPhoneActivity byPhone = open(nextStarted());
		((EditText) byPhone.findViewById(R.id.find_wd_phone_et_phone)).setText(phone);
		byPhone.findViewById(R.id.find_wd_phone_bt_next).performClick();

		FindWdActivity find = open(nextStarted());
		find.findViewById(R.id.find_wd_tv_test).performClick();
		// The tap on find_wd_tv_test asks the server to send a code, which smsCode then reads for
		// this phone.
		String sms = TestServer.smsCode(phone);
		// a wrong code is refused by the server, and the screen shows its msg
		EditText code = (EditText) find.findViewById(R.id.find_wd_et_sms_code);
		// Adding one modulo 1000000 and zero-padding always gives a different six-digit code, e.g.
		// "999999" becomes "000000".
		code.setText(String.format("%06d", (Integer.parseInt(sms) + 1) % 1000000));
		((EditText) find.findViewById(R.id.find_wd_et_pw)).setText("new222");
		find.findViewById(R.id.find_wd_bt_next).performClick();
		idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		code.setText(sms);
		find.findViewById(R.id.find_wd_bt_next).performClick();
		idleUntil(find::isFinishing);
		// Finishing the SMS step also finishes the phone step that opened it.
		assertTrue(byPhone.isFinishing());

		TestServer.login(phone, "new222");
		// The old password is posted MD5-hashed with no cookie, in the same form as a real login
		// request.
		String old = TestServer.post("user/login", null, "un", phone, "pwd", MD5.Md5("old111"));
		assertEquals("密码错误", new JSONObject(old).getString("msg"));
	}
}
