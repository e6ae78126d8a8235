/*
 * Sends a form-encoded POST on a new background thread for each call and reports to an
 * AjaxCallBack through a Handler on the main looper, so onStart, onSuccess and onFailure all run
 * on the main thread. Headers added with addHeader are copied at each post, so later additions do
 * not reach requests already started. A 2xx response body is read as UTF-8 and passed to
 * onSuccess; any other status, or an IOException, goes through fail to onFailure.
 */
package com.cyvotra.neighbor.http.afinal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import android.os.Handler;
import android.os.Looper;

import com.cyvotra.neighbor.http.afinal.http.AjaxCallBack;
import com.cyvotra.neighbor.http.afinal.http.AjaxParams;

/**
 * POST 表单请求：在后台线程发送，回调在主线程
 */
public class FinalHttp {

	/**
	 * Used for both the connect and the read timeout, in milliseconds (10 s).
	 */
	private static final int TIMEOUT = 10 * 1000;

	private final Map<String, String> headers = new LinkedHashMap<String, String>();
	/**
	 * Bound to the main looper, so callbacks reach the UI thread whichever thread calls post.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	public void post(final String url, final AjaxParams params, final AjaxCallBack<Object> callBack) {
		// Copied on the calling thread, so the worker reads a snapshot rather than the map that
		// addHeader changes.
		final Map<String, String> sendHeaders = new LinkedHashMap<String, String>(headers);
		// Posted rather than called, so onStart runs on the main thread and, being queued first on
		// the same handler, before onSuccess or onFailure.
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					// Set after the default Content-Type, so a caller header of that name replaces
					// it.
					for (Map.Entry<String, String> e : sendHeaders.entrySet())
						conn.setRequestProperty(e.getKey(), e.getValue());
					OutputStream out = conn.getOutputStream();
					// A null params sends an empty body.
					out.write((params == null ? "" : params.toString()).getBytes("UTF-8"));
					out.close();
					// Sends the request and reads the status line.
					final int code = conn.getResponseCode();
					if (code >= 200 && code < 300) {
						final String body = read(conn.getInputStream());
						handler.post(new Runnable() {
							@Override
							public void run() {
								callBack.onSuccess(body);
							}
						});
					} else {
						final String msg = conn.getResponseMessage();
						conn.disconnect();
						// A status such as 404 is reported as errorNo; an IOException below
						// reports 0.
						fail(callBack, new IOException("HTTP " + code + " " + msg), code, msg);
					}
				} catch (IOException e) {
					fail(callBack, e, 0, e.getMessage());
				}
			}
		}).start();
	}

	private void fail(final AjaxCallBack<Object> callBack, final Throwable t, final int code, final String msg) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(t, code, msg);
			}
		});
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1)
			bos.write(buf, 0, n);
		in.close();
		return bos.toString("UTF-8");
	}
}
