/*
 * Builds the app files path under CommonUtil's root; only the SD card form ends with a slash.
 */
package com.cyvotra.neighbor.asimage.util;

public class FileManager {

	public static String getSaveFilePath() {
		if (CommonUtil.hasSDCard()) {
			return CommonUtil.getRootFilePath() + "com.example.appdata/files/";// 保存到sd卡中
		} else
			return CommonUtil.getRootFilePath() + "com.example.appdata/files";// 保存到本应用所在的文件夹中
	}

}
