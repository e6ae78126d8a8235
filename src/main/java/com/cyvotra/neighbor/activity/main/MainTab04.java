/*
 * Account tab that shows the user's name, phone, avatar and balance, with rows that open
 * account-related screens. initViews fills the header from values kept in SPUtils, and initEvents
 * routes all ten clickable views to onClick, which picks the screen by view id. Each onResume
 * posts to the user-info endpoint and, on success, writes the profile fields and a rebuilt session
 * cookie back into SPUtils and sets the balance text. The name, phone and avatar views are re-read
 * from SPUtils only at creation and when the profile screen returns result 20. Other tabs, such as
 * MainTab03, send the same stored "cookie" with their requests.
 */
package com.cyvotra.neighbor.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvotra.neighbor.Constant;
import com.cyvotra.neighbor.R;
import com.cyvotra.neighbor.activity.BaseFragment;
import com.cyvotra.neighbor.activity.auth.FeedbackActivity;
import com.cyvotra.neighbor.activity.login.FindWdPhoneActivity;
import com.cyvotra.neighbor.activity.my.BindZfbActivity;
import com.cyvotra.neighbor.activity.my.MyCoinActivity;
import com.cyvotra.neighbor.activity.my.MyDiscountActivity;
import com.cyvotra.neighbor.activity.my.MyJoinHdActivity;
import com.cyvotra.neighbor.activity.my.MyMoreActivity;
import com.cyvotra.neighbor.activity.my.MyReleaseActivity;
import com.cyvotra.neighbor.activity.my.TradingRecordsActivity;
import com.cyvotra.neighbor.activity.my.UserActivity;
import com.cyvotra.neighbor.activity.my.WithdrawalsActivity;
import com.cyvotra.neighbor.http.afinal.FinalHttp;
import com.cyvotra.neighbor.http.afinal.http.AjaxCallBack;
import com.cyvotra.neighbor.http.afinal.http.AjaxParams;
import com.cyvotra.neighbor.utils.CheckVersionUtil;
import com.cyvotra.neighbor.utils.SPUtils;
import com.cyvotra.neighbor.widget.smart.RoundedImageView2;

import org.json.JSONException;
import org.json.JSONObject;

public class MainTab04 extends BaseFragment implements OnClickListener {

    private TextView mTitleCenterTv;

    private RelativeLayout mLayoutUser;
    private RelativeLayout mLayoutRoast;
    private RelativeLayout mLayoutChangePw;
    private RelativeLayout mLayoutCoin;
    private RelativeLayout mLayoutRelease;
    private RelativeLayout mLayoutJoinHd;
    private RelativeLayout mLayoutMore;
    private RelativeLayout mLayoutDiscount;
    private RelativeLayout mLayoutTradingRecord;
    private ImageView mIvWithdrawals;
    private TextView mTvMoney;

    private TextView mTvName;
    private TextView mTvPhone;
    private RoundedImageView2 iv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_main04, container, false);

        initViews(view);
        initEvents();

        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.main2_layout_user:
                Intent userIntent = new Intent(getActivity(), UserActivity.class);
                // Request code 100 is the one onActivityResult checks to refresh the header after
                // profile edits.
                startActivityForResult(userIntent, 100);

                break;
            case R.id.main4_iv_withdrawals:
                // 未绑定支付宝账号时先去绑定
                if (SPUtils.get(getActivity(), "user_account", "").toString().equals("")) {
                    Intent bindIntent = new Intent(getActivity(), BindZfbActivity.class);
                    startActivity(bindIntent);
                } else {
                    Intent withdrawIntent = new Intent(getActivity(), WithdrawalsActivity.class);
                    // The stored account travels to the withdrawal screen as the "account" extra.
                    withdrawIntent.putExtra("account", SPUtils.get(getActivity(), "user_account", "").toString());
                    startActivity(withdrawIntent);
                }
                break;
            case R.id.main4_layout_trading_records:
                Intent recordsIntent = new Intent(getActivity(), TradingRecordsActivity.class);
                startActivity(recordsIntent);
                break;
            case R.id.main2_layout_release:
                Intent releaseIntent = new Intent(getActivity(), MyReleaseActivity.class);
                startActivity(releaseIntent);
                break;
            case R.id.main2_layout_join_hd:
                Intent joinHdIntent = new Intent(getActivity(), MyJoinHdActivity.class);
                startActivity(joinHdIntent);
                break;
            case R.id.main2_layout_coin:
                Intent coinIntent = new Intent(getActivity(), MyCoinActivity.class);
                startActivity(coinIntent);
                break;
            case R.id.main2_layout_join_discount:
                Intent discountIntent = new Intent(getActivity(), MyDiscountActivity.class);
                startActivity(discountIntent);
                break;
            case R.id.main2_layout_roast:
                Intent feedbackIntent = new Intent(getActivity(), FeedbackActivity.class);
                feedbackIntent.putExtra("type", "2");
                startActivity(feedbackIntent);
                break;
            case R.id.main2_layout_changepw:
                Intent changePwIntent = new Intent(getActivity(), FindWdPhoneActivity.class);
                // The stored phone is passed so the next screen already has the number, with
                // "type" set to "1".
                changePwIntent.putExtra("phone", SPUtils.get(getActivity(), "userphone", "").toString());
                changePwIntent.putExtra("type", "1");
                startActivity(changePwIntent);
                break;
            case R.id.main2_layout_more:
                Intent moreIntent = new Intent(getActivity(), MyMoreActivity.class);
                startActivity(moreIntent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 100 with result code 20 refreshes the header; other results leave it
        // unchanged.
        if (requestCode == 100 && resultCode == 20) {
            mTvName.setText(SPUtils.get(getActivity(), "login_name", "").toString());
            mTvPhone.setText(SPUtils.get(getActivity(), "userphone", "").toString());
            // The avatar URL joins the stored host and relative image path; if neither is stored,
            // the result is an empty string.
            String imgPath = SPUtils.get(getActivity(), "userhost", "").toString() + SPUtils.get(getActivity(), "userimg", "").toString();
            Log.d("imgPath", imgPath);
            iv.setImageUrl(imgPath);
        }
    }


    @Override
    protected void initViews(View v) {
        mTitleCenterTv = (TextView) v.findViewById(R.id.include_top_tv_center);

        mTitleCenterTv.setText("我的账户");
        mTitleCenterTv.setVisibility(View.VISIBLE);

        mLayoutRoast = (RelativeLayout) v.findViewById(R.id.main2_layout_roast);
        mLayoutChangePw = (RelativeLayout) v.findViewById(R.id.main2_layout_changepw);
        mLayoutCoin = (RelativeLayout) v.findViewById(R.id.main2_layout_coin);
        mLayoutUser = (RelativeLayout) v.findViewById(R.id.main2_layout_user);
        mLayoutRelease = (RelativeLayout) v.findViewById(R.id.main2_layout_release);
        mLayoutJoinHd = (RelativeLayout) v.findViewById(R.id.main2_layout_join_hd);
        mLayoutMore = (RelativeLayout) v.findViewById(R.id.main2_layout_more);
        mLayoutDiscount = (RelativeLayout) v.findViewById(R.id.main2_layout_join_discount);
        mLayoutTradingRecord = (RelativeLayout) v.findViewById(R.id.main4_layout_trading_records);
        iv = (RoundedImageView2) v.findViewById(R.id.main2_iv_icon);
        mTvName = (TextView) v.findViewById(R.id.main2_tv_name);
        mTvPhone = (TextView) v.findViewById(R.id.main2_tv_phone);
        // These show whatever was last stored, because the onResume fetch has not yet replied when
        // the views are first built.
        mTvName.setText(SPUtils.get(getActivity(), "login_name", "").toString());
        mTvPhone.setText(SPUtils.get(getActivity(), "userphone", "").toString());
        String imgPath = SPUtils.get(getActivity(), "userhost", "").toString() + SPUtils.get(getActivity(), "userimg", "").toString();
        Log.d("imgPath", imgPath);
        iv.setImageUrl(imgPath);
        mIvWithdrawals = (ImageView) v.findViewById(R.id.main4_iv_withdrawals);
        // Balance text is not set here; only a successful onResume reply writes it.
        mTvMoney = (TextView) v.findViewById(R.id.main4_tv_my_money_num);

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
        // Runs on every resume, including the first display, so the balance and stored profile are
        // refreshed each time the tab returns.
        FinalHttp fh = new FinalHttp();
        fh.addHeader("cookie", SPUtils.get(getActivity(), "cookie", "").toString());
        AjaxParams params = new AjaxParams();
        params.put("version", CheckVersionUtil.getInstance(getActivity()).getAppVersionName());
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
                // The tab may have been left, and its screen closed, before the reply came.
                if (getActivity() == null) {
                    return;
                }
                String JsonStr = (String) t;
                try {
                    JSONObject data = new JSONObject(JsonStr);
                    // Any other returncode stores nothing and leaves the balance text unchanged.
                    if (data.getString("returncode").equals("1")) {
                        // getString throws on a missing key, so keys written before the missing
                        // one stay updated while later ones keep their old values.
                        SPUtils.put(getActivity(), "login_name", data.getString("usernickname"));
                        SPUtils.put(getActivity(), "userdi", data.getString("userid"));
                        SPUtils.put(getActivity(), "userimg", data.getString("userheaderimagepath"));
                        SPUtils.put(getActivity(), "userhost", data.getString("compredimghost"));
                        SPUtils.put(getActivity(), "userphone", data.getString("usertelephone"));
                        SPUtils.put(getActivity(), "user_sex", data.getString("usersex"));
                        SPUtils.put(getActivity(), "user_bir", data.getString("userbirthday"));
                        SPUtils.put(getActivity(), "user_coin", data.getString("coin"));
                        SPUtils.put(getActivity(), "user_money", data.getString("usermoney"));
                        // A JSON null alipay is stored as an empty string, which onClick treats as
                        // no bound account.
                        SPUtils.put(getActivity(), "user_account", data.isNull("alipay") ? "" : data.getString("alipay"));
                        // The cookie becomes Community_USIGN=<key>; with each '+' replaced by %2B;
                        // for example key "a+b" gives "Community_USIGN=a%2Bb;".
                        StringBuffer sb = new StringBuffer();
                        sb.append("Community_USIGN=");
                        sb.append(data.getString("key") + ";");
                        String cookieNew = sb.toString().replace("+", "%2B");
                        SPUtils.put(getActivity(), "cookie", cookieNew);
                        // Empty, "null" and "0" balances all display as ￥0.00; any other value is
                        // shown as received, so "12.5" becomes ￥12.5 with no extra formatting.
                        if (data.getString("usermoney").equals("") || data.getString("usermoney").equals("null") || data.getString("usermoney").equals("0")) {
                            mTvMoney.setText("￥0.00");
                        } else {
                            mTvMoney.setText("￥" + data.getString("usermoney"));
                        }
                    }
                } catch (JSONException e) {
                    // A parse failure only prints the stack trace; the balance and any keys not
                    // yet written stay as they were.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // Failure only prints the error number; stored values and the balance text are
                // untouched.
                System.out.println("errorNo:" + errorNo);
            }

        });
    }
}
