/*
 * Hosts two tabs, MySellFragment and MyBuyFragment, in one container and switches between them
 * with two buttons. The "ty" extra picks the first tab: "7" opens the buy tab, any other non-empty
 * value opens sell, and no extra falls back to current. Both fragments are first looked up by tag,
 * so instances the FragmentManager already holds are shown again instead of being added a second
 * time. Each switch resets both buttons, hides every existing fragment and then highlights and
 * shows, or creates, the chosen one in a single transaction.
 */
package com.cyvotra.neighbor.activity.my;

import android.annotation.SuppressLint;
import android.content.Intent;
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

public class TradingRecordsActivity extends FragmentActivity implements View.OnClickListener {

	private TextView mTitleCenterTv;
	private ImageView mTitleLeftIv;
	private LinearLayout mTitleLayoutLeft;
	private Button mBtnSell, mBtnBuy;
	/**
	 * Tab index used when no "ty" extra is given. 0 is sell and 1 is buy, and the shown code only
	 * reads it in onCreate.
	 */
	int current = 0;

	private MySellFragment fragmentSell;
	private MyBuyFragment fragmentBuy;
	private FragmentManager fragmentManager;
	/**
	 * Empty string means no tab was requested. It is never null, because it is assigned only when
	 * the extra exists.
	 */
	private String ty = "";

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trading_records);

		Intent intent = getIntent();
		if (intent.hasExtra("ty")) {
			ty = intent.getStringExtra("ty");
		}

		initViews();
		initEvents();
		// The manager is fetched, and the tagged fragments looked up, before the first
		// setTabSelection, which needs both.
		fragmentManager = getSupportFragmentManager();
		fragmentSell = (MySellFragment) fragmentManager.findFragmentByTag("fragmentSell");
		fragmentBuy = (MyBuyFragment) fragmentManager.findFragmentByTag("fragmentBuy");

		if (!ty.equals("")) {
			if (ty.equals("7")) {
				setTabSelection(1);
			} else {
				setTabSelection(0);
			}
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
		case R.id.my_trading_records_bt_sell:
			setTabSelection(0);
			break;
		case R.id.my_trading_records_bt_buy:
			setTabSelection(1);
			break;
		default:
			break;
		}
	}

	/**
	 * Looks up the title bar and the two tab buttons. It must run before initEvents, which
	 * attaches listeners to them.
	 */
	protected void initViews() {

		mTitleCenterTv = (TextView) findViewById(R.id.include_top_tv_center);
		mTitleCenterTv.setText("我的交易记录");
		mTitleCenterTv.setVisibility(View.VISIBLE);

		mTitleLayoutLeft = (LinearLayout) findViewById(R.id.include_top_layout_left);
		mTitleLeftIv = (ImageView) findViewById(R.id.include_top_iv_left);
		mTitleLeftIv.setVisibility(View.VISIBLE);

		mBtnSell = (Button) findViewById(R.id.my_trading_records_bt_sell);
		mBtnBuy = (Button) findViewById(R.id.my_trading_records_bt_buy);

	}

	protected void initEvents() {
		mTitleLayoutLeft.setOnClickListener(this);
		mBtnSell.setOnClickListener(this);
		mBtnBuy.setOnClickListener(this);
	}

	protected void loadData() {

	}

	@SuppressLint("NewApi")
	private void setTabSelection(int index) {
		// Both buttons go back to their unselected look first, so only the chosen tab is
		// highlighted afterwards.
		resetBtn();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);

		switch (index) {
		case 0:

			mBtnSell.setBackgroundResource(R.drawable.icon_project_bt_01);
			mBtnSell.setTextColor(getResources().getColor(R.color.white));

			// Created lazily on first selection and added under the tag that onCreate looks up.
			if (fragmentSell == null) {
				fragmentSell = new MySellFragment();
				transaction.add(R.id.my_trading_records_layout, fragmentSell, "fragmentSell");
			} else {

				transaction.show(fragmentSell);
			}
			break;

		case 1:
			mBtnBuy.setBackgroundResource(R.drawable.icon_project_bt_05);
			mBtnBuy.setTextColor(getResources().getColor(R.color.white));
			if (fragmentBuy == null) {

				fragmentBuy = new MyBuyFragment();
				transaction.add(R.id.my_trading_records_layout, fragmentBuy, "fragmentBuy");
			} else {

				transaction.show(fragmentBuy);
			}
			break;
		}
		// Hides and the show or add are committed together, so only one fragment is visible after
		// the switch.
		transaction.commit();

	}

	/**
	 * Unselected state: each button gets its own inactive drawable, and both get the
	 * release_bt_org text colour.
	 */
	private void resetBtn() {
		mBtnSell.setBackgroundResource(R.drawable.icon_project_bt_02);
		mBtnBuy.setBackgroundResource(R.drawable.icon_project_bt_06);

		mBtnSell.setTextColor(getResources().getColor(R.color.release_bt_org));
		mBtnBuy.setTextColor(getResources().getColor(R.color.release_bt_org));

	}

	@SuppressLint("NewApi")
	private void hideFragments(FragmentTransaction transaction) {
		// Null checks are needed because a fragment exists only after its tab has been selected
		// once or restored by tag.
		if (fragmentSell != null) {
			transaction.hide(fragmentSell);
		}
		if (fragmentBuy != null) {
			transaction.hide(fragmentBuy);
		}

	}
}
