/*
 * Builds a dialog stacking a DatePicker above a 24-hour TimePicker and, on the positive button,
 * formats their values into one string for CallBack.ok.
 */
package com.cyvotra.neighbor.utils;

import java.util.Locale;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

/**
 * A date and time picker. 确定 hands the picked time to CallBack.ok as "yyyy-MM-dd HH:mm"
 * (DateUtil.StrToDate3 reads it back); 取消 calls cancle.
 */
public class TimerUtils {

	public interface CallBack {
		void ok(String t);

		void cancle();
	}

	/**
	 * Covers getCurrentHour and getCurrentMinute.
	 */
	@SuppressWarnings("deprecation")
	public static void TimeTime(final CallBack callBack, Context context) {
		final DatePicker datePicker = new DatePicker(context);
		final TimePicker timePicker = new TimePicker(context);
		// Shows 24-hour time to match the HH in the output; getCurrentHour reports 0-23 in either
		// mode.
		timePicker.setIs24HourView(true);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(datePicker);
		layout.addView(timePicker);
		// Pressing back or touching outside closes the dialog without calling cancle.
		new AlertDialog.Builder(context).setView(layout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// getMonth is zero-based, hence the +1: month index 2, day 5, hour 9 and
						// minute 7 become -03-05 09:07 after the four-digit year.
						callBack.ok(String.format(Locale.CHINA, "%04d-%02d-%02d %02d:%02d",
								datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth(),
								timePicker.getCurrentHour(), timePicker.getCurrentMinute()));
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
