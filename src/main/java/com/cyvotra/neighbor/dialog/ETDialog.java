/*
 * Dialog that shows the loading layout once created; onKey cancels it when the back key goes down.
 */
package com.cyvotra.neighbor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import com.cyvotra.neighbor.R;

public class ETDialog extends Dialog implements android.content.DialogInterface.OnKeyListener {

	public static ETDialog progressDialog = null;

	public ETDialog(Context context) {
		super(context);
	}
	
	public ETDialog(Context context, String msg) {
		super(context);
	}
	public ETDialog(Context context, int theme) {
		super(context, theme);
		
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_process_dialog_icon);
    }

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
	    // Returns false even after cancelling, so the back event is not reported as consumed and
	    // other key handling still sees it.
	    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
	        cancel();
	    }
	    return false;
	}
}
