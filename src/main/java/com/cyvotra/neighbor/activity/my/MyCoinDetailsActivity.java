/*
 * Lists the user's coin records grouped by month under a pinned header, with the balance passed in
 * through the "num" extra shown at the top. getData posts the version, appid and the stored
 * "userdi" id with the saved cookie. On returncode "1", JsonStr parses the body with Gson into
 * MyCoinDetailsMode and flattens each month's entitys into childs, copying the month's month,
 * income and expenditure onto every child, presumably so the adapter can fill the header from any
 * row. initViews first installs a CustomAdapter over the still-empty childs list, and JsonStr
 * replaces it once data arrives.
 */
package com.cyvotra.neighbor.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvotra.neighbor.Constant;
import com.cyvotra.neighbor.R;
import com.cyvotra.neighbor.activity.BaseActivity;
import com.cyvotra.neighbor.enity.MyCoinDetailsChild;
import com.cyvotra.neighbor.enity.MyCoinDetailsItemMode;
import com.cyvotra.neighbor.enity.MyCoinDetailsMode;
import com.cyvotra.neighbor.http.afinal.FinalHttp;
import com.cyvotra.neighbor.http.afinal.http.AjaxCallBack;
import com.cyvotra.neighbor.http.afinal.http.AjaxParams;
import com.cyvotra.neighbor.utils.CheckVersionUtil;
import com.cyvotra.neighbor.utils.LogUtil;
import com.cyvotra.neighbor.utils.NetConnect;
import com.cyvotra.neighbor.utils.SPUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCoinDetailsActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	private TextView mTitleCenterTv;
	private LinearLayout mTitleLayoutLeft;
	private ImageView mTitleLeftIv;
	private PinnedHeaderListView listView;
	private TextView mTvNum;
	/**
	 * Defaults to "" so the header text is empty when the extra is missing.
	 */
	private String num = "";
	private TextView mTvTime;

	private MyCoinDetailsMode mode;
	private List<MyCoinDetailsItemMode> listModes;

	private List<MyCoinDetailsChild> childs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_coin_details);
		Intent intent = getIntent();
		if (intent.hasExtra("num")) {
			num = intent.getStringExtra("num");
		}
		initViews();
		initEvents();
		getData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_top_layout_left:
			onBackPressed();
			break;

		default:
			break;
		}
	}

	@Override
	protected void initViews() {
		mTitleCenterTv = (TextView) findViewById(R.id.include_top_tv_center);
		mTitleCenterTv.setText("邻币详情");
		mTitleCenterTv.setVisibility(View.VISIBLE);
		mTitleLayoutLeft = (LinearLayout) findViewById(R.id.include_top_layout_left);
		mTitleLeftIv = (ImageView) findViewById(R.id.include_top_iv_left);
		mTitleLeftIv.setVisibility(View.VISIBLE);
		mTvNum = (TextView) findViewById(R.id.my_coin_details_tv_num);
		mTvTime = (TextView) findViewById(R.id.my_coin_details_tv_time);
		mTvNum.setText(num);
		// For current year Y, the notice names Y as the year the coins were earned and the last
		// day of Y+1 as when they are cleared.
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		mTvTime.setText(year + "年获取的邻币将于" + (year + 1) + "年12月31日清空");

		// Both lists must exist before the adapter is built, because it is given childs.
		listModes = new ArrayList<MyCoinDetailsItemMode>();
		childs = new ArrayList<MyCoinDetailsChild>();

		listView = (PinnedHeaderListView) findViewById(R.id.my_coin_details_expandableListView);
		// 设置悬停头部视图
		View HeaderView = getLayoutInflater().inflate(
				R.layout.listview_item_header, listView, false);
		listView.setPinnedHeader(HeaderView);
		// 设置适配器
		CustomAdapter customAdapter = new CustomAdapter(this, childs);
		listView.setAdapter(customAdapter);
		listView.setOnScrollListener(customAdapter);

	}

	@Override
	protected void initEvents() {
		mTitleLayoutLeft.setOnClickListener(this);

	}

	@Override
	protected void loadData() {

	}

	// 取得邻币明细数据
	public void getData() {
		// 判断手机连网情况
		if (!NetConnect.isNetwork(this)) {
			showToast("当前无网络连接，请您在联网状态下连接");
		} else {
			FinalHttp fh = new FinalHttp();
			fh.addHeader("cookie",
					SPUtils.get(MyCoinDetailsActivity.this, "cookie", "")
							.toString());
			AjaxParams params = new AjaxParams();
			params.put(
					"version",
					CheckVersionUtil
							.getInstance(MyCoinDetailsActivity.this)
							.getAppVersionName());
			params.put("appid", Constant.APPID);
			params.put("bydate", "1");
			// "userdi" is the key under which MyCoinActivity stores the user id.
			params.put("userid",
					SPUtils.get(MyCoinDetailsActivity.this, "userdi", "")
							.toString());
			params.put("date", "");
			fh.post(Constant.SELECTCOINIP, params,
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
							LogUtil.d("--coin-details-data--", JsonStr);
							try {
								JSONObject data = new JSONObject(JsonStr);
								String returncode = data
										.getString("returncode");
								// The full response string is re-parsed by Gson in JsonStr; any
								// other returncode is ignored silently.
								if (returncode.equals("1")) {
									JsonStr(JsonStr);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							System.out.println("errorNo:" + errorNo);
						}
					});
		}
	}

	public void JsonStr(String strJson) {
		Gson gson = new Gson();
		Type type = new TypeToken<MyCoinDetailsMode>() {
		}.getType();
		mode = gson.fromJson(strJson, type);
		// Nothing changes if coinList is null or empty. listModes and childs are appended to, not
		// cleared. After flattening, a new CustomAdapter is built with the application context and
		// replaces both the adapter and the scroll listener.
		if (mode.coinList != null && mode.coinList.size() > 0) {
			listModes.addAll(mode.coinList);
			// 解析完成以后添加数据
			for (int i = 0; i < listModes.size(); i++) {
				for (int j = 0; j < listModes.get(i).entitys.size(); j++) {
					// For example, a month group holding 3 entities yields 3 children, each
					// carrying that group's month, expenditure and income.
					listModes.get(i).entitys.get(j).month = listModes.get(i).month;
					listModes.get(i).entitys.get(j).expenditure = listModes
							.get(i).expenditure;
					listModes.get(i).entitys.get(j).income = listModes.get(i).income;
					// childs keeps group order first, then the entity order within each group.
					childs.add(listModes.get(i).entitys.get(j));
				}

			}
			// 初始化adapter
			CustomAdapter customAdapter = new CustomAdapter(getApplication(),
					childs);
			// 为listview加载adapter
			listView.setAdapter(customAdapter);
			// 设置滑动事件
			listView.setOnScrollListener(customAdapter);
		}
	}
}
