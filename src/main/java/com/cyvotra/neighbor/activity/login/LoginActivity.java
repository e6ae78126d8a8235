/*
 * Signs a user in with a phone number and password. Both input fields are watched to enable the
 * login button, and upload validates the input and posts a signed request. A successful response
 * is copied into SPUtils storage, then MainActivity opens and this screen finishes. The other
 * buttons open password recovery or community selection for registration. The back key and the
 * title back button both close a live MainActivity through its static instance before going back.
 */
package com.cyvotra.neighbor.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.cyvotra.neighbor.Constant;
import com.cyvotra.neighbor.R;
import com.cyvotra.neighbor.activity.BaseActivity;
import com.cyvotra.neighbor.activity.auth.SelectShequActivity;
import com.cyvotra.neighbor.activity.main.MainActivity;
import com.cyvotra.neighbor.http.afinal.FinalHttp;
import com.cyvotra.neighbor.http.afinal.http.AjaxCallBack;
import com.cyvotra.neighbor.http.afinal.http.AjaxParams;
import com.cyvotra.neighbor.utils.CheckUtil;
import com.cyvotra.neighbor.utils.CheckVersionUtil;
import com.cyvotra.neighbor.utils.LogUtil;
import com.cyvotra.neighbor.utils.MD5;
import com.cyvotra.neighbor.utils.NetConnect;
import com.cyvotra.neighbor.utils.SPUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private EditText mEtPhone, mEtPassword;
	private Button mBtnLogin,mBtnRegist;
	private Button mBtnFindWd;
	private ImageView mIvPw;//切换密码输入框的图标按钮

	
	/**
	 * Static handle assigned in onCreate and never cleared in this class, so it keeps pointing at
	 * the most recently created login screen even after it finishes.
	 */
	public static LoginActivity instance = null;
	/**
	 * Shared by both input fields, and every change re-checks both of them, so the button state
	 * reflects the pair rather than only the field being edited.
	 */
	private TextWatcher textWatcher=new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			Log.d("TAG", "onTextChanged--------------->");
			//监听密码输入框和手机号输入框不为空时就改变登录按钮背景
			if (!mEtPassword.getText().toString().trim().equals("") && !mEtPhone.getText().toString().trim().equals("")) {
				mBtnLogin.setBackgroundResource(R.drawable.button_red_new);
				mBtnLogin.setClickable(true);
			} else 
			{
				mBtnLogin.setBackgroundResource(R.drawable.button_grey);
				mBtnLogin.setClickable(false);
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
		setContentView(R.layout.activity_app_login);
		instance = this;
		initViews();
		initEvents();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_iv_change_pw://密码输入框切换明文和密文显示
			// The current mode is inferred from the icon on screen: matching the constant state of
			// bkg_switch_no means the text is hidden, so the icon and the input type must always
			// be switched together.
			if (mIvPw.getDrawable().getConstantState().equals((getResources().getDrawable(R.drawable.bkg_switch_no)).getConstantState())) {
				mIvPw.setImageDrawable(getResources().getDrawable(R.drawable.bkg_switch_off));
				mEtPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);// 文本可见
				mEtPassword.setSelection(mEtPassword.getText().toString().length());// 光标已到最后
			}else{
				mIvPw.setImageDrawable(getResources().getDrawable(R.drawable.bkg_switch_no));
				mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);// 文本不可见
				mEtPassword.setSelection(mEtPassword.getText().toString().length());// 光标已到最后
			}
			break;

		case R.id.login_bt_go:
			upload();// 登录
			break;
		case R.id.login_bt_find_wd:
			Intent findIntent = new Intent(LoginActivity.this,FindWdPhoneActivity.class);
			startActivity(findIntent);
			break;
		case R.id.login_btn_regist:
			Intent intent = new Intent(LoginActivity.this,SelectShequActivity.class); 
			startActivity(intent);
			break;
		
		case R.id.include_top_layout_left://返回键
			// Closing the main screen first and clearing its static reference means going back
			// does not land on the main screen; the null check covers the case where it was never
			// opened or was already closed.
			if (MainActivity.instance!=null) {
				MainActivity.instance.finish();
				MainActivity.instance = null;
			}
			onBackPressed();
			break;
		}

	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {//返回键：关闭MainActivity后返回
        boolean handled = false;
        switch (keyCode) {
            // Only the back key is consumed here; all other keys fall through to the base class
            // and keep their default behaviour.
            case KeyEvent.KEYCODE_BACK:
            	if (MainActivity.instance!=null) {
    				MainActivity.instance.finish();
    				MainActivity.instance = null;
    			}
    			onBackPressed();
                handled = true;
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }
        return handled;
    }

	@Override
	protected void initViews() {
		mIvPw = (ImageView) findViewById(R.id.login_iv_change_pw);
		mBtnRegist=(Button) findViewById(R.id.login_btn_regist);
		mBtnFindWd = (Button) findViewById(R.id.login_bt_find_wd);
		mBtnLogin = (Button) findViewById(R.id.login_bt_go);
		mEtPassword = (EditText) findViewById(R.id.login_et_pw);
		mEtPhone=(EditText) findViewById(R.id.login_et_phone);
        mEtPhone.addTextChangedListener(textWatcher);
        mEtPassword.addTextChangedListener(textWatcher);

	}

	@Override
	protected void initEvents() {
		mIvPw.setOnClickListener(this);
		mBtnRegist.setOnClickListener(this);
		mBtnFindWd.setOnClickListener(this);
		mBtnLogin.setOnClickListener(this);
	}

	@Override
	protected void loadData() {

	}

	public void upload() {
		// 手机号和密码都为空时不处理
		if (mEtPhone.getText().toString().equals("") && mEtPassword.getText().toString().equals("")) {
			return;
		}
		// The password must pass CheckUtil.checkPwd and have a trimmed length from 6 to 20; for
		// example, the 5-character "abc12" or any 21-character entry is rejected before the phone
		// is checked.
		int len=mEtPassword.getText().toString().trim().length();
		if (!(CheckUtil.checkPwd(mEtPassword.getText().toString().trim())&&len>=6&&len<=20)) {
			showToast("请输入6-20个字符，包含字母和数字");
			return;
		}
		if (!CheckUtil.checkPhoneNumber(mEtPhone.getText().toString().trim())) {
			showToast("输入的手机号有误");
		}else if (!NetConnect.isNetwork(LoginActivity.this)) {
			showToast("当前无网络连接，请您在联网状态下连接");
		} else {
			// The check value is the MD5 of one string: "shequ", then each request key followed by
			// its value in alphabetical key order (appid, pwd, un, version), then "shequ" again.
			// The password enters it already hashed, exactly as it is sent in pwd.
			String StrCHk = "shequappid" + Constant.APPID + "pwd"
					+ MD5.Md5(mEtPassword.getText().toString()) + "un"
					+ mEtPhone.getText().toString() + "version"
					+ CheckVersionUtil.getInstance(LoginActivity.this).getAppVersionName() + "shequ";

			AjaxParams params = new AjaxParams();
			params.put("un", mEtPhone.getText().toString());
			params.put("pwd", MD5.Md5(mEtPassword.getText().toString()));
			params.put("chk", MD5.Md5(StrCHk));
			params.put("version", CheckVersionUtil.getInstance(this).getAppVersionName());
			params.put("appid", Constant.APPID);
			// Sends the stored device token when one exists; otherwise "0" is sent.
			params.put("token", SPUtils.get(LoginActivity.this, "device_token", "0").toString());

			FinalHttp fh = new FinalHttp();
			fh.post(Constant.LoginIp, params, new AjaxCallBack<Object>() {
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
					// The dialog is closed before parsing, so it does not stay open when the
					// response is not a success.
					cancleDialog();
					String JsonStr = (String) t;
					LogUtil.d("--login--", JsonStr);
					try {
						JSONObject data = new JSONObject(JsonStr);
						// A body without returncode is ignored, which leaves the user on this
						// screen with no message.
						if (data.has("returncode")) {
							// Only returncode "1" counts as success; any other value shows the
							// server's msg. A missing field among those read below throws
							// JSONException, which stops the remaining writes and the navigation.
							if (data.getString("returncode").equals("1")) {
								 //登录成功后，将用户的各种信息都存到本地文件中
								SPUtils.put(LoginActivity.this, "login_name", data.getString("usernickname"));
								SPUtils.put(LoginActivity.this, "userdi", data.getString("userid"));
								SPUtils.put(LoginActivity.this, "userimg", data.getString("userheaderimagepath"));
								SPUtils.put(LoginActivity.this, "userhost", data.getString("compredimghost"));
								SPUtils.put(LoginActivity.this, "userphone", data.getString("usertelephone"));
								SPUtils.put(LoginActivity.this, "user_sex", data.getString("usersex"));
								SPUtils.put(LoginActivity.this, "user_bir", data.getString("userbirthday"));
								SPUtils.put(LoginActivity.this, "user_coin", data.getString("coin"));
								SPUtils.put(LoginActivity.this, "user_address", data.getString("userneighborhoodname"));
								SPUtils.put(LoginActivity.this, "user_addressid", data.getString("userneighborhoodid"));
								System.out.println("uuerid--"+data.getString("userid"));
								//手动保存cookie
								StringBuffer sb = new StringBuffer();
								// The cookie is built by hand from the response key; for example,
								// the key "ab+c" becomes "Community_USIGN=ab%2Bc;" because every
								// plus sign is replaced by its percent encoding.
								sb.append("Community_USIGN").append("=")
										.append(data.getString("key")+ ";");
								String cookie = sb.toString().replace("+", "%2B");
								SPUtils.put(LoginActivity.this, "cookie", cookie);
								SPUtils.put(LoginActivity.this, "is_login", "ok");//当is_login=ok时用于判断登录状态
								Intent intent = new Intent(LoginActivity.this,
										MainActivity.class); 
								startActivity(intent);
								// Finishing removes the login screen, so going back from
								// MainActivity does not return here.
								finish();
							}else {
								showToast(data.getString("msg"));
							}

						}
							
					} catch (JSONException e) {
						e.printStackTrace();
						cancleDialog();
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					// Every transport failure is reported as a timeout, whatever errorNo or strMsg
					// contain.
					showToast("登录超时");
					cancleDialog();

				}
			});

		}

	}


}
