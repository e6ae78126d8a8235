package com.cyvotra.neighbor.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

@RunWith(RobolectricTestRunner.class)
public class SPUtilsTest {

	@Test
	public void putGetRemove() {
		Context c = RuntimeEnvironment.getApplication();
		SPUtils.put(c, "cookie", "abc");
		assertEquals("abc", SPUtils.get(c, "cookie", ""));
		SPUtils.remove(c, "cookie");
		assertEquals("", SPUtils.get(c, "cookie", ""));
	}
}
