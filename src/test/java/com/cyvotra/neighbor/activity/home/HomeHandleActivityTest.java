/*
 * Fills in and submits the posting form for a paid skill and for an event, then checks that each
 * post appears at the top of its category list with the entered price, times and surviving photos.
 * Both tests open the category list, press 发布 to get the form's intent, and hand the form's result
 * (code 20) back to the list, which reloads. Photos are added through the form's last "add" tile,
 * either from a camera file the test writes or from the album screen fed by the TestServer.Media
 * provider. Because each PNG has its own width, a photo's later width shows which file the server
 * returned. The dialog helpers find pickers by type in the dialog's view tree and confirm with the
 * positive button.
 */
package com.cyvotra.neighbor.activity.home;

import static com.cyvotra.neighbor.TestServer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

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
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TimePicker;

import com.cyvotra.neighbor.R;
import com.cyvotra.neighbor.TestServer;
import com.cyvotra.neighbor.activity.album.AlbumActivity2;
import com.cyvotra.neighbor.activity.main.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeHandleActivityTest {

	@Test
	public void paidServiceWithPhotosIsPostedAndThenListed() throws Exception {
		TestServer.login(TestServer.PHONE, TestServer.PASSWORD);
		// Registers TestServer.Media under the MediaStore authority, so the album screen's media
		// queries get the images the test sets in TestServer.Media.images.
		Robolectric.setupContentProvider(TestServer.Media.class, MediaStore.AUTHORITY);
		HomeDetailsActivity list = HomeDetailsActivityTest.open("2", "家电维修");
		GridView categories = (GridView) list.findViewById(R.id.home_details_gridview);
		// Waits for the category grid to load before pressing 发布.
		TestServer.idleUntil(() -> categories.getAdapter().getCount() > 0);
		list.findViewById(R.id.include_top_layout_right).performClick(); // 发布
		// In this section 发布 opens a popup with a choice, and the skill button there starts the
		// form.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.dialog_hd_jn_top_bt_01).performClick(); // 发布技能
		Intent form = shadowOf(list).getNextStartedActivity();
		HomeHandleActivity h = Robolectric.buildActivity(HomeHandleActivity.class, form).setup().get();
		assertEquals("发布技能", text(h, R.id.include_top_tv_center));

		// a camera photo and an album photo go up to the server and show from its URLs
		GridView photos = (GridView) h.findViewById(R.id.item_add_photo_gridView);
		// A 7x5 camera photo. The count of 2 is this photo plus the add tile, which always stays
		// last.
		File shot = camera(h, photos, 7, 5);
		TestServer.idleUntil(() -> photos.getAdapter().getCount() == 2);
		// The album file goes in the camera photo's directory with a different width (9), so the
		// two can be told apart later.
		album(h, photos, new File(shot.getParent(), "picked.png"), 9, 4);
		TestServer.idleUntil(() -> photos.getAdapter().getCount() == 3);
		ImageView first = tile(photos, 0);
		// The tile loads its image from the server URL, so the width of 7 confirms that the camera
		// shot came back as the first photo.
		TestServer.idleUntil(() -> TestServer.width(first) == 7);

		// the first is removed in the big picture viewer
		first.performClick();
		Intent big = shadowOf(h).getNextStartedActivity();
		// Android hands the viewer a parcelled copy of the list, not the form's own object
		Parcel parcel = Parcel.obtain();
		// Writing the intent to a parcel and reading it back gives the viewer a copy of the
		// extras, as a real activity start would. Deleting in the viewer therefore cannot change
		// the form's list directly; only the returned result can.
		big.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		BigPhotoActivity viewer = Robolectric.buildActivity(BigPhotoActivity.class, Intent.CREATOR.createFromParcel(parcel))
				.setup().get();
		viewer.findViewById(R.id.include_top_layout_right).performClick(); // 删除
		// Confirms the delete dialog, then idles so any work the dialog's click posted runs before
		// the viewer is closed.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		viewer.findViewById(R.id.include_top_layout_left).performClick();
		// The form learns of the deletion only through the viewer's result code and intent
		// delivered here. Two remain: the album photo and the add tile.
		shadowOf(h).receiveResult(big, shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());
		assertEquals(2, photos.getAdapter().getCount());

		// an empty title, then an empty text, is refused; then the post is stored
		String title = "上门修空调" + System.nanoTime();
		set(h, R.id.home_handle_et_xianshi, "周末全天");
		set(h, R.id.home_handle_et_address, "阳光花园3号楼");
		set(h, R.id.home_handle_et_introduction, "十年维修经验");
		set(h, R.id.home_handle_et_money, "80");
		h.findViewById(R.id.home_handle_et_money_state).performClick();
		// The unit is chosen in a dialog by clicking the entry whose text is 每小时; clickText
		// reports whether such an entry was found.
		assertTrue(TestServer.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "每小时"));
		h.findViewById(R.id.include_top_layout_right).performClick(); // 提交
		// Validation checks the title before the text: with both empty, the title's message shows.
		assertEquals("请输入拥有技能", ShadowToast.getTextOfLatestToast());
		set(h, R.id.home_handle_et_title, title);
		Thread.sleep(2100); // the screen ignores a second 提交 within 2 s
		h.findViewById(R.id.include_top_layout_right).performClick();
		assertEquals("请输入详情说明", ShadowToast.getTextOfLatestToast());
		set(h, R.id.home_handle_et_context, "空调清洗、加氟");
		Thread.sleep(2100);
		h.findViewById(R.id.include_top_layout_right).performClick();
		// On success the form finishes itself with result code 20, the code the list is then
		// given.
		TestServer.idleUntil(h::isFinishing);
		assertEquals(20, shadowOf(h).getResultCode());

		// Passing code 20 with the form's result intent makes the list reload. The new post must
		// then be row 0.
		shadowOf(list).receiveResult(form, 20, shadowOf(h).getResultIntent());
		TestServer.idleUntil(() -> HomeDetailsActivityTest.rows(list).getCount() > 0
				&& HomeDetailsActivityTest.rowTitle(list, 0).equals(title));
		View row = HomeDetailsActivityTest.rows(list).getView(0, null, null);
		// The row joins the price and the chosen unit: 80 and 每小时 give "80元/小时".
		assertEquals("80元/小时", text(row, R.id.item_home_details_tv_money));
		GridView rowPhotos = (GridView) row.findViewById(R.id.home_hd_photo_gridView);
		// Only the album photo survived the deletion, and its width of 9 confirms which file the
		// server kept.
		assertEquals(1, rowPhotos.getAdapter().getCount());
		ImageView kept = tile(rowPhotos, 0);
		TestServer.idleUntil(() -> TestServer.width(kept) == 9);
	}

	@Test
	public void eventWithTimesFeeAndPhotoIsListedInItsCategoryAndFromTheHomeTab() throws Exception {
		TestServer.login(TestServer.PHONE, TestServer.PASSWORD);
		Robolectric.setupContentProvider(TestServer.Media.class, MediaStore.AUTHORITY);
		// Channel 2, category 5 with type string "3" is an event category, which sends 发布 straight
		// to the event form with no popup.
		Intent in = new Intent(RuntimeEnvironment.getApplication(), HomeDetailsActivity.class).putExtra("chid", "2")
				.putExtra("categoryid", "5").putExtra("typeString", "3").putExtra("tabtitle", "运动约伴")
				.putExtra("title", "社区活动");
		HomeDetailsActivity list = Robolectric.buildActivity(HomeDetailsActivity.class, in).setup().get();
		GridView categories = (GridView) list.findViewById(R.id.home_details_gridview);
		TestServer.idleUntil(() -> categories.getAdapter().getCount() > 0);
		list.findViewById(R.id.include_top_layout_right).performClick(); // 发布: straight to the event form
		Intent form = shadowOf(list).getNextStartedActivity();
		HomeHandleActivity h = Robolectric.buildActivity(HomeHandleActivity.class, form).setup().get();
		assertEquals("发布活动", text(h, R.id.include_top_tv_center));

		GridView photos = (GridView) h.findViewById(R.id.item_add_photo_gridView);
		// A 6x3 camera photo; the width of 6 identifies it later in the listed row.
		camera(h, photos, 6, 3);
		TestServer.idleUntil(() -> photos.getAdapter().getCount() == 2);

		String title = "周末夜跑" + System.nanoTime();
		int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
		pickTime(h, R.id.home_handle_layout_time, year, 5); // the end first: the start must come before it
		pickTime(h, R.id.home_handle_layout_start_time, year, 6);
		// A June start after a May end is refused with this toast, and a start in April is then
		// accepted.
		assertEquals("开始时间必须小于结束时间", ShadowToast.getTextOfLatestToast());
		pickTime(h, R.id.home_handle_layout_start_time, year, 4);
		set(h, R.id.home_handle_et_title, title);
		set(h, R.id.home_handle_et_context, "环湖5公里");
		set(h, R.id.home_handle_et_address, "东门集合");
		set(h, R.id.home_handle_et_introduction, "跑龄五年");
		set(h, R.id.home_handle_et_to_money, "20");
		h.findViewById(R.id.home_handle_et_money_state2).performClick();
		assertTrue(TestServer.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "每次"));
		h.findViewById(R.id.include_top_layout_right).performClick(); // 提交
		TestServer.idleUntil(h::isFinishing);
		assertEquals(20, shadowOf(h).getResultCode());

		shadowOf(list).receiveResult(form, 20, shadowOf(h).getResultIntent());
		TestServer.idleUntil(() -> HomeDetailsActivityTest.rows(list).getCount() > 0
				&& HomeDetailsActivityTest.rowTitle(list, 0).equals(title));
		View row = HomeDetailsActivityTest.rows(list).getView(0, null, null);
		assertEquals("20元/次", text(row, R.id.item_home_hd_tv_money));
		// pickTime always picks the 10th at 09:30, so April and May give exactly this range in the
		// list row.
		assertEquals(year + "-04-10 09:30 至 " + year + "-05-10 09:30",
				text(row, R.id.item_home_hd_tv_time));
		ImageView shot = tile((GridView) row.findViewById(R.id.home_hd_photo_gridView), 0);
		TestServer.idleUntil(() -> TestServer.width(shot) == 6);

		// the home tab's events section lists it too
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waits until the home tab's events section shows its title, then opens the section's full
		// list to find the same post at its top.
		TestServer.idleUntil(() -> text(main, R.id.item_main1_xszq_tv2).equals("社区活动"));
		main.findViewById(R.id.item_main1_xszq_layout2).performClick();
		HomeDetailsActivity all = TestServer.open(shadowOf(main).getNextStartedActivity());
		TestServer.idleUntil(() -> HomeDetailsActivityTest.rows(all).getCount() > 0
				&& HomeDetailsActivityTest.rowTitle(all, 0).equals(title));
	}

	/** Takes a w x h photo through the form's add tile and its camera choice; the form uploads it. */
	static File camera(Activity form, GridView photos, int w, int h) throws Exception {
		// The add tile is always the last item of the grid.
		tile(photos, photos.getAdapter().getCount() - 1).performClick();
		assertTrue(TestServer.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "相机"));
		Intent camera = shadowOf(form).getNextStartedActivity();
		// The form passes the camera the file it will read, as a Uri in EXTRA_OUTPUT; the test
		// writes the picture to that path.
		File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		png(shot, w, h);
		// The result carries no data, so the form must take the photo from the file it named, not
		// from the intent.
		shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
		return shot;
	}

	/** Picks a w x h picture in AlbumActivity2 through the form's add tile; the form uploads it. */
	static void album(Activity form, GridView photos, File picked, int w, int h) throws Exception {
		tile(photos, photos.getAdapter().getCount() - 1).performClick();
		assertTrue(TestServer.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "相册"));
		Intent album = shadowOf(form).getNextStartedActivity();
		assertEquals(AlbumActivity2.class.getName(), album.getComponent().getClassName());
		png(picked, w, h);
		// The provider then lists only this one file, so the album grid holds exactly one picture.
		TestServer.Media.images = new String[] { picked.getPath() };
		AlbumActivity2 albums = Robolectric.buildActivity(AlbumActivity2.class, album).setup().get();
		GridView pictures = (GridView) albums.findViewById(R.id.myGrid);
		TestServer.idleUntil(() -> pictures.getAdapter().getCount() == 1);
		pictures.getAdapter().getView(0, null, pictures).findViewById(R.id.image_view).performClick();
		// External storage is reported as mounted before 完成, so that step runs under the mounted
		// state.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		albums.findViewById(R.id.include_top_layout_right).performClick(); // 完成
		assertTrue(albums.isFinishing());
		// Only the album's result code goes back, with no intent.
		shadowOf(form).receiveResult(album, shadowOf(albums).getResultCode(), null);
	}

	/** Picks the 10th of a month (1-12) at 09:30 in the screen's date and time dialog. */
	static void pickTime(Activity a, int row, int year, int month) {
		a.findViewById(row).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) find(d.getWindow().getDecorView(), DatePicker.class)).updateDate(year, month - 1, 10);
		TimePicker time = (TimePicker) find(d.getWindow().getDecorView(), TimePicker.class);
		time.setHour(9);
		time.setMinute(30);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idles the main looper so work posted by the confirm click, such as the start-before-end
		// check and its toast, has run when this returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static View find(View v, Class<?> type) {
		// Depth-first search that returns the first view of the given type, the given view itself
		// included. It stops at the first match and returns null if there is none.
		View found = type.isInstance(v) ? v : null;
		for (int i = 0; found == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			found = find(((ViewGroup) v).getChildAt(i), type);
		return found;
	}

	static ImageView tile(GridView grid, int position) {
		// Inflates a fresh view for the position and returns its image, which is the view the form
		// attaches click handling to.
		return (ImageView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.item_add_photo_iv);
	}

	static void png(File f, int w, int h) throws Exception {
		try (FileOutputStream out = new FileOutputStream(f)) {
			// Only the size matters: the bitmap is blank, and PNG is lossless, so the quality
			// setting of 100 has no effect.
			Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	static void set(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}
}
