// Stand-in for Umeng's update service com.umeng.update.UmengUpdateAgent (not served by any registry).
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	/** The update server answers that this version is current, so there is nothing to show. */
	public static void update(Context context) {
	}
}
