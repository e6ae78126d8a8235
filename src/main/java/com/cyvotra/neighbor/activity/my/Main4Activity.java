/*
 * Shows the account page: the stored name, phone and avatar, a balance, and rows that each open
 * another screen. initViews reads profile values from SPUtils preferences, and initEvents then
 * attaches listeners to the views that initViews found, so it must run second. Each onResume posts
 * the stored cookie to Constant.GETUSERIP. When returncode is "1", the response fields and a
 * rebuilt cookie are written back to preferences and the balance text is updated. Name, phone and
 * avatar are reloaded from preferences only in initViews, or when UserActivity returns result 20
 * for request 100.
 */
package com.cyvotra.neighbor.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvotra.neighbor.Constant;
import com.cyvotra.neighbor.R;
import com.cyvotra.neighbor.activity.BaseActivity;
import com.cyvotra.neighbor.activity.auth.FeedbackActivity;
import com.cyvotra.neighbor.activity.login.FindWdPhoneActivity;
import com.cyvotra.neighbor.http.afinal.FinalHttp;
import com.cyvotra.neighbor.http.afinal.http.AjaxCallBack;
import com.cyvotra.neighbor.http.afinal.http.AjaxParams;
import com.cyvotra.neighbor.utils.CheckVersionUtil;
import com.cyvotra.neighbor.utils.LogUtil;
import com.cyvotra.neighbor.utils.SPUtils;
import com.cyvotra.neighbor.widget.smart.RoundedImageView2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的
 *
 */
public class Main4Activity extends BaseActivity implements View.OnClickListener{
	
	private TextView mTitleCenterTv;
	private ImageView mIvWithdrawals;
	private RoundedImageView2 iv;
	private TextView mTvName,mTvPhone,mTvMoney;
	private RelativeLayout mLayoutRelease,mLayoutJoinHd,mLayoutCoin,mLayoutDiscount;
	private RelativeLayout mLayoutRoast,mLayoutChangePw,mLayoutMore,mLayoutTradingRecord;
	private RelativeLayout mLayoutUser;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main04);

		initViews();
		initEvents();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main2_layout_user:
			//点击头像去修改个人信息
			Intent intent = new Intent(Main4Activity.this, UserActivity.class);
			// Request code 100 is the one onActivityResult checks before refreshing the profile.
			startActivityForResult(intent, 100);
			break;
		case R.id.main4_iv_withdrawals:
			//点击提现
			if (SPUtils.get(Main4Activity.this, "user_account", "").toString().equals("")) {
				Intent intent1 = new Intent(Main4Activity.this, BindZfbActivity.class);
				startActivity(intent1);
			} else {
				Intent intent1 = new Intent(Main4Activity.this, WithdrawalsActivity.class);
				intent1.putExtra("account", SPUtils.get(Main4Activity.this, "user_account", "").toString());
				startActivity(intent1);
			}
			break;
		case R.id.main4_layout_trading_records:
			//点击交易记录
			Intent intent2 = new Intent(Main4Activity.this,TradingRecordsActivity.class);
			startActivity(intent2);
			break;
		case R.id.main2_layout_release:
			//我发布的
			Intent intent3 = new Intent(Main4Activity.this, MyReleaseActivity.class);
			startActivity(intent3);
			break;
		case R.id.main2_layout_join_hd:
			//我参与的活动
			Intent intent4 = new Intent(Main4Activity.this, MyJoinHdActivity.class);
			startActivity(intent4);
			break;
		case R.id.main2_layout_coin:
			//我的供应币
			Intent intent5 = new Intent(Main4Activity.this, MyCoinActivity.class);
			startActivity(intent5);
			break;
		case R.id.main2_layout_join_discount:
			//我的优惠
			Intent intent6 = new Intent(Main4Activity.this, MyDiscountActivity.class);
			startActivity(intent6);
			break;
		case R.id.main2_layout_roast:
			// 吐槽
			Intent intent7 = new Intent(Main4Activity.this, FeedbackActivity.class);
			// Passes "type" "2" to the feedback screen.
			intent7.putExtra("type", "2");
			startActivity(intent7);
			break;
		case R.id.main2_layout_changepw:
			// 更改密码
			Intent intent8 = new Intent(Main4Activity.this, FindWdPhoneActivity.class);
			intent8.putExtra("phone", SPUtils.get(Main4Activity.this, "userphone", "").toString());
			// The stored phone and "type" "1" are passed along to the password screen.
			intent8.putExtra("type", "1");
			startActivity(intent8);
			break;
		case R.id.main2_layout_more:
			// 更多
			Intent intent9 = new Intent(Main4Activity.this, MyMoreActivity.class);
			startActivity(intent9);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 100:
			switch (resultCode) {
			// Only result code 20 refreshes the profile views; any other result leaves them
			// unchanged.
			case 20:
				
				mTvName.setText(SPUtils.get(Main4Activity.this, "login_name", "").toString());
				mTvPhone.setText(SPUtils.get(Main4Activity.this, "userphone", "").toString());
				// The avatar URL is the stored host prefix followed by the stored image path, e.g.
				// host "h/" and path "a.png" give "h/a.png".
				String imgPath = new StringBuilder(SPUtils.get(Main4Activity.this, "userhost", "").toString()).
						append(SPUtils.get(Main4Activity.this, "userimg", "").toString()).toString();
				Log.d("imgPath", imgPath);
				iv.setImageUrl(imgPath);
				
				break;
			}
			break;
		}
	}

	@Override
	protected void initViews() {
		mTitleCenterTv = (TextView) findViewById(R.id.include_top_tv_center);
		mTitleCenterTv.setText("我的账户");
		mTitleCenterTv.setVisibility(View.VISIBLE);
		
		mLayoutRoast = (RelativeLayout) findViewById(R.id.main2_layout_roast);
		mLayoutChangePw = (RelativeLayout) findViewById(R.id.main2_layout_changepw);
		mLayoutCoin = (RelativeLayout) findViewById(R.id.main2_layout_coin);
		mLayoutUser = (RelativeLayout) findViewById(R.id.main2_layout_user);
		mLayoutRelease = (RelativeLayout) findViewById(R.id.main2_layout_release);
		mLayoutJoinHd = (RelativeLayout) findViewById(R.id.main2_layout_join_hd);
		mLayoutMore = (RelativeLayout) findViewById(R.id.main2_layout_more);
		mLayoutDiscount = (RelativeLayout) findViewById(R.id.main2_layout_join_discount);
		mLayoutTradingRecord = (RelativeLayout) findViewById(R.id.main4_layout_trading_records);
		
		iv = (RoundedImageView2) findViewById(R.id.main2_iv_icon);
		mTvName = (TextView) findViewById(R.id.main2_tv_name);
		mTvPhone = (TextView) findViewById(R.id.main2_tv_phone);
		
		// These fields show whatever is in preferences at creation time, which may predate the
		// refresh that onResume starts.
		mTvName.setText(SPUtils.get(Main4Activity.this, "login_name", "").toString());
		mTvPhone.setText(SPUtils.get(Main4Activity.this, "userphone", "").toString());
		String imgPath = new StringBuilder(SPUtils.get(Main4Activity.this, "userhost", "").toString()).
				append(SPUtils.get(Main4Activity.this, "userimg", "").toString()).toString();
		Log.d("imgPath", imgPath);
		iv.setImageUrl(imgPath);
		
		mIvWithdrawals = (ImageView) findViewById(R.id.main4_iv_withdrawals);
		mTvMoney = (TextView) findViewById(R.id.main4_tv_my_money_num);
	}

	@Override
	protected void initEvents() {
		mLayoutRoast.setOnClickListener(this);
		mLayoutChangePw.setOnClickListener(this);
		mLayoutCoin.setOnClickListener(this);
		mLayoutUser.setOnClickListener(this);
		mLayoutRelease.setOnClickListener(this);
		mLayoutJoinHd.setOnClickListener(this);
		mLayoutMore.setOnClickListener(this);
		mLayoutDiscount.setOnClickListener(this);
		mLayoutTradingRecord.setOnClickListener(this);
		mIvWithdrawals.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// A new request is sent on every resume, so balance and stored profile are refetched
		// whenever the user returns from any screen opened here.
		FinalHttp fh = new FinalHttp();
		fh.addHeader("cookie", SPUtils.get(Main4Activity.this, "cookie", "").toString());
		AjaxParams params = new AjaxParams();
		params.put("version", CheckVersionUtil.getInstance(Main4Activity.this).getAppVersionName());
		params.put("appid",Constant.APPID);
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

				// The response body is cast to String before it is parsed as JSON.
				String JsonStr = (String)t;
				
				LogUtil.d("--get--user-data--", JsonStr);
				
				try {
					JSONObject data = new JSONObject(JsonStr);
					// Any returncode other than "1" leaves preferences and the balance text
					// untouched.
					if (data.getString("returncode").equals("1")) {
						
						SPUtils.put(Main4Activity.this, "login_name",data.getString("usernickname"));
						// The user id is stored under the key "userdi".
						SPUtils.put(Main4Activity.this, "userdi", data.getString("userid"));
						SPUtils.put(Main4Activity.this, "userimg", data.getString("userheaderimagepath"));
						SPUtils.put(Main4Activity.this, "userhost", data.getString("compredimghost"));
						SPUtils.put(Main4Activity.this, "userphone", data.getString("usertelephone"));
						SPUtils.put(Main4Activity.this, "user_sex", data.getString("usersex"));
						SPUtils.put(Main4Activity.this, "user_bir", data.getString("userbirthday"));
						SPUtils.put(Main4Activity.this, "user_coin", data.getString("coin"));
						SPUtils.put(Main4Activity.this, "user_money", data.getString("usermoney"));
						// A null value is stored as an empty string, which makes the withdrawal
						// click open the binding screen.
						SPUtils.put(Main4Activity.this, "user_account", data.isNull("alipay") ? "" : data.getString("alipay"));
						
						// The stored cookie is replaced with "Community_USIGN=" followed by the
						// returned key and a semicolon, and it is sent as the header on the next
						// request.
						StringBuffer sb = new StringBuffer();
						sb.append("Community_USIGN=");
						sb.append(data.getString("key")+";");
						// Plus signs are percent-encoded as %2B so that form-style decoding on the
						// receiving side does not read them as spaces.
						String newCookie = sb.toString().replace("+", "%2B");
						SPUtils.put(Main4Activity.this, "cookie",newCookie);
						
						// "", "null" and "0" all display as ￥0.00. Any other value is shown as is
						// after the sign, e.g. "12.5" gives "￥12.5".
						if (data.getString("usermoney").equals("") || data.getString("usermoney").equals("null") ||
								data.getString("usermoney").equals("0")) {
							mTvMoney.setText("￥0.00");
						} else {
							mTvMoney.setText("￥" + data.getString("usermoney"));
						}
					}
				} catch (JSONException e) {
					// getString throws on a missing key, so values stored before the failing field
					// stay saved and the balance text is not updated.
					e.printStackTrace();
				}			
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);				
				// On failure the error number is only printed, and every view keeps its previous
				// text.
				System.out.println("errorNo:" + errorNo);
			}
		});
	}
}
