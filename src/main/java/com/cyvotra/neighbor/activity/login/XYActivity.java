/*
 * Displays the user agreement under a fixed title, reading the text from the asset file xieyi1.txt
 * when the views are set up. The back area in the title bar is the only control, and it closes the
 * screen.
 */
package com.cyvotra.neighbor.activity.login;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvotra.neighbor.R;
import com.cyvotra.neighbor.activity.BaseActivity;
import com.cyvotra.neighbor.utils.FileUtils;

public class XYActivity extends BaseActivity implements View.OnClickListener {
	private TextView mTitleCenterTv;
	private LinearLayout mTitleLayoutLeft;
	private ImageView mTitleLeftIv;
	private TextView tv_xy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xy_activity);
		initViews();
		initEvents();
	}

	@Override
	public void onClick(View v) {
		// The back area is the only view with a listener, so it is the only case handled.
		switch (v.getId()) {
		case R.id.include_top_layout_left:
			onBackPressed();
			break;

		}
	}

	@Override
	protected void initViews() {
		mTitleCenterTv = (TextView) findViewById(R.id.include_top_tv_center);
		mTitleCenterTv.setText("邻邻帮用户协议");
		mTitleCenterTv.setVisibility(View.VISIBLE);

		mTitleLayoutLeft = (LinearLayout) findViewById(R.id.include_top_layout_left);
		mTitleLeftIv = (ImageView) findViewById(R.id.include_top_iv_left);
		mTitleLeftIv.setVisibility(View.VISIBLE);

		tv_xy = (TextView) findViewById(R.id.tv_xy);
		// The whole asset file is read through FileUtils.getFromAssets and shown as plain text in
		// one TextView.
		String str = FileUtils.getFromAssets(this, "xieyi1.txt");
		tv_xy.setText(str);
	}

	@Override
	protected void initEvents() {
		mTitleLayoutLeft.setOnClickListener(this);
	}

	@Override
	protected void loadData() {

	}
}
