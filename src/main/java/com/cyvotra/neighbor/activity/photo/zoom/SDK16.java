/*
 * Calls View.postOnAnimation, added in API 16, to run a Runnable on the next animation frame.
 */
package com.cyvotra.neighbor.activity.photo.zoom;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {

	public static void postOnAnimation(View v, Runnable run) {
		v.postOnAnimation(run);
	}

}
