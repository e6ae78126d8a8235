package com.cyvotra.neighbor.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings and login state, kept in one SharedPreferences file. Every value is stored as
 * its string form, so get returns a String (or the given default).
 */
public class SPUtils {

	public static final String FILE_NAME = "share_data";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static void put(Context context, String key, Object value) {
		sp(context).edit().putString(key, value == null ? null : value.toString()).commit();
	}

	public static Object get(Context context, String key, Object defaultValue) {
		return sp(context).getString(key, defaultValue == null ? null : defaultValue.toString());
	}

	public static void remove(Context context, String key) {
		sp(context).edit().remove(key).commit();
	}
}
