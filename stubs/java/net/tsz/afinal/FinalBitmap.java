// Stand-in for afinal's net.tsz.afinal.FinalBitmap (not served by any registry): loads a URL's image
// into an ImageView on a background thread. The TouchGallery and Yuntongxun stand-ins load through it.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinalBitmap {

	private static final ExecutorService POOL = Executors.newFixedThreadPool(3);
	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	/** Last URL asked for each view: a reused view shows only its latest image. */
	private static final Map<ImageView, String> WANTED = new WeakHashMap<ImageView, String>();
	private static final FinalBitmap INSTANCE = new FinalBitmap();

	public static FinalBitmap create(Context context) {
		return INSTANCE;
	}

	public void display(final ImageView imageView, final String url) {
		synchronized (WANTED) {
			WANTED.put(imageView, url);
		}
		POOL.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = load(url);
				if (bitmap == null) {
					return;
				}
				MAIN.post(new Runnable() {
					public void run() {
						synchronized (WANTED) {
							if (!url.equals(WANTED.get(imageView))) {
								return;
							}
						}
						imageView.setImageBitmap(bitmap);
					}
				});
			}
		});
	}

	private static Bitmap load(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			try {
				InputStream in = conn.getInputStream();
				try {
					return BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			Log.w("FinalBitmap", "load failed: " + url, e);
			return null;
		}
	}
}
