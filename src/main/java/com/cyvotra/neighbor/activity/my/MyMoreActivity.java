/*
 * Settings screen of the "my" section, with back, logout, about, feedback, password change and a
 * clear entry. Logout signs out of the SDK and removes the stored user and cookie keys. It then
 * sets is_login to an empty string, opens LoginActivity and finishes MainActivity and this screen
 * through their static instance fields.
 */
package com.cyvotra.neighbor.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvotra.neighbor.R;
import com.cyvotra.neighbor.activity.BaseActivity;
import com.cyvotra.neighbor.activity.auth.FeedbackActivity;
import com.cyvotra.neighbor.activity.login.FindWdPhoneActivity;
import com.cyvotra.neighbor.activity.login.LoginActivity;
import com.cyvotra.neighbor.activity.main.MainActivity;
import com.cyvotra.neighbor.utils.CheckVersionUtil;
import com.cyvotra.neighbor.utils.SPUtils;
import com.yuntongxun.ecdemo.ui.SDKCoreHelper;

public class MyMoreActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView mTitleCenterTv;
	private LinearLayout mTitleLayoutLeft;
	private ImageView mTitleLeftIv;

	private RelativeLayout mLayoutExit;
	private RelativeLayout mLayoutAbout;

	private RelativeLayout mLayoutRoast;

	private RelativeLayout mLayoutChangePw;

	private RelativeLayout mLayoutClear;

	private TextView mTvVersion;

	/**
	 * Set in onCreate so the logout branch, and any other code holding the class, can finish this
	 * screen.
	 */
	public static MyMoreActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		instance=this;
		initViews();
		initEvents();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_top_layout_left:
			onBackPressed();
			break;
		// Logout order: SDK logout first, then the stored login name, password, user fields, coin
		// count and cookie are removed.
		case R.id.more_layout_exit:
			SDKCoreHelper.logout();
			SPUtils.remove(MyMoreActivity.this, "login_name");
			SPUtils.remove(MyMoreActivity.this, "login_pw");
			SPUtils.remove(MyMoreActivity.this, "userdi");
			SPUtils.remove(MyMoreActivity.this, "userimg");
			SPUtils.remove(MyMoreActivity.this, "userhost");
			SPUtils.remove(MyMoreActivity.this, "userphone");
			SPUtils.remove(MyMoreActivity.this, "user_sex");
			SPUtils.remove(MyMoreActivity.this, "user_bir");
			SPUtils.remove(MyMoreActivity.this, "cookie");
			SPUtils.remove(MyMoreActivity.this, "user_coin"); // 邻邻币
			// is_login is overwritten with "" rather than removed, so readers of that key get an
			// empty string afterwards.
			SPUtils.put(MyMoreActivity.this, "is_login", "");
			// LoginActivity is started before the other screens are finished.
			Intent intent2 = new Intent(MyMoreActivity.this, LoginActivity.class);
			startActivity(intent2);
			// MainActivity.instance is cleared after finish so later null checks skip it.
			// MyMoreActivity.instance is finished but not cleared here.
			if(MainActivity.instance!=null){
				MainActivity.instance.finish();
				MainActivity.instance=null;
			}
			if(MyMoreActivity.instance!=null){
				MyMoreActivity.instance.finish();
			}
			
			break;
		case R.id.more_layout_about:
			Intent intent = new Intent(MyMoreActivity.this, AboutActivity.class);
			startActivity(intent);
			break;
		case R.id.main2_layout_roast:
			Intent intent3 = new Intent(MyMoreActivity.this,
					FeedbackActivity.class);
			// Opens the feedback screen with type "2".
			intent3.putExtra("type", "2");
			startActivity(intent3);
			break;

		case R.id.main2_layout_changepw:
			Intent intent6 = new Intent(MyMoreActivity.this,
					FindWdPhoneActivity.class);
			// Passes the stored phone, defaulting to "", with type "1" to the phone-based password
			// screen.
			intent6.putExtra("phone", SPUtils.get(this, "userphone", "")
					.toString());
			intent6.putExtra("type", "1");
			startActivity(intent6);

			break;
		case R.id.more_layout_clear:
			showToast("已清除");
			break;
		default:
			break;
		}
	}

	@Override
	protected void initViews() {
		mTitleCenterTv = (TextView) findViewById(R.id.include_top_tv_center);
		mTitleCenterTv.setText("更多");
		mTitleCenterTv.setVisibility(View.VISIBLE);
		mTitleLayoutLeft = (LinearLayout) findViewById(R.id.include_top_layout_left);
		mTitleLeftIv = (ImageView) findViewById(R.id.include_top_iv_left);
		mTitleLeftIv.setVisibility(View.VISIBLE);
		mLayoutExit = (RelativeLayout) findViewById(R.id.more_layout_exit);
		mLayoutAbout = (RelativeLayout) findViewById(R.id.more_layout_about);
		mTvVersion = (TextView) findViewById(R.id.more_tv_version);
		// The label is "V" followed by the app's version name, for example "V" plus "2.1" gives
		// "V2.1".
		mTvVersion.setText("V"+CheckVersionUtil.getInstance(this).getAppVersionName());

		mLayoutRoast = (RelativeLayout) findViewById(R.id.main2_layout_roast);
		mLayoutChangePw = (RelativeLayout) findViewById(R.id.main2_layout_changepw);

		mLayoutClear = (RelativeLayout) findViewById(R.id.more_layout_clear);
	}

	@Override
	protected void initEvents() {
		mTitleLayoutLeft.setOnClickListener(this);
		mLayoutAbout.setOnClickListener(this);
		mLayoutExit.setOnClickListener(this);

		mLayoutRoast.setOnClickListener(this);
		mLayoutChangePw.setOnClickListener(this);
		mLayoutClear.setOnClickListener(this);

	}

	@Override
	protected void loadData() {

	}

}
