/*
 * Binds an Alipay account to the user by posting it to the user update endpoint with the saved
 * cookie and user id. On returncode "1" it stores the account the server returns, then either
 * returns RESULT_OK to the caller (type "1") or opens WithdrawalsActivity with the typed account.
 * Any other reply shows the server's msg.
 */
package com.cyvotra.neighbor.activity.my;

import android.content.Intent;
import android.os.Bundle;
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

/**
 * 绑定支付宝账号。type = "1"（个人资料）绑定后返回；无参数（提现）绑定后去提现
 */
public class BindZfbActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTitleCenterTv;
	private LinearLayout mTitleLayoutLeft;
	private ImageView mTitleLeftIv;
	private EditText mEtAccount;
	private Button mBtnBind;
	/**
	 * Defaults to "", which selects the withdrawal path after binding.
	 */
	private String type = "";
	/**
	 * 提现成功后由 WithdrawalsActivity 关闭
	 */
	public static BindZfbActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_zfb);
		Intent intent = getIntent();
		if (intent.hasExtra("type")) {
			type = intent.getStringExtra("type");
		}
		// Set in onCreate to the latest instance.
		instance = this;
		initViews();
		initEvents();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_top_layout_left:
			onBackPressed();
			break;
		case R.id.bind_bt_bind:
			uploadData();
			break;
		}
	}

	@Override
	protected void initViews() {
		mTitleCenterTv = (TextView) findViewById(R.id.include_top_tv_center);
		mTitleCenterTv.setText("绑定支付宝");
		mTitleCenterTv.setVisibility(View.VISIBLE);
		mTitleLayoutLeft = (LinearLayout) findViewById(R.id.include_top_layout_left);
		mTitleLeftIv = (ImageView) findViewById(R.id.include_top_iv_left);
		mTitleLeftIv.setVisibility(View.VISIBLE);
		mEtAccount = (EditText) findViewById(R.id.bind_zfb_et_account);
		mBtnBind = (Button) findViewById(R.id.bind_bt_bind);
	}

	@Override
	protected void initEvents() {
		mTitleLayoutLeft.setOnClickListener(this);
		mBtnBind.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
	}

	public void uploadData() {
		final String account = mEtAccount.getText().toString().trim();
		// Blank input stops here, before the network check, so no request is sent.
		if (account.equals("")) {
			showToast("请输入支付宝账号");
			return;
		}
		if (!NetConnect.isNetwork(this)) {
			showToast("当前无网络连接，请您在联网状态下连接");
			return;
		}
		FinalHttp fh = new FinalHttp();
		// The saved cookie travels as a header; with none stored an empty cookie header is sent.
		fh.addHeader("cookie", SPUtils.get(this, "cookie", "").toString());
		AjaxParams params = new AjaxParams();
		params.put("version", CheckVersionUtil.getInstance(this).getAppVersionName());
		params.put("appid", Constant.APPID);
		params.put("alipay", account);
		// The user id is read from the preference key "userdi", as that key is spelled here.
		params.put("userid", SPUtils.get(this, "userdi", "").toString());
		fh.post(Constant.UPDATEUSERIP, params, new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog();
			}

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				cancleDialog();
				String JsonStr = (String) t;
				LogUtil.d("--bind-zfb--", JsonStr);
				try {
					JSONObject data = new JSONObject(JsonStr);
					if (data.getString("returncode").equals("1")) {
						// Stores the alipay value from the reply, not the typed text; if the reply
						// lacks it, getString throws and the catch below swallows it, so no
						// navigation happens.
						SPUtils.put(BindZfbActivity.this, "user_account", data.getString("alipay"));
						if (type.equals("1")) {
							setResult(RESULT_OK);
							finish();
						} else {
							Intent intent = new Intent(BindZfbActivity.this, WithdrawalsActivity.class);
							intent.putExtra("account", account);
							startActivity(intent);
						}
					} else {
						showToast(data.getString("msg"));
					}
				} catch (JSONException e) {
					// A malformed reply only prints a stack trace; the dialog was already closed
					// above.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				cancleDialog();
			}
		});
	}
}
