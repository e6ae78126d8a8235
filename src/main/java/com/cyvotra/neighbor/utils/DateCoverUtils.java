package com.cyvotra.neighbor.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateCoverUtils {

	/** A birthday as the server takes it, e.g. 1990-01-01. */
	public static String dateToStr(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
	}
}
