/*
 * Collects a text entry and posts it either as a comment on a service item or as advice or
 * complaint feedback, chosen by the type extra. onCreate reads type, categoryid and demandserverid
 * before initViews, because the title, hint and request all depend on type. Tapping the right
 * title button calls uploadData with the URL for that type. uploadData checks the trimmed text,
 * builds the matching parameters and posts them. A returncode of "1" closes the screen, setting
 * result code 20 first for comments; any other code shows the server's msg.
 */
package com.cyvotra.neighbor.activity.auth;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvotra.neighbor.Constant;
import com.cyvotra.neighbor.R;
import com.cyvotra.neighbor.activity.BaseActivity;
import com.cyvotra.neighbor.http.afinal.FinalHttp;
import com.cyvotra.neighbor.http.afinal.http.AjaxCallBack;
import com.cyvotra.neighbor.http.afinal.http.AjaxParams;
import com.cyvotra.neighbor.utils.CheckVersionUtil;
import com.cyvotra.neighbor.utils.LogUtil;
import com.cyvotra.neighbor.utils.MD5;
import com.cyvotra.neighbor.utils.MaxEdLen;
import com.cyvotra.neighbor.utils.NetConnect;
import com.cyvotra.neighbor.utils.SPUtils;
import com.cyvotra.neighbor.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈/帮助反馈
 * 
 * 
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
	// 标题
	private TextView mTitleCenterTv;
	// 左边标题pic
	private LinearLayout mTitleLayoutLeft;
	private ImageView mTitleLeftIv;
	// 右边标题pic
	private LinearLayout mTitleLayoutRight;
	private TextView mTitleRightTv;
	// 2.意见反馈编辑框
	private EditText mEtFeedback;
	// 3.字数
	private TextView mTvNumber;
	private String type = "";// 1是评论；2是吐槽我们；其他是意见反馈
	/**
	 * Sent only with comments (type "1"), together with demandserverid, to identify the item being
	 * commented on.
	 */
	private String categoryid = "";
	private String demandserverid = "";
	public static FeedbackActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_feedback);
		Intent intent = getIntent();
		if (intent.hasExtra("type")) {
			type = intent.getStringExtra("type");
		}
		if (intent.hasExtra("categoryid")) {
			categoryid = intent.getStringExtra("categoryid");
		}
		if (intent.hasExtra("demandserverid")) {
			demandserverid = intent.getStringExtra("demandserverid");
		}
		initViews();
		initEvents();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_top_layout_left:// 返回
			onBackPressed();
			break;
		case R.id.include_top_layout_right:// 提交
			// 4.意见反馈的接口
			if (type.equals("1")) {
				uploadData("1", Constant.SERVERCOMMENTADDIP);
			} else {
				uploadData(type, Constant.ADVICEIp);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void initViews() {
		mTitleCenterTv = (TextView) findViewById(R.id.include_top_tv_center);
		if (type.equals("1")) {
			mTitleCenterTv.setText("评论");
		} else if (type.equals("2")) {
			mTitleCenterTv.setText("吐槽我们");
		} else {
			mTitleCenterTv.setText("意见反馈");
		}
		mTitleCenterTv.setVisibility(View.VISIBLE);
		mTitleLayoutLeft = (LinearLayout) findViewById(R.id.include_top_layout_left);// 包含返回
		mTitleLeftIv = (ImageView) findViewById(R.id.include_top_iv_left);
		mTitleLeftIv.setVisibility(View.VISIBLE);
		mTitleRightTv = (TextView) findViewById(R.id.include_top_tv_right);
		mTitleRightTv.setText("提交");
		mTitleRightTv.setVisibility(View.VISIBLE);
		mTitleLayoutRight = (LinearLayout) findViewById(R.id.include_top_layout_right);// 发送
		mEtFeedback = (EditText) findViewById(R.id.feedback_et);
		mTvNumber = (TextView) findViewById(R.id.feedback_tv_number);
		// Limits input through MaxEdLen with 400 as the limit; the character counter is computed
		// separately by the watcher.
		MaxEdLen.lengthFilter(this, mEtFeedback, 400, "");
		mEtFeedback.addTextChangedListener(textWatcher);
		if (type.equals("1")) {
			mEtFeedback.setHint("写评论...");
		}
	}

	@Override
	protected void initEvents() {
		// 标题
		mTitleLayoutLeft.setOnClickListener(this);
		// 右边标题pic
		mTitleLayoutRight.setOnClickListener(this);
	}

	// 字数在输入的时候计算和显示
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			Log.d("TAG", "beforeTextChanged--------------->");
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			Log.d("TAG", "onTextChanged--------------->");
			// Shows StringUtils.getStringSize of the trimmed text against a fixed 200; an empty
			// field shows "0/200" directly.
			if (!mEtFeedback.getText().toString().equals("")) {
				mTvNumber.setText(StringUtils.getStringSize(mEtFeedback
						.getText().toString().trim())
						+ "/200");
			} else {
				mTvNumber.setText("0/200");
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			Log.d("TAG", "afterTextChanged--------------->");
		}
	};

	@Override
	protected void loadData() {

	}

	/**
	 * 上传数据
	 * 
	 */
	public void uploadData(final String typeString, String url) {
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		// Feedback branch. Empty trimmed text shows a type-specific toast and sends nothing;
		// otherwise the text is signed with chk and sent without a cookie.
		if (!typeString.equals("1")) {
			if (mEtFeedback.getText().toString().trim().equals("")) {
				if (typeString.equals("2")) {
					showToast("吐槽我们不能为空");
				} else {
					showToast("反馈信息不能为空");
				}
				return;
			} else {
				if (!NetConnect.isNetwork(this)) {
					Toast.makeText(this, "当前无网络连接，请您在联网状态下连接",
							Toast.LENGTH_SHORT).show();
					return;
				} else {
					// chk is the MD5 of "shequadvice" + trimmed text + "appid" + APPID + "version"
					// + version + "shequ". For example, text "hi" with version 1.0 gives
					// "shequadvicehiappid"+APPID+"version1.0shequ". It uses the same trimmed text
					// as the advice param.
					String StrCHk = "shequadvice"
							+ mEtFeedback.getText().toString().trim()
							+ "appid"
							+ Constant.APPID
							+ "version"
							+ CheckVersionUtil.getInstance(this)
									.getAppVersionName() + "shequ";
					params.put(
							"version",
							CheckVersionUtil.getInstance(this)
									.getAppVersionName());
					params.put("appid", Constant.APPID);
					params.put("chk", MD5.Md5(StrCHk));
					params.put("advice", mEtFeedback.getText().toString().trim());
				}
			}
		} else {
			// Comment branch. It sends the stored session cookie and the category and item ids.
			// With no network it returns without a toast.
			if (mEtFeedback.getText().toString().trim().equals("")) {
				showToast("评论不能为空");
				return;
			} else {
				if (!NetConnect.isNetwork(this)) {
					return;
				} else {
					fh.addHeader(
							"cookie",
							SPUtils.get(FeedbackActivity.this, "cookie", "")
									.toString());
					params.put(
							"version",
							CheckVersionUtil.getInstance(this)
									.getAppVersionName());
					params.put("appid", Constant.APPID);
					params.put("categoryid", categoryid);
					params.put("demandserverid", demandserverid);
					params.put("commenttext", mEtFeedback.getText().toString()
							.trim());
				}
			}
		}

		fh.post(url, params, new AjaxCallBack<Object>() {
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
				LogUtil.d("---feedback_data--", JsonStr);
				try {
					JSONObject data = new JSONObject(JsonStr);
					// getString throws when returncode is missing, so such a response is only
					// printed and the screen stays open.
					String returncode = data.getString("returncode");
					if (returncode.equals("1")) {
						if (typeString.equals("1")) {
							// setData runs before onBackPressed so that the caller receives result
							// code 20 when this screen closes.
							setData();
						}
						onBackPressed();
					} else {
						showToast(data.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// Failures are only printed; the screen stays open with the entered text intact.
				System.out.println("errorNo:" + errorNo);
			}
		});
	}

	/**
	 * Marks a posted comment for the caller with result code 20 and an empty Intent; it does not
	 * finish the activity itself.
	 */
	public void setData() {
		Intent intent = new Intent();
		setResult(20, intent);
	}
}
