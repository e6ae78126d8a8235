package com.cyvotra.neighbor.widget.smart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class SmartImageViewTest {

	@Test
	public void imageUrlEndsUpShown() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		final byte[] body = png.toByteArray();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/a.png", new HttpHandler() {
			public void handle(HttpExchange ex) throws java.io.IOException {
				ex.sendResponseHeaders(200, body.length);
				ex.getResponseBody().write(body);
				ex.close();
			}
		});
		server.start();
		try {
			SmartImageView iv = new SmartImageView(RuntimeEnvironment.getApplication());
			iv.setImageUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/a.png");
			long deadline = System.currentTimeMillis() + 10000;
			while (!(iv.getDrawable() instanceof BitmapDrawable) && System.currentTimeMillis() < deadline) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertTrue(iv.getDrawable() instanceof BitmapDrawable);
			Bitmap shown = ((BitmapDrawable) iv.getDrawable()).getBitmap();
			assertEquals(7, shown.getWidth());
			assertEquals(5, shown.getHeight());
		} finally {
			server.stop(0);
		}
	}
}
