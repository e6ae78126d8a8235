package com.cyvotra.neighbor.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	/** The server's form of createdate / add_time / addtime. */
	public static final String SERVER_FORMAT = "yyyy-MM-dd HH:mm:ss";
	/** The form TimerUtils hands to its CallBack.ok. */
	public static final String PICKER_FORMAT = "yyyy-MM-dd HH:mm";

	/** Milliseconds of a server time, or 0 when it cannot be read. */
	public static long string2Long(String time) {
		try {
			return new SimpleDateFormat(SERVER_FORMAT, Locale.CHINA).parse(time).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	/** How long ago a time was, as the lists show it: 刚刚, n分钟前, n小时前, n天前, n个月前, n年前. */
	public static String convertTimeToFormat(long time) {
		long s = (System.currentTimeMillis() - time) / 1000;
		if (s < 60) {
			return "刚刚";
		} else if (s < 3600) {
			return s / 60 + "分钟前";
		} else if (s < 86400) {
			return s / 3600 + "小时前";
		} else if (s < 86400L * 30) {
			return s / 86400 + "天前";
		} else if (s < 86400L * 365) {
			return s / (86400L * 30) + "个月前";
		}
		return s / (86400L * 365) + "年前";
	}

	/** A date-time picked with TimerUtils, or null when it cannot be read. */
	public static Date StrToDate3(String str) {
		try {
			return new SimpleDateFormat(PICKER_FORMAT, Locale.CHINA).parse(str);
		} catch (ParseException e) {
			return null;
		}
	}

	/** True when a is later than b. */
	public static boolean compareDate(Date a, Date b) {
		return a.getTime() > b.getTime();
	}
}
