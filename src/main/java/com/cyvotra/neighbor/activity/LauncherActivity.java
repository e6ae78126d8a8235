/*
 * Routes the app's first screen: it reads the stored login flag once and opens either the main
 * screen or the login screen, then closes itself. It has no views or events of its own.
 */
package com.cyvotra.neighbor.activity;

import android.content.Intent;
import android.os.Bundle;

import com.cyvotra.neighbor.R;
import com.cyvotra.neighbor.activity.login.LoginActivity;
import com.cyvotra.neighbor.activity.main.MainActivity;
import com.cyvotra.neighbor.utils.SPUtils;

/**
 * 启动页：已登录（is_login = "ok"）进首页，否则进登录
 */
public class LauncherActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launcher);
		loadData();
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void initEvents() {
	}

	@Override
	protected void loadData() {
		Intent intent;
		// Only the exact string "ok" counts as logged in; an absent value becomes "" and goes to
		// login.
		if (SPUtils.get(this, "is_login", "").toString().equals("ok")) {
			intent = new Intent(this, MainActivity.class);
		} else {
			intent = new Intent(this, LoginActivity.class);
		}
		startActivity(intent);
		// Finishing here keeps Back on the next screen from returning to this routing page.
		finish();
	}
}
