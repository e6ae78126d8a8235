/*
 * Runs the password-reset screen: it takes a phone number and a type flag from the launching
 * Intent, requests an SMS code, and submits the code with a new password. getCode posts a code
 * request and starts a 90-second countdown that locks the resend button, and undoes that countdown
 * if the server answers with a non-"1" returncode. The shared text watcher enables the finish
 * button only while both fields hold text. upload then validates the fields and posts the reset,
 * and on success closes this screen and any live FindWdPhoneActivity.
 */
package com.cyvotra.neighbor.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.cyvotra.neighbor.utils.CheckUtil;
import com.cyvotra.neighbor.utils.CheckVersionUtil;
import com.cyvotra.neighbor.utils.LogUtil;
import com.cyvotra.neighbor.utils.MD5;
import com.cyvotra.neighbor.utils.NetConnect;
import com.cyvotra.neighbor.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * @function 找回密码
 */
public class FindWdActivity extends BaseActivity implements View.OnClickListener {

	// top
	private LinearLayout mTitleLayoutLeft;
	private TextView mTitleCenterTv;
	private ImageView mTitleLeftIv;
	/**
	 * Set in onCreate and cleared in onDestroy, so other screens see null once this one is gone.
	 */
	public static FindWdActivity instance = null;
	
	private Button mBtnGetCode;
	private String	phone = "";
	/**
	 * Only picks the title in initViews. getCode sends "3" whatever this holds.
	 */
	private String  type = "";// 3 重置密码 // 1 创建密码（ 注册，修改，重置）
	/**
	 * Created in initViews and started by getCode. It is cancelled on an error reply and in
	 * onDestroy.
	 */
	private TimeCount time;
	private TextView mTvPhone;
	private LinearLayout mLayoutTop;
	private EditText mEtCode,mEtPassword;
	private Button mBtnFinish;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Missing extras leave the empty-string defaults, so the equals call in initViews never
		// sees null.
		if(intent.hasExtra("phone")){
			phone = intent.getStringExtra("phone");
		}
		if(intent.hasExtra("type")){
			type = intent.getStringExtra("type");
		}
		// Must come before initViews, because findViewById needs the inflated layout.
		setContentView(R.layout.activity_find_wd);

		instance = this;
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		mTitleCenterTv = (TextView) findViewById(R.id.include_top_tv_center);
		// "1" selects the set-password title. Any other value, including an empty one, selects the
		// retrieval title.
		if(type.equals("1")){
			mTitleCenterTv.setText("设置密码");
		}else {
			mTitleCenterTv.setText("密码找回");
		}
		mTitleCenterTv.setVisibility(View.VISIBLE);
		mTitleLayoutLeft = (LinearLayout) findViewById(R.id.include_top_layout_left);
		mTitleLeftIv = (ImageView) findViewById(R.id.include_top_iv_left);
		mTitleLeftIv.setVisibility(View.VISIBLE);
		
		mLayoutTop = (LinearLayout) findViewById(R.id.find_wd_layout_top);
		// 90000 ms total with 1000 ms ticks. With 89,000 ms left, onTick shows "重发(89)".
		time = new TimeCount(90000, 1000);
		mTvPhone = (TextView) findViewById(R.id.find_wd_tv_top);
		mTvPhone.setText("已向手机号码"+StringUtils.phoneString("1",phone)+"发送短信，请输入验证码完成密码找回。");
		mBtnGetCode = (Button) findViewById(R.id.find_wd_tv_test);
		mEtCode = (EditText) findViewById(R.id.find_wd_et_sms_code);
		mEtPassword = (EditText)findViewById(R.id.find_wd_et_pw);
		mBtnFinish = (Button)findViewById(R.id.find_wd_bt_next) ;

		// One watcher serves both fields, so the button state is recomputed whenever either field
		// changes.
		mEtCode.addTextChangedListener(textWatcher);
		mEtPassword.addTextChangedListener(textWatcher);
	}

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			Log.d("TAG", "onTextChanged--------------->");
			// Whitespace-only input counts as empty. Length and format are checked later, in
			// upload.
			if (!mEtPassword.getText().toString().trim().equals("") && !mEtCode.getText().toString().trim().equals("")) {
				mBtnFinish.setBackgroundResource(R.drawable.button_green);
				mBtnFinish.setClickable(true);
			} else {
				mBtnFinish.setBackgroundResource(R.drawable.button_grey);
				mBtnFinish.setClickable(false);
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
	
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Re-enables the resend button and hides the "SMS sent" hint once the countdown ends.
			mBtnGetCode.setText("重发");
			mBtnGetCode.setClickable(true);
			mTvPhone.setVisibility(View.GONE);
			mLayoutTop.setVisibility(View.GONE);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Disabled on every tick, so taps during the countdown cannot send another request.
			mBtnGetCode.setClickable(false);
			mBtnGetCode.setText("重发("+millisUntilFinished / 1000+")");
			mTvPhone.setVisibility(View.VISIBLE);
			mLayoutTop.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initEvents() {
		mTitleLayoutLeft.setOnClickListener(this);
		mBtnGetCode.setOnClickListener(this);
		mBtnFinish.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so its callbacks stop touching this screen's views after
		// destruction.
		time.cancel();
		instance = null;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_top_layout_left:
			onBackPressed();
			break;
		case R.id.find_wd_tv_test:
			getCode();
			break;
		case R.id.find_wd_bt_next:
			upload();
		break;
		}
	}


	public void getCode() {
		// When offline, only a toast appears and the countdown is not started.
		if (!NetConnect.isNetwork(this)) {
			showToast("当前无网络连接，请您在联网状态下连接");
		} else {
			mTvPhone.setVisibility(View.VISIBLE);
			mLayoutTop.setVisibility(View.VISIBLE);
			// The countdown starts before any reply arrives, so the button locks at once.
			// onSuccess reverses this on a non-"1" returncode.
			time.start();
			// Same values as the params below, concatenated between fixed prefix and suffix
			// strings, then hashed into chk.
			String StrCHk = "shequappid" + Constant.APPID + "mobile" + phone
					+ "type3" + "version"
					+ CheckVersionUtil.getInstance(this).getAppVersionName()
					+ "shequ";
			AjaxParams params = new AjaxParams();
			params.put("mobile", phone);// 手机号
			params.put("type", "3");// 判断是注册 还是修改 3 重置密码 // 1 创建密码（ 注册，修改，重置）
			params.put("chk", MD5.Md5(StrCHk));// 加密
			params.put("version", CheckVersionUtil.getInstance(this)
					.getAppVersionName());// android 用的versionName
			params.put("appid", Constant.APPID);

			FinalHttp fh = new FinalHttp();
			LogUtil.d("---param--", params.toString());
			LogUtil.d("---url--",Constant.GETCODEIp);
			fh.post(Constant.GETCODEIp, params, new AjaxCallBack<Object>() {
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
					LogUtil.d("--findpw-getcode--", JsonStr);
					try {
						JSONObject data = new JSONObject(JsonStr);
						// A "1" returncode leaves the countdown running. If returncode is missing
						// nothing changes, and a parse error is only printed.
						if (data.has("returncode")) {
							if (!data.getString("returncode").equals("1")) {
								time.cancel();
								showToast(data.getString("msg"));
								mBtnGetCode.setText("获取验证码");
								mBtnGetCode.setClickable(true);
								mTvPhone.setVisibility(View.GONE);
								mLayoutTop.setVisibility(View.GONE);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					// Only the superclass runs here, so the countdown keeps going until onFinish.
					super.onFailure(t, errorNo, strMsg);
				}
			});
		}
	}


	public void upload() {
		int len = mEtPassword.getText().toString().trim().length();
		// The trimmed password must pass checkPwd and be 6 to 20 characters long. For example,
		// "abc12" (5 characters) is rejected here.
		if(!CheckUtil.checkPwd(mEtPassword.getText().toString().trim()) || len < 6 || len > 20 ){
			showToast("密码格式有误，请输入6-20个字符，包含字母和数字");
			return;
		}
		
		// The code needs at least 6 trimmed characters. No upper bound is checked.
		if(mEtCode.getText().toString().trim().length() < 6){
			showToast("验证码格式有误");
			return;
		}
		if (!NetConnect.isNetwork(this)) {
			showToast("当前无网络连接，请您在联网状态下连接");
		}else{
			// The checksum covers appid, code, mobile, the MD5 of the password, and version. The
			// untrimmed field text is used here and in the params, although validation trimmed it.
			String StrCHk = "shequappid" + Constant.APPID + "code" + mEtCode.getText().toString() + "mobile"+phone
					 +"pwd"+MD5.Md5(mEtPassword.getText().toString())+"version"+CheckVersionUtil.getInstance(this).getAppVersionName()+ "shequ";
			AjaxParams params = new AjaxParams();
			params.put("mobile", phone);// 手机号
			params.put("code", mEtCode.getText().toString());// 验证码
			// The same hash sent here also goes into the chk string above.
			params.put("pwd", MD5.Md5(mEtPassword.getText().toString()));// 密码 md5加密. 32个字符
			params.put("chk", MD5.Md5(StrCHk));// 加密
			params.put("version", CheckVersionUtil.getInstance(this).getAppVersionName());// android 用的versionName
			params.put("appid", Constant.APPID);
			
			FinalHttp fh = new FinalHttp();
			LogUtil.d("---furl--",Constant.FINDWDIp);
			fh.post(Constant.FINDWDIp, params, new AjaxCallBack<Object>() {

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
					LogUtil.d("--find-pw-reset--", JsonStr);
					try {
						JSONObject data = new JSONObject(JsonStr);
						if (data.has("returncode")) {
							// On success this screen finishes, and so does FindWdPhoneActivity if
							// one is still alive. Any other code shows the server's msg.
							if (data.getString("returncode").equals("1")) {
								showToast("修改成功");
								if(FindWdPhoneActivity.instance != null){
									FindWdPhoneActivity.instance.finish();
								}
								finish();
							} else {
								showToast(data.getString("msg"));
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
				}
			});
		}
	}

}
