package com.cyvotra.neighbor.utils;

public class CheckUtil {

	/** A mainland mobile number: 11 digits starting with 1. */
	public static boolean checkPhoneNumber(String phone) {
		return phone != null && phone.matches("1\\d{10}");
	}

	/** 6-20 letters and digits, with at least one of each (密码...包含字母和数字). */
	public static boolean checkPwd(String pwd) {
		return pwd != null && pwd.matches("(?=.*\\d)(?=.*[A-Za-z])[A-Za-z\\d]{6,20}");
	}
}
