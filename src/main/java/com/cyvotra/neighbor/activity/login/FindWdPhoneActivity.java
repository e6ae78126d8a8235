/*
 * First step of resetting or setting a password: it collects a phone number and passes it, with
 * the type flag, to FindWdActivity. Extras are read before the views are built because initViews
 * uses both of them. A phone given by the caller is shown read-only, and the title depends on
 * whether type is "1".
 */
package com.cyvotra.neighbor.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvotra.neighbor.R;
import com.cyvotra.neighbor.activity.BaseActivity;
import com.cyvotra.neighbor.utils.CheckUtil;

/**
 * 找回（设置）密码第一步：输入或确认手机号，下一步到 FindWdActivity 发验证码
 */
public class FindWdPhoneActivity extends BaseActivity implements View.OnClickListener {

	// top
	private LinearLayout mTitleLayoutLeft;
	private TextView mTitleCenterTv;
	private ImageView mTitleLeftIv;
	/**
	 * Set in onCreate to the latest instance.
	 */
	public static FindWdPhoneActivity instance = null;

	private EditText mEtPhone;
	private Button mBtnNext;
	private String phone = "";
	private String type = "";// 1 设置密码（我的页面带手机号进入）

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent.hasExtra("phone")) {
			phone = intent.getStringExtra("phone");
		}
		if (intent.hasExtra("type")) {
			type = intent.getStringExtra("type");
		}
		// Extras are read before this so initViews can choose the title and prefill the phone
		// field.
		setContentView(R.layout.activity_find_wd_phone);
		instance = this;
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		mTitleCenterTv = (TextView) findViewById(R.id.include_top_tv_center);
		// Any type other than "1", including the default "", shows the recovery title.
		if (type.equals("1")) {
			mTitleCenterTv.setText("设置密码");
		} else {
			mTitleCenterTv.setText("密码找回");
		}
		mTitleCenterTv.setVisibility(View.VISIBLE);
		mTitleLayoutLeft = (LinearLayout) findViewById(R.id.include_top_layout_left);
		mTitleLeftIv = (ImageView) findViewById(R.id.include_top_iv_left);
		mTitleLeftIv.setVisibility(View.VISIBLE);

		mEtPhone = (EditText) findViewById(R.id.find_wd_phone_et_phone);
		mBtnNext = (Button) findViewById(R.id.find_wd_phone_bt_next);
		// 带手机号进入时只显示，不可修改
		if (!phone.equals("")) {
			mEtPhone.setText(phone);
			mEtPhone.setEnabled(false);
		}
	}

	@Override
	protected void initEvents() {
		mTitleLayoutLeft.setOnClickListener(this);
		mBtnNext.setOnClickListener(this);
	}

	@Override
	protected void loadData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_top_layout_left:
			onBackPressed();
			break;
		case R.id.find_wd_phone_bt_next:
			// Spaces at either end are trimmed before the check, so " 138… " is validated without
			// them.
			String mobile = mEtPhone.getText().toString().trim();
			// An invalid number shows a toast and stays on this screen.
			if (!CheckUtil.checkPhoneNumber(mobile)) {
				showToast("输入的手机号有误");
				return;
			}
			Intent intent = new Intent(this, FindWdActivity.class);
			intent.putExtra("phone", mobile);
			// type is passed on unchanged, "" when the caller gave none.
			intent.putExtra("type", type);
			startActivity(intent);
			break;
		}
	}
}
