/*
 * Shows the user's coupon list, fetched from the server and drawn in a ListView, and opens a
 * shop's details screen when a coupon row is tapped. onCreate builds the views, wires the back
 * button, then calls loadData, which posts the request. On success the JSON text goes to JsonStr,
 * which parses it and appends the entries to the shared list before telling the adapter to redraw.
 * The inner adapter reads that same list for its count and rows, so the list must exist before the
 * adapter is attached.
 */
package com.cyvotra.neighbor.activity.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvotra.neighbor.Constant;
import com.cyvotra.neighbor.R;
import com.cyvotra.neighbor.activity.BaseActivity;
import com.cyvotra.neighbor.activity.home.BusinessDetailsActivity;
import com.cyvotra.neighbor.enity.MyDiscountListMode;
import com.cyvotra.neighbor.enity.MyDiscountMode;
import com.cyvotra.neighbor.http.afinal.FinalHttp;
import com.cyvotra.neighbor.http.afinal.http.AjaxCallBack;
import com.cyvotra.neighbor.http.afinal.http.AjaxParams;
import com.cyvotra.neighbor.utils.CheckVersionUtil;
import com.cyvotra.neighbor.utils.LogUtil;
import com.cyvotra.neighbor.utils.SPUtils;
import com.cyvotra.neighbor.utils.ViewHolderUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MyDiscountActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Static handle to this screen, set in onCreate; it always points at the most recently created
	 * instance.
	 */
	public static MyDiscountActivity instance;
	private TextView mTitleCenterTv;
	private LinearLayout mTitleLayoutLeft;
	private ImageView mTitleLeftIv;
	private ListView mListView;
	private MyDiscountMode mode;
	private List<MyDiscountListMode> list;
	private MyDiscountListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_discount);
		instance = this;
		initViews();
		initEvents();
		loadData();
	}

	// 控件点击事件处理
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_top_layout_left:
			onBackPressed();
			break;
		}
	}

	@Override
	protected void initViews() {
		// Created before the adapter is attached because getCount reads list.size(); an empty list
		// gives an empty ListView until data arrives.
		list = new ArrayList<MyDiscountListMode>();
		mListView = (ListView) findViewById(R.id.my_discount_listview);
		adapter = new MyDiscountListAdapter(this);
		mListView.setAdapter(adapter);
		/***************************** 头部 ********************************/
		mTitleCenterTv = (TextView) findViewById(R.id.include_top_tv_center);
		mTitleCenterTv.setText("我的优惠劵");
		mTitleCenterTv.setVisibility(View.VISIBLE);
		mTitleLayoutLeft = (LinearLayout) findViewById(R.id.include_top_layout_left);
		mTitleLeftIv = (ImageView) findViewById(R.id.include_top_iv_left);
		mTitleLeftIv.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initEvents() {
		mTitleLayoutLeft.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		FinalHttp fh = new FinalHttp();
		// The value stored under the key "cookie" is sent as the request's cookie header.
		fh.addHeader("cookie", SPUtils.get(MyDiscountActivity.this, "cookie", "").toString());
		AjaxParams params = new AjaxParams();
		params.put("version", CheckVersionUtil.getInstance(this)
				.getAppVersionName());
		params.put("appid", Constant.APPID);
		// Callback order: onStart shows the progress dialog, then either onSuccess or onFailure
		// closes it.
		fh.post(Constant.MYCOUPANSLISTIP, params, new AjaxCallBack<Object>() {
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
				// The response body is cast to String before being logged and parsed.
				String JsonStr = (String) t;
				cancleDialog();
				LogUtil.d("--my--discount-list-data--", JsonStr);
				JsonStr(JsonStr);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				cancleDialog();
				// On failure only the error number is printed, and the list keeps whatever it
				// already held.
				System.out.println("errorNo:" + errorNo);
			}
		});
	}

	/**
	 * Only when returncode is "1" and entitys is non-empty are rows added. For example, returncode
	 * "0" or an empty entitys array leaves the list untouched. Entries are appended rather than
	 * replacing what is there, so a second call adds rows below the existing ones.
	 */
	public void JsonStr(String strJson) {
		Gson gson = new Gson();
		TypeToken<MyDiscountMode> token = new TypeToken<MyDiscountMode>() {
		};
		Type type = token.getType();
		mode = gson.fromJson(strJson, type);
		if(mode.returncode.equals("1")){
			if(mode.entitys!=null&&mode.entitys.size()>0){
				list.addAll(mode.entitys);
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Declared as an inner class so it reads the activity's list field directly instead of holding
	 * its own copy.
	 */
	public class MyDiscountListAdapter extends BaseAdapter {
		LayoutInflater mInflater = null;

		public MyDiscountListAdapter(Context cxt) {
			mInflater = LayoutInflater.from(cxt);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int posion) {
			return list.get(posion);
		}

		@Override
		public long getItemId(int posion) {
			// The row's position doubles as its id.
			return posion;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Each call inflates a new row, and convertView is not read.
			View view = mInflater.inflate(R.layout.item_my_discount, null);
			final TextView mTvName = ViewHolderUtils.get(view,
					R.id.item_my_discount_tv_name);
			TextView mTvDetails = ViewHolderUtils.get(view,
					R.id.item_my_discount_tv_details);
			TextView mTvNum = ViewHolderUtils.get(view,
					R.id.item_my_discount_tv_num);
			TextView mTvStartTime = ViewHolderUtils.get(view,
					R.id.item_my_discount_tv_starttime);
			TextView mTvEndTime = ViewHolderUtils.get(view,
					R.id.item_my_discount_tv_endtime);
			ImageView mIvState = ViewHolderUtils.get(view,
					R.id.item_my_discount_iv_state);
			// UsedState "1" shows the used stamp and "2" shows the expired stamp. Any other value
			// sets resource 0, which clears the background, so a recycled or fresh row shows no
			// stamp.
			if (list.get(position).UsedState.equals("1")) { // 已使用
				mIvState.setBackgroundResource(R.drawable.consumption);
			} else if (list.get(position).UsedState.equals("2")) { // 已过期
				mIvState.setBackgroundResource(R.drawable.failure);
			} else {
				mIvState.setBackgroundResource(0);
			}

			// 赋值
			mTvName.setText(list.get(position).ProductTitle);
			mTvDetails.setText(list.get(position).productContent);
			mTvNum.setText(list.get(position).CouponsNo);
			mTvStartTime.setText(list.get(position).BeginDate);
			// The end date is prefixed with "至" so it reads as a range following the start date.
			mTvEndTime.setText("至" + list.get(position).EndDate);
			RelativeLayout mLayout = ViewHolderUtils.get(
					view, R.id.item_my_discount_layout);
			mLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 关闭门店详情
					if (BusinessDetailsActivity.instance != null) {
						BusinessDetailsActivity.instance.finish();
					}
					Intent intent = new Intent(MyDiscountActivity.this,
							BusinessDetailsActivity.class);
					// position is final and captured by the listener, so a tap sends the ShopId
					// and ShopName of the entry at that row.
					intent.putExtra("shopid", list.get(position).ShopId);
					intent.putExtra("ShopName",list.get(position).ShopName);
					startActivity(intent);
				}
			});
			return view;
		}
	}
}
