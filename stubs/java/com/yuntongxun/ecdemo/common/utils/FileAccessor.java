// Stand-in for the Yuntongxun demo UI's com.yuntongxun.ecdemo.common.utils.FileAccessor (not served by any
// registry). The local IM store needs no Yuntongxun app key or token, so none is configured.
package com.yuntongxun.ecdemo.common.utils;

public class FileAccessor {

	public static String getAppKey() {
		return "";
	}

	public static String getAppToken() {
		return "";
	}
}
