/*
 * Lazily creates one process-wide instance holding the application context and reads the installed
 * package's versionName from the PackageManager.
 */
package com.cyvotra.neighbor.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's version name from the manifest; every request sends it.
 */
public class CheckVersionUtil {

	private static CheckVersionUtil instance;
	private final Context context;

	private CheckVersionUtil(Context context) {
		// Keeps the application context, so the singleton does not hold an Activity alive.
		this.context = context.getApplicationContext();
	}

	/**
	 * Synchronized so two threads calling first cannot create two instances.
	 */
	public static synchronized CheckVersionUtil getInstance(Context context) {
		if (instance == null) {
			instance = new CheckVersionUtil(context);
		}
		return instance;
	}

	public String getAppVersionName() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// A failed package lookup yields an empty string.
			return "";
		}
	}
}
