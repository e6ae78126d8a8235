package com.cyvotra.neighbor.utils;

import android.content.Context;

import com.umeng.update.UmengUpdateAgent;

/**
 * Asks Umeng's update service whether a newer version exists; it offers the update itself.
 */
public class UmengUpdateUtil {

	public static void umUpdate(Context context) {
		UmengUpdateAgent.update(context);
	}
}
