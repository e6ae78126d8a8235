// Stand-in for the Yuntongxun demo UI's com.yuntongxun.ecdemo.common.utils.ToastUtil (not served by any
// registry): a short toast on the running application.
package com.yuntongxun.ecdemo.common.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	public static void showMessage(String text) {
		Context context;
		try {
			context = (Context) Class.forName("android.app.ActivityThread")
					.getMethod("currentApplication").invoke(null);
		} catch (Exception e) {
			return;
		}
		if (context != null) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}
	}
}
