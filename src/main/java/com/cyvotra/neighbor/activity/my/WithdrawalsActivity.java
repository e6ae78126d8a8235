/*
 * Withdrawal screen: shows the account passed in the "account" extra and the balance stored under
 * "user_money", checks the typed amount against that balance, and posts it as "fee" with the app
 * version and id to the withdrawal endpoint. The value stored under "cookie" goes along as a
 * request header. A returncode of "1" finishes this screen and the bind screen through their
 * static instance fields; any other code shows the response's msg.
 */
package com.cyvotra.neighbor.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvotra.neighbor.Constant;
import com.cyvotra.neighbor.R;
import com.cyvotra.neighbor.activity.BaseActivity;
import com.cyvotra.neighbor.http.afinal.FinalHttp;
import com.cyvotra.neighbor.http.afinal.http.AjaxCallBack;
import com.cyvotra.neighbor.http.afinal.http.AjaxParams;
import com.cyvotra.neighbor.utils.CheckVersionUtil;
import com.cyvotra.neighbor.utils.LogUtil;
import com.cyvotra.neighbor.utils.NetConnect;
import com.cyvotra.neighbor.utils.SPUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawalsActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	private TextView mTitleCenterTv;
	private LinearLayout mTitleLayoutLeft;
	private ImageView mTitleLeftIv;
	private Button mBtnUpload;

	private TextView mTvAccount, mTvMoney;
	private EditText mEtMoney;
	private String account = "";
	/**
	 * Set in onCreate so the success callback can finish the screen; it holds the most recently
	 * created instance.
	 */
	public static WithdrawalsActivity instance;

	/**
	 * Runs on every edit. If the trimmed text is empty or equals the prompt text that the
	 * empty-amount toast also uses, the button turns grey and unclickable; anything else makes it
	 * red and clickable. For example "  " stays grey and "5" turns red.
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			Log.d("TAG", "onTextChanged--------------->");
			if (mEtMoney.getText().toString().trim().equals("")
					|| mEtMoney.getText().toString().trim()
							.equals("请输入提现金额")) {
				mBtnUpload.setBackgroundResource(R.drawable.button_grey);
				mBtnUpload.setClickable(false);
			} else {
				mBtnUpload.setBackgroundResource(R.drawable.button_red_new);
				mBtnUpload.setClickable(true);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			Log.d("TAG", "beforeTextChanged--------------->");
		}

		@Override
		public void afterTextChanged(Editable s) {
			Log.d("TAG", "afterTextChanged--------------->");
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdrawals);
		Intent intent = getIntent();
		// The extra is optional; without it the account label shows the empty default.
		if (intent.hasExtra("account")) {
			account = intent.getStringExtra("account");
		}
		instance = this;
		// initViews must run first, because initEvents attaches listeners to the views it looks
		// up.
		initViews();
		initEvents();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_top_layout_left:
			onBackPressed();
			break;
		case R.id.withdrawals_bt_upload:
			uploadData();
			break;
		}
	}

	@Override
	protected void initViews() {
		mTitleCenterTv = (TextView) findViewById(R.id.include_top_tv_center);
		mTitleCenterTv.setText("提现");
		mTitleCenterTv.setVisibility(View.VISIBLE);

		mTitleLayoutLeft = (LinearLayout) findViewById(R.id.include_top_layout_left);

		mTitleLeftIv = (ImageView) findViewById(R.id.include_top_iv_left);
		mTitleLeftIv.setVisibility(View.VISIBLE);

		mBtnUpload = (Button) findViewById(R.id.withdrawals_bt_upload);
		mTvAccount = (TextView) findViewById(R.id.withdrawals_tv_account);
		mTvAccount.setText(account);
		mTvMoney = (TextView) findViewById(R.id.withdrawals_tv_money);
		// A missing balance displays "0" here, while uploadData reads the same key with an empty
		// default so it can tell a missing balance apart.
		mTvMoney.setText(SPUtils.get(WithdrawalsActivity.this, "user_money", "0")
				.toString());
		mEtMoney = (EditText) findViewById(R.id.withdrawals_et_money);
		mEtMoney.addTextChangedListener(textWatcher);

	}

	@Override
	protected void initEvents() {
		mBtnUpload.setOnClickListener(this);
		mTitleLayoutLeft.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
	}

	/**
	 * Does nothing without a network. The checks run in order: empty input (or a lone decimal
	 * point), no stored balance, amount above balance. Only then is the request sent. For example,
	 * typing "50.5" with a stored balance of "30" only shows the over-balance toast.
	 */
	public void uploadData() {
		if (NetConnect.isNetwork(WithdrawalsActivity.this)) {

			// Both values are compared as floats, so "50" against a stored "50.00" is allowed
			// because they are equal.
			if (mEtMoney.getText().toString().replace(".", "").equals(""))
				showToast("请输入提现金额");
			else if (SPUtils.get(WithdrawalsActivity.this, "user_money", "")
					.toString().equals(""))
				showToast("您的余额不足");
			else if(Float.parseFloat(mEtMoney.getText().toString())>Float.parseFloat(SPUtils.get(WithdrawalsActivity.this, "user_money", "").toString()))
				showToast("提现金额不能大于您的余额");
			else {
				FinalHttp fh = new FinalHttp();
				fh.addHeader("cookie", SPUtils.get(WithdrawalsActivity.this,
						"cookie", "").toString());
				AjaxParams params = new AjaxParams();
				params.put("version", CheckVersionUtil
						.getInstance(WithdrawalsActivity.this).getAppVersionName());
				params.put("appid", Constant.APPID);
				// The field text is sent as typed, so "50." goes out unchanged even though it
				// parsed as 50.
				params.put("fee", mEtMoney.getText().toString());

				System.out.println("upload-params--" + params.toString());
				System.out.println("upload-urlString--"
						+ Constant.WITHDRALSAPPLYIP);

				fh.post(Constant.WITHDRALSAPPLYIP, params,
						new AjaxCallBack<Object>() {
							@Override
							public void onStart() {
								super.onStart();
							}

							@Override
							public void onLoading(long count, long current) {
								super.onLoading(count, current);
							}

							@Override
							public void onSuccess(Object t) {
								super.onSuccess(t);

								String JsonStr = (String) t;
								LogUtil.d("--bind-zfb-data--", JsonStr);
								try {
									JSONObject data = new JSONObject(JsonStr);

									// Only returncode "1" counts as success; other codes show the
									// server's msg as a toast.
									if (data.getString("returncode")
											.equals("1")) {
										showToast("提现成功");
										// Finishing both closes this screen and the bind screen
										// together; each is null-checked because its field may not
										// be set.
										if (BindZfbActivity.instance != null)
											BindZfbActivity.instance.finish();

										if (WithdrawalsActivity.instance != null)
											WithdrawalsActivity.instance.finish();
									}
									else {
										showToast(data.getString("msg"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								super.onFailure(t, errorNo, strMsg);
								// A failed request only logs the error number; the user gets no
								// message.
								System.out.println("errorNo:" + errorNo);
							}

						});
			}

		}
	}
}
