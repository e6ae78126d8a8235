/*
 * Shows the community the user picked and asks the server to confirm, from the passed latitude and
 * longitude, that the device is inside it. onCreate reads the community model, coordinates, ty
 * flag and neighborhood id from the launching Intent before initViews and initEvents run, so those
 * values must be in place by then. A tap on authenticate or re-authenticate runs authData. On
 * success it either calls updateAddress, when ty is "0", or opens registration; on failure it
 * switches the screen to the retry and feedback layout. updateAddress stores the returned profile
 * and a rebuilt session cookie in SPUtils, then closes this screen and the community picker
 * through their static instance fields.
 */
package com.cyvotra.neighbor.activity.auth;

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

/**
 * 认证类
 *
 */
public class AuthActivity extends BaseActivity implements View.OnClickListener {
	// 返回的定位信息
	private String lat = "";
	private String lng = "";
	/**
	 * Selected community. Its positionname fills the name text and its positionid is sent to both
	 * endpoints, so it is dereferenced without a null check from initViews on.
	 */
	private ShequItemMode mode;
	/**
	 * Only the value "0" makes a successful check update the stored address instead of opening
	 * registration; it is also forwarded unchanged to invitation-code authentication.
	 */
	private String ty = "";
	private String neighborhoodid = "";
	// 标题
	private TextView mTitleCenterTv;
	// 左边标题pic
	private LinearLayout mTitleLayoutLeft;
	private ImageView mTitleLeftIv;
	// 认证
	private Button mBtnAuth;
	// 重新认证
	private Button mBtnReAuth;
	// 意见反馈
	private Button mBtnFeedback;
	// 认证图标
	private ImageView mIvIcon;
	private LinearLayout mLayoutReAuth;
	private TextView mTvCodeAuth;
	private TextView mTvShequ1;
	private TextView mTvShequ2;
	private TextView mTvShequ3;
	/**
	 * Set in onCreate so updateAddress can finish this activity by reference; it holds the most
	 * recently created instance.
	 */
	public static AuthActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auth);
		instance = this;
		// 接收数据
		Intent intent = getIntent();
		// Each extra is read only when present, so a missing one leaves the empty-string default,
		// or a null mode.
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
		case R.id.include_top_layout_left:
			onBackPressed();
			break;
		case R.id.auth_bt_auth:// 认證
			authData();
			break;
		// Re-authenticate marks itself selected (white text on the re_locate background, feedback
		// text in red) and then repeats the same server check.
		case R.id.auth_bt_reset_auth:// 重新认证
			mLayoutReAuth.setBackgroundResource(R.drawable.re_locate);
			mBtnReAuth.setTextColor(getResources().getColor(R.color.white));
			mBtnFeedback.setTextColor(getResources()
					.getColor(R.color.red_color));
			authData();
			break;
		case R.id.auth_bt_feedback:// 意见反馈
			// Mirrors the re-authenticate highlight so that feedback appears selected before the
			// feedback screen opens.
			mLayoutReAuth.setBackgroundResource(R.drawable.feedback);
			mBtnReAuth.setTextColor(getResources().getColor(R.color.red_color));
			mBtnFeedback.setTextColor(getResources().getColor(R.color.white));
			Intent intent = new Intent(this, FeedbackActivity.class);
			startActivity(intent);
			break;
		case R.id.auth_bt_code_auth:// 使用邀请码认证
			// Forwards every value received in onCreate plus isthrough "1", so the invitation-code
			// screen carries the same community and location.
			Intent intent1 = new Intent(this, InvitationCodeAuthActivity.class);
			intent1.putExtra("ShequItemMode", mode);
			intent1.putExtra("lat", lat);
			intent1.putExtra("lng", lng);
			intent1.putExtra("isthrough", "1");
			intent1.putExtra("ty", ty);
			intent1.putExtra("neighborhoodid", neighborhoodid);
			startActivity(intent1);
			break;
		default:
			break;
		}
	}

	@Override
	protected void initViews() {
		mTitleCenterTv = (TextView) findViewById(R.id.include_top_tv_center);
		mTitleCenterTv.setText("开始认证");
		mTitleCenterTv.setVisibility(View.VISIBLE);
		mTitleLayoutLeft = (LinearLayout) findViewById(R.id.include_top_layout_left);
		mTitleLeftIv = (ImageView) findViewById(R.id.include_top_iv_left);
		mTitleLeftIv.setVisibility(View.VISIBLE);
		// 认证button
		mBtnAuth = (Button) findViewById(R.id.auth_bt_auth);// 认证 确定
		mBtnReAuth = (Button) findViewById(R.id.auth_bt_reset_auth);// 重新认证
		mBtnFeedback = (Button) findViewById(R.id.auth_bt_feedback);// 意见反馈
		mTvCodeAuth = (TextView) findViewById(R.id.auth_bt_code_auth);// 使用邀请码认证
		mLayoutReAuth = (LinearLayout) findViewById(R.id.auth_bt_auth_failure);
		mTvShequ1 = (TextView) findViewById(R.id.auth_tv_shequ1);// 所在小区
		mTvShequ2 = (TextView) findViewById(R.id.auth_tv_shequ2);// 小区名称
		mTvShequ3 = (TextView) findViewById(R.id.auth_tv_shequ3);// 是否所在小区
		mIvIcon = (ImageView) findViewById(R.id.auth_iv_icon);
		// Reads mode directly, so the launching Intent needs the ShequItemMode extra.
		mTvShequ2.setText(mode.positionname);
	}

	@Override
	protected void initEvents() {
		mTitleLayoutLeft.setOnClickListener(this);
		// 认证
		mBtnAuth.setOnClickListener(this);
		// 重新认证
		mBtnReAuth.setOnClickListener(this);
		// 意见反馈
		mBtnFeedback.setOnClickListener(this);
		// 使用邀请码认证
		mTvCodeAuth.setOnClickListener(this);
	}

	@Override
	protected void loadData() {

	}

	/**
	 * 更新用户地址信息
	 */
	public void updateAddress() {
		// With no network a toast is shown and no request is sent.
		if (!NetConnect.isNetwork(this)) {
			showToast("当前无网络连接，请您在联网状态下连接");
			return;
		} else {
			AjaxParams params = new AjaxParams();
			params.put("lng", lng);
			params.put("lat", lat);
			// Sends the community id under the key userneighborhoodid, whereas authData sends it
			// as neighborhoodid.
			params.put("userneighborhoodid", mode.positionid);
			params.put("version", CheckVersionUtil.getInstance(this)
					.getAppVersionName());
			params.put("appid", Constant.APPID);
			FinalHttp fh = new FinalHttp();
			// Attaches the stored session cookie, or an empty value when none is saved.
			fh.addHeader(
					"cookie",
					SPUtils.get(this, "cookie", "").toString());
			fh.post(Constant.ADDRESSUPDATEIp, params, new AjaxCallBack<Object>() {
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
					// The response body is handled as a JSON string. A parse error is only
					// printed, and any returncode other than "1" is ignored without any change to
					// the screen.
					String JsonStr = (String) t;
					LogUtil.d("--update_address--", JsonStr);
					try {
						JSONObject data = new JSONObject(JsonStr);
						if (data.has("returncode")) {
							String returncode = data.getString("returncode");
							if (returncode.equals("1")) {
								// Caches the profile fields in SPUtils. A missing field throws
								// JSONException and skips every later step, including the cookie
								// update and the finish calls.
								SPUtils.put(AuthActivity.this,
										"login_name",
										data.getString("usernickname"));
								SPUtils.put(AuthActivity.this, "userdi",
										data.getString("userid"));
								SPUtils.put(AuthActivity.this,
										"userimg",
										data.getString("userheaderimagepath"));
								SPUtils.put(AuthActivity.this, "userhost",
										data.getString("compredimghost"));
								SPUtils.put(AuthActivity.this,
										"userphone",
										data.getString("usertelephone"));
								SPUtils.put(AuthActivity.this,
										"user_sex", data.getString("usersex"));
								SPUtils.put(AuthActivity.this, "user_bir",
										data.getString("userbirthday"));
								SPUtils.put(AuthActivity.this, "user_coin",
										data.getString("coin"));
								SPUtils.put(
										AuthActivity.this,
										"user_address",
										data.getString("userneighborhoodname"));
								SPUtils.put(
										AuthActivity.this,
										"user_addressid",
										data.getString("userneighborhoodid"));
								// Rebuilds the session cookie from key with '+' escaped as %2B;
								// for example, key "ab+c" becomes "Community_USIGN=ab%2Bc;". This
								// replaces the stored cookie.
								StringBuffer sb = new StringBuffer();
								sb.append("Community_USIGN=");
								sb.append(data.getString("key") + ";");
								String cookie_new = sb.toString().replace("+",
										"%2B");
								SPUtils.put(AuthActivity.this, "cookie",
										cookie_new);
								// Closes the community picker and this screen through their static
								// references once the profile is saved.
								if (SelectShequActivity.instance != null) {
									SelectShequActivity.instance.finish();
								}
								if (AuthActivity.instance != null) {
									AuthActivity.instance.finish();
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					// Failures only reach the superclass handler, and nothing is shown to the
					// user.
					super.onFailure(t, errorNo, strMsg);
				}
			});
		}
	}

	/**
	 * 认证数据
	 * 
	 */
	public void authData() {
		if (!NetConnect.isNetwork(this)) {
			showToast("当前无网络连接，请您在联网状态下连接");
			return;
		} else {
			// chk is the MD5 of field names and values joined in a fixed order between "shequ"
			// markers. For example, lat 30.1, lng 120.2, positionid 7 and version 1.0 give
			// "shequappid"+APPID+"lat30.1lng120.2neighborhoodid7version1.0shequ". The string must
			// use the same values as the params below.
			String StrCHk = "shequappid" + Constant.APPID + "lat" + lat + "lng"
					+ lng + "neighborhoodid" + mode.positionid + "version"
					+ CheckVersionUtil.getInstance(this).getAppVersionName()
					+ "shequ";
			AjaxParams params = new AjaxParams();
			params.put("lng", lng);
			params.put("lat", lat);
			params.put("neighborhoodid", mode.positionid);
			params.put("chk", MD5.Md5(StrCHk));
			params.put("version", CheckVersionUtil.getInstance(this)
					.getAppVersionName());
			params.put("appid", Constant.APPID);
			FinalHttp fh = new FinalHttp();
			// Unlike updateAddress, this request sends no cookie header.
			fh.post(Constant.POSITIONAUTHIp, params, new AjaxCallBack<Object>() {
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
					LogUtil.d("--auth--", JsonStr);
					try {
						JSONObject data = new JSONObject(JsonStr);
						if (data.has("returncode")) {
							String returncode = data.getString("returncode");
							if (returncode.equals("1")) {
								// Only ty "0" takes the address-update path; any other value,
								// including empty, opens registration with isthrough "1".
								if (!ty.equals("") && ty.equals("0")) {
									updateAddress();
									return;
								}
								Intent intent = new Intent(AuthActivity.this,
										RegistActivity.class);
								intent.putExtra("ShequItemMode", mode);
								intent.putExtra("lat", lat);
								intent.putExtra("lng", lng);
								intent.putExtra("isthrough", "1");
								startActivity(intent);
							} else {
								// A non-"1" code swaps the confirm button for the retry/feedback
								// layout and replaces the texts and icon with the not-in-community
								// message.
								showToast("认证失败");
								mLayoutReAuth.setVisibility(View.VISIBLE);
								mBtnAuth.setVisibility(View.GONE);
								mTvShequ1.setVisibility(View.GONE);
								mTvShequ2.setText("定位系统说你这会儿不在自己的社区");
								mTvShequ3.setText("等下再试试?");
								mTvShequ3.setTextColor(getResources().getColor(
										R.color.red_color));
								mIvIcon.setBackgroundResource(R.drawable.locate_no);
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
