/*
 * Opens the profile screen from the fourth tab of the main screen for a fresh user and changes it
 * step by step. Binding an account in BindZfbActivity shows the account on return. Picking a
 * birthday alone reveals the submit button. A camera photo is cropped and shown, even when the
 * screen was recreated while the camera was in front. An over-long nickname is refused. Saving
 * finishes with result code 20, stores the values on the server and updates the main tab once that
 * result is delivered.
 */
package com.cyvotra.neighbor.activity.my;

import static com.cyvotra.neighbor.TestServer.text;
import static com.cyvotra.neighbor.TestServer.idleUntil;
import static com.cyvotra.neighbor.TestServer.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotra.neighbor.R;
import com.cyvotra.neighbor.TestServer;
import com.cyvotra.neighbor.activity.main.MainActivity;
import com.cyvotra.neighbor.utils.SPUtils;

@RunWith(RobolectricTestRunner.class)
public class UserActivityTest {

	@Test
	public void profileChangesShowOnTheMyTabAndAlipayIsBound() throws Exception {
		String phone = TestServer.freshPhone();
		TestServer.register(phone, TestServer.PASSWORD, "1");
		String cookie = TestServer.login(phone, TestServer.PASSWORD);
		// A TestServer.Media provider is registered under the media store authority before the
		// camera flow runs.
		Robolectric.setupContentProvider(TestServer.Media.class, MediaStore.AUTHORITY);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.id_tab_bottom_4).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The tab's view is kept to check, at the end, what it shows after the profile result.
		View tab = main.getSupportFragmentManager().findFragmentByTag("mTab04").getView();
		tab.findViewById(R.id.main2_layout_user).performClick();
		Intent in = nextStarted();
		UserActivity user = TestServer.open(in);
		// The invite code appearing shows that the profile has loaded.
		idleUntil(() -> text(user, R.id.user_data_tv_yaoqingma).startsWith("NB"));
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences(SPUtils.FILE_NAME, 0).contains("login_pw"));
		TextView submit = (TextView) user.findViewById(R.id.include_top_tv_right);

		// Alipay: bound in BindZfbActivity, shown on return
		assertEquals("去绑定", text(user, R.id.user_data_tv_zfb));
		user.findViewById(R.id.user_data_tv_zfb).performClick();
		Intent bind = nextStarted();
		assertEquals("1", bind.getStringExtra("type"));
		BindZfbActivity b = TestServer.open(bind);
		((EditText) b.findViewById(R.id.bind_zfb_et_account)).setText("me@alipay.test");
		b.findViewById(R.id.bind_bt_bind).performClick();
		idleUntil(b::isFinishing);
		// The result is delivered by hand, with the same intent that started the binding screen.
		shadowOf(user).receiveResult(bind, Activity.RESULT_OK, null);
		idleUntil(() -> text(user, R.id.user_data_tv_zfb).equals("me@alipay.test"));
		assertEquals(View.GONE, user.findViewById(R.id.user_data_iv_zfb_arrow).getVisibility());

		// a birthday alone is a change to submit
		assertEquals(View.GONE, submit.getVisibility());
		user.findViewById(R.id.user_data_tv_birthday).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
		// DatePicker months count from zero, so 4 is May and the text becomes 1995-05-06.
		date.getDatePicker().updateDate(1995, 4, 6);
		date.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1995-05-06", text(user, R.id.user_data_tv_birthday));
		assertEquals(View.VISIBLE, submit.getVisibility());

		// a new avatar from the camera, cropped and uploaded
		user.findViewById(R.id.user_layout_icon).performClick();
		assertTrue(TestServer.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "相机"));
		// The camera returns no data, and the screen then starts a crop.
		shadowOf(user).receiveResult(nextStarted(), Activity.RESULT_OK, null);
		Intent crop = nextStarted();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The cropped 30 by 30 bitmap comes back in the "data" extra.
		shadowOf(user).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888)));
		idleUntil(() -> TestServer.width((ImageView) user.findViewById(R.id.user_iv_icon)) == 30);
		// the camera's photo is cropped when the screen was recreated while the camera was in front
		ActivityController<UserActivity> again = Robolectric.buildActivity(UserActivity.class, in).setup();
		again.get().findViewById(R.id.user_layout_icon).performClick();
		assertTrue(TestServer.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "相机"));
		Uri photo = nextStarted().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Request code 1 is the camera's; the crop that follows must use the photo Uri chosen
		// before the recreation.
		shadowOf(again.recreate().get()).callOnActivityResult(1, Activity.RESULT_OK, null);
		assertEquals(photo, nextStarted().getData());

		// an over-long nickname is refused; then the changes are saved
		EditText name = (EditText) user.findViewById(R.id.user_data_et_name);
		// A six-character nickname is refused with the toast below.
		name.setText("一二三四五六");
		user.findViewById(R.id.include_top_layout_right).performClick();
		assertEquals("昵称不合理，请输入1-10个字符", ShadowToast.getTextOfLatestToast());
		name.setText("新昵称");
		// Choosing the girl button stores usersex as 1.
		user.findViewById(R.id.user_data_bt_girl).performClick();
		user.findViewById(R.id.include_top_layout_right).performClick();
		idleUntil(user::isFinishing);
		// Saving finishes the screen with result code 20.
		assertEquals(20, shadowOf(user).getResultCode());
		JSONObject saved = new JSONObject(TestServer.post("user/get", cookie));
		assertEquals("新昵称/1/1995-05-06", saved.getString("usernickname") + "/" + saved.getString("usersex") + "/"
				+ saved.getString("userbirthday"));

		// The main screen is given the same result code 20, and its fourth tab then shows the new
		// name and the 30-pixel avatar.
		shadowOf(main).receiveResult(in, 20, null);
		assertEquals("新昵称", text(tab, R.id.main2_tv_name));
		idleUntil(() -> TestServer.width((ImageView) tab.findViewById(R.id.main2_iv_icon)) == 30);
	}
}
