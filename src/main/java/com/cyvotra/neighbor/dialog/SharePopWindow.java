/*
 * Full-screen share popup over a translucent black backdrop with two choice rows and a cancel
 * button, all wired to the caller's one click listener. The popup does not react to those clicks
 * itself, so any dismissal on them is left to that listener. Touches left to the backdrop dismiss
 * it on release below the menu layout's top.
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
import android.widget.RelativeLayout;

import com.cyvotra.neighbor.R;

public class SharePopWindow extends PopupWindow {

	private RelativeLayout pop_menu_friend;
	private RelativeLayout pop_menu_circle;
	private Button mBtnCancle;
	private View mMenuView;

	public SharePopWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.dialog_share, null);
		pop_menu_friend = (RelativeLayout) mMenuView
				.findViewById(R.id.dialog_share_layout_frient);
		pop_menu_circle = (RelativeLayout) mMenuView
				.findViewById(R.id.dialog_share_layout_circle);
		mBtnCancle = (Button) mMenuView
				.findViewById(R.id.dialog_share_bt_cancle);
		// 设置按钮监听
		pop_menu_friend.setOnClickListener(itemsOnClick);
		pop_menu_circle.setOnClickListener(itemsOnClick);
		mBtnCancle.setOnClickListener(itemsOnClick);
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

				// Only touches the three controls leave unconsumed reach here; releasing with y
				// below the menu layout's top edge dismisses.
				int height = mMenuView.findViewById(R.id.dialog_share_menu_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y > height) {
						dismiss();
					}
				}
				// Returns true for every action so the backdrop keeps the whole gesture and gets
				// its ACTION_UP.
				return true;
			}
		});

	}

	
}
