/*
 * Thin wrappers over android.util.Log; the one-argument d logs under the fixed tag neighbor.
 */
package com.cyvotra.neighbor.utils;

import android.util.Log;

public class LogUtil {

	private static final String TAG = "neighbor";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
