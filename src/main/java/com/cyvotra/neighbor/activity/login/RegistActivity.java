/*
 * Collects the phone number, SMS verification code, password and optional invitation code for a
 * new account, then hands them to WUserDataActivity instead of registering here. The community,
 * coordinates, an isthrough flag and an invitation code arrive as intent extras and are passed
 * along. getCode validates the phone, starts a 90-second countdown that locks the resend button,
 * and posts a signed code request. A reply that is not a success cancels the countdown and
 * re-enables the button. The next button is enabled only while the phone, code and password fields
 * all hold non-blank text.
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
import com.cyvotra.neighbor.enity.ShequItemMode;
import com.cyvotra.neighbor.http.afinal.FinalHttp;
import com.cyvotra.neighbor.http.afinal.http.AjaxCallBack;
import com.cyvotra.neighbor.http.afinal.http.AjaxParams;
import com.cyvotra.neighbor.utils.CheckUtil;
import com.cyvotra.neighbor.utils.CheckVersionUtil;
import com.cyvotra.neighbor.utils.LogUtil;
import com.cyvotra.neighbor.utils.MD5;
import com.cyvotra.neighbor.utils.NetConnect;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout mTitleLayoutLeft;
	private ImageView mTitleLeftIv;
	private EditText mEtPhone, mEtCode, mEtPw,mEtICode;
	private Button mBtnNext, mBtnGetCode;
	private TextView mTitleCenterTv, mTvAgreement;
	private TimeCount time;

	/**
	 * Coordinates and flags default to empty strings, so absent extras are forwarded as "" rather
	 * than null; only mode stays null when no ShequItemMode extra is given.
	 */
	private String lat = "";
	private String lng = "";
	private String userinvitationcode = "";

	private ShequItemMode mode;
	private String isthrough = "";

	/**
	 * Static handle assigned in onCreate and never cleared in this class, so it points at the most
	 * recently created registration screen.
	 */
	public static RegistActivity instance = null;
	private TextWatcher textWatcher=new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			Log.d("TAG", "onTextChanged--------------->");
			// The invitation code field is not watched, so it stays optional for enabling the next
			// button.
			if (!mEtPhone.getText().toString().trim().equals("") && !mEtCode.getText().toString().trim().equals("") && !mEtPw.getText().toString().trim().equals("")) {
				mBtnNext.setBackgroundResource(R.drawable.button_green);
				mBtnNext.setClickable(true);
			} else 
			{
				mBtnNext.setBackgroundResource(R.drawable.button_grey);
				mBtnNext.setClickable(false);
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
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
		setContentView(R.layout.activity_regist);
		instance = this;
		Intent intent = getIntent();
		if (intent.hasExtra("ShequItemMode")) {
			mode = (ShequItemMode) intent.getSerializableExtra("ShequItemMode");
		}
		if (intent.hasExtra("lat")) {
			lat = intent.getStringExtra("lat");
		}
		if (intent.hasExtra("lng")) {
			lng = intent.getStringExtra("lng");
		}
		if (intent.hasExtra("isthrough")) {
			isthrough = intent.getStringExtra("isthrough");
		}
		if (intent.hasExtra("userinvitationcode")) {//邀请码
			userinvitationcode = intent.getStringExtra("userinvitationcode");
		}
		initViews();
		initEvents();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.regist_bt_get_code:
			getCode();
			break;
		case R.id.regist_tv_agreement:
			Intent intent1 = new Intent(RegistActivity.this, XYActivity.class); 
			startActivity(intent1);
			break;
		case R.id.regist_bt_next:
			if (mEtPhone.getText().toString().equals("")) {
				showToast("请输入手机号码");
			}else if(!CheckUtil.checkPhoneNumber(mEtPhone.getText().toString().trim())){
			         showToast("输入的手机号有误");
		    }else{
		    		int len=mEtPw.getText().toString().trim().length();
				    // The code only needs at least 6 trimmed characters; for example, "12345" is
				    // rejected, while any longer text passes without a content check.
				    if (CheckUtil.checkPwd(mEtPw.getText().toString().trim())&&len>=6&&len<=20) {	if (mEtCode.getText().toString().trim().length() < 6) {
							showToast("验证码格式有误");
						}else {
							//下一页面  上传信息
							Intent intent = new Intent(RegistActivity.this,WUserDataActivity.class); 
							intent.putExtra("ShequItemMode", mode);
							intent.putExtra("lat", lat);
							intent.putExtra("lng", lng);
							intent.putExtra("mobile", mEtPhone.getText().toString().trim());
							intent.putExtra("code", mEtCode.getText().toString());
							// Only the MD5 of the password leaves this screen; the plain text is
							// never put into the intent.
							intent.putExtra("pwd", MD5.Md5(mEtPw.getText().toString()));
							// The invitation code is forwarded as typed and may be empty.
							intent.putExtra("invitation_code", mEtICode.getText().toString());
							
							intent.putExtra("isthrough", isthrough);
							startActivity(intent);
		
					}
				    }else 
					{
						showToast("密码格式有误，请输入6-20个字符，包含字母和数字");
					}
			}

			break;
		case R.id.include_top_layout_left:
			onBackPressed();
			break;
		}

	}

	@Override
	protected void initViews() {
		mTitleCenterTv = (TextView) findViewById(R.id.include_top_tv_center);
		mTitleCenterTv.setText("注册");
		mTitleCenterTv.setVisibility(View.VISIBLE);
		mTitleLayoutLeft = (LinearLayout) findViewById(R.id.include_top_layout_left);
		mTitleLeftIv = (ImageView) findViewById(R.id.include_top_iv_left);
		mTitleLeftIv.setVisibility(View.VISIBLE);
		// 90 000 ms with a 1 000 ms tick gives about 90 countdown updates before onFinish
		// re-enables the button.
		time = new TimeCount(90000, 1000);// 构造CountDownTimer对象
		mEtPhone = (EditText) findViewById(R.id.regist_et_phone);
		mEtCode = (EditText) findViewById(R.id.regist_et_code);
		mEtPw = (EditText) findViewById(R.id.regist_et_pw);
		mEtICode=(EditText) findViewById(R.id.regist_et_invitation_code);
		// An invitation code passed in through the intent is shown and made unfocusable, so it
		// cannot be edited.
		if (!userinvitationcode.equals("")) {
			mEtICode.setText(userinvitationcode);
			mEtICode.setFocusable(false);
		}
		mTvAgreement = (TextView) findViewById(R.id.regist_tv_agreement);
		mBtnNext = (Button) findViewById(R.id.regist_bt_next);
		mBtnGetCode = (Button) findViewById(R.id.regist_bt_get_code);
		mEtPhone.addTextChangedListener(textWatcher);
        mEtCode.addTextChangedListener(textWatcher);
        mEtPw.addTextChangedListener(textWatcher);
	}

	@Override
	protected void initEvents() {
		mTitleLayoutLeft.setOnClickListener(this);
		mBtnNext.setOnClickListener(this);
		mTvAgreement.setOnClickListener(this);
		mBtnGetCode.setOnClickListener(this);
	}

	@Override
	protected void loadData() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops ticks that would otherwise keep updating the button after the screen is
		// destroyed.
		time.cancel();
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			mBtnGetCode.setText("重发");
			mBtnGetCode.setClickable(true);

		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Clickability is set again on every tick, and integer division truncates the
			// remaining time, so 89 500 ms left shows "重发(89)".
			mBtnGetCode.setClickable(false);
			mBtnGetCode.setText("重发"+"(" + millisUntilFinished / 1000 + ")");
		}
	}

	public void getCode() {
		if (mEtPhone.getText().toString().equals("")) {
			showToast("请输入手机号码");
		} else if (!CheckUtil.checkPhoneNumber(mEtPhone.getText().toString()
				.trim())) {
			showToast("输入的手机号有误");
		}else if (!NetConnect.isNetwork(RegistActivity.this)) {
			showToast("当前无网络连接，请您在联网状态下连接");
		} else {
			// The countdown starts before the request is sent, locking the button at once so
			// repeated taps cannot send several requests.
			time.start();
			// Signed the same way as the login request: "shequ", then appid, mobile, type and
			// version, each with its value in alphabetical key order, then "shequ" again. The
			// embedded type value 1 must match the type parameter below.
			String StrCHk = "shequappid" + Constant.APPID + "mobile"
					+ mEtPhone.getText().toString() + "type1version"
					+ CheckVersionUtil.getInstance(RegistActivity.this).getAppVersionName() + "shequ";

			AjaxParams params = new AjaxParams();
			params.put("mobile", mEtPhone.getText().toString());
			params.put("type", "1");
			//MD5加密
			params.put("chk", MD5.Md5(StrCHk));
			params.put("version", CheckVersionUtil.getInstance(this).getAppVersionName());
			params.put("appid", Constant.APPID);
			FinalHttp fh = new FinalHttp();
			LogUtil.d("---param--", params.toString());
			LogUtil.d("---url--", Constant.GETCODEIp);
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
						if (data.has("returncode")) {
							// Only a returncode other than "1" is handled; on success the running
							// countdown is left as it is.
							if (!data.getString("returncode").equals("1")) {
								time.cancel();// 取消倒计时
								showToast(data.getString("msg"));
								mBtnGetCode.setText("获取验证码");
								mBtnGetCode.setClickable(true);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// A network failure leaves the countdown running, so the user waits it out before
				// requesting a new code.
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
				}
			});

		}

	}

}
