/*
 * Shows a web page inside a WebView, taking the URL from the "webXml" intent extra, under a title
 * bar with a back area and a refresh area. onCreate reads the extra, then initViews sets up the
 * WebView, starts the first load and installs both clients, and initEvents attaches the two title
 * areas to onClick. A progress dialog is shown before each load and closed by the WebViewClient's
 * onPageFinished, while the WebChromeClient copies each page's title into the centre title text.
 */
package com.cyvotra.neighbor.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvotra.neighbor.R;
import com.cyvotra.neighbor.activity.BaseActivity;

public class UrlActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Set in onCreate to the most recently created screen, so other code can reach it statically.
	 */
	public static UrlActivity instance;
	private TextView mTitleCenterTv;
	private LinearLayout mTitleLayoutLeft, mTitleLayoutRight;
	private ImageView mTitleLeftIv, mTitleRightIv;
	/**
	 * Stays null when the intent has no "webXml" extra, and that null is what gets loaded.
	 */
	String webXml;
	WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.url_activity);
		instance = this;
		Intent intent = getIntent();
		if (intent.hasExtra("webXml")) {
			webXml = intent.getStringExtra("webXml");
		}
		System.out.println("webXml"+webXml);
		initViews();
		initEvents();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_top_layout_left:
			onBackPressed();
			break;
		case R.id.include_top_layout_right:
			// The dialog is shown again so that onPageFinished can close it when the reload ends.
			showProgressDialog();
			webview.loadUrl(webXml);
			break;
		}
	}

	@Override
	protected void initViews() {
		mTitleCenterTv = (TextView) findViewById(R.id.include_top_tv_center);
		mTitleCenterTv.setVisibility(View.VISIBLE);
		mTitleLayoutLeft = (LinearLayout) findViewById(R.id.include_top_layout_left);
		mTitleLeftIv = (ImageView) findViewById(R.id.include_top_iv_left);
		mTitleLeftIv.setVisibility(View.VISIBLE);
		
		mTitleLayoutRight = (LinearLayout) findViewById(R.id.include_top_layout_right);
		mTitleRightIv = (ImageView) findViewById(R.id.include_top_iv_right);
		mTitleRightIv.setVisibility(View.VISIBLE);
		mTitleRightIv.setBackgroundResource(R.drawable.refresh);
		
		webview = (WebView) findViewById(R.id.web);
		// Shown before the first loadUrl; only onPageFinished in the WebViewClient below closes
		// it.
		showProgressDialog();
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setSupportZoom(false);
		webview.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.NORMAL);
		webview.getSettings().setLoadWithOverviewMode(true);

		webview.loadUrl(webXml);

		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				cancleDialog();
			}

			// Loading the URL in the same view and returning true keeps every link the page
			// follows inside this WebView instead of handing it to another app.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				view.loadUrl(url);
				return true;
			}
		});

		final WebChromeClient wvcc = new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// A page with an empty title gets the fixed app name text instead of a blank title
				// bar.
				if (title.equals("")) {
					mTitleCenterTv.setText("邻邻帮");
				} else {
					mTitleCenterTv.setText(title);
				}
			}
		};
		webview.setWebChromeClient(wvcc);
	}

	@Override
	protected void initEvents() {
		mTitleLayoutLeft.setOnClickListener(this);
		mTitleLayoutRight.setOnClickListener(this);
	}

	@Override
	protected void loadData() {

	}

}
