package com.cyvotra.neighbor.asimage.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows images in ImageViews: decoded off the main thread, set on the main thread, kept in a memory
 * cache. SmartImageView, xUtilsImageLoader and ImageManager2 load through {@link #load} too.
 */
public class ImageLoader {

	private static final ExecutorService pool = Executors.newFixedThreadPool(3);
	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	/** The image each view asked for last, so a late answer never covers a newer one. */
	private static final Map<ImageView, String> wanted = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());

	public ImageLoader(Context context) {
	}

	public void DisplayImage(String url, ImageView imageView, boolean isLoadOnlyFromCache) {
		load(imageView, url, 0, 0, isLoadOnlyFromCache);
	}

	public void clearCache() {
		cache.evictAll();
	}

	/**
	 * @param src an http(s) URL or a local file path
	 * @param width,height above 0: a local file is decoded down to about this size
	 */
	public static void load(final ImageView view, final String src, final int width,
			final int height, boolean onlyFromCache) {
		final String key = src + "#" + width + "x" + height;
		wanted.put(view, key);
		Bitmap bitmap = cache.get(key);
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
			return;
		}
		if (src == null || src.length() == 0 || onlyFromCache) {
			return;
		}
		final Handler main = new Handler(Looper.getMainLooper());
		pool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap b = decode(src, width, height);
				if (b == null) {
					return;
				}
				cache.put(key, b);
				main.post(new Runnable() {
					@Override
					public void run() {
						if (key.equals(wanted.get(view))) {
							view.setImageBitmap(b);
						}
					}
				});
			}
		});
	}

	private static Bitmap decode(String src, int width, int height) {
		try {
			if (!src.startsWith("http")) {
				BitmapFactory.Options o = new BitmapFactory.Options();
				if (width > 0 && height > 0) {
					o.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(src, o);
					o.inSampleSize = Math.max(1, Math.min(o.outWidth / width, o.outHeight / height));
					o.inJustDecodeBounds = false;
				}
				return BitmapFactory.decodeFile(src, o);
			}
			HttpURLConnection c = (HttpURLConnection) new URL(src).openConnection();
			c.setConnectTimeout(15000);
			c.setReadTimeout(15000);
			InputStream in = c.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
				c.disconnect();
			}
		} catch (Exception e) {
			return null;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}
}
