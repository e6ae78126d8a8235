/*
 * Shows the user's released items as four tabs, each backed by its own fragment in one container.
 * Each tab button calls setTabSelection with index 0 to 3. It resets every button to its
 * unselected style, hides every existing fragment, highlights the chosen button, and then adds the
 * chosen fragment on first use or shows it. onCreate first looks the fragments up by tag, so after
 * the activity is recreated, fragments the manager restored are reused instead of being added a
 * second time.
 */
package com.cyvotra.neighbor.activity.my;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvotra.neighbor.R;

public class MyReleaseActivity extends FragmentActivity implements View.OnClickListener{
	
	private TextView mTitleCenterTv;
	private LinearLayout mTitleLayoutLeft;
	private ImageView mTitleLeftIv;
	private Button mBtnMoney;
	private Button mBtnHelp;
	private Button mBtnHd;
	private Button mBtnSm;
	
	private MyToMoneyFragment fragmentMoney;
	private MyHelpFragment fragmentHelp;
	private MyHdFragment fragmentHd;
	private MySMFragment fragmentSm;
	
	private FragmentManager fragmentManager;
	/**
	 * Starting tab. It is only read once, in onCreate.
	 */
	int current = 0;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_release);
		
		initViews();
		initEvents();
		
		// These tags must match the ones passed to add in setTabSelection, or restored fragments
		// would not be found and duplicates would be added.
		fragmentManager = getSupportFragmentManager();
		fragmentMoney = (MyToMoneyFragment) fragmentManager.findFragmentByTag("mTab01");
		fragmentHelp = (MyHelpFragment) fragmentManager.findFragmentByTag("mTab02");
		fragmentHd = (MyHdFragment) fragmentManager.findFragmentByTag("mTab03");
		fragmentSm = (MySMFragment) fragmentManager.findFragmentByTag("mTab04");
		// Must come after initViews and the fragmentManager assignment, since setTabSelection uses
		// both the buttons and the manager.
		setTabSelection(current);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.my_release_bt_money:
			setTabSelection(0);
			break;
		case R.id.my_release_bt_help:
			setTabSelection(1);
			break;
		case R.id.my_release_bt_hd:
			setTabSelection(2);
			break;
		case R.id.my_release_bt_sm:
			setTabSelection(3);
			break;
		case R.id.include_top_layout_left:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	protected void initViews() {
		mTitleCenterTv = (TextView) findViewById(R.id.include_top_tv_center);
		mTitleCenterTv.setText("我的发布");
		mTitleCenterTv.setVisibility(View.VISIBLE);
		mTitleLayoutLeft = (LinearLayout) findViewById(R.id.include_top_layout_left);
		mTitleLeftIv = (ImageView) findViewById(R.id.include_top_iv_left);
		mTitleLeftIv.setVisibility(View.VISIBLE);
		
		mBtnMoney = (Button) findViewById(R.id.my_release_bt_money);
		mBtnHelp = (Button) findViewById(R.id.my_release_bt_help);
		mBtnHd = (Button) findViewById(R.id.my_release_bt_hd);
		mBtnSm = (Button) findViewById(R.id.my_release_bt_sm);
	}

	protected void initEvents() {
		mTitleLayoutLeft.setOnClickListener(this);
		mBtnMoney.setOnClickListener(this);
		mBtnHelp.setOnClickListener(this);
		mBtnHd.setOnClickListener(this);
		mBtnSm.setOnClickListener(this);
	}

	protected void loadData() {}
	
	@SuppressLint("NewApi")
	private void setTabSelection(int index){
		// Resetting all four buttons first leaves exactly the chosen one highlighted after the
		// switch.
		resetBtn();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// All created fragments are hidden, and then the chosen one is shown in the same
		// transaction, so only it stays visible.
		hideFragments(transaction);
		switch (index) {
		case 0:
			mBtnMoney.setBackgroundResource(R.drawable.icon_project_bt_01);
			mBtnMoney.setTextColor(getResources().getColor(R.color.white));
			// A fragment is created lazily on its first selection and tagged for later lookup.
			if(fragmentMoney == null){
				fragmentMoney = new MyToMoneyFragment();
				transaction.add(R.id.my_release_layout, fragmentMoney, "mTab01");
			}else{
				transaction.show(fragmentMoney);
			}
			break;
		case 1:
			// Tabs 1 and 2 share the same selected drawable here and the same unselected drawable
			// in resetBtn.
			mBtnHelp.setBackgroundResource(R.drawable.icon_project_bt_03);
			mBtnHelp.setTextColor(getResources().getColor(R.color.white));
			if(fragmentHelp == null){
				fragmentHelp = new MyHelpFragment();
				transaction.add(R.id.my_release_layout, fragmentHelp, "mTab02");
			}else{
				transaction.show(fragmentHelp);
			}
			break;
		case 2:
			mBtnHd.setBackgroundResource(R.drawable.icon_project_bt_03);
			mBtnHd.setTextColor(getResources().getColor(R.color.white));
			if(fragmentHd == null){
				fragmentHd = new MyHdFragment();
				transaction.add(R.id.my_release_layout, fragmentHd, "mTab03");
			}else{
				transaction.show(fragmentHd);
			}
			break;
		case 3:
			mBtnSm.setBackgroundResource(R.drawable.icon_project_bt_05);
			mBtnSm.setTextColor(getResources().getColor(R.color.white));
			if(fragmentSm == null){
				fragmentSm = new MySMFragment();
				transaction.add(R.id.my_release_layout, fragmentSm, "mTab04");
			}else{
				transaction.show(fragmentSm);
			}
			break;
		// An index outside 0 to 3 leaves every button reset and every fragment hidden.
		default:
			break;
		}
		// commit schedules the add, show and hide steps to run together.
		transaction.commit();
	}
	
	private void resetBtn() {
		mBtnMoney.setBackgroundResource(R.drawable.icon_project_bt_02);
		mBtnHelp.setBackgroundResource(R.drawable.icon_project_bt_04);
		mBtnHd.setBackgroundResource(R.drawable.icon_project_bt_04);
		mBtnSm.setBackgroundResource(R.drawable.icon_project_bt_06);
		
		mBtnMoney.setTextColor(getResources().getColor(R.color.release_bt_org));
		mBtnHelp.setTextColor(getResources().getColor(R.color.release_bt_org));
		mBtnHd.setTextColor(getResources().getColor(R.color.release_bt_org));
		mBtnSm.setTextColor(getResources().getColor(R.color.release_bt_org));
	}
	
	@SuppressLint("NewApi")
	private void hideFragments(FragmentTransaction transaction){
		if (fragmentMoney != null) {
			transaction.hide(fragmentMoney);
		}
		if (fragmentHelp != null) {
			transaction.hide(fragmentHelp);
		}
		if (fragmentHd != null) {
			transaction.hide(fragmentHd);
		}
		if (fragmentSm != null) {
			transaction.hide(fragmentSm);
		}
	}

}
