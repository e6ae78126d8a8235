/*
 * Hosts a bottom bar with four tabs, switching among four fragments in the R.id.id_content
 * container and swapping each tab icon between its dark and highlighted drawables. onCreate reads
 * the starting tab and a registration flag from the launching Intent, binds the views and click
 * listeners, and then selects the tab. setTabSelection is the single path for both startup and
 * clicks: it resets all icons, hides every fragment created so far, and then shows or creates the
 * chosen one in one transaction. Fragments are created lazily and kept alive, so switching tabs
 * never rebuilds them.
 */
package com.cyvotra.neighbor.activity.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyvotra.neighbor.R;
import com.cyvotra.neighbor.utils.ToastUtil;

public class MainActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Static handle to the most recently created instance, assigned in onCreate.
	 */
	public static MainActivity instance = null;
	/** 4个Tab列表项 */
	private RelativeLayout mTabBtn1, mTabBtn2, mTabBtn3, mTabBtn4;
	/** 4个底部Tab图标 */
	private ImageView mTabIv1, mTabIv2, mTabIv3, mTabIv4;
	/** Fragment管理器 */
	private FragmentManager fragmentManager;
	/** 4个Tab的Fragment */
	private MainTab01 mTab01;
	private MainTab02 mTab02;
	private MainTab03 mTab03;
	private MainTab04 mTab04;

	/**
	 * Index of the tab to select at startup; 0 to 3 map to the four tabs, in bar order.
	 */
	int current = 0;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_main);
		instance = this;
		Intent it = getIntent();
		// An Intent carrying current=3, for example, opens directly on the fourth tab.
		if (it.hasExtra("current")) {
			current = it.getIntExtra("current", 0);
		}
		
		// Must be read before initViews, because initViews checks it to decide whether to show the
		// reward toast.
		if (it.hasExtra("isregist")) {
			isregist = it.getStringExtra("isregist");
		}
		initViews();
		initEvents();
		
		// Has to be assigned before setTabSelection, which begins a transaction on it.
		fragmentManager = getSupportFragmentManager();
		// After a recreation the manager has restored the tabs added before; take them back.
		if (savedInstanceState != null) {
			// These tags must match the ones passed to add() in setTabSelection, or restored
			// fragments would not be found and duplicates would be added on top of them.
			mTab01 = (MainTab01) fragmentManager.findFragmentByTag("mTab01");
			mTab02 = (MainTab02) fragmentManager.findFragmentByTag("mTab02");
			mTab03 = (MainTab03) fragmentManager.findFragmentByTag("mTab03");
			mTab04 = (MainTab04) fragmentManager.findFragmentByTag("mTab04");
		}
		setTabSelection(current);
		
	}

	/**
	 * 底部item点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_tab_bottom_1:
			setTabSelection(0);
			break;
		case R.id.id_tab_bottom_2:
			setTabSelection(1);
			break;
		case R.id.id_tab_bottom_3:
			setTabSelection(2);
			break;
		case R.id.id_tab_bottom_4:
			setTabSelection(3);
			break;
		}
	}

	/**
	 * 模块恢复显示时执行
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * The empty default keeps the equals check in initViews from failing when the Intent has no
	 * such extra.
	 */
	private String isregist = "";
	/**
	 * 初始化组件
	 */
	protected void initViews() {
		mTabBtn1 = (RelativeLayout) findViewById(R.id.id_tab_bottom_1);
		mTabBtn2 = (RelativeLayout) findViewById(R.id.id_tab_bottom_2);
		mTabBtn3 = (RelativeLayout) findViewById(R.id.id_tab_bottom_3);
		mTabBtn4 = (RelativeLayout) findViewById(R.id.id_tab_bottom_4);
		mTabIv1 = (ImageView) findViewById(R.id.id_tab_bottom_iv_1);
		mTabIv2 = (ImageView) findViewById(R.id.id_tab_bottom_iv_2);
		mTabIv3 = (ImageView) findViewById(R.id.id_tab_bottom_iv_3);
		mTabIv4 = (ImageView) findViewById(R.id.id_tab_bottom_iv_4);
		
		// The toast appears only when the extra equals exactly "isregist".
		if(isregist.equals("isregist")){
			ToastUtil.showLong(MainActivity.this, "恭喜您获得500邻币，可以兑换话费哦！");
		}
	}

	/**
	 * 为控件设置监听
	 */
	protected void initEvents() {
		mTabBtn1.setOnClickListener(this);
		mTabBtn2.setOnClickListener(this);
		mTabBtn3.setOnClickListener(this);
		mTabBtn4.setOnClickListener(this);
	}

	protected void loadData() {

	}

	/**
	 * 根据参数，设置底部图标的高亮
	 * 
	 * @param index
	 */
	@SuppressLint("NewApi")
	private void setTabSelection(int index) {
		// 重置显示的图片为暗色图片
		resetBtn();

		// Hiding all tabs and showing or adding the chosen one happen in this single transaction,
		// so only one fragment is visible after the commit.
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
			// 隐藏所有fragment
			hideFragments(fragmentTransaction);

		// An index outside 0 to 3 matches no case, so every fragment stays hidden and every icon
		// stays dark.
		switch (index) {
		case 0:
			// 当点击了第一个Tab时，改变其状态为选中。并且判断是否已经存在该实例，若有，则显示出来；若无，则先创建，再显示出来。
			mTabIv1.setBackgroundResource(R.drawable.home_yes);
			// The first selection creates the fragment and adds it under its tag; later selections
			// only show the kept instance.
			if (mTab01 == null) {
				mTab01 = new MainTab01();
				fragmentTransaction.add(R.id.id_content, mTab01, "mTab01");
			} else {
				fragmentTransaction.show(mTab01);
			}
			break;
		case 1:
			mTabIv2.setBackgroundResource(R.drawable.life_yes);
			if (mTab02 == null) {
				mTab02 = new MainTab02();
				fragmentTransaction.add(R.id.id_content, mTab02, "mTab02");
			} else {
				fragmentTransaction.show(mTab02);
			}
			break;
			case 2:
				mTabIv3.setBackgroundResource(R.drawable.discount_yes);
				if (mTab03 == null) {
					mTab03 = new MainTab03();
					fragmentTransaction.add(R.id.id_content, mTab03,"mTab03");
				} else {
					fragmentTransaction.show(mTab03);
				}
				break;
			case 3:
				mTabIv4.setBackgroundResource(R.drawable.my_yes);
				if (mTab04 == null) {
					mTab04 = new MainTab04();
					fragmentTransaction.add(R.id.id_content, mTab04,"mTab04");
				} else {
					fragmentTransaction.show(mTab04);
				}
				break;
		}
		// commit() schedules the transaction; the main thread runs it shortly afterwards rather
		// than during this call.
		fragmentTransaction.commit();
	}

	/**
	 * 将4个ImageView的图片换为暗色图片
	 */
	private void resetBtn() {

		mTabIv1.setBackgroundResource(R.drawable.home_no);
		mTabIv2.setBackgroundResource(R.drawable.life_no);
		mTabIv3.setBackgroundResource(R.drawable.discount_no);
		mTabIv4.setBackgroundResource(R.drawable.my_no);
	}

	/**
	 * 把所有已new出来的Fragment隐藏，Fragment不会消失
	 */
	@SuppressLint("NewApi")
	private void hideFragments(FragmentTransaction fragmentTransaction) {
		// Only fragments that already exist are hidden; tabs never selected are still null.
		if (mTab01 != null) {
			fragmentTransaction.hide(mTab01);
		}
		if (mTab02 != null) {
			fragmentTransaction.hide(mTab02);
		}
		if (mTab03 != null) {
			fragmentTransaction.hide(mTab03);
		}
		if (mTab04 != null) {
			fragmentTransaction.hide(mTab04);
		}
	}

	/**
	 * 返回键时将程序移到后台
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue = true;
		// Back sends the whole task to the background instead of finishing this activity, and
		// returning true consumes the key; every other key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			moveTaskToBack(true);

		} else {
			returnValue = super.onKeyDown(keyCode, event);
		}
		return returnValue;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}


}
