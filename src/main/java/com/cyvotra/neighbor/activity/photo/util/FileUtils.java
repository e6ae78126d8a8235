/*
 * Reports whether external storage is mounted, delegating to CommonUtil.hasSDCard.
 */
package com.cyvotra.neighbor.activity.photo.util;

import com.cyvotra.neighbor.asimage.util.CommonUtil;

public class FileUtils {

	public static boolean isSdcardExist() {
		return CommonUtil.hasSDCard();
	}
}
