/*
 * Hosts two message tabs as fragments in one container; clicking a tab header switches between
 * them. A tab is switched by resetting both headers to the idle colours, hiding any fragments that
 * exist, then highlighting the chosen tab and showing its fragment, or adding it on first use. The
 * intent extra "type" set to "1" opens the second tab first; any other value opens tab current,
 * which is 0. Fragments are looked up by tag before the first selection, so fragments the
 * FragmentManager already holds are reused rather than added again.
 */
package com.cyvotra.neighbor.activity.my;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvotra.neighbor.R;

public class MessageCenterActivity extends FragmentActivity implements View.OnClickListener {
	
	/**
	 * Set to the most recently created instance in onCreate.
	 */
	public static MessageCenterActivity instance = null;
	private TextView mTitleCenterTv;
	private LinearLayout mTitleLayoutLeft;
	private ImageView mTitleLeftIv;
	
	private TextView mTvXt,mTvLt;
	private View mViewXt,mViewLt;
	private RelativeLayout mLayoutXt,mLayoutLt;
	
	private MessageXtFragment mFragmentXt;
	private MessageLtFragment mFragmentLt;
	
	private FragmentManager fragmentManager;
	
	/**
	 * Starting tab index, used only in onCreate when no "type" of "1" is given.
	 */
	int current = 0;
	private String type = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_center);
		
		instance = this;
		
		Intent intent = getIntent();
		// Without the extra, type stays "" so the equals check below still works.
		if (intent.hasExtra("type")) {
			type = intent.getStringExtra("type");
		}
		initViews();
		initEvents();
		
		// Must be assigned before setTabSelection, which begins its transaction on it.
		fragmentManager = getSupportFragmentManager();
		mFragmentXt = (MessageXtFragment) fragmentManager.findFragmentByTag("mFragmentXt");
		// The tag "mFragmentCt" must match the one used when this fragment is added in
		// setTabSelection, or a second copy would be added.
		mFragmentLt = (MessageLtFragment) fragmentManager.findFragmentByTag("mFragmentCt");
		if (type.equals("1")) {
			setTabSelection(1);
		} else {
			setTabSelection(current);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_top_layout_left:
			onBackPressed();
			break;
		case R.id.message_center_layout_xt:
			setTabSelection(0);
			break;
		case R.id.message_center_layout_lt:
			setTabSelection(1);
			break;
		}
	}

	protected void initViews() {
		mTitleCenterTv = (TextView) findViewById(R.id.include_top_tv_center);
		mTitleCenterTv.setText("消息中心");
		mTitleCenterTv.setVisibility(View.VISIBLE);
		
		mTitleLayoutLeft = (LinearLayout) findViewById(R.id.include_top_layout_left);
		mTitleLeftIv = (ImageView) findViewById(R.id.include_top_iv_left);
		mTitleLeftIv.setVisibility(View.VISIBLE);
		
		mTvXt = (TextView) findViewById(R.id.message_center_tv_xt);
		mTvLt = (TextView) findViewById(R.id.message_center_tv_lt);
		
		mViewXt = findViewById(R.id.message_center_view_xt);
		mViewLt = findViewById(R.id.message_center_view_lt);
		
		mLayoutXt = (RelativeLayout) findViewById(R.id.message_center_layout_xt);
		mLayoutLt = (RelativeLayout) findViewById(R.id.message_center_layout_lt);
	}

	protected void initEvents() {
		mTitleLayoutLeft.setOnClickListener(this);
		mLayoutXt.setOnClickListener(this);
		mLayoutLt.setOnClickListener(this);
	}

	protected void loadData() {

	}
	
	@SuppressLint("NewApi") 
	private void setTabSelection(int index) {
		// Resetting and hiding first leaves only the chosen tab highlighted and visible. Any index
		// other than 0 or 1 leaves both fragments hidden.
		resetBtn();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		
		switch (index) {
		case 0:
			mTvXt.setTextColor(getResources().getColor(R.color.hd_view_org));
			mViewXt.setBackgroundResource(R.color.hd_view_org);
			// A fragment is created and added with its tag on first selection; after that it is
			// only shown.
			if (mFragmentXt == null) {
				mFragmentXt = new MessageXtFragment();
				transaction.add(R.id.messgae_center_layout_all, mFragmentXt,"mFragmentXt");
			} else {
				transaction.show(mFragmentXt);
			}
			break;
		case 1:
			mTvLt.setTextColor(getResources().getColor(R.color.hd_view_org));
			mViewLt.setBackgroundResource(R.color.hd_view_org);
			if (mFragmentLt == null) {
				mFragmentLt = new MessageLtFragment();
				transaction.add(R.id.messgae_center_layout_all, mFragmentLt, "mFragmentCt");
			} else {
				transaction.show(mFragmentLt);
			}
			break;
		default:
			break;
		}
		
		transaction.commit();
	}
	
	private void resetBtn() {
		mTvXt.setTextColor(getResources().getColor(R.color.black));
		mViewXt.setBackgroundResource(R.color.hd_view_gray);
		mTvLt.setTextColor(getResources().getColor(R.color.black));
		mViewLt.setBackgroundResource(R.color.hd_view_gray);
	}
	
	@SuppressLint("NewApi") 
	private void hideFragments(FragmentTransaction transaction) {
		// A fragment is still null until its tab has been selected once, so there is nothing to
		// hide yet.
		if (mFragmentXt != null) {
			transaction.hide(mFragmentXt);
		}
		if (mFragmentLt != null) {
			transaction.hide(mFragmentLt);
		}
	}
}
