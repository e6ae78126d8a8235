package com.cyvotra.neighbor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.BooleanSupplier;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.cyvotra.neighbor.activity.login.LoginActivity;
import com.cyvotra.neighbor.utils.MD5;
import com.cyvotra.neighbor.utils.SPUtils;

/**
 * Starts stubs/server once per test JVM on a free loopback port and points the app at it
 * (system property neighbor.server, read when Constant loads); helpers for the job tests.
 */
public final class TestServer {

	public static final String PHONE = "13800000001", PASSWORD = "abc123";

	public static synchronized String start() {
		String base = System.getProperty("neighbor.server");
		if (base != null)
			return base;
		try {
			Process server = new ProcessBuilder("java", "stubs/server/NeighborServer.java", "0")
					.redirectErrorStream(true).start();
			Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
			BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8));
			String line;
			while ((line = out.readLine()) != null && !line.startsWith("listening on "))
				;
			assertTrue("stubs/server did not start", line != null);
			base = "http://127.0.0.1:" + line.substring("listening on ".length()).trim() + "/";
			new Thread(() -> { try { while (out.readLine() != null); } catch (Exception e) { } }).start();
			System.setProperty("neighbor.server", base);
			return base;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** A test's own request to the server (e.g. test/payorder); params are name, value pairs. */
	public static String post(String path, String cookie, String... params) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < params.length; i += 2)
			body.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL(start() + path).openConnection();
		c.setDoOutput(true);
		if (cookie != null)
			c.setRequestProperty("cookie", cookie);
		try (OutputStream o = c.getOutputStream()) {
			o.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
			return s.hasNext() ? s.next() : "";
		}
	}

	/** A phone number no test has used yet (139 and 8 random digits). */
	public static String freshPhone() {
		return "139" + String.format("%08d", ThreadLocalRandom.current().nextInt(100000000));
	}

	/** The code last sent to the phone by SMS, read through test/smscode; waits until one was sent. */
	public static String smsCode(String phone) {
		String[] code = { "" };
		idleUntil(() -> {
			try {
				code[0] = new JSONObject(post("test/smscode", null, "mobile", phone)).optString("code");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			return !code[0].isEmpty();
		});
		return code[0];
	}

	/** Registers a user of community nbid through the server's own calls (getcode, register). */
	public static void register(String phone, String password, String nbid) throws Exception {
		post("user/getcode", null, "mobile", phone, "type", "1");
		String code = smsCode(phone);
		post("user/register", null, "mobile", phone, "code", code, "pwd", MD5.Md5(password), "neighborhoodid", nbid,
				"nickname", "邻居" + phone.substring(7), "sex", "2", "birthday", "1990-01-01");
	}

	/** The seller's paid service (title, price), bought and paid by the buyer; returns the post's id. */
	public static String paidOrder(String seller, String buyer, String title, String price) throws Exception {
		String id = new JSONObject(post("server/adddemand", seller, "type", "1", "categoryid", "1", "title", title,
				"content", "上门服务", "price", price, "unit", "每次")).getString("id");
		post("order/add", buyer, "businessid", id);
		post("test/payorder", buyer);
		return id;
	}

	/** Runs the main looper until the condition holds (the HTTP callbacks come through it). */
	public static void idleUntil(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Idles until a screen starts another one; returns the intent. */
	public static Intent nextStarted() {
		Intent[] next = new Intent[1];
		idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Builds the screen an intent starts. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) throws Exception {
		return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
	}

	/** Logs in through LoginActivity, as a user does; returns the stored cookie. */
	public static String login(String phone, String password) {
		start();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_et_phone)).setText(phone);
		((EditText) login.findViewById(R.id.login_et_pw)).setText(password);
		SPUtils.remove(login, "is_login"); // else a test's second login returns before its reply
		login.findViewById(R.id.login_bt_go).performClick();
		idleUntil(() -> "ok".equals(SPUtils.get(login, "is_login", "")));
		// else a later nextStarted() may take the MainActivity opened here before its own screen
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		return SPUtils.get(login, "cookie", "").toString();
	}

	/** Clicks the view showing exactly this text (a row of an ActionSheet). */
	public static boolean clickText(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text))
			return v.performClick();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (clickText(((ViewGroup) v).getChildAt(i), text))
				return true;
		return false;
	}

	/** The text of the TextView with this id in an activity, a dialog or a view. */
	public static String text(Object in, int id) {
		View root = in instanceof Activity ? ((Activity) in).getWindow().getDecorView()
				: in instanceof Dialog ? ((Dialog) in).getWindow().getDecorView() : (View) in;
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The pages in a tab container, in the order added: "*" for a shown one, "-" for a hidden one. */
	public static String pages(Activity a, int container) {
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup g = (ViewGroup) a.findViewById(container);
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < g.getChildCount(); i++)
			b.append(g.getChildAt(i).getVisibility() == View.VISIBLE ? "*" : "-");
		return b.toString();
	}

	/** The width of the bitmap an image view shows, 0 when none. */
	public static int width(ImageView iv) {
		return iv.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth() : 0;
	}

	/**
	 * The media store (Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY)): its file
	 * scan, which a camera intent's file URI goes through, hands the URI back; its image query lists
	 * these paths.
	 */
	public static class Media extends ContentProvider {
		public static String[] images = {};

		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(p);
			for (String path : images)
				c.addRow(new Object[] { path });
			return c;
		}

		public String getType(Uri u) {
			return null;
		}

		public Uri insert(Uri u, ContentValues v) {
			return null;
		}

		public int delete(Uri u, String s, String[] a) {
			return 0;
		}

		public int update(Uri u, ContentValues v, String s, String[] a) {
			return 0;
		}
	}
}
