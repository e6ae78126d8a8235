/*
 * Loads the activities the signed-in user has joined from the server and shows them in a list.
 * onCreate runs initViews, which creates cList and the adapter, before getData, because the
 * response handler writes into both. getData posts the app version and app id with the stored
 * cookie. When the reply's returncode is "1", JsonStr parses it with Gson and swaps its entries
 * into cList. The inner adapter reads that same cList, and tapping a row opens
 * HomeHdDetailsActivity with the row's id.
 */
package com.cyvotra.neighbor.activity.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvotra.neighbor.Constant;
import com.cyvotra.neighbor.R;
import com.cyvotra.neighbor.activity.BaseActivity;
import com.cyvotra.neighbor.activity.home.HomeHdDetailsActivity;
import com.cyvotra.neighbor.enity.HomeDetailsListMode;
import com.cyvotra.neighbor.enity.HomeListItemMode;
import com.cyvotra.neighbor.http.afinal.FinalHttp;
import com.cyvotra.neighbor.http.afinal.http.AjaxCallBack;
import com.cyvotra.neighbor.http.afinal.http.AjaxParams;
import com.cyvotra.neighbor.utils.CheckVersionUtil;
import com.cyvotra.neighbor.utils.LogUtil;
import com.cyvotra.neighbor.utils.NetConnect;
import com.cyvotra.neighbor.utils.SPUtils;
import com.cyvotra.neighbor.utils.StringUtils;
import com.cyvotra.neighbor.utils.ViewHolderUtils;
import com.cyvotra.neighbor.widget.smart.RoundedImageView2;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyJoinHdActivity extends BaseActivity implements OnClickListener{
	
	private TextView mTitleCenterTv;
	private LinearLayout mTitleLayoutLeft;
	private ImageView mTitleLeftIv;
	private MyPartakeHdAdapter adapter;
	private List<HomeListItemMode> cList;
	private ListView mListView;
	/**
	 * Holds the whole parsed reply from the last successful load; only its entitys list is copied
	 * into cList.
	 */
	private HomeDetailsListMode lMode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_join_hd);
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
		mTitleCenterTv.setText("我参与的活动");
		mTitleCenterTv.setVisibility(View.VISIBLE);
		mTitleLayoutLeft = (LinearLayout) findViewById(R.id.include_top_layout_left);
		mTitleLeftIv = (ImageView) findViewById(R.id.include_top_iv_left);
		mTitleLeftIv.setVisibility(View.VISIBLE);
		mListView = (ListView) findViewById(R.id.my_join_hd_listview);
		cList = new ArrayList<HomeListItemMode>();
		adapter = new MyPartakeHdAdapter(this);
		mListView.setAdapter(adapter);
	}

	@Override
	protected void initEvents() {
		mTitleLayoutLeft.setOnClickListener(this);
	}
	
	/**
	 * When NetConnect reports no connection, nothing is requested and nothing is retried, so the
	 * list keeps whatever it already holds. The cookie comes from SPUtils with "" as the default.
	 */
	public void getData(){
		if (NetConnect.isNetwork(this)) {
			FinalHttp fh = new FinalHttp();
			fh.addHeader("cookie",
					SPUtils.get(MyJoinHdActivity.this, "cookie", "").toString());
			AjaxParams params = new AjaxParams();
			params.put("version", CheckVersionUtil.getInstance(
					MyJoinHdActivity.this).getAppVersionName());
			params.put("appid", Constant.APPID);

			// The progress dialog opened in onStart is closed in both onSuccess and onFailure, so
			// each finished request ends with the dialog dismissed.
			fh.post(Constant.MYJOINACTIVEIP, params, new AjaxCallBack<Object>() {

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
					// The body is cast to String, so this handler expects FinalHttp to deliver
					// text.
					String JsonStr = (String) t;
					LogUtil.d("--my-join-hd-data--", JsonStr);
					try {
						JSONObject jsonObject = new JSONObject(JsonStr);

						// The reply is parsed twice: org.json reads only returncode here, and Gson
						// reads the full body in JsonStr. Any other code is ignored. A missing
						// returncode throws JSONException, which is only printed.
						if (jsonObject.getString("returncode")
								.equals("1")) {
							JsonStr(JsonStr);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					System.out.println("errorNo:" + errorNo);
					cancleDialog();
				}
			});
		}
	}
	
	/**
	 * Replaces the list contents only when entitys is non-null and non-empty. A reply with zero
	 * entries therefore leaves the old rows on screen. For example, 3 rows shown and an empty
	 * result still shows 3 rows.
	 */
	public void JsonStr(String strJson) {

		Gson gson = new Gson();
		Type type = new TypeToken<HomeDetailsListMode>() {
		}.getType();
		lMode = gson.fromJson(strJson, type);
		if (lMode.entitys != null && lMode.entitys.size() > 0) {
			// Clearing before addAll makes each load replace the rows rather than append to them.
			if (cList.size() > 0) {
				cList.clear();
			}
			cList.addAll(lMode.entitys);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void loadData() {
		
	}
	
	/**
	 * Inner class so getCount, getItem and getView read the activity's cList directly.
	 * notifyDataSetChanged in JsonStr is what makes it redraw.
	 */
	public class MyPartakeHdAdapter extends BaseAdapter{

		LayoutInflater mInflater = null;
		public MyPartakeHdAdapter(Context cxt){
			mInflater = LayoutInflater.from(cxt);
		}
		@Override
		public int getCount() {
			return cList.size();
		}

		@Override
		public Object getItem(int position) {
			return cList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions, not server ids.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row layout is inflated on every call and convertView is not used, so each
			// lookup below finds views in this fresh row.
			View view = mInflater.inflate(R.layout.item_home_hd, null);
			RoundedImageView2 mIvIcon = ViewHolderUtils.get(view, R.id.item_home_details_iv_icon);
			ImageView mIvSex = ViewHolderUtils.get(view, R.id.item_home_details_iv_sex);
			TextView mTvName = ViewHolderUtils.get(view, R.id.item_home_details_tv_name);
			TextView mTvYear = ViewHolderUtils.get(view, R.id.item_home_details_tv_year);
			TextView mTvTime = ViewHolderUtils.get(view, R.id.item_home_details_tv_time);
			TextView mTvContext = ViewHolderUtils.get(view, R.id.item_home_details_tv_context);
			TextView mTvProject = ViewHolderUtils.get(view, R.id.item_home_details_tv_project);
			TextView mTvMoney = ViewHolderUtils.get(view, R.id.item_home_hd_tv_money);
			TextView mTvAddress = ViewHolderUtils.get(view, R.id.item_home_hd_tv_address);
			TextView mTvSETime = ViewHolderUtils.get(view, R.id.item_home_hd_tv_time);
			TextView mTvZwjs = ViewHolderUtils.get(view, R.id.item_home_details_tv_zwjs);
			TextView mTvXxsm = ViewHolderUtils.get(view, R.id.item_home_details_tv_xxsm);
			
			// Missing values may arrive as Java null or as the text "null". Both leave the label
			// unset.
			if (cList.get(position).selfintroduction != null
    				&& !cList.get(position).selfintroduction.equals("null")) {
    			mTvZwjs.setText("自我介绍： " + cList.get(position).selfintroduction);
    		}
			if (cList.get(position).servicecontent != null
    				&& !cList.get(position).servicecontent.equals("null")) {
    			mTvXxsm.setText("详细说明： " + cList.get(position).servicecontent);
    		}
			LinearLayout mLayoutAll = ViewHolderUtils.get(view, R.id.item_home_details_layout_all);
			// position is captured as final. The item is read from cList at click time to get the
			// id passed as "id" to the details screen.
			mLayoutAll.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MyJoinHdActivity.this, HomeHdDetailsActivity.class);
					intent.putExtra("id", cList.get(position).id);
					startActivity(intent);
				}
			});
			
			mIvIcon.setImageUrl(cList.get(position).headerimg);
			// sex "1" selects the girl drawable; any other value selects the man drawable.
			if(cList.get(position).sex.equals("1")){
				mIvSex.setBackgroundResource(R.drawable.girl);
			}else{
				mIvSex.setBackgroundResource(R.drawable.man);
			}
			mTvName.setText(cList.get(position).name);
			mTvYear.setText(cList.get(position).age + "岁");
			mTvTime.setText(cList.get(position).createdate);
			mTvContext.setText(cList.get(position).title);
			// The unit, passed through StringUtils.stringmReplace, is appended after the price and
			// "元" only when present. Otherwise the price and "元" stand alone.
			if(cList.get(position).unit != null && !cList.get(position).unit.equals("null")){
				mTvMoney.setText(cList.get(position).serviceprice + "元" + StringUtils.stringmReplace(cList.get(position).unit));
			}else{
				mTvMoney.setText(cList.get(position).serviceprice + "元");
			}
			mTvAddress.setText(cList.get(position).address);
			// The start and end dates are joined with "至".
			mTvSETime.setText(cList.get(position).begindate + "至" + cList.get(position).enddate);
			
			// The category is prefixed only when present, while the neighborhood name is always
			// bracketed. For example, category "A" and neighborhood "B" give "A [B]", and a
			// missing category gives "[B]".
			if(cList.get(position).categoryname != null && !cList.get(position).categoryname.equals("null") ){
				mTvProject.setText(cList.get(position).categoryname + " [" + cList.get(position).neighborhoodname + "]");
			}else{
				mTvProject.setText("[" + cList.get(position).neighborhoodname + "]");
			}
			
			return view;
		}
		
	}
}
