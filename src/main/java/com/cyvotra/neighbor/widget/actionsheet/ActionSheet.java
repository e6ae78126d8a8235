/*
 * Builds its content in code on each show: an optional grey title row, one clickable row per item
 * and a 取消 row, stacked in a white vertical layout inside a title-less Dialog whose window spans
 * the screen width at the bottom. The dialog from the latest show is kept so hide can dismiss it;
 * item clicks only invoke the action with the item's index.
 */
package com.cyvotra.neighbor.widget.actionsheet;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A sheet at the bottom of the screen: a title, one row per item and 取消. Choosing an item hands
 * its index to the action (the caller hides the sheet); 取消 hides it.
 */
public class ActionSheet {

	private final Context context;
	/**
	 * Holds the dialog from the most recent show; it stays null until then, which hide tolerates.
	 */
	private Dialog dialog;

	public ActionSheet(Context context) {
		this.context = context;
	}

	public void show(String title, String[] items, final Method.Action1<Integer> action) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		if (title != null && !title.equals("")) {
			TextView tv = row(title);
			tv.setTextColor(Color.GRAY);
			layout.addView(tv);
		}
		for (int i = 0; i < items.length; i++) {
			// Copied to a final local so each listener captures its own index: tapping the third
			// item passes 2.
			final int index = i;
			TextView tv = row(items[i]);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					action.invoke(index);
				}
			});
			layout.addView(tv);
		}
		TextView cancel = row("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
			}
		});
		layout.addView(cancel);

		dialog = new Dialog(context);
		// Must come before setContentView, or requestWindowFeature throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		Window window = dialog.getWindow();
		// A transparent window background removes the default frame, so only the white layout
		// shows.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.show();
	}

	public void hide() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	private TextView row(String text) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setGravity(Gravity.CENTER);
		// The size is in sp.
		tv.setTextSize(17);
		tv.setTextColor(Color.BLACK);
		// 14 dp in pixels: at density 2.0 this is 28 px.
		int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad, pad, pad);
		return tv;
	}
}
