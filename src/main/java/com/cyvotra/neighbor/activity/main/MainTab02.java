/*
 * Shows the "生活" tab: one network request fetches channels, and each channel becomes a list row
 * holding a grid of image tiles. getData posts the stored cookie, app version, app id and a fixed
 * site id; on success JsonLbStr parses the reply with Gson and replaces the shared list, which
 * LifeListAdapter reads directly. Each row builds its own LifeGridAdapter over that channel's
 * category items, and tapping a tile opens UrlActivity with the item's link. Pull-down refresh
 * calls getData again, while pull-up only ends its animation.
 */
package com.cyvotra.neighbor.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvotra.neighbor.Constant;
import com.cyvotra.neighbor.R;
import com.cyvotra.neighbor.activity.BaseFragment;
import com.cyvotra.neighbor.activity.login.UrlActivity;
import com.cyvotra.neighbor.enity.Main1ListEntity;
import com.cyvotra.neighbor.enity.Main1ListItem;
import com.cyvotra.neighbor.enity.Main1Mode;
import com.cyvotra.neighbor.http.afinal.FinalHttp;
import com.cyvotra.neighbor.http.afinal.http.AjaxCallBack;
import com.cyvotra.neighbor.http.afinal.http.AjaxParams;
import com.cyvotra.neighbor.utils.CheckVersionUtil;
import com.cyvotra.neighbor.utils.LogUtil;
import com.cyvotra.neighbor.utils.NetConnect;
import com.cyvotra.neighbor.utils.SPUtils;
import com.cyvotra.neighbor.utils.ViewHolderUtils;
import com.cyvotra.neighbor.utils.xUtilsImageLoader;
import com.cyvotra.neighbor.view.PullToRefreshView;
import com.cyvotra.neighbor.view.SGridView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MainTab02 extends BaseFragment implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	// 下拉刷新和上拉加载
	private PullToRefreshView mpullToRefreshView;

	private TextView mTitleCenterTv;

	private ListView mListView;
	/**
	 * Backing data shared by LifeListAdapter; JsonLbStr replaces its contents in place so the
	 * adapter keeps the same reference.
	 */
	private List<Main1ListEntity> list;
	private LifeListAdapter adapter;

	/**
	 * Holds the most recently parsed response.
	 */
	private Main1Mode mMode;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_main02, container, false);
		initViews(view);
		initEvents();
		
		// Runs on every view creation, so returning to a recreated view fetches the data again.
		getData();
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_top_ll_left:// 返回

			break;
		default:
			break;
		}
	}

	@Override
	protected void initViews(View v) {
		
		mpullToRefreshView = (PullToRefreshView) v
				.findViewById(R.id.pull_toRefresh);
		// 设置刷新监听
		mpullToRefreshView.setOnHeaderRefreshListener(this);
		mpullToRefreshView.setOnFooterRefreshListener(this);
		
		mTitleCenterTv = (TextView) v.findViewById(R.id.include_top_tv_center);
		// 重新设置标题
		mTitleCenterTv.setText("生活");
		// 显示标题
		mTitleCenterTv.setVisibility(View.VISIBLE);
		
		// Created before the adapter is attached so getCount returns 0 instead of failing before
		// data arrives.
		list = new ArrayList<Main1ListEntity>();
		mListView = (ListView) v.findViewById(R.id.main2_life_listView);
		adapter = new LifeListAdapter(getActivity());
		mListView.setAdapter(adapter);
	}

	/**
	 * 为控件设置监听
	 */
	@Override
	protected void initEvents() {
	}

	@Override
	protected void loadData() {
	}

	public void getData() {

		// With no connection only a toast is shown; no request is sent and the current list is
		// left as it is.
		if (!NetConnect.isNetwork(getActivity())) {
			showToast("当前无网络连接，请您在联网状态下连接");
		} else {

			FinalHttp fh = new FinalHttp();
			// Sends the cookie stored under "cookie" in SPUtils, or an empty value when none is
			// stored.
			fh.addHeader("cookie",SPUtils.get(getActivity(), "cookie", "").toString());
			
			AjaxParams params = new AjaxParams();
			params.put("version",CheckVersionUtil.getInstance(getActivity())
									.getAppVersionName());
			params.put("appid",Constant.APPID);
			params.put("siteid","4");
			
			// 获取数据
			fh.post(Constant.LIFELISTIP, params,
					new AjaxCallBack<Object>() {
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
							String JsonStr = (String) t;
							// The dialog opened in onStart is closed before parsing, so it closes
							// even if the list is not updated.
							cancleDialog();
							LogUtil.d("---main2--data--", JsonStr);
							JsonLbStr(JsonStr);
							
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							// A failure only logs the error number and closes the dialog; rows
							// from an earlier load stay on screen.
							super.onFailure(t, errorNo, strMsg);
							System.out.println("errorNo:" + errorNo);
							cancleDialog();
						}
					});
		}
	}

	/**
	 * 解析json数据
	 * 
	 * @param strJson
	 */
	public void JsonLbStr(String strJson) {
		Gson gson = new Gson();
		Type type = new TypeToken<Main1Mode>() {
		}.getType();
		mMode = gson.fromJson(strJson, type);

		// The list is replaced only when returncode is "1" and at least one entity came back; a
		// reply with returncode "1" and zero entities keeps the previous rows.
		if (mMode.returncode.equals("1")) {
			if (mMode.entitys != null && mMode.entitys.size() > 0) {
				// Clearing before addAll makes a refresh replace the rows rather than append to
				// them.
				if (list.size() > 0) {
					list.clear();
				}
				list.addAll(mMode.entitys);
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * ListView的适配器
	 */
	public class LifeListAdapter extends BaseAdapter {

		LayoutInflater mInflater = null;

		public LifeListAdapter(Context cxt) {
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is not used: every call inflates a fresh row and builds a new grid
			// adapter over that channel's categoryentity items.
			View view = mInflater.inflate(R.layout.item_main2_listview, null);
			TextView tvTitle = ViewHolderUtils.get(view, R.id.item_main_tv_name);
			tvTitle.setText(list.get(position).channelname);
			SGridView mGridView = ViewHolderUtils.get(view, R.id.main2_life_gridView);
			
			LifeGridAdapter gridAdapter = new LifeGridAdapter(getActivity(), list.get(position).categoryentity);
			mGridView.setAdapter(gridAdapter);
			
			return view;
		}
		
	}
	
	/**
	 * GridView的适配器
	 */
	public class LifeGridAdapter extends BaseAdapter{

		LayoutInflater mInflater = null;
		private List<Main1ListItem> gridList;
		
		public LifeGridAdapter(Context cxt, List<Main1ListItem> gridList) {
			mInflater = LayoutInflater.from(cxt);
			this.gridList = gridList;
		}

		@Override
		public int getCount() {
			return gridList.size();
		}

		@Override
		public Object getItem(int position) {
			return gridList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Each tile displays the image at androidurl, while a tap uses imageurl as the page to
			// open.
			View view = mInflater.inflate(R.layout.item_main2_gridview, null);
			ImageView mIv = ViewHolderUtils.get(view, R.id.item_main1_hd_iv);
			xUtilsImageLoader loader = new xUtilsImageLoader(getActivity());
			loader.display(mIv, gridList.get(position).androidurl);
			
			mIv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Navigation happens only for a non-null, non-empty imageurl, which is passed
					// to UrlActivity as the "webXml" extra.
					if(gridList.get(position).imageurl!=null && !gridList.get(position).imageurl.equals("")){
						Intent it = new Intent(getActivity(),UrlActivity.class);
						it.putExtra("webXml", gridList.get(position).imageurl);
						startActivity(it);
					}
				}
			});
			return view;
		}
		
		
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {

		// No more data is loaded here; the footer indicator is simply cleared after 1000 ms.
		mpullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mpullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {

		// After 1000 ms the data is requested again and the header is marked complete right away;
		// since the post is asynchronous, the header closes before the reply arrives, and the
		// progress dialog covers the wait.
		mpullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				getData();
				mpullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);
	}
}
