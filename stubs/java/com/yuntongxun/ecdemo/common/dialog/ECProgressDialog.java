// Stand-in for the Yuntongxun demo UI's com.yuntongxun.ecdemo.common.dialog.ECProgressDialog (not served by
// any registry): a progress dialog with a message.
package com.yuntongxun.ecdemo.common.dialog;

import android.app.ProgressDialog;
import android.content.Context;

public class ECProgressDialog extends ProgressDialog {

	public ECProgressDialog(Context context, int resId) {
		super(context);
		setMessage(context.getString(resId));
	}
}
