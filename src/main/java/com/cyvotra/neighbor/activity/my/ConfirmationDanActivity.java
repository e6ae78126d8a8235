/*
 * Places an order for the item passed in as HomeListItemMode, showing its title and price and
 * posting them to the order endpoint with the saved cookie. The item extra must be present,
 * because initViews reads its fields straight away. On returncode "1" it toasts, returns RESULT_OK
 * and finishes; otherwise it shows the server's msg.
 */
package com.cyvotra.neighbor.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvotra.neighbor.Constant;
import com.cyvotra.neighbor.R;
import com.cyvotra.neighbor.activity.BaseActivity;
import com.cyvotra.neighbor.enity.HomeListItemMode;
import com.cyvotra.neighbor.http.afinal.FinalHttp;
import com.cyvotra.neighbor.http.afinal.http.AjaxCallBack;
import com.cyvotra.neighbor.http.afinal.http.AjaxParams;
import com.cyvotra.neighbor.utils.CheckVersionUtil;
import com.cyvotra.neighbor.utils.LogUtil;
import com.cyvotra.neighbor.utils.NetConnect;
import com.cyvotra.neighbor.utils.SPUtils;
import com.cyvotra.neighbor.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认订单：购买服务或报名收费活动。下单后订单为待付款，返回调用页（请求码 500）刷新
 */
public class ConfirmationDanActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTitleCenterTv;
	private LinearLayout mTitleLayoutLeft;
	private ImageView mTitleLeftIv;
	private TextView mTvDetails, mTvMoney;
	private Button mBtnUpload;
	private HomeListItemMode mode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirmationdan);
		Intent intent = getIntent();
		// Without this extra mode stays null and initViews below throws on mode.title.
		if (intent.hasExtra("HomeListItemMode")) {
			mode = (HomeListItemMode) intent.getSerializableExtra("HomeListItemMode");
		}
		initViews();
		initEvents();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_top_layout_left:
			onBackPressed();
			break;
		case R.id.confirmationdan_bt_upload:
			uploadData();
			break;
		}
	}

	@Override
	protected void initViews() {
		mTitleCenterTv = (TextView) findViewById(R.id.include_top_tv_center);
		mTitleCenterTv.setText("确认订单");
		mTitleCenterTv.setVisibility(View.VISIBLE);
		mTitleLayoutLeft = (LinearLayout) findViewById(R.id.include_top_layout_left);
		mTitleLeftIv = (ImageView) findViewById(R.id.include_top_iv_left);
		mTitleLeftIv.setVisibility(View.VISIBLE);
		mTvDetails = (TextView) findViewById(R.id.confirmationdan_tv_details);
		mTvMoney = (TextView) findViewById(R.id.confirmationdan_tv_money);
		mBtnUpload = (Button) findViewById(R.id.confirmationdan_bt_upload);
		mTvDetails.setText(mode.title);
		// The price text is serviceprice, then 元, then the unit as changed by
		// StringUtils.stringmReplace.
		mTvMoney.setText(mode.serviceprice + "元" + StringUtils.stringmReplace(mode.unit));
	}

	@Override
	protected void initEvents() {
		mTitleLayoutLeft.setOnClickListener(this);
		mBtnUpload.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
	}

	/**
	 * 下单；没有支付服务，订单留在待付款
	 */
	public void uploadData() {
		if (!NetConnect.isNetwork(this)) {
			showToast("当前无网络连接，请您在联网状态下连接");
			return;
		}
		FinalHttp fh = new FinalHttp();
		fh.addHeader("cookie", SPUtils.get(this, "cookie", "").toString());
		AjaxParams params = new AjaxParams();
		params.put("version", CheckVersionUtil.getInstance(this).getAppVersionName());
		params.put("appid", Constant.APPID);
		// The item's id is sent under the name businessid.
		params.put("businessid", mode.id);
		params.put("servicetitle", mode.title);
		params.put("serviceprice", mode.serviceprice);
		// The raw unit is sent, not the display form built in initViews.
		params.put("unit", mode.unit);
		fh.post(Constant.ORDERADDIP, params, new AjaxCallBack<Object>() {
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
				LogUtil.d("--order-add--", JsonStr);
				try {
					JSONObject data = new JSONObject(JsonStr);
					if (data.getString("returncode").equals("1")) {
						showToast("下单成功，待付款");
						// RESULT_OK tells the caller the order now exists; any other outcome
						// leaves the result unset.
						setResult(RESULT_OK);
						finish();
					} else {
						showToast(data.getString("msg"));
					}
				} catch (JSONException e) {
					// A reply that is not JSON, or lacks returncode or msg, only prints a stack
					// trace.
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
