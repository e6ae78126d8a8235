/*
 * Shows the user's coin balance, refreshes it from the server, and lets the user sign in for coins
 * or exchange coins for phone credit. Every request posts the app version and appid, and sends the
 * "cookie" value stored in SPUtils as a header. When the server answers with returncode "1", the
 * profile fields are written back to SPUtils, including a rebuilt cookie that the next request
 * will send, and the balance text is then reread from "user_coin". Tapping the balance opens
 * MyCoinDetailsActivity, passing the displayed number as the "num" extra.
 */
package com.cyvotra.neighbor.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvotra.neighbor.Constant;
import com.cyvotra.neighbor.R;
import com.cyvotra.neighbor.activity.BaseActivity;
import com.cyvotra.neighbor.http.afinal.FinalHttp;
import com.cyvotra.neighbor.http.afinal.http.AjaxCallBack;
import com.cyvotra.neighbor.http.afinal.http.AjaxParams;
import com.cyvotra.neighbor.utils.CheckVersionUtil;
import com.cyvotra.neighbor.utils.DialogUtil;
import com.cyvotra.neighbor.utils.LogUtil;
import com.cyvotra.neighbor.utils.SPUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCoinActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	private TextView mTitleCenterTv;
	private LinearLayout mTitleLayoutLeft;
	private ImageView mTitleLeftIv;

	/**
	 * Seeded from the cached "user_coin" value and overwritten after each successful response; its
	 * current text is exactly what the details screen receives.
	 */
	private TextView mTvCoinNum;
	private Button mBtnDCoin20;
	private Button mBtnDCoin50;
	private Button mBtnDCoin100;
	private RelativeLayout mLayoutCoin;
	private Button mBtnSign;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, because findViewById searches it. initViews
		// must run before initEvents, which attaches listeners to the fields it fills.
		setContentView(R.layout.activity_my_coin);
		initViews();
		initEvents();
		loadData();

	}

	@Override
	public void onClick(View v) {
		// Each exchange button pairs a coin count with a getway code: my_coin_bt_20 sends 1000 and
		// "3", my_coin_bt_50 sends 3000 and "4", and my_coin_bt_100 sends 5000 and "5".
		switch (v.getId()) {
		case R.id.my_coin_layout_coin:
			Intent intent = new Intent(MyCoinActivity.this,
					MyCoinDetailsActivity.class);
			// Passes the text on screen, so the details page shows the cached or last refreshed
			// balance rather than fetching its own.
			intent.putExtra("num", mTvCoinNum.getText().toString());
			startActivity(intent);
			break;
		case R.id.my_coin_bt_20:
			// The exchange request is sent only from ok(); cancle() does nothing. The phone number
			// in the message is read from "userphone" at click time and is empty if it was never
			// stored.
			DialogUtil.ShowDialog(new DialogUtil.CallBack() {

				@Override
				public void ok() {
					exchangeCoin("1000", "3");
				}

				@Override
				public void cancle() {

				}
			}, MyCoinActivity.this,
					"确定兑换10元话费并充值到"
							+ SPUtils.get(MyCoinActivity.this, "userphone", "")
									.toString() + "的手机账户吗？");
			break;
		case R.id.my_coin_bt_50:
			DialogUtil.ShowDialog(new DialogUtil.CallBack() {

				@Override
				public void ok() {
					exchangeCoin("3000", "4");

				}

				@Override
				public void cancle() {

				}
			}, MyCoinActivity.this,
					"确定兑换30元话费并充值到"
							+ SPUtils.get(MyCoinActivity.this, "userphone", "")
									.toString() + "的手机账户吗？");
			break;
		case R.id.my_coin_bt_100:

			DialogUtil.ShowDialog(new DialogUtil.CallBack() {

				@Override
				public void ok() {
					exchangeCoin("5000", "5");
				}

				@Override
				public void cancle() {

				}
			}, MyCoinActivity.this,
					"确定兑换50元话费并充值到"
							+ SPUtils.get(MyCoinActivity.this, "userphone", "")
									.toString() + "的手机账户吗？");
			break;
		case R.id.my_coin_sign_bt:
			// Sign-in sends its request at once, with no confirmation dialog.
			signGetCoin();

			break;
		case R.id.include_top_layout_left:
			// The title bar's left layout acts as the back button.
			onBackPressed();
			break;

		default:
			break;
		}
	}

	@Override
	protected void initViews() {
		mTitleCenterTv = (TextView) findViewById(R.id.include_top_tv_center);
		mTitleCenterTv.setText("我的邻币");
		mTitleCenterTv.setVisibility(View.VISIBLE);
		mTitleLayoutLeft = (LinearLayout) findViewById(R.id.include_top_layout_left);
		mTitleLeftIv = (ImageView) findViewById(R.id.include_top_iv_left);
		mTitleLeftIv.setVisibility(View.VISIBLE);
		mTvCoinNum = (TextView) findViewById(R.id.my_coin_tv_coin_num);
		// The cached balance, or "0" if none is stored, is shown immediately so the screen is not
		// blank while loadData's request is pending.
		mTvCoinNum.setText(SPUtils.get(this, "user_coin", "0").toString());
		mBtnDCoin20 = (Button) findViewById(R.id.my_coin_bt_20);
		mBtnDCoin50 = (Button) findViewById(R.id.my_coin_bt_50);
		mBtnDCoin100 = (Button) findViewById(R.id.my_coin_bt_100);
		mLayoutCoin = (RelativeLayout) findViewById(R.id.my_coin_layout_coin);
		mBtnSign = (Button) findViewById(R.id.my_coin_sign_bt);
	}

	@Override
	protected void initEvents() {
		mTitleLayoutLeft.setOnClickListener(this);
		mBtnDCoin20.setOnClickListener(this);
		mBtnDCoin50.setOnClickListener(this);
		mBtnDCoin100.setOnClickListener(this);
		mLayoutCoin.setOnClickListener(this);
		mBtnSign.setOnClickListener(this);

	}

	@Override
	protected void loadData() {
		// 自动登录网络请求，
		FinalHttp fh = new FinalHttp();
		// If no cookie has been saved yet, an empty header value is sent.
		fh.addHeader("cookie", SPUtils.get(this, "cookie", "").toString());
		AjaxParams params = new AjaxParams();
		params.put("version",
				CheckVersionUtil.getInstance(this).getAppVersionName());
		params.put("appid", Constant.APPID);
		fh.post(Constant.GETUSERIP, params, new AjaxCallBack<Object>() {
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
				// The cast assumes the response body arrives as a String.
				String JsonStr = (String) t;
				LogUtil.d("--get--user-data--", JsonStr);
				try {
					JSONObject data = new JSONObject(JsonStr);
					String returncode = data.getString("returncode");
					// Any other returncode leaves both the preferences and the display untouched.
					// A field missing from a "1" response throws JSONException partway through,
					// and the puts made before it remain stored.
					if (returncode.equals("1")) {
						SPUtils.put(MyCoinActivity.this, "login_name",
								data.getString("usernickname"));
						SPUtils.put(MyCoinActivity.this, "userdi",
								data.getString("userid"));
						SPUtils.put(MyCoinActivity.this, "userimg",
								data.getString("userheaderimagepath"));
						SPUtils.put(MyCoinActivity.this, "userhost",
								data.getString("compredimghost"));
						SPUtils.put(MyCoinActivity.this, "userphone",
								data.getString("usertelephone"));
						SPUtils.put(MyCoinActivity.this, "user_sex",
								data.getString("usersex"));
						SPUtils.put(MyCoinActivity.this, "user_bir",
								data.getString("userbirthday"));
						SPUtils.put(MyCoinActivity.this, "user_coin",
								data.getString("coin"));
						// The cookie becomes "Community_USIGN=<key>;" with each '+' encoded as
						// "%2B". For example, key "ab+c" gives "Community_USIGN=ab%2Bc;".
						StringBuffer sb = new StringBuffer();
						sb.append("Community_USIGN=");
						sb.append(data.getString("key") + ";");

						String newCookie = sb.toString().replace("+", "%2B");
						SPUtils.put(MyCoinActivity.this, "cookie", newCookie);
						// The balance is read back from the preferences just written, not taken
						// directly from the JSON, with "0" as the fallback.
						mTvCoinNum.setText(SPUtils.get(MyCoinActivity.this,
								"user_coin", "0").toString());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// On failure the number is only printed and the balance keeps its previous value.
				System.out.println("errorNo:" + errorNo);
			}
		});
	}

	// 邻币兑换话费
	public void exchangeCoin(String num, String getway) {
		// Posts an exchange as type "2" with the caller's coin count and getway code. A "1" reply
		// is handled like loadData's, refreshing the profile, cookie and balance. Any other code
		// shows the server's "msg".
		FinalHttp fh = new FinalHttp();
		fh.addHeader("cookie", SPUtils.get(this, "cookie", "").toString());
		AjaxParams params = new AjaxParams();
		params.put("version",
				CheckVersionUtil.getInstance(this).getAppVersionName());
		params.put("appid", Constant.APPID);
		params.put("type", "2");
		params.put("coinnum", num); // 1000=10元，3000=30元，5000=50元
		params.put("getway", getway); // 3->充值10元，4->30元，5->50元
		// Logs the parameters and URL on every call.
		Log.e("---params---", params.toString());
		Log.e("---url---", Constant.USERCOININFOADDIP);
		fh.post(Constant.USERCOININFOADDIP, params,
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
						LogUtil.d("--exchange--coin--", JsonStr);
						try {
							JSONObject data = new JSONObject(JsonStr);
							String returncode = data.getString("returncode");
							if (returncode.equals("1")) {
								SPUtils.put(MyCoinActivity.this, "login_name",
										data.getString("usernickname"));
								SPUtils.put(MyCoinActivity.this, "userdi",
										data.getString("userid"));
								SPUtils.put(MyCoinActivity.this, "userimg",
										data.getString("userheaderimagepath"));
								SPUtils.put(MyCoinActivity.this, "userhost",
										data.getString("compredimghost"));
								SPUtils.put(MyCoinActivity.this, "userphone",
										data.getString("usertelephone"));
								SPUtils.put(MyCoinActivity.this, "user_sex",
										data.getString("usersex"));
								SPUtils.put(MyCoinActivity.this, "user_bir",
										data.getString("userbirthday"));
								SPUtils.put(MyCoinActivity.this, "user_coin",
										data.getString("coin"));

								StringBuffer sb = new StringBuffer();
								sb.append("Community_USIGN=");
								sb.append(data.getString("key") + ";");

								String newCookie = sb.toString().replace("+",
										"%2B");
								SPUtils.put(MyCoinActivity.this, "cookie",
										newCookie);
								mTvCoinNum.setText(SPUtils.get(
										MyCoinActivity.this, "user_coin", "0")
										.toString());
							} else {
								// If "msg" is absent, getString throws, the exception is caught
								// below, and no toast appears.
								showToast(data.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						System.out.println("errorNo:" + errorNo);
					}
				});
	}

	// 签到领取邻币
	public void signGetCoin() {

		// Sign-in uses the same endpoint as exchangeCoin but sends fixed values: type "1", coinnum
		// "20" and getway "1".
		FinalHttp fh = new FinalHttp();
		fh.addHeader("cookie", SPUtils.get(this, "cookie", "").toString());
		AjaxParams params = new AjaxParams();
		params.put("version",
				CheckVersionUtil.getInstance(this).getAppVersionName());
		params.put("appid", Constant.APPID);
		params.put("type", "1");
		params.put("coinnum", "20");
		params.put("getway", "1");
		Log.e("---params---", params.toString());
		Log.e("---url---", Constant.USERCOININFOADDIP);
		fh.post(Constant.USERCOININFOADDIP, params,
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
						LogUtil.d("--exchange--coin--", JsonStr);
						try {
							JSONObject data = new JSONObject(JsonStr);
							String returncode = data.getString("returncode");
							if (returncode.equals("1")) {
								SPUtils.put(MyCoinActivity.this, "login_name",
										data.getString("usernickname"));
								SPUtils.put(MyCoinActivity.this, "userdi",
										data.getString("userid"));
								SPUtils.put(MyCoinActivity.this, "userimg",
										data.getString("userheaderimagepath"));
								SPUtils.put(MyCoinActivity.this, "userhost",
										data.getString("compredimghost"));
								SPUtils.put(MyCoinActivity.this, "userphone",
										data.getString("usertelephone"));
								SPUtils.put(MyCoinActivity.this, "user_sex",
										data.getString("usersex"));
								SPUtils.put(MyCoinActivity.this, "user_bir",
										data.getString("userbirthday"));
								SPUtils.put(MyCoinActivity.this, "user_coin",
										data.getString("coin"));

								StringBuffer sb = new StringBuffer();
								sb.append("Community_USIGN=");
								sb.append(data.getString("key") + ";");

								String newCookie = sb.toString().replace("+",
										"%2B");
								SPUtils.put(MyCoinActivity.this, "cookie",
										newCookie);
								// The toast is shown before the balance text is updated. Both
								// happen only after every preference has been stored.
								showToast("签到得积分");
								mTvCoinNum.setText(SPUtils.get(
										MyCoinActivity.this, "user_coin", "0")
										.toString());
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
						System.out.println("errorNo:" + errorNo);
					}
				});
	}

}
