/*
 * Runs sign-up end to end for someone outside the community. The steps are picking a community,
 * failing location authentication, entering an invitation code, registering with an SMS code,
 * filling in profile data, choosing interests and landing on MainActivity. Each screen is built
 * from the intent its predecessor started through open(nextStarted()), so the steps must run in
 * this order. At the end the test checks what the server stored: the two chosen interests and the
 * new user's coin balance.
 */
package com.cyvotra.neighbor.activity.login;

import static com.cyvotra.neighbor.TestServer.text;
import static com.cyvotra.neighbor.TestServer.idleUntil;
import static com.cyvotra.neighbor.TestServer.nextStarted;
import static com.cyvotra.neighbor.TestServer.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotra.neighbor.R;
import com.cyvotra.neighbor.TestServer;
import com.cyvotra.neighbor.activity.auth.AuthActivity;
import com.cyvotra.neighbor.activity.auth.InvitationCodeAuthActivity;
import com.cyvotra.neighbor.activity.auth.SelectShequActivity;
import com.cyvotra.neighbor.activity.main.MainActivity;
import com.cyvotra.neighbor.activity.my.MyCoinActivity;
import com.cyvotra.neighbor.enity.ShequItemMode;
import com.cyvotra.neighbor.utils.SPUtils;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	@Before
	public void server() {
		// The server is started before each test, so every test finds it running.
		TestServer.start();
	}

	@Test
	public void outsideTheAreaAnInvitationCodeLetsOneRegisterAndPickInterests() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_btn_regist).performClick();
		SelectShequActivity select = open(nextStarted());
		ListView communities = (ListView) select.findViewById(R.id.select_listview);
		idleUntil(() -> communities.getAdapter().getCount() == 2);
		// The server's list order is not relied on: the index of "阳光花园" is found, 0 or 1, and used
		// for both position and id.
		int sunny = ((ShequItemMode) communities.getAdapter().getItem(0)).positionname.equals("阳光花园") ? 0 : 1;
		// A null view is passed because only the position and id reach the item listener.
		communities.performItemClick(null, sunny, sunny);

		// no location under Robolectric: lat/lng "0" is outside the community
		AuthActivity auth = open(nextStarted());
		auth.findViewById(R.id.auth_bt_auth).performClick();
		// The failure button appearing marks the end of the asynchronous authentication request;
		// the auth button is hidden at the same time.
		idleUntil(() -> auth.findViewById(R.id.auth_bt_auth_failure).getVisibility() == View.VISIBLE);
		assertEquals("认证失败", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, auth.findViewById(R.id.auth_bt_auth).getVisibility());

		auth.findViewById(R.id.auth_bt_code_auth).performClick();
		InvitationCodeAuthActivity icode = open(nextStarted());
		EditText code = (EditText) icode.findViewById(R.id.icode_auth_et_phone);
		code.setText("CH2002"); // held in the other community
		icode.findViewById(R.id.icode_auth_bt_next).performClick();
		// An invitation code held in the other community is refused with a toast, and no register
		// screen follows.
		idleUntil(() -> "邀请码无效".equals(ShadowToast.getTextOfLatestToast()));
		code.setText("YG1001");
		icode.findViewById(R.id.icode_auth_bt_next).performClick();

		RegistActivity regist = open(nextStarted());
		// The register screen gets "0" in isthrough and the accepted code prefilled.
		assertEquals("0", regist.getIntent().getStringExtra("isthrough"));
		assertEquals("YG1001", ((EditText) regist.findViewById(R.id.regist_et_invitation_code)).getText().toString());
		regist.findViewById(R.id.regist_tv_agreement).performClick();
		XYActivity xy = open(nextStarted());
		// The agreement link opens XYActivity, whose text starts with the agreement title.
		assertTrue(text(xy, R.id.tv_xy).startsWith("邻邻帮用户协议"));

		// with no phone number no code is asked for and the button doesn't count down
		Button getCode = (Button) regist.findViewById(R.id.regist_bt_get_code);
		getCode.performClick();
		// Idling the main looper would run any countdown tick that had been posted, so the
		// unchanged label proves none was.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		assertEquals("获取验证码", getCode.getText().toString());

		// the code comes only by SMS: getcode's reply leaves it out
		assertFalse(new JSONObject(TestServer.post("user/getcode", null, "mobile", TestServer.freshPhone(), "type", "1")).has("code"));
		String phone = TestServer.freshPhone();
		((EditText) regist.findViewById(R.id.regist_et_phone)).setText(phone);
		getCode.performClick();
		// This second tap has a phone entered, so a code is sent, and smsCode reads it for that
		// phone.
		String sms = TestServer.smsCode(phone);
		assertTrue(sms.matches("\\d{6}"));
		((EditText) regist.findViewById(R.id.regist_et_code)).setText(sms);
		((EditText) regist.findViewById(R.id.regist_et_pw)).setText("abc123");
		regist.findViewById(R.id.regist_bt_next).performClick();

		WUserDataActivity data = open(nextStarted());
		((EditText) data.findViewById(R.id.user_data_et_name)).setText("新邻居");
		data.findViewById(R.id.user_data_bt_girl).performClick();
		// Tapping the birthday field opens a DatePickerDialog; its positive button accepts the
		// date it shows.
		data.findViewById(R.id.user_data_et_number).performClick();
		((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The date listener's work is run before the next button is tapped.
		shadowOf(Looper.getMainLooper()).idle();
		data.findViewById(R.id.user_data_bt_next).performClick();

		InterestActivity interest = open(nextStarted());
		// The login flag and the chosen community's name are already stored when the interest
		// screen opens.
		assertEquals("ok", SPUtils.get(data, "is_login", ""));
		assertEquals("阳光花园", SPUtils.get(data, "user_address", ""));
		GridView upper = (GridView) interest.findViewById(R.id.interest_gridview1);
		GridView lower = (GridView) interest.findViewById(R.id.interest_gridview2);
		// The two grids fill from the server with 4 and 2 interests.
		idleUntil(() -> upper.getAdapter().getCount() == 4 && lower.getAdapter().getCount() == 2);
		// Rows are built by calling getView directly, and their buttons are clicked: index 1 above
		// and index 0 below, the two interests checked on the server at the end.
		upper.getAdapter().getView(1, null, upper).findViewById(R.id.item_interest_bt).performClick();
		lower.getAdapter().getView(0, null, lower).findViewById(R.id.item_interest_bt).performClick();
		interest.findViewById(R.id.interest_bt_next).performClick();

		Intent main = nextStarted();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// The "isregist" extra tells MainActivity that it was reached from registration.
		assertEquals("isregist", main.getStringExtra("isregist"));
		// the server keeps just the two chosen interests (美食烹饪, 摄影)
		JSONArray list = new JSONObject(TestServer.post("interest/list",
				SPUtils.get(data, "cookie", "").toString())).getJSONArray("entitys");
		// Each entity with selected "1" adds its ittname and a space, hence the trailing space in
		// the expected text.
		StringBuilder chosen = new StringBuilder();
		for (int i = 0; i < list.length(); i++)
			if (list.getJSONObject(i).getString("selected").equals("1"))
				chosen.append(list.getJSONObject(i).getString("ittname")).append(' ');
		assertEquals("美食烹饪 摄影 ", chosen.toString());

		// the 500 coins MainActivity announces are the new user's balance
		MyCoinActivity coins = Robolectric.buildActivity(MyCoinActivity.class).setup().get();
		TextView balance = (TextView) coins.findViewById(R.id.my_coin_tv_coin_num);
		// The balance loads asynchronously, so the test waits until it reads "500".
		idleUntil(() -> balance.getText().toString().equals("500"));
	}
}
