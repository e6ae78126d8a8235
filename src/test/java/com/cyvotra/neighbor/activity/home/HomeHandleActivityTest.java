package com.cyvotra.neighbor.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotra.neighbor.R;
import com.cyvotra.neighbor.TestServer;
import com.cyvotra.neighbor.activity.album.AlbumActivity2;

@RunWith(RobolectricTestRunner.class)
public class HomeHandleActivityTest {

	@Test
	public void paidServiceWithPhotosIsPostedAndThenListed() throws Exception {
		TestServer.login(TestServer.PHONE, TestServer.PASSWORD);
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		HomeDetailsActivity list = HomeDetailsActivityTest.open("2", "家电维修");
		GridView categories = (GridView) list.findViewById(R.id.home_details_gridview);
		TestServer.idleUntil(() -> categories.getAdapter().getCount() > 0);
		list.findViewById(R.id.include_top_layout_right).performClick(); // 发布
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.dialog_hd_jn_top_bt_01).performClick(); // 发布技能
		Intent form = shadowOf(list).getNextStartedActivity();
		HomeHandleActivity h = Robolectric.buildActivity(HomeHandleActivity.class, form).setup().get();
		assertEquals("发布技能", text(h, R.id.include_top_tv_center));

		// a camera photo and an album photo go up to the server and show from its URLs
		GridView photos = (GridView) h.findViewById(R.id.item_add_photo_gridView);
		tile(photos, 0).performClick();
		assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "相机"));
		Intent camera = shadowOf(h).getNextStartedActivity();
		File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		png(shot, 7, 5);
		shadowOf(h).receiveResult(camera, Activity.RESULT_OK, null);
		TestServer.idleUntil(() -> photos.getAdapter().getCount() == 2);
		tile(photos, 1).performClick();
		assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "相册"));
		Intent album = shadowOf(h).getNextStartedActivity();
		assertEquals(AlbumActivity2.class.getName(), album.getComponent().getClassName());
		File picked = new File(shot.getParent(), "picked.png");
		png(picked, 9, 4);
		Media.images = new String[] { picked.getPath() };
		AlbumActivity2 albums = Robolectric.buildActivity(AlbumActivity2.class, album).setup().get();
		GridView pictures = (GridView) albums.findViewById(R.id.myGrid);
		TestServer.idleUntil(() -> pictures.getAdapter().getCount() == 1);
		pictures.getAdapter().getView(0, null, pictures).findViewById(R.id.image_view).performClick();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		albums.findViewById(R.id.include_top_layout_right).performClick(); // 完成
		assertTrue(albums.isFinishing());
		shadowOf(h).receiveResult(album, shadowOf(albums).getResultCode(), null);
		TestServer.idleUntil(() -> photos.getAdapter().getCount() == 3);
		ImageView first = tile(photos, 0);
		TestServer.idleUntil(() -> width(first) == 7);

		// the first is removed in the big picture viewer
		first.performClick();
		Intent big = shadowOf(h).getNextStartedActivity();
		// Android hands the viewer a parcelled copy of the list, not the form's own object
		Parcel parcel = Parcel.obtain();
		big.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		BigPhotoActivity viewer = Robolectric.buildActivity(BigPhotoActivity.class, Intent.CREATOR.createFromParcel(parcel))
				.setup().get();
		viewer.findViewById(R.id.include_top_layout_right).performClick(); // 删除
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		viewer.findViewById(R.id.include_top_layout_left).performClick();
		shadowOf(h).receiveResult(big, shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());
		assertEquals(2, photos.getAdapter().getCount());

		// an empty title, then an empty text, is refused; then the post is stored
		String title = "上门修空调" + System.nanoTime();
		set(h, R.id.home_handle_et_xianshi, "周末全天");
		set(h, R.id.home_handle_et_address, "阳光花园3号楼");
		set(h, R.id.home_handle_et_introduction, "十年维修经验");
		set(h, R.id.home_handle_et_money, "80");
		h.findViewById(R.id.home_handle_et_money_state).performClick();
		assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "每小时"));
		h.findViewById(R.id.include_top_layout_right).performClick(); // 提交
		assertEquals("请输入拥有技能", ShadowToast.getTextOfLatestToast());
		set(h, R.id.home_handle_et_title, title);
		Thread.sleep(2100); // the screen ignores a second 提交 within 2 s
		h.findViewById(R.id.include_top_layout_right).performClick();
		assertEquals("请输入详情说明", ShadowToast.getTextOfLatestToast());
		set(h, R.id.home_handle_et_context, "空调清洗、加氟");
		Thread.sleep(2100);
		h.findViewById(R.id.include_top_layout_right).performClick();
		TestServer.idleUntil(h::isFinishing);
		assertEquals(20, shadowOf(h).getResultCode());

		shadowOf(list).receiveResult(form, 20, shadowOf(h).getResultIntent());
		TestServer.idleUntil(() -> HomeDetailsActivityTest.rows(list).getCount() > 0
				&& HomeDetailsActivityTest.rowTitle(list, 0).equals(title));
		View row = HomeDetailsActivityTest.rows(list).getView(0, null, null);
		assertEquals("80元/小时", ((TextView) row.findViewById(R.id.item_home_details_tv_money)).getText().toString());
		GridView rowPhotos = (GridView) row.findViewById(R.id.home_hd_photo_gridView);
		assertEquals(1, rowPhotos.getAdapter().getCount());
		ImageView kept = tile(rowPhotos, 0);
		TestServer.idleUntil(() -> width(kept) == 9);
	}

	/**
	 * The media store: its file scan, which a camera intent's file URI goes through, hands the URI
	 * back; its image query lists these paths.
	 */
	public static class Media extends ContentProvider {
		static String[] images = {};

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

	static ImageView tile(GridView grid, int position) {
		return (ImageView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.item_add_photo_iv);
	}

	static int width(ImageView iv) {
		return iv.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth() : 0;
	}

	static void png(File f, int w, int h) throws Exception {
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void set(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Clicks the view showing exactly this text (a row of an ActionSheet). */
	static boolean clickText(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text))
			return v.performClick();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (clickText(((ViewGroup) v).getChildAt(i), text))
				return true;
		return false;
	}
}
