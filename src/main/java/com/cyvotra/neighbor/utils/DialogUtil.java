/*
 * Shows an AlertDialog with a message and two buttons, forwarding the positive button to
 * CallBack.ok and the negative one to CallBack.cancle.
 */
package com.cyvotra.neighbor.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A confirm dialog: the message with 确定 (ok) and 取消 (cancle).
 */
public class DialogUtil {

	public interface CallBack {
		void ok();

		void cancle();
	}

	/**
	 * AlertDialog dismisses itself after either button's callback; pressing back or touching
	 * outside closes it without calling either.
	 */
	public static void ShowDialog(final CallBack callBack, Context context, String msg) {
		new AlertDialog.Builder(context).setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callBack.ok();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callBack.cancle();
					}
				}).show();
	}
}
