/*
 * Checks the shake screen: a strong accelerometer reading plays the dance sound and swings the
 * icon, and after a delay it shows a prize dialog. For this new resident the first shake gives 10
 * coins, with the details line hidden, and the dialog's button opens a balance of 510. The second
 * shake gives the coupon "满30减5元", which the same button shows in my coupons. shake sends one
 * reading and returns whichever dialog becomes the latest after it.
 */
package com.cyvotra.neighbor.activity.home;

import static com.cyvotra.neighbor.TestServer.text;
import static com.cyvotra.neighbor.TestServer.idleUntil;
import static com.cyvotra.neighbor.TestServer.nextStarted;
import static com.cyvotra.neighbor.TestServer.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import android.app.Dialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

import com.cyvotra.neighbor.R;
import com.cyvotra.neighbor.TestServer;
import com.cyvotra.neighbor.activity.my.MyCoinActivity;
import com.cyvotra.neighbor.activity.my.MyDiscountActivity;

@RunWith(RobolectricTestRunner.class)
public class DiscountActivityTest {

	@Test
	public void shakingGivesCoinsThenACouponAndTheDialogLeadsToThem() throws Exception {
		String phone = TestServer.freshPhone();
		TestServer.register(phone, TestServer.PASSWORD, "1");
		TestServer.login(phone, TestServer.PASSWORD);
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// The accelerometer is added before the activity is built, so it exists when the activity
		// looks it up during setup.
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		DiscountActivity shake = Robolectric.buildActivity(DiscountActivity.class).setup().get();
		// The private soundPool field is read by reflection so its shadow can report which sounds
		// were played.
		SoundPool sound = ReflectionHelpers.getField(shake, "soundPool");

		Dialog coins = shake(sensors, accelerometer, shake);
		assertTrue(shadowOf(sound).wasResourcePlayed(R.raw.dance));
		assertEquals("恭喜您摇到邻币", text(coins, R.id.dialog_discount_tv_title));
		assertEquals("10个邻币", text(coins, R.id.dialog_discount_tv_num));
		assertEquals(View.GONE, coins.findViewById(R.id.dialog_discount_tv_details).getVisibility());
		coins.findViewById(R.id.dialog_discount_bt_my_discount_list).performClick();
		MyCoinActivity balance = open(nextStarted());
		// 510 is the balance after the 10 coins, so the new account is expected to hold 500 before
		// the shake.
		idleUntil(() -> text(balance.getWindow().getDecorView(), R.id.my_coin_tv_coin_num).equals("510"));

		Dialog coupon = shake(sensors, accelerometer, shake);
		assertEquals("恭喜您摇到优惠券", text(coupon, R.id.dialog_discount_tv_title));
		coupon.findViewById(R.id.dialog_discount_bt_my_discount_list).performClick();
		MyDiscountActivity mine = open(nextStarted());
		AdapterView<?> list = (AdapterView<?>) mine.findViewById(R.id.my_discount_listview);
		idleUntil(() -> list.getCount() == 1);
		assertEquals("满30减5元", text(list.getAdapter().getView(0, null, list), R.id.item_my_discount_tv_name));
	}

	/** A reading past 18 on one axis: the icon swings, then the prize comes; returns its dialog. */
	private static Dialog shake(SensorManager sensors, Sensor accelerometer, DiscountActivity shake) {
		// The previous latest dialog is kept so that the wait below can tell the prize dialog
		// apart from it.
		Dialog before = ShadowDialog.getLatestDialog();
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(new float[] { 3, 20, 9 }).setTimestamp(System.nanoTime()).build());
		// The animation is set within the sensor callback, before any looper time passes.
		assertTrue(shake.findViewById(R.id.discount_iv).getAnimation() != null);
		// Two seconds of looper time let the delayed step after the swing run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Compared by identity: the prize counts only once a different dialog has become the
		// latest.
		idleUntil(() -> ShadowDialog.getLatestDialog() != before);
		return ShadowDialog.getLatestDialog();
	}
}
