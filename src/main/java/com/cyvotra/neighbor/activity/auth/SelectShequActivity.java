/*
 * Lists communities near the device and hands the chosen one to AuthActivity. onCreate reads the
 * optional ty extra, builds the list, fills lat and lng from the last known location, and only
 * then posts them to the community list endpoint. A successful reply is appended to list, which
 * the inner adapter reads directly. A tap forwards the chosen item, the coordinates, ty and the
 * item's positionid to the next screen.
 */
package com.cyvotra.neighbor.activity.auth;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cyvotra.neighbor.Constant;
import com.cyvotra.neighbor.R;
import com.cyvotra.neighbor.activity.BaseActivity;
import com.cyvotra.neighbor.enity.ShequItemMode;
import com.cyvotra.neighbor.enity.ShequMode;
import com.cyvotra.neighbor.http.afinal.FinalHttp;
import com.cyvotra.neighbor.http.afinal.http.AjaxCallBack;
import com.cyvotra.neighbor.http.afinal.http.AjaxParams;
import com.cyvotra.neighbor.utils.CheckVersionUtil;
import com.cyvotra.neighbor.utils.LogUtil;
import com.cyvotra.neighbor.utils.NetConnect;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择社区：注册时（无参数）或切换社区时（ty = "0"），选中后去认证
 */
public class SelectShequActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private TextView mTitleCenterTv;
	private LinearLayout mTitleLayoutLeft;
	private ImageView mTitleLeftIv;
	private ListView mListView;
	// 定位不到时为 "0"
	private String lat = "0";
	private String lng = "0";
	private String ty = "";
	private List<ShequItemMode> list;
	private ShequAdapter adapter;
	/**
	 * Points at the most recently created instance; it is set in onCreate and never cleared here.
	 */
	public static SelectShequActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_shequ);
		instance = this;
		Intent intent = getIntent();
		// Without the extra, ty stays "" and that empty value is still forwarded on item click.
		if (intent.hasExtra("ty")) {
			ty = intent.getStringExtra("ty");
		}
		initViews();
		initEvents();
		// Must run before loadData, which sends whatever lat and lng hold at that moment.
		getLocation();
		loadData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_top_layout_left:
			onBackPressed();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes list directly, so it relies on the adapter showing list in the same
		// order.
		ShequItemMode mode = list.get(position);
		Intent intent = new Intent(this, AuthActivity.class);
		intent.putExtra("ShequItemMode", mode);
		intent.putExtra("lat", lat);
		intent.putExtra("lng", lng);
		intent.putExtra("ty", ty);
		// positionid of the chosen community is also sent separately under the name
		// neighborhoodid.
		intent.putExtra("neighborhoodid", mode.positionid);
		startActivity(intent);
	}

	@Override
	protected void initViews() {
		mTitleCenterTv = (TextView) findViewById(R.id.include_top_tv_center);
		mTitleCenterTv.setText("选择社区");
		mTitleCenterTv.setVisibility(View.VISIBLE);
		mTitleLayoutLeft = (LinearLayout) findViewById(R.id.include_top_layout_left);
		mTitleLeftIv = (ImageView) findViewById(R.id.include_top_iv_left);
		mTitleLeftIv.setVisibility(View.VISIBLE);
		list = new ArrayList<ShequItemMode>();
		mListView = (ListView) findViewById(R.id.select_listview);
		adapter = new ShequAdapter(this);
		mListView.setAdapter(adapter);
	}

	@Override
	protected void initEvents() {
		mTitleLayoutLeft.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
	}

	/**
	 * 设备最近一次的位置；没有权限或没有位置时保持 "0"
	 */
	private void getLocation() {
		try {
			LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			// Walks only enabled providers and stops at the first one holding a last location; no
			// fresh fix is requested.
			for (String provider : lm.getProviders(true)) {
				Location location = lm.getLastKnownLocation(provider);
				if (location != null) {
					// The doubles are turned into text by concatenation, e.g. 31.23 becomes
					// "31.23".
					lat = location.getLatitude() + "";
					lng = location.getLongitude() + "";
					return;
				}
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void loadData() {
		// Offline, no request is made and the list stays empty; nothing retries later.
		if (!NetConnect.isNetwork(this)) {
			showToast("当前无网络连接，请您在联网状态下连接");
			return;
		}
		AjaxParams params = new AjaxParams();
		params.put("lat", lat);
		params.put("lng", lng);
		params.put("version", CheckVersionUtil.getInstance(this).getAppVersionName());
		params.put("appid", Constant.APPID);
		FinalHttp fh = new FinalHttp();
		fh.post(Constant.SHEQULISTIP, params, new AjaxCallBack<Object>() {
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
				cancleDialog();
				String JsonStr = (String) t;
				LogUtil.d("--shequ-list--", JsonStr);
				ShequMode mode = new Gson().fromJson(JsonStr, ShequMode.class);
				// Only returncode "1" counts as success; a missing returncode would throw on this
				// null call.
				if (mode.returncode.equals("1")) {
					if (mode.entitys != null) {
						// Items are appended, not replaced, so a second loadData call would show
						// each community twice.
						list.addAll(mode.entitys);
						adapter.notifyDataSetChanged();
					}
				} else if (mode.msg != null) {
					showToast(mode.msg);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// On a network failure the dialog is closed and the list stays as it was.
				cancleDialog();
			}
		});
	}

	/**
	 * Reads the activity's list field directly, so notifyDataSetChanged after changing list is all
	 * that is needed to refresh.
	 */
	public class ShequAdapter extends BaseAdapter {
		LayoutInflater mInflater = null;

		public ShequAdapter(Context cxt) {
			mInflater = LayoutInflater.from(cxt);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is just the position, not a community id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is ignored; the layout's root
			// view must be a TextView for this cast.
			TextView view = (TextView) mInflater.inflate(R.layout.item_select_shequ, parent, false);
			view.setText(list.get(position).positionname);
			return view;
		}
	}
}
