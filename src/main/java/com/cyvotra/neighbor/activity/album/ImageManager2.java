/*
 * Shows local image files as thumbnails by delegating to ImageLoader.load, with the caching turned
 * on and only-from-cache turned off.
 */
package com.cyvotra.neighbor.activity.album;

import android.content.Context;
import android.widget.ImageView;

import com.cyvotra.neighbor.asimage.cache.ImageLoader;

/** Thumbnails of local image files. */
public class ImageManager2 {

	private static final ImageManager2 instance = new ImageManager2();

	/**
	 * The context is ignored; every caller gets the same shared instance.
	 */
	public static ImageManager2 from(Context context) {
		return instance;
	}

	public void displayImage(ImageView imageView, String path, int defaultResId, int width, int height) {
		// A resource id of 0 keeps whatever drawable the view already shows until the bitmap
		// arrives.
		if (defaultResId != 0) {
			imageView.setImageResource(defaultResId);
		}
		ImageLoader.load(imageView, path, width, height, false);
	}
}
