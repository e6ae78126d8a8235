/*
 * Collects an invitation code, posts it to a verification endpoint with a check string, and on
 * success either opens registration or updates the user's neighborhood address. onCreate copies
 * the caller's extras into fields. upload() and updateAddress() later send those fields, and a
 * text watcher turns the button on or off depending on whether the field is empty. When the "ty"
 * extra is "0", an accepted code calls updateAddress(). That stores the returned profile fields
 * and a cookie through SPUtils, then finishes SelectShequActivity, AuthActivity and this screen
 * through their static instance fields.
 */
package com.cyvotra.neighbor.activity.auth;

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
import com.cyvotra.neighbor.activity.login.RegistActivity;
import com.cyvotra.neighbor.enity.ShequItemMode;
import com.cyvotra.neighbor.http.afinal.FinalHttp;
import com.cyvotra.neighbor.http.afinal.http.AjaxCallBack;
import com.cyvotra.neighbor.http.afinal.http.AjaxParams;
import com.cyvotra.neighbor.utils.CheckVersionUtil;
import com.cyvotra.neighbor.utils.LogUtil;
import com.cyvotra.neighbor.utils.MD5;
import com.cyvotra.neighbor.utils.NetConnect;
import com.cyvotra.neighbor.utils.SPUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class InvitationCodeAuthActivity extends BaseActivity implements View.OnClickListener {

	/*标题*/
	public static InvitationCodeAuthActivity instance;
	private TextView mTitleCenterTv;
	private LinearLayout mTitleLayoutLeft;
	private ImageView mTitleLeftIv;
	/*控件*/
	private Button mBtnAuth;
	private EditText mEtCode;
	/**
	 * Neighborhood item from the caller. It is forwarded to RegistActivity, and its positionid is
	 * what updateAddress() sends.
	 */
	private ShequItemMode mode;
	/**
	 * The location and neighborhood fields default to empty strings, so a missing extra is sent as
	 * an empty value rather than null.
	 */
	private String lat = "";
	private String lng = "";
	/**
	 * Selects the success path in upload(): empty or any value other than "0" opens registration,
	 * while "0" updates the address instead.
	 */
	private String ty = "";
	private String neighborhoodid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Published so the success callback in updateAddress() can finish this screen the same way
		// it finishes the other auth screens.
		instance = this;
		setContentView(R.layout.activity_icode_auth);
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
		if (intent.hasExtra("ty")) {
			ty = intent.getStringExtra("ty");
		}
		if (intent.hasExtra("neighborhoodid")) {
			neighborhoodid = intent.getStringExtra("neighborhoodid");
		}
		initViews();
		initEvents();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icode_auth_bt_next:
			upload();
			break;
		case R.id.include_top_layout_left:
			onBackPressed();
			break;
		}
	}

	@Override
	protected void initViews() {
		mTitleCenterTv = (TextView) findViewById(R.id.include_top_tv_center);
		mTitleCenterTv.setText("邀请码认证");
		mTitleCenterTv.setVisibility(View.VISIBLE);
		mTitleLayoutLeft = (LinearLayout) findViewById(R.id.include_top_layout_left);
		mTitleLeftIv = (ImageView) findViewById(R.id.include_top_iv_left);
		mTitleLeftIv.setVisibility(View.VISIBLE);
		
		
		mBtnAuth = (Button) findViewById(R.id.icode_auth_bt_next);
		mEtCode = (EditText) findViewById(R.id.icode_auth_et_phone);
		mEtCode.addTextChangedListener(textWatcher);
	}

	@Override
	protected void initEvents() {
		mTitleLayoutLeft.setOnClickListener(this);
		mBtnAuth.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		
	}
	
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
			Log.d("TAG", "afterTextChanged--------------->");
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			Log.d("TAG", "beforeTextChanged--------------->");
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			Log.d("TAG", "onTextChanged--------------->");
			// The text is trimmed, so a field holding only spaces greys the button and makes it
			// unclickable.
			if (!mEtCode.getText().toString().trim().equals("")) {
				mBtnAuth.setBackgroundResource(R.drawable.button_green);
				mBtnAuth.setClickable(true);
			} else {
				mBtnAuth.setBackgroundResource(R.drawable.button_grey);
				mBtnAuth.setClickable(false);
			}
		}
	};
	public void upload() {
		// This check is not trimmed, so only a truly empty field is rejected here.
		if (mEtCode.getText().toString().equals("")) {
			showToast("请输入邀请码");
		} else if (!NetConnect.isNetwork(this)) {
			showToast("当前无网络连接，请您在联网状态下连接");
		} else {
			// Each parameter name is followed by its value in a fixed order, with "shequ" at the
			// end. For example, code ABC and neighborhoodid 12 give
			// "shequappid"+APPID+"codeABCneighborhoodid12type6version"+versionName+"shequ". The
			// values must match the params put below.
			String StrCHk = "shequappid" + Constant.APPID + "code"+ mEtCode.getText().toString() +"neighborhoodid"+ neighborhoodid
					+ "type" + "6" + "version"
					+ CheckVersionUtil.getInstance(this).getAppVersionName()
					+ "shequ";

			
			AjaxParams params = new AjaxParams();
			params.put("code", mEtCode.getText().toString());
			// Type "6" appears both here and in the check string, so changing one requires
			// changing the other.
			params.put("type", "6");
			params.put("chk", MD5.Md5(StrCHk));
			params.put("version", CheckVersionUtil.getInstance(this)
					.getAppVersionName());
			params.put("appid", Constant.APPID);
			params.put("neighborhoodid", neighborhoodid);
		
			FinalHttp fh = new FinalHttp();
			LogUtil.d("---fparam--", params.toString());
			LogUtil.d("---furl--", Constant.REGISTERIp);
			fh.post(Constant.CHECKICODEIp, params,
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
							LogUtil.d("--codeauth--", JsonStr);
							JSONObject data;
							try {
								data = new JSONObject(JsonStr);
								// A response without "returncode" is silently ignored. Any code
								// other than "1" shows the server's "msg" as a toast.
								if (data.has("returncode")) {
									if (data.getString("returncode").equals(
											"1")) {
										// Any non-empty ty other than "0" falls through to the
										// same registration intent as an empty ty.
										if(!ty.equals("")){
											if(ty.equals("0")){
												updateAddress();
											}else{
												Intent it = new Intent(
														InvitationCodeAuthActivity.this,
														RegistActivity.class);
												it.putExtra(
														"ShequItemMode",mode);
												it.putExtra("lat",lat);
												it.putExtra("lng",lng);
												// Registration receives the accepted code together
												// with isthrough "0" and the location passed into
												// this screen.
												it.putExtra("isthrough","0");
												it.putExtra("userinvitationcode",mEtCode.getText().toString());
												startActivity(it);
											}
										}else{
											Intent it = new Intent(
													InvitationCodeAuthActivity.this,
													RegistActivity.class);
											it.putExtra(
													"ShequItemMode",mode);
											it.putExtra("lat",lat);
											it.putExtra("lng",lng);
											it.putExtra("isthrough","0");
											it.putExtra("userinvitationcode",mEtCode.getText().toString());
											startActivity(it);
										}
										
									} else {
										showToast(data.getString("msg"));
									}

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

						// A network failure shows no message, and the screen stays as it was.
						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
						}
					});
		}
	}
	
	/**
	 * Called only after a successful code check when ty is "0". It sends the stored coordinates
	 * and the chosen neighborhood so the server can update the logged-in user.
	 */
	public void updateAddress(){
		if (!NetConnect.isNetwork(this)) {
			showToast("当前无网络连接，请您在联网状态下连接");
		}else{
			AjaxParams params = new AjaxParams();
			params.put("lng", lng);
			params.put("lat", lat);
			// Requires the "ShequItemMode" extra, because mode is only set from the intent in
			// onCreate.
			params.put("userneighborhoodid", mode.positionid);
			params.put("version", CheckVersionUtil.getInstance(this)
					.getAppVersionName());
			params.put("appid", Constant.APPID);
			FinalHttp fh = new FinalHttp(); 
			// Sends the cookie previously saved under "cookie", which is presumably what
			// identifies the user to the address endpoint.
			fh.addHeader("cookie",
					SPUtils.get(this, "cookie", "")
							.toString());
			fh.post(Constant.ADDRESSUPDATEIp, params,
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
							LogUtil.d("--update_address--", JsonStr);
							JSONObject data;
							try {
								data = new JSONObject(JsonStr);
								if (data.has("returncode")) {
									if (data.getString("returncode").equals(
											"1")) {
										// Each getString throws JSONException when its key is
										// missing. In that case the remaining puts, the cookie
										// save and the finish calls are all skipped.
										SPUtils.put(InvitationCodeAuthActivity.this, "login_name",
												data.getString("usernickname"));
										SPUtils.put(InvitationCodeAuthActivity.this, "userdi",
												data.getString("userid"));
										SPUtils.put(InvitationCodeAuthActivity.this, "userimg",
												data.getString("userheaderimagepath"));
										// 保存图片域名到缓存
										SPUtils.put(InvitationCodeAuthActivity.this, "userhost",
												data.getString("compredimghost"));
										SPUtils.put(InvitationCodeAuthActivity.this, "userphone",
												data.getString("usertelephone"));
										SPUtils.put(InvitationCodeAuthActivity.this, "user_sex",
												data.getString("usersex"));
										SPUtils.put(InvitationCodeAuthActivity.this, "user_bir",
												data.getString("userbirthday"));
										SPUtils.put(InvitationCodeAuthActivity.this, "user_coin",
												data.getString("coin"));
										SPUtils.put(InvitationCodeAuthActivity.this, "user_address",
												data.getString("userneighborhoodname"));
										SPUtils.put(InvitationCodeAuthActivity.this, "user_addressid",
												data.getString("userneighborhoodid"));
										//保存cookie
										StringBuffer sb = new StringBuffer();
										sb.append("Community_USIGN=");
										sb.append(data.getString("key") + ";");
										// Only '+' is replaced. A key of "a+b" is stored as
										// "Community_USIGN=a%2Bb;".
										String cookie=sb.toString().replace("+", "%2B");
										SPUtils.put(InvitationCodeAuthActivity.this, "cookie", cookie);
										// Closes the neighborhood-selection and auth screens if
										// they are still open, then this one, so the user returns
										// past the whole auth flow.
										if(SelectShequActivity.instance!=null){
											SelectShequActivity.instance.finish();
										}
										if(AuthActivity.instance!=null){
											AuthActivity.instance.finish();
										}
										if(InvitationCodeAuthActivity.instance!=null){
											InvitationCodeAuthActivity.instance.finish();
										}
										
									}
								} 
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
						}
					});
		}
	}
	
}
