/*
 * Uploads one file plus optional text fields as a hand-built multipart/form-data POST on a new
 * background thread. The body is written in three pieces (text parts and file header, raw file
 * bytes, closing boundary) whose exact total length is computed first for fixed-length streaming.
 * Progress, the response body, an HTTP error or an IO error is each reported through the callback,
 * posted to the main thread.
 */
package com.cyvotra.neighbor.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.cyvotra.neighbor.utils.SPUtils;

/**
 * 图片上传：multipart/form-data，文件字段名 "file"，其余参数作为普通字段，带上保存的 cookie；回调在主线程
 */
public class RequestUtils {

	/**
	 * Every part in the body is delimited by this string, so it must not occur inside any field
	 * value or the file.
	 */
	private static final String BOUNDARY = "----NeighborFormBoundary7MA4YWxkTrZu0gW";
	private static RequestUtils instance;

	private final Handler handler = new Handler(Looper.getMainLooper());

	public interface ImageUploadCallBack {
		void progress(float uploadPercent);

		void failed(int code, String message);

		void error(String errorMsg);

		void completed(String json, Object attach);
	}

	/**
	 * Lazily created once; synchronized so two threads cannot each build an instance.
	 */
	public static synchronized RequestUtils getInstance() {
		if (instance == null)
			instance = new RequestUtils();
		return instance;
	}

	public void uploadImage(Activity ctx, final ImageUploadCallBack cb, final String url, final String filePath,
			final Map<String, ?> params) {
		// The cookie is read here on the caller's thread before the worker thread starts.
		final String cookie = SPUtils.get(ctx, "cookie", "").toString();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					File file = new File(filePath);
					StringBuilder head = new StringBuilder();
					if (params != null) {
						for (Map.Entry<String, ?> e : params.entrySet()) {
							head.append("--").append(BOUNDARY).append("\r\n");
							head.append("Content-Disposition: form-data; name=\"").append(e.getKey()).append("\"\r\n\r\n");
							// Each value is sent as String.valueOf, so a null value becomes the
							// text "null".
							head.append(String.valueOf(e.getValue())).append("\r\n");
						}
					}
					head.append("--").append(BOUNDARY).append("\r\n");
					head.append("Content-Disposition: form-data; name=\"file\"; filename=\"").append(file.getName())
							.append("\"\r\n");
					head.append("Content-Type: application/octet-stream\r\n\r\n");
					byte[] pre = head.toString().getBytes("UTF-8");
					byte[] end = ("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8");
					// Must equal the bytes written exactly, or fixed-length streaming fails; e.g.
					// a 300-byte header, 10,000-byte file and 60-byte trailer give 10,360.
					final long total = pre.length + file.length() + end.length;

					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10 * 1000);
					conn.setReadTimeout(30 * 1000);
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					// With a fixed length the body streams out instead of being buffered whole in
					// memory first.
					conn.setFixedLengthStreamingMode(total);
					conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
					conn.setRequestProperty("cookie", cookie);
					OutputStream out = conn.getOutputStream();
					out.write(pre);
					long sent = pre.length;
					InputStream in = new FileInputStream(file);
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
						sent += n;
						// Counts the header as already sent; in the example above the first
						// 8192-byte chunk gives (300 + 8192) * 100 / 10,360 ≈ 82.0, and the last
						// chunk stops just below 100 because the trailer is not yet counted.
						final float percent = sent * 100f / total;
						handler.post(new Runnable() {
							@Override
							public void run() {
								cb.progress(percent);
							}
						});
					}
					in.close();
					out.write(end);
					out.close();

					// Blocks until the server answers, after the whole body has been written.
					final int code = conn.getResponseCode();
					if (code >= 200 && code < 300) {
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						InputStream is = conn.getInputStream();
						while ((n = is.read(buf)) != -1)
							bos.write(buf, 0, n);
						is.close();
						final String json = bos.toString("UTF-8");
						handler.post(new Runnable() {
							@Override
							public void run() {
								// The second argument is always null on this path.
								cb.completed(json, null);
							}
						});
					} else {
						final String msg = conn.getResponseMessage();
						conn.disconnect();
						handler.post(new Runnable() {
							@Override
							public void run() {
								cb.failed(code, msg);
							}
						});
					}
				} catch (final IOException e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							cb.error(e.getMessage());
						}
					});
				}
			}
		}).start();
	}
}
