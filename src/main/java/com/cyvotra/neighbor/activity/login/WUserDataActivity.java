/*
 * Collects nickname, gender and birthday as a registration step and posts them together with the
 * account data passed in by earlier screens. onCreate copies the intent extras into fields, and
 * initViews and initEvents bind the widgets. The next button turns green and clickable only when
 * the trimmed name is non-empty and the birthday text is neither empty nor 请设置. The same check
 * runs in the gender handlers, the name TextWatcher and the date callback, so the button follows
 * whichever input changed last. upload checks the fields again, builds a signed parameter set and
 * posts it. When the reply's returncode is "1", it stores the user profile and session cookie
 * through SPUtils and opens InterestActivity.
 */
package com.cyvotra.neighbor.activity.login;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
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
import com.cyvotra.neighbor.utils.CheckVersionUtil;
import com.cyvotra.neighbor.utils.DateCoverUtils;
import com.cyvotra.neighbor.utils.LogUtil;
import com.cyvotra.neighbor.utils.MD5;
import com.cyvotra.neighbor.utils.NetConnect;
import com.cyvotra.neighbor.utils.SPUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户基本信息填写页面
 * 
 * */
public class WUserDataActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Set in onCreate to the latest created screen so other code can reach it statically.
	 */
	public static WUserDataActivity instance;

	private TextView mTitleCenterTv;
	private LinearLayout mTitleLayoutLeft;
	private ImageView mTitleLeftIv;
	private Button mBtnBoy, mBtnGirl;
	private EditText mEtName;
	private TextView mTvBirthday;
	private Button mBtnNext;

	/**
	 * The boy button sets "2" and the girl button sets "1"; if neither is pressed, "2" is sent.
	 */
	private String sex = "2";
	/**
	 * These account fields start empty and are replaced only when the intent carries the matching
	 * extra, so a missing extra is posted and signed as an empty string.
	 */
	private String lat = "";
	private String lng = "";
	private String mobile = "";
	private String code = "";
	private String pwd = "";
	private String invitation_code = "";
	private String isthrough = "";

	/**
	 * Stays null without the "ShequItemMode" extra; upload reads its positionid for both the
	 * signature and the neighborhoodid parameter.
	 */
	private ShequItemMode mode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_data);
		instance = this;
		Intent intent = getIntent();
		if (intent.hasExtra("ShequItemMode")) {
			mode = (ShequItemMode) intent
					.getSerializableExtra("ShequItemMode");
		}
		if (intent.hasExtra("lat")) {
			lat = intent.getStringExtra("lat");
		}
		if (intent.hasExtra("lng")) {
			lng = intent.getStringExtra("lng");
		}
		if (intent.hasExtra("mobile")) {
			mobile = intent.getStringExtra("mobile");
		}
		if (intent.hasExtra("code")) {
			code = intent.getStringExtra("code");
		}
		if (intent.hasExtra("pwd")) {
			pwd = intent.getStringExtra("pwd");
		}
		if (intent.hasExtra("invitation_code")) {
			invitation_code = intent.getStringExtra("invitation_code");
		}
		if (intent.hasExtra("isthrough")) {
			isthrough = intent.getStringExtra("isthrough");
		}
		initViews();
		initEvents();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_data_bt_boy:
			mBtnBoy.setBackgroundResource(R.drawable.man_yes);
			mBtnBoy.setTextColor(getResources().getColor(
					R.color.white));
			mBtnGirl.setBackgroundResource(R.drawable.gender_no);
			mBtnGirl.setTextColor(getResources().getColor(
					R.color.tv_text_gray));
			// After a gender is picked, the button state is worked out again from the current name
			// and birthday.
			sex = "2";

			if (!mEtName.getText().toString().trim()
					.equals("")
					&& !mTvBirthday.getText().toString().trim()
							.equals("")
					&& (!mTvBirthday.getText().toString()
							.trim().equals("请设置"))) {
				mBtnNext.setBackgroundResource(R.drawable.button_green);
				mBtnNext.setClickable(true);
			} else {
				mBtnNext.setBackgroundResource(R.drawable.button_grey);
				mBtnNext.setClickable(false);
			}

			break;
		case R.id.user_data_bt_girl:

			mBtnGirl.setBackgroundResource(R.drawable.girl_yes);
			mBtnGirl.setTextColor(getResources().getColor(
					R.color.white));
			mBtnBoy.setBackgroundResource(R.drawable.gender_no);
			mBtnBoy.setTextColor(getResources().getColor(
					R.color.tv_text_gray));
			sex = "1";

			if (!mEtName.getText().toString().trim()
					.equals("")
					&& !mTvBirthday.getText().toString().trim()
							.equals("")
					&& (!mTvBirthday.getText().toString()
							.trim().equals("请设置"))) {
				mBtnNext.setBackgroundResource(R.drawable.button_green);
				mBtnNext.setClickable(true);
			} else {
				mBtnNext.setBackgroundResource(R.drawable.button_grey);
				mBtnNext.setClickable(false);
			}

			break;
		case R.id.include_top_layout_left:
			onBackPressed();
			break;
		case R.id.user_data_et_number:
			getDate();
			break;

		case R.id.user_data_bt_next:

			// Nothing happens if a field is missing; otherwise upload runs its own checks again
			// and reports each missing field with a toast.
			if (mEtName.getText().toString()
					.equals("")
					|| mTvBirthday.getText().toString()
							.equals("")
					|| mTvBirthday.getText().toString()
							.equals("请设置")) {

			} else {
				upload();
			}
			break;
		}
	}

	@Override
	protected void initViews() {
		mTitleCenterTv = (TextView) findViewById(R.id.include_top_tv_center);
		mTitleCenterTv.setText("填写基本信息");
		mTitleCenterTv.setVisibility(View.VISIBLE);
		mTitleLayoutLeft = (LinearLayout) findViewById(R.id.include_top_layout_left);
		mTitleLeftIv = (ImageView) findViewById(R.id.include_top_iv_left);
		mTitleLeftIv.setVisibility(View.VISIBLE);

		mBtnBoy = (Button) findViewById(R.id.user_data_bt_boy);
		mBtnGirl = (Button) findViewById(R.id.user_data_bt_girl);
		mEtName = (EditText) findViewById(R.id.user_data_et_name);
		mTvBirthday = (TextView) findViewById(R.id.user_data_et_number);
		mBtnNext = (Button) findViewById(R.id.user_data_bt_next);

		// Only the name field is watched; the birthday text changes only through the date callback
		// in getDate, which does the same check itself.
		mEtName.addTextChangedListener(textWatcher);
	}

	@Override
	protected void initEvents() {
		mTitleLayoutLeft.setOnClickListener(this);
		mBtnBoy.setOnClickListener(this);
		mBtnGirl.setOnClickListener(this);
		mBtnNext.setOnClickListener(this);
		mTvBirthday.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
	}

	/**
	 * Only onTextChanged acts; the other two callbacks just log.
	 */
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
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			Log.d("TAG", "onTextChanged--------------->");
			// Runs on every edit of the name, so clearing the name greys the button out again at
			// once.
			if (mEtName.getText().toString().trim()
					.equals("")
					|| mTvBirthday.getText().toString().trim()
							.equals("")
					|| mTvBirthday.getText().toString().trim()
							.equals("请设置")) {
				mBtnNext.setBackgroundResource(R.drawable.button_grey);
				mBtnNext.setClickable(false);
			} else {
				mBtnNext.setBackgroundResource(R.drawable.button_green);
				mBtnNext.setClickable(true);
			}
		}
	};

	/**
	 * Checks the fields in order (nickname, birthday, network), shows a toast for the first one
	 * that fails, and otherwise posts the registration.
	 */
	public void upload() {

		if (mEtName.getText().toString().equals("")) {
			showToast("请输入昵称");

		} else {

			if (mTvBirthday.getText().toString().equals("")
					|| mTvBirthday.getText().toString().equals("请设置")) {
				showToast("请设置出生日期");
			} else if (!NetConnect.isNetwork(this)) {
				showToast("当前无网络连接，请您在联网状态下连接");
			} else {
				// Signature input: "shequappid" plus the app id, then key and value pairs in
				// alphabetical key order, ending with the suffix "shequ", for example
				// "...pwdabcsex1version...shequ". invitation_code and token are posted but not
				// part of this string. Its MD5 is sent as chk, so any change to a value or to the
				// order here changes the signature.
				String StrCHk = "shequappid" + Constant.APPID + "birthday"
						+ mTvBirthday.getText().toString() + "code" + code
						+ "isthrough" + isthrough + "lat" + lat + "lng" + lng
						+ "mobile" + mobile + "neighborhoodid"
						+ mode.positionid + "nickname"
						+ mEtName.getText().toString() + "pwd" + pwd + "sex"
						+ sex + "version"
						+ CheckVersionUtil.getInstance(this).getAppVersionName()
						+ "shequ";
				AjaxParams params = new AjaxParams();
				params.put("mobile", mobile);
				params.put("code", code);
				params.put("pwd", pwd);
				params.put("invitation_code", invitation_code);
				params.put("lng", lng);
				params.put("lat", lat);
				params.put("neighborhoodid", mode.positionid);
				params.put("isthrough", isthrough);
				params.put("nickname", mEtName.getText().toString());
				params.put("birthday", mTvBirthday.getText().toString());
				params.put("sex", sex);
				// Falls back to "0" when no device_token has been stored.
				params.put("token",
						SPUtils.get(this, "device_token", "0")
								.toString());
				params.put("chk", MD5.Md5(StrCHk));
				params.put("version", CheckVersionUtil.getInstance(this).getAppVersionName());
				params.put("appid", Constant.APPID);
				FinalHttp fh = new FinalHttp();
				LogUtil.d("---furl--", Constant.REGISTERIp);
				// The post runs asynchronously, and the result reaches the screen only through the
				// callbacks below.
				fh.post(Constant.REGISTERIp, params,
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
								// The cast expects the response body to arrive as a String.
								String JsonStr = (String) t;
								try {
									JSONObject data = new JSONObject(JsonStr);
									// A reply without returncode is ignored silently: no toast and
									// no navigation.
									if (data.has("returncode")) {
										if (data.getString("returncode")
												.equals("1") ) {

											// getString throws when a field is missing, which
											// jumps to the catch and skips the rest of the saves
											// and the navigation. The keys, including "userdi",
											// must match what the readers of SPUtils use.
											SPUtils.put(
													WUserDataActivity.this,
													"login_name",
													data.getString("usernickname"));
											SPUtils.put(
													WUserDataActivity.this,
													"userdi",
													data.getString("userid"));
											SPUtils.put(
													WUserDataActivity.this,
													"userimg",
													data.getString("userheaderimagepath"));
											SPUtils.put(
													WUserDataActivity.this,
													"userhost",
													data.getString("compredimghost"));
											SPUtils.put(
													WUserDataActivity.this,
													"userphone",
													data.getString("usertelephone"));
											SPUtils.put(
													WUserDataActivity.this,
													"user_sex",
													data.getString("usersex"));
											SPUtils.put(
													WUserDataActivity.this,
													"user_bir",
													data.getString("userbirthday"));
											SPUtils.put(
													WUserDataActivity.this,
													"user_coin",
													data.getString("coin"));
											SPUtils.put(
													WUserDataActivity.this,
													"user_address",
													data.getString("userneighborhoodname"));
											SPUtils.put(
													WUserDataActivity.this,
													"user_addressid",
													data.getString("userneighborhoodid"));
											// Builds "Community_USIGN=<key>;" and escapes "+" as
											// "%2B". For example, key "a+b" is stored as
											// "Community_USIGN=a%2Bb;".
											StringBuffer sb = new StringBuffer();
											sb.append("Community_USIGN=");
											sb.append(data.getString("key")
													+ ";");
											String cookieValue = sb.toString()
													.replace("+", "%2B");
											SPUtils.put(
													WUserDataActivity.this,
													"cookie", cookieValue);
											// Saved last, after the profile and cookie, so "ok" is
											// stored only when all the fields above were read.
											SPUtils.put(
													WUserDataActivity.this,
													"is_login", "ok");

											Intent intent = new Intent(
													WUserDataActivity.this,
													InterestActivity.class);
											WUserDataActivity.this
													.startActivity(intent);
										} else {
											// Any other returncode shows the server's msg text.
											showToast(data.getString("msg"));
										}
									}
								} catch (JSONException e) {
									// A parse error is only printed, so the user sees nothing.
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

	private Calendar calendar = Calendar.getInstance();
	/**
	 * Replaced by a new dialog on each getDate call.
	 */
	private DatePickerDialog dialog = null;

	public void getDate() {
		DatePickerDialog.OnDateSetListener dateListeners = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// monthOfYear starts at zero, so 1990, 0, 1 gives "1990-1-1". dateFormat parses
				// that text, and DateCoverUtils.dateToStr formats the result for display and
				// upload.
				String dateString = new StringBuilder().append(year)
						.append("-").append(monthOfYear + 1).append("-")
						.append(dayOfMonth).toString();
				try {
					String timer = DateCoverUtils.dateToStr(dateFormat
							.parse(dateString));
					mTvBirthday.setText(timer);

					if (mEtName.getText().toString().trim()
							.equals("")
							|| mTvBirthday.getText().toString().trim()
									.equals("")
							|| mTvBirthday.getText().toString().trim()
									.equals("请设置")) {
						mBtnNext.setBackgroundResource(R.drawable.button_grey);
						mBtnNext.setClickable(false);
					} else {
						mBtnNext.setBackgroundResource(R.drawable.button_green);
						mBtnNext.setClickable(true);
					}

				} catch (ParseException e) {

					e.printStackTrace();
				}
			}
		};
		// Opens on 1 January 1990, because month index 0 is January.
		dialog = new DatePickerDialog(this, dateListeners, 1990, 0, 1);
		// DatePickerDialog is itself a click listener, so using it for the positive button
		// (labelled 确定) passes the chosen date on to dateListeners.
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", dialog);
		dialog.show();
	}

	/**
	 * Field initializers run when the object is built, so this exists before any date callback
	 * uses it, even though it is declared after getDate.
	 */
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

}
