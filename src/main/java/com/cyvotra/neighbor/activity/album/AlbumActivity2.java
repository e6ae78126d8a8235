/*
 * Multi-select photo picker: a background task reads every image path from the external MediaStore
 * images table and shows them in a grid through AlbumGridViewAdapter. Selections live in the
 * adapter's static uploadImage list, which outlives this activity. The right title button leaves
 * with the selection kept if at least one image is chosen, while the left button and the back key
 * clear it first. photoSize comes from the launching intent and is passed to the adapter, which
 * uses it to cap how many more images can be picked.
 */
package com.cyvotra.neighbor.activity.album;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvotra.neighbor.R;
import com.cyvotra.neighbor.activity.BaseActivity;
import com.cyvotra.neighbor.activity.photo.util.FileUtils;
import com.cyvotra.neighbor.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;

public class AlbumActivity2 extends BaseActivity implements View.OnClickListener {

	private GridView gridView;
	private AlbumGridViewAdapter gridImageAdapter;
	private ProgressBar progressBar;
	/**
	 * Points at the most recently created instance; onDestroy does not clear it.
	 */
	public static AlbumActivity2 instance = null;

	private TextView mTitleCenterTv;
	private LinearLayout mTitleLayoutLeft;
	private ImageView mTitleLeftIv;
	private TextView mTitleRightTv;
	private LinearLayout mTitleLayoutRight;
	private ArrayList<String> dataList = new ArrayList<String>();

	/**
	 * Stays 1 when the intent has no "photoSize" extra; an extra of another type reads as 0.
	 */
	private int photoSize = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album);
		Intent intent = getIntent();
		if (intent.hasExtra("photoSize")) {
			photoSize = intent.getIntExtra("photoSize", 0);
		}
		System.out.println("photoSize2--" + photoSize);
		instance = this;
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		progressBar.setVisibility(View.GONE);
		// topbar--------------------------------------------------------------------------
		mTitleCenterTv = (TextView) findViewById(R.id.include_top_tv_center);
		mTitleCenterTv.setText("相册");
		mTitleCenterTv.setVisibility(View.VISIBLE);
		mTitleLayoutLeft = (LinearLayout) findViewById(R.id.include_top_layout_left);
		mTitleLeftIv = (ImageView) findViewById(R.id.include_top_iv_left);
		mTitleLeftIv.setVisibility(View.VISIBLE);
		mTitleRightTv = (TextView) findViewById(R.id.include_top_tv_right);
		mTitleRightTv.setText("完成");
		mTitleRightTv.setVisibility(View.VISIBLE);
		mTitleLayoutRight = (LinearLayout) findViewById(R.id.include_top_layout_right);
		// topbar--------------------------------------------------------------------------
		gridView = (GridView) findViewById(R.id.myGrid);
		// The adapter holds this same dataList object, so refreshData fills it in place instead of
		// passing a new list.
		gridImageAdapter = new AlbumGridViewAdapter(this, dataList, photoSize);
		gridView.setAdapter(gridImageAdapter);
		refreshData();
	}

	@Override
	protected void initEvents() {
		// topbar--------------------------------------------------------------------------
		mTitleLayoutRight.setOnClickListener(this);
		mTitleLayoutLeft.setOnClickListener(this);
		// topbar--------------------------------------------------------------------------
	}

	@Override
	protected void loadData() {
	}

	private void refreshData() {
		new AsyncTask<Void, Void, ArrayList<String>>() {

			@Override
			protected void onPreExecute() {
				progressBar.setVisibility(View.VISIBLE);
				super.onPreExecute();
			}

			@Override
			protected ArrayList<String> doInBackground(Void... params) {
				return listAlldir();
			}

			@Override
			protected void onPostExecute(ArrayList<String> tmpList) {
				// Results that arrive after the activity began finishing are dropped, so no views
				// are touched.
				if (AlbumActivity2.this == null
						|| AlbumActivity2.this.isFinishing()) {
					return;
				}
				progressBar.setVisibility(View.GONE);
				// The adapter sees this refilled list directly; update only rebuilds its per-item
				// marks and redraws the grid.
				dataList.clear();
				dataList.addAll(tmpList);
				gridImageAdapter.update(dataList);
			}
		}.execute();
	}

	private ArrayList<String> listAlldir() {
		// 相片本地路径集合
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		Uri mImageCaptureUri = intent.getData();
		ArrayList<String> list = new ArrayList<String>();
		String[] proj = { MediaStore.Images.Media.DATA };
		// 查询多媒体数据库中的图片路径
		Cursor cursor = managedQuery(mImageCaptureUri, proj, null, null, null);
		// Runs on the AsyncTask worker thread; inserting each path at index 0 reverses cursor
		// order, so rows A, B, C come out as C, B, A.
		while (cursor.moveToNext()) {
			// 获取图片的路径
			String path = cursor.getString(0);
			list.add(0, new File(path).getAbsolutePath());
		}
		return list;
	}

	protected void onDestroy() {
		super.onDestroy();
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_top_layout_left:
			onback();
			break;
		case R.id.include_top_layout_right:
			if (FileUtils.isSdcardExist()) {
				// Leaves through onBackPressed with uploadImage still filled; with nothing
				// selected the activity stays open and shows a toast.
				if (AlbumGridViewAdapter.uploadImage.size() > 0) {
					onBackPressed();	
				} else {
					ToastUtil.showShort(this, "未选中任何图片");
				}
			} else {
				showToast("未安装内存卡");
			}
			break;
		}
	}

	public void onback() {
		AlbumGridViewAdapter.uploadImage.clear();
		onBackPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Routing the back key through onback discards the selection, the same as the left title
		// button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onback();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

}
