package com.cyvotra.neighbor.utils;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Text length where a Chinese (non-ASCII) character counts 2 and any other 1.
 */
public class MaxEdLen {

	public static int getCharacterNum(String str) {
		int n = 0;
		for (int i = 0; i < str.length(); i++) {
			n += str.charAt(i) > 127 ? 2 : 1;
		}
		return n;
	}

	/** Refuses input past max (counted as getCharacterNum) and then toasts msg, when msg is not "". */
	public static void lengthFilter(final Context context, EditText editText, final int max, final String msg) {
		editText.setFilters(new InputFilter[] { new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				String kept = dest.subSequence(0, dstart).toString() + dest.subSequence(dend, dest.length());
				int room = max - getCharacterNum(kept);
				int i = start;
				while (i < end) {
					int w = source.charAt(i) > 127 ? 2 : 1;
					if (w > room) {
						break;
					}
					room -= w;
					i++;
				}
				if (i == end) {
					return null;
				}
				if (msg != null && !msg.equals("")) {
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				}
				return source.subSequence(start, i);
			}
		} });
	}
}
