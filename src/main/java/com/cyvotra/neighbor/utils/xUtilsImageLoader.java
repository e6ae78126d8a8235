/*
 * Hands each display call to ImageLoader.load with the fixed extra arguments 0, 0 and false.
 */
package com.cyvotra.neighbor.utils;

import android.content.Context;
import android.widget.ImageView;

import com.cyvotra.neighbor.asimage.cache.ImageLoader;

public class xUtilsImageLoader {

	public xUtilsImageLoader(Context context) {
	}

	public void display(ImageView imageView, String url) {
		ImageLoader.load(imageView, url, 0, 0, false);
	}
}
