/*
 * Shows a screen with only the shared title bar, titled with a fixed string and showing the back
 * icon. initEvents wires the left title area to onClick, which goes back through onBackPressed.
 * loadData does nothing.
 */
package com.cyvotra.neighbor.activity.home;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvotra.neighbor.R;
import com.cyvotra.neighbor.activity.BaseActivity;

/**
 * h5页面详情
 */
public class HomeDetailsUrlActivity extends BaseActivity implements OnClickListener {
	private LinearLayout mTitleLayoutLeft;
	private ImageView mTitleLeftIv;
	private TextView mTitleCenterTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_details_url);
		initViews();
		initEvents();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_top_layout_left:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	protected void initViews() {
		mTitleCenterTv = (TextView) findViewById(R.id.include_top_tv_center);
		// The title is fixed, and no intent extras are read by this activity.
		mTitleCenterTv.setText("首页详情h5");
		mTitleCenterTv.setVisibility(View.VISIBLE);
		mTitleLayoutLeft = (LinearLayout) findViewById(R.id.include_top_layout_left);
		mTitleLeftIv = (ImageView) findViewById(R.id.include_top_iv_left);
		mTitleLeftIv.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initEvents() {
		mTitleLayoutLeft.setOnClickListener(this);
	}

	@Override
	protected void loadData() {

	}

}
