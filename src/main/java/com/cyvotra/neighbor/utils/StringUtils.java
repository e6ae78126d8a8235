package com.cyvotra.neighbor.utils;

public class StringUtils {

	/** A price unit for display after "元": 每小时 becomes /小时; no unit (null or "null") gives "". */
	public static String stringmReplace(String unit) {
		if (unit == null || unit.equals("null")) {
			return "";
		}
		return unit.replace("每", "/");
	}

	/** The numbers of a phone field, several separated by commas. */
	public static String[] String2Array(String str) {
		return str.trim().split("\\s*[,，]\\s*");
	}

	/** Length counted in Chinese characters: two other characters make one (rounded up). */
	public static int getStringSize(String str) {
		return (MaxEdLen.getCharacterNum(str) + 1) / 2;
	}

	/** Type "1": an 11-digit phone with its middle four digits hidden, 138****5678. */
	public static String phoneString(String type, String phone) {
		if ("1".equals(type) && phone != null && phone.length() == 11) {
			return phone.substring(0, 3) + "****" + phone.substring(7);
		}
		return phone;
	}
}
