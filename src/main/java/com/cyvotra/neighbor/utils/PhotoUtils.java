package com.cyvotra.neighbor.utils;

import java.io.File;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Starts the gallery (request code 0, the picked image comes back as data.getData()) or the camera
 * (request code 1, the photo is written to the file whose path takePicture returns).
 */
public class PhotoUtils {

	public static void selectPhoto(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, 0);
	}

	public static String takePicture(Activity activity) {
		File file = new File(FileUtils.dir(), System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, 1);
		return file.getAbsolutePath();
	}
}
