/*
 * Shows a swipeable full-screen gallery built by prefixing "host" to each relative path in
 * "pSList", opening at the index given in "tag". Unless "type" is "1", it also lets the user
 * delete the image in view. pSList and pathList stay index-aligned, and deleted relative paths
 * collect in dList. setData() returns the remaining and deleted lists with result code 30 when the
 * screen is left by the title back button, the hardware back key, or deleting the last image.
 */
package com.cyvotra.neighbor.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvotra.neighbor.R;
import com.cyvotra.neighbor.activity.BaseActivity;
import com.cyvotra.neighbor.utils.DialogUtil;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.BasePagerAdapter;
import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;
import ru.truba.touchgallery.GalleryWidget.UrlPagerAdapter;

public class BigPhotoActivity extends BaseActivity implements View.OnClickListener {

	/*标题*/
	private TextView mTitleCenterTv;
	private LinearLayout mTitleLayoutLeft;
	private ImageView mTitleLeftIv;
	private LinearLayout mTitleLayoutRight;
	private TextView mTitleRightTv;
	/*控件*/
	private GalleryViewPager mViewPager;
	private UrlPagerAdapter pagerUrlAdapter;
	private List<String> pathList;
	private List<String> pSList;
	private List<String> dList;
	private String tag = "";
	private String type = "";
	private String host= "";
	/**
	 * Index of the page in view, updated by the adapter's item-change listener and used to choose
	 * which image to delete.
	 */
	private int pos;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bigpic);
		
		// These empty defaults mean a missing "pSList" extra produces an empty gallery instead of
		// a null list.
		pSList = new ArrayList<String>();
		dList = new ArrayList<String>();
		Intent intent = getIntent();
		if (intent.hasExtra("pSList")) {
			pSList = intent.getStringArrayListExtra("pSList");
		}
		if (intent.hasExtra("tag")) {
			tag = intent.getStringExtra("tag");
		}
		if (intent.hasExtra("type")) {
			type = intent.getStringExtra("type");
		}
		if (intent.hasExtra("host")) {
			host = intent.getStringExtra("host");
		}
		pathList = new ArrayList<String>();
		// Each URL is plain concatenation, so host "h/" with path "a.jpg" yields "h/a.jpg". The
		// index i matches in both lists.
		for(int i =0;i<pSList.size();i++){
			pathList.add(host+pSList.get(i));
		}
		initViews();
		initEvents();
	
		pagerUrlAdapter = new UrlPagerAdapter(this,pathList);
		pagerUrlAdapter.setOnItemChangeListener(new BasePagerAdapter.OnItemChangeListener() {
			@Override
			public void onItemChange(int currentPosition) {
				// The title shows the position counting from 1. Page index 1 of five images reads
				// "2/5".
				mTitleCenterTv.setText((currentPosition+1) + "/" + pSList.size());
				pos = currentPosition;
			}
		});

		mViewPager = (GalleryViewPager) findViewById(R.id.viewer);
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setAdapter(pagerUrlAdapter);
		// "tag" must contain a decimal page index, because its empty default would make parseInt
		// throw.
		mViewPager.setCurrentItem(Integer.parseInt(tag));
	}
	
	
	
	@Override
	protected void initViews() {
		mTitleCenterTv = (TextView) findViewById(R.id.include_top_tv_center);
		mTitleCenterTv.setText("");
		mTitleCenterTv.setVisibility(View.VISIBLE);
		mTitleLayoutLeft = (LinearLayout) findViewById(R.id.include_top_layout_left);
		mTitleLeftIv = (ImageView) findViewById(R.id.include_top_iv_left);
		mTitleLeftIv.setVisibility(View.VISIBLE);
		mTitleRightTv = (TextView) findViewById(R.id.include_top_tv_right);
		mTitleRightTv.setText("删除");
		mTitleRightTv.setVisibility(View.VISIBLE);
		mTitleLayoutRight = (LinearLayout) findViewById(R.id.include_top_layout_right);
		// Type "1" is view-only: the delete action is hidden, and setData() returns nothing.
		if(type.equals("1")){
			mTitleRightTv.setVisibility(View.GONE);
			mTitleLayoutRight.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initEvents() {
		mTitleLayoutLeft.setOnClickListener(this);
		mTitleLayoutRight.setOnClickListener(this);
	}

	@Override
	protected void loadData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_top_layout_left:
			setData();
			onBackPressed();
			break;

		case R.id.include_top_layout_right:
			DialogUtil.ShowDialog(new DialogUtil.CallBack() {
				
				@Override
				public void ok() {
					// The relative path is recorded before it is removed, and the same index is
					// removed from both lists so URLs and paths stay aligned.
					dList.add(pSList.get(pos));
					pSList.remove(pos);
					pathList.remove(pos);
					if(pSList.size()>0){
						// A new adapter over the shortened pathList replaces the old one. It gets
						// its own listener so the title and pos keep tracking the visible page.
						pagerUrlAdapter = new UrlPagerAdapter(BigPhotoActivity.this,pathList);
						pagerUrlAdapter.setOnItemChangeListener(new BasePagerAdapter.OnItemChangeListener() {
							@Override
							public void onItemChange(int currentPosition) {
								mTitleCenterTv.setText((currentPosition+1) + "/" + pSList.size());
								pos = currentPosition;
							}
						});

						mViewPager.setOffscreenPageLimit(3);
						mViewPager.setAdapter(pagerUrlAdapter);
					}else{
						setData();
						onBackPressed();
						
					}
				}
				
				@Override
				public void cancle() {
				}
			}, this, "您确定要删除这张图片吗？");

		
			break;
		}
	}
	public void setData(){
		if (!type.equals("1")) {
			Intent data = new Intent();
			// These casts hold because dList is created as an ArrayList and pSList comes from
			// getStringArrayListExtra or an ArrayList default.
			data.putStringArrayListExtra("dList",
					(ArrayList<String>) dList);
			data.putStringArrayListExtra("pSList",
					(ArrayList<String>) pSList);
			// Result code 30 is what the caller receives along with both lists.
			setResult(30, data);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Checking a repeat count of zero makes a held back key return the result only once.
		// Returning true stops the default handling from also running.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			setData();
			onBackPressed();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

}
