/*
 * Checks that a request to a path the test server lacks reaches the AjaxCallBack as onStart and
 * then onFailure with errorNo 404, and never as onSuccess. The login key is sent as a cookie, so
 * the request carries a session and only the path is wrong.
 */
package com.cyvotra.neighbor.http;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.cyvotra.neighbor.TestServer;
import com.cyvotra.neighbor.http.afinal.FinalHttp;
import com.cyvotra.neighbor.http.afinal.http.AjaxCallBack;
import com.cyvotra.neighbor.http.afinal.http.AjaxParams;
import com.cyvotra.neighbor.utils.MD5;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

	@Test
	public void anHttpErrorStatusReachesOnFailureWithItsCode() throws Exception {
		// The password goes to user/login as its MD5 hash, and the key in the reply becomes the
		// session cookie.
		String key = new JSONObject(TestServer.post("user/login", null, "un", TestServer.PHONE, "pwd",
				MD5.Md5(TestServer.PASSWORD))).getString("key");
		final List<String> events = new ArrayList<String>();
		FinalHttp fh = new FinalHttp();
		fh.addHeader("cookie", "Community_USIGN=" + key + ";");
		fh.post(TestServer.start() + "no/such/path", new AjaxParams(), new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				events.add("start");
			}

			@Override
			public void onSuccess(Object t) {
				events.add("success");
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				events.add("failure " + errorNo);
			}
		});
		// Callbacks arrive asynchronously, so this waits for two events before comparing.
		TestServer.idleUntil(() -> events.size() == 2);
		// Comparing the whole list catches a wrong order, an extra success or a different code.
		assertEquals("[start, failure 404]", events.toString());
	}
}
