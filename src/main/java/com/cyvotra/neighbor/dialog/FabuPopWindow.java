/*
 * Full-screen popup over a translucent black backdrop holding two buttons that share the caller's
 * click listener. Touches the buttons do not take fall to the backdrop's touch listener, which
 * dismisses the popup when the finger lifts below the top of the menu layout.
 */
package com.cyvotra.neighbor.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.cyvotra.neighbor.R;

public class FabuPopWindow extends PopupWindow {

	private Button pop_menu_publish;
	private Button pop_menu_buy;
	private View mMenuView;

	public FabuPopWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.dialog_hd_jn_bm_top, null);

		pop_menu_publish = (Button) mMenuView
				.findViewById(R.id.dialog_hd_jn_top_bt_01);
		pop_menu_buy = (Button) mMenuView
				.findViewById(R.id.dialog_hd_jn_top_bt_02);
		// 设置按钮监听
		pop_menu_publish.setOnClickListener(itemsOnClick);
		pop_menu_buy.setOnClickListener(itemsOnClick);
		setContentView(mMenuView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// Not focusable, so key input stays with the window under the popup.
		setFocusable(false);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// The menu layout's top is read on every event, so it follows the current layout;
				// a release with y greater than it closes the popup.
				int height = mMenuView.findViewById(R.id.dialog_share_menu_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y > height) {
						dismiss();
					}
				}
				// Returns true for every action so the backdrop keeps the whole gesture and
				// receives its ACTION_UP.
				return true;
			}
		});

	}

	
}
