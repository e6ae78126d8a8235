/*
 * Checks login against the test server. A password failing the local letters-and-digits rule and a
 * malformed phone are refused by toasts before any request. A wrong password comes back from the
 * server and leaves is_login unset. The right password opens MainActivity and stores the login
 * flag, phone and community address through SPUtils.
 */
package com.cyvotra.neighbor.activity.login;

import static com.cyvotra.neighbor.TestServer.idleUntil;
import static com.cyvotra.neighbor.TestServer.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.widget.EditText;

import com.cyvotra.neighbor.R;
import com.cyvotra.neighbor.TestServer;
import com.cyvotra.neighbor.activity.main.MainActivity;
import com.cyvotra.neighbor.utils.SPUtils;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Test
	public void registeredPhoneAndPasswordLogIn() throws Exception {
		TestServer.start();
		String phone = TestServer.freshPhone();
		TestServer.register(phone, "abc123", "2");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		EditText et = (EditText) login.findViewById(R.id.login_et_phone);
		EditText pw = (EditText) login.findViewById(R.id.login_et_pw);

		et.setText(phone);
		// "123456" has no letters, so it fails the format rule named in the toast.
		pw.setText("123456");
		login.findViewById(R.id.login_bt_go).performClick();
		assertEquals("请输入6-20个字符，包含字母和数字", ShadowToast.getTextOfLatestToast());
		et.setText("1390000");
		pw.setText("abc123");
		login.findViewById(R.id.login_bt_go).performClick();
		assertEquals("输入的手机号有误", ShadowToast.getTextOfLatestToast());
		// Neither refusal started a screen, so both checks ran before any request.
		assertNull(shadowOf(login).getNextStartedActivity());

		et.setText(phone);
		pw.setText("abc124");
		login.findViewById(R.id.login_bt_go).performClick();
		// The server's reply arrives asynchronously, so the toast is waited for rather than read
		// at once.
		idleUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A failed login writes no "ok" flag; the default "" comes back.
		assertEquals("", SPUtils.get(login, "is_login", ""));

		pw.setText("abc123");
		login.findViewById(R.id.login_bt_go).performClick();
		// Success is shown by MainActivity starting, and the stored values are checked right
		// after.
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals("ok", SPUtils.get(login, "is_login", ""));
		assertEquals(phone, SPUtils.get(login, "userphone", ""));
		assertEquals("翠湖小区", SPUtils.get(login, "user_address", ""));
	}
}
