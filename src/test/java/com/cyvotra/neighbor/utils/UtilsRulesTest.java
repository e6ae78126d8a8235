package com.cyvotra.neighbor.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class UtilsRulesTest {

	@Test
	public void phoneRule() {
		assertTrue(CheckUtil.checkPhoneNumber("13812345678"));
		assertFalse(CheckUtil.checkPhoneNumber("1381234567"));
		assertFalse(CheckUtil.checkPhoneNumber("138123456789"));
		assertFalse(CheckUtil.checkPhoneNumber("23812345678"));
		assertFalse(CheckUtil.checkPhoneNumber("1381234567a"));
	}

	@Test
	public void passwordRule() {
		assertTrue(CheckUtil.checkPwd("abc123"));
		assertTrue(CheckUtil.checkPwd("A1234567890123456789"));
		assertFalse(CheckUtil.checkPwd("abcdef"));
		assertFalse(CheckUtil.checkPwd("123456"));
		assertFalse(CheckUtil.checkPwd("ab12"));
		assertFalse(CheckUtil.checkPwd("A12345678901234567890"));
	}

	@Test
	public void md5() {
		assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5.Md5("123456"));
	}

	@Test
	public void listTimes() {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long now = System.currentTimeMillis();
		assertEquals("刚刚", DateUtil.convertTimeToFormat(DateUtil.string2Long(f.format(new Date(now - 20000)))));
		assertEquals("5分钟前", DateUtil.convertTimeToFormat(DateUtil.string2Long(f.format(new Date(now - 305000)))));
		assertEquals("3小时前", DateUtil.convertTimeToFormat(DateUtil.string2Long(f.format(new Date(now - 3 * 3600000L - 10000)))));
		assertEquals("2天前", DateUtil.convertTimeToFormat(now - 2 * 86400000L - 10000));
		assertEquals("1年前", DateUtil.convertTimeToFormat(now - 400 * 86400000L));
	}

	@Test
	public void phoneList() {
		assertArrayEquals(new String[] { "13812345678" }, StringUtils.String2Array("13812345678"));
		assertArrayEquals(new String[] { "13812345678", "02512345678" }, StringUtils.String2Array("13812345678,02512345678"));
	}
}
