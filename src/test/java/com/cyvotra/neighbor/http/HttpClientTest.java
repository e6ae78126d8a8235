package com.cyvotra.neighbor.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.os.Looper;

import com.cyvotra.neighbor.http.afinal.FinalHttp;
import com.cyvotra.neighbor.http.afinal.http.AjaxCallBack;
import com.cyvotra.neighbor.http.afinal.http.AjaxParams;
import com.cyvotra.neighbor.utils.SPUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

	private HttpServer server;
	private String base;
	// 服务器收到的：content-type、cookie、请求体
	private volatile String contentType, cookie;
	private volatile byte[] body;
	private final List<String> events = new ArrayList<String>();

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) {
				try {
					contentType = ex.getRequestHeaders().getFirst("Content-Type");
					cookie = ex.getRequestHeaders().getFirst("cookie");
					body = readAll(ex.getRequestBody());
					boolean ok = !ex.getRequestURI().getPath().equals("/bad");
					byte[] reply = "{\"returncode\":\"1\",\"msg\":\"好\"}".getBytes("UTF-8");
					ex.sendResponseHeaders(ok ? 200 : 500, reply.length);
					ex.getResponseBody().write(reply);
				} catch (Exception e) {
					throw new RuntimeException(e);
				} finally {
					ex.close();
				}
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void finalHttpPostsFormWithCookieAndCallsBackOnMainThread() throws Exception {
		AjaxParams params = new AjaxParams();
		params.put("appid", "10001");
		params.put("name", "张 三&x");
		FinalHttp fh = new FinalHttp();
		fh.addHeader("cookie", "Community_USIGN=k%2B1;");
		fh.post(base + "user/update", params, recorder());
		waitFor(2);

		assertEquals("[start, success {\"returncode\":\"1\",\"msg\":\"好\"}]", events.toString());
		assertTrue(contentType.startsWith("application/x-www-form-urlencoded"));
		assertEquals("Community_USIGN=k%2B1;", cookie);
		assertEquals("appid=10001&name=%E5%BC%A0+%E4%B8%89%26x", new String(body, "UTF-8"));

		events.clear();
		new FinalHttp().post(base + "bad", new AjaxParams(), recorder());
		waitFor(2);
		assertEquals("[start, failure 500]", events.toString());
	}

	@Test
	public void uploadImageSendsMultipartWithFileUseridAndCookie() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SPUtils.put(activity, "cookie", "Community_USIGN=abc;");
		byte[] image = new byte[20000];
		for (int i = 0; i < image.length; i++)
			image[i] = (byte) i;
		File file = File.createTempFile("pic", ".jpg");
		FileOutputStream fos = new FileOutputStream(file);
		fos.write(image);
		fos.close();

		RequestUtils.getInstance().uploadImage(activity, new RequestUtils.ImageUploadCallBack() {
			public void progress(float p) {
			}

			public void failed(int code, String message) {
				events.add("failed " + code);
			}

			public void error(String errorMsg) {
				events.add("error " + errorMsg);
			}

			public void completed(String json, Object attach) {
				events.add("completed " + json);
			}
		}, base + "upload/image", file.getPath(), MapUtils.create("userid", "42"));
		waitFor(1);

		assertEquals("[completed {\"returncode\":\"1\",\"msg\":\"好\"}]", events.toString());
		assertEquals("Community_USIGN=abc;", cookie);
		assertTrue(contentType.startsWith("multipart/form-data; boundary="));
		String text = new String(body, "ISO-8859-1");
		assertTrue(text.contains("name=\"userid\"\r\n\r\n42\r\n"));
		int at = text.indexOf("name=\"file\"; filename=\"" + file.getName() + "\"");
		int start = text.indexOf("\r\n\r\n", at) + 4;
		assertTrue(at > 0);
		assertEquals(new String(image, "ISO-8859-1"), text.substring(start, start + image.length));
		assertTrue(text.substring(start + image.length).startsWith("\r\n--"));
	}

	private AjaxCallBack<Object> recorder() {
		return new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				events.add("start");
			}

			@Override
			public void onSuccess(Object t) {
				events.add("success " + (String) t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				events.add("failure " + errorNo);
			}
		};
	}

	/** 运行主线程消息，直到收到 n 个回调或超时 */
	private void waitFor(int n) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		while (events.size() < n && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1)
			bos.write(buf, 0, n);
		return bos.toByteArray();
	}
}
