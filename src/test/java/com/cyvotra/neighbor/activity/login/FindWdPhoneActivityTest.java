/*
 * Checks the first password-reset step on its own. A short, malformed phone is refused with a
 * toast and nothing is started. A phone passed in through the extras is shown in a disabled field
 * and sent on to the next step together with the type extra.
 */
package com.cyvotra.neighbor.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.EditText;

import com.cyvotra.neighbor.R;

@RunWith(RobolectricTestRunner.class)
public class FindWdPhoneActivityTest {

	@Test
	public void aWrongTypedPhoneStaysOnThisStep() {
		FindWdPhoneActivity a = Robolectric.buildActivity(FindWdPhoneActivity.class).setup().get();
		((EditText) a.findViewById(R.id.find_wd_phone_et_phone)).setText("1380013");
		a.findViewById(R.id.find_wd_phone_bt_next).performClick();
		assertEquals("输入的手机号有误", ShadowToast.getTextOfLatestToast());
		// A null next intent shows the refused input did not move the flow forward.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void givenPhoneIsShownFixedAndPassedOnWithItsType() {
		// This is the same phone and type pair that the account tab's change-password entry sends.
		Intent in = new Intent(RuntimeEnvironment.getApplication(), FindWdPhoneActivity.class)
				.putExtra("phone", "13900139000").putExtra("type", "1");
		FindWdPhoneActivity a = Robolectric.buildActivity(FindWdPhoneActivity.class, in).setup().get();
		EditText phone = (EditText) a.findViewById(R.id.find_wd_phone_et_phone);
		assertEquals("13900139000", phone.getText().toString());
		// The field is disabled, so the given phone cannot be changed on this step.
		assertFalse(phone.isEnabled());
		a.findViewById(R.id.find_wd_phone_bt_next).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals("13900139000", next.getStringExtra("phone"));
		// Both extras are copied unchanged onto the intent for the next step.
		assertEquals("1", next.getStringExtra("type"));
	}
}
