/*
 * Drives posting a second-hand item from the list screen. The list's top-right button opens the
 * posting form, and an empty submit is refused with a toast. A camera shot and an album image are
 * then added, and a price with a per-day unit is chosen. The form's result code and result intent
 * are handed back to the list through receiveResult, after which the test waits for the new top
 * row and checks its price text and photos.
 */
package com.cyvotra.neighbor.activity.home;

import static com.cyvotra.neighbor.TestServer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.cyvotra.neighbor.R;
import com.cyvotra.neighbor.TestServer;

@RunWith(RobolectricTestRunner.class)
public class SecondMarketFabuActivityTest {

	@Test
	public void itemWithPriceUnitAndPhotosIsListedAndAnEmptyTextRefused() throws Exception {
		TestServer.login(TestServer.PHONE, TestServer.PASSWORD);
		// MediaStore requests under its authority are answered by TestServer.Media during the
		// camera and album steps.
		Robolectric.setupContentProvider(TestServer.Media.class, MediaStore.AUTHORITY);
		SecondMarketActivity list = Robolectric.buildActivity(SecondMarketActivity.class).setup().get();
		list.findViewById(R.id.include_top_layout_right).performClick(); // 发布
		Intent form = shadowOf(list).getNextStartedActivity();
		SecondMarketFabuActivity f = Robolectric.buildActivity(SecondMarketFabuActivity.class, form).setup().get();
		assertEquals("发布跳蚤信息", text(f, R.id.include_top_tv_center));
		f.findViewById(R.id.include_top_layout_right).performClick(); // 提交
		assertEquals("请输入详情说明", ShadowToast.getTextOfLatestToast());

		GridView photos = (GridView) f.findViewById(R.id.item_add_photo_gridView);
		// The 8 passed here comes back at the end as the width checked on the list row's first
		// photo tile.
		File shot = HomeHandleActivityTest.camera(f, photos, 8, 3);
		// The form grid holds one tile more than the photos added, so one photo gives a count of 2
		// and two photos give 3.
		TestServer.idleUntil(() -> photos.getAdapter().getCount() == 2);
		HomeHandleActivityTest.album(f, photos, new File(shot.getParent(), "bike.png"), 5, 5);
		TestServer.idleUntil(() -> photos.getAdapter().getCount() == 3);

		// The nanoTime suffix makes the text unique, so the later wait can only match this run's
		// post and not one left on the server earlier.
		String content = "九成新自行车" + System.nanoTime();
		((EditText) f.findViewById(R.id.home_handle_et_context)).setText(content);
		((EditText) f.findViewById(R.id.home_handle_et_money)).setText("120");
		f.findViewById(R.id.home_handle_et_money_state).performClick();
		// The unit is picked by its label in the latest dialog; clickText returns false when no
		// view with that text is found.
		assertTrue(TestServer.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "每天"));
		f.findViewById(R.id.include_top_layout_right).performClick();
		TestServer.idleUntil(f::isFinishing);
		// 20 is the result code the form sets once the post is accepted and the screen closes.
		assertEquals(20, shadowOf(f).getResultCode());

		shadowOf(list).receiveResult(form, 20, shadowOf(f).getResultIntent());
		// The list reloads asynchronously, so the wait needs both a non-empty list and this post
		// as row 0.
		TestServer.idleUntil(() -> SecondMarketActivityTest.rows(list).getCount() > 0
				&& text(SecondMarketActivityTest.row(list, 0), R.id.item_second_market_tv_context).equals(content));
		View row = SecondMarketActivityTest.row(list, 0);
		// The price and the chosen unit are joined: "120" and "每天" give "120元每天".
		assertEquals("120元每天", text(row, R.id.item_home_details_tv_money));
		GridView rowPhotos = (GridView) row.findViewById(R.id.home_hd_photo_gridView);
		// The form grid counted 3 but the row shows 2, so only the two photos are posted and the
		// extra tile is not.
		assertEquals(2, rowPhotos.getAdapter().getCount());
		ImageView first = HomeHandleActivityTest.tile(rowPhotos, 0);
		TestServer.idleUntil(() -> TestServer.width(first) == 8);
	}
}
