/*
 * Shows a static about page whose only data is the app's version name, read once when the views
 * are built. The title bar's left area goes back; nothing is fetched from the network.
 */
package com.cyvotra.neighbor.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvotra.neighbor.R;
import com.cyvotra.neighbor.activity.BaseActivity;
import com.cyvotra.neighbor.utils.CheckVersionUtil;

/**
 * 关于我们：应用名与版本
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTitleCenterTv;
	private LinearLayout mTitleLayoutLeft;
	private ImageView mTitleLeftIv;
	private TextView mTvVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initViews();
		initEvents();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_top_layout_left:
			onBackPressed();
			break;
		}
	}

	@Override
	protected void initViews() {
		mTitleCenterTv = (TextView) findViewById(R.id.include_top_tv_center);
		mTitleCenterTv.setText("关于我们");
		mTitleCenterTv.setVisibility(View.VISIBLE);
		mTitleLayoutLeft = (LinearLayout) findViewById(R.id.include_top_layout_left);
		mTitleLeftIv = (ImageView) findViewById(R.id.include_top_iv_left);
		mTitleLeftIv.setVisibility(View.VISIBLE);
		mTvVersion = (TextView) findViewById(R.id.tv_banben);
		// The label is the fixed prefix plus the version name, e.g. a version name of 2.1 shows as
		// "版本 2.1".
		mTvVersion.setText("版本 " + CheckVersionUtil.getInstance(this).getAppVersionName());
	}

	@Override
	protected void initEvents() {
		mTitleLayoutLeft.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
	}
}
