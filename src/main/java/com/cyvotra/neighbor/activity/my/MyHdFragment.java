/*
 * Shows the current user's own listings of one kind (request type 3, isme 1) in a pull-to-refresh
 * list, paged ten at a time. onCreateView builds the views and fetches page 1. onRefresh resets to
 * page 1 and onLoadMore advances pageindex, both after a one-second Handler delay, and every fetch
 * goes through getProjectData. The isTop flag is shared by those paths and the response callbacks:
 * it decides whether a response replaces cList or is appended to it, and failed load-more requests
 * step pageindex back. HomeListAdapter renders each cList entry with a nested HomeHdImgAdapter
 * photo grid, and a row's delete button calls deleteData, which reloads page 1 on success.
 */
package com.cyvotra.neighbor.activity.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.cyvotra.neighbor.activity.BaseFragment;
import com.cyvotra.neighbor.activity.home.BigPhotoActivity;
import com.cyvotra.neighbor.activity.home.HomeHdDetailsActivity;
import com.cyvotra.neighbor.enity.HomeDetailsListMode;
import com.cyvotra.neighbor.enity.HomeListItemMode;
import com.cyvotra.neighbor.enity.Imgentitys;
import com.cyvotra.neighbor.http.afinal.FinalHttp;
import com.cyvotra.neighbor.http.afinal.http.AjaxCallBack;
import com.cyvotra.neighbor.http.afinal.http.AjaxParams;
import com.cyvotra.neighbor.utils.CheckVersionUtil;
import com.cyvotra.neighbor.utils.DateUtil;
import com.cyvotra.neighbor.utils.DialogUtil;
import com.cyvotra.neighbor.utils.LogUtil;
import com.cyvotra.neighbor.utils.NetConnect;
import com.cyvotra.neighbor.utils.SPUtils;
import com.cyvotra.neighbor.utils.StringUtils;
import com.cyvotra.neighbor.utils.ViewHolderUtils;
import com.cyvotra.neighbor.view.SGridView;
import com.cyvotra.neighbor.widget.pull.PullToRefreshLayout;
import com.cyvotra.neighbor.widget.smart.RoundedImageView2;
import com.cyvotra.neighbor.widget.smart.SmartImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyHdFragment extends BaseFragment implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener{
	private ListView mListView;
	private HomeListAdapter adapter;
	/**
	 * Backing list shared by the adapter and the response handlers; it is created in initViews, so
	 * any fetch must come after initViews has run.
	 */
	private List<HomeListItemMode> cList;
	/**
	 * Holds the last parsed response; only its entitys list is read.
	 */
	private HomeDetailsListMode lMode;
	public PullToRefreshLayout mPullToRefreshLayout;
	/**
	 * Page number of the most recent request; onLoadMore increments it before requesting, and the
	 * failure paths of a load-more request decrement it again, so the same page is asked for next
	 * time.
	 */
	int pageindex = 1;
	final int pagesize=10;
	/**
	 * True while the latest request is a first-page load (initial, refresh or after a delete), so
	 * its results replace cList; false for load-more, so results are appended.
	 */
	private boolean isTop=true;
	
	@Override
	protected void initViews(View v) {
		//下拉刷新加载更多
		mPullToRefreshLayout=(PullToRefreshLayout) v.findViewById(R.id.refresh_view);
		//监听下拉刷新事件
		mPullToRefreshLayout.setOnRefreshListener(this);
		
		cList = new ArrayList<HomeListItemMode>();
		mListView = (ListView) v.findViewById(R.id.my_hd_listview);
		adapter = new HomeListAdapter(getActivity());
		mListView.setAdapter(adapter);
	}

	@Override
	protected void initEvents() {
	}

	@Override
	protected void loadData() {
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_hd, container, false);
		initViews(view);
		initEvents();
		// The initial load relies on isTop starting true, so page 1 replaces the still empty list.
		getProjectData("1","10");
		return view;
	}

	@Override
	public void onClick(View v) {
		
	}

	//网络请求数据列表
	public void getProjectData(String currentpage,String pagesize) {
		// With no network nothing is sent; a load-more that cannot run rolls pageindex back, so
		// the counter still matches the last page shown.
		if (!NetConnect.isNetwork(getActivity())) {
			if (!isTop) pageindex--;
			return;
		}
		FinalHttp fh = new FinalHttp();
		// The session cookie stored through SPUtils is sent as a header, falling back to the
		// default passed here when none is stored.
		fh.addHeader("cookie", SPUtils.get(getActivity(), "cookie", "")
				.toString());
		AjaxParams params = new AjaxParams();
		params.put("version", CheckVersionUtil.getInstance(getActivity())
				.getAppVersionName());
		params.put("appid", Constant.APPID);
		params.put("categoryid","0");
		params.put("currentpage", currentpage);
		params.put("pagesize", pagesize);
		params.put("order","1");
		params.put("type", "3");
		// These fixed values select which listings the server returns; only currentpage and
		// pagesize vary between calls.
		params.put("isme", "1");
		LogUtil.d("---params--", params.toString());
		LogUtil.d("---url--", Constant.SERVERGETLISTIP);
		fh.post(Constant.SERVERGETLISTIP, params, new AjaxCallBack<Object>(){
            @Override
            public void onStart() {
                super.onStart();
                // The progress dialog opened here is closed in both onSuccess and onFailure.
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
                LogUtil.d("--home-list-data--", JsonStr);
                cancleDialog();
    			JSONObject data;
    			try {
    				data = new JSONObject(JsonStr);
    				// A returncode of 1 is parsed and merged by JsonStr. A returncode of 0 empties
    				// the list on a first-page load and keeps existing rows on load-more. Any
    				// other code does the same clearing, also rolls pageindex back for load-more,
    				// and shows the server's msg text.
    				if(data.getString("returncode").equals("1")){
    					//解析数据
    					JsonStr(JsonStr);
    				}else if(data.getString("returncode").equals("0")){
    					if(isTop){
    						//如果在顶部
    						cList.clear();
    					}
    					adapter.notifyDataSetChanged();
    				}else{
    					if(isTop){
    						//如果在顶部
    						cList.clear();
    					}
    					adapter.notifyDataSetChanged();
    					if (!isTop) pageindex--;
    					showToast(data.getString("msg"));
    				}
    			} catch (JSONException e) {
    				// A body that is not JSON, or lacks returncode, ends here; the dialog was
    				// already cancelled above, and the list and pageindex stay as they were.
    				e.printStackTrace();
    			}
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                System.out.println("errorNo:"+errorNo);
                cancleDialog();
                // On a network failure the page counter is rolled back for load-more, matching the
                // offline case.
                if (!isTop) pageindex--;
            }
					
		});
	}
	
	//解析数据
	public void JsonStr(String strJson) {
		// Parses the whole response into HomeDetailsListMode and merges its entitys into cList,
		// replacing the rows on a first-page load and appending them on load-more. A null or empty
		// entitys list changes nothing, so a refresh that returns no entries with returncode 1
		// leaves the old rows shown.
		Gson gson = new Gson();
		Type type = new TypeToken<HomeDetailsListMode>() {
		}.getType();
		lMode = gson.fromJson(strJson, type);
		
		if (lMode.entitys != null && lMode.entitys.size() > 0) {
			if(isTop){
				//如果在顶部
				cList.clear();
			}
			cList.addAll(lMode.entitys);
			adapter.notifyDataSetChanged();
		}
	}
	
	//下拉刷新
	@Override
	public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
		// After a one-second delay the pull header is closed with refreshFinish(0) and page 1 is
		// requested with isTop set, so the result replaces the list; the header closes before the
		// request, whatever its outcome.
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				pullToRefreshLayout.refreshFinish(0);
			
				isTop=true;
				pageindex=1;
				getProjectData(pageindex+"","10");
			}
		}.sendEmptyMessageDelayed(0, 1000);
		
	}
	
	//上拉加载
	@Override
	public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
		
		// Mirrors onRefresh: after one second isTop is cleared and pageindex advances, e.g. from 1
		// to 2, so page 2 is requested and appended; a failed load brings the counter back to 1.
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				pullToRefreshLayout.loadmoreFinish(0);
				isTop=false;
				pageindex++;
				getProjectData(pageindex+"","10");
			}
		}.sendEmptyMessageDelayed(0, 1000);
		
	}	
	
	//删除
	public void deleteData(String id) {
		// Deletes listing id on the server, sending the same cookie header and version as the list
		// request; offline it silently does nothing, and a failed request only prints the error
		// number.
		if (!NetConnect.isNetwork(getActivity())) {
			return;
		}

		FinalHttp fh = new FinalHttp();
		fh.addHeader("cookie", SPUtils.get(getActivity(), "cookie", "")
				.toString());
		AjaxParams params = new AjaxParams();
		params.put("version", CheckVersionUtil.getInstance(getActivity())
				.getAppVersionName());
		params.put("appid", Constant.APPID);
		params.put("type", "3");
		params.put("id", id);
		
		fh.post(Constant.DEMANDDELETEIP,params,new AjaxCallBack<Object>(){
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
                LogUtil.d("--delete-hd--data--", JsonStr);
    			JSONObject data;
    			try {
    				data = new JSONObject(JsonStr);
    				// After a successful delete the list is reloaded from page 1 instead of
    				// removing the row locally, so any further pages loaded earlier are dropped
    				// and must be loaded again.
    				if(data.getString("returncode").equals("1")){
    					isTop=true;
    					pageindex=1;
    					getProjectData("1","10");
    				}else{
    					showToast(data.getString("msg"));
    				}
    			} catch (JSONException e) {
    				e.printStackTrace();
    			}
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                System.out.println("errorNo:"+errorNo);
            }
					
		});
	}

	/**
	 * Renders one row per cList entry. The click listeners look up cList.get(position) when they
	 * are clicked, not when they are bound.
	 */
	public class HomeListAdapter extends BaseAdapter {
		LayoutInflater mInflater = null;

		public HomeListAdapter(Context cxt) {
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
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh row view is inflated on every call; the passed convertView is replaced.
			convertView =mInflater.inflate(R.layout.item_home_hd, null);
			final RoundedImageView2 mIvIcon=ViewHolderUtils.get(convertView, R.id.item_home_details_iv_icon);
			ImageView mIvSex=ViewHolderUtils.get(convertView, R.id.item_home_details_iv_sex);
			TextView mTvName=ViewHolderUtils.get(convertView, R.id.item_home_details_tv_name);
			TextView mTvYear=ViewHolderUtils.get(convertView, R.id.item_home_details_tv_year);
			TextView mTvTime=ViewHolderUtils.get(convertView, R.id.item_home_details_tv_time);
			TextView mTvContext=ViewHolderUtils.get(convertView, R.id.item_home_details_tv_context);
			TextView mTvProject=ViewHolderUtils.get(convertView, R.id.item_home_details_tv_project);
			TextView mTvMoney=ViewHolderUtils.get(convertView, R.id.item_home_hd_tv_money);
			TextView mTvAddress=ViewHolderUtils.get(convertView, R.id.item_home_hd_tv_address);
			TextView mTvSETime=ViewHolderUtils.get(convertView, R.id.item_home_hd_tv_time);
			ImageView mIvState=ViewHolderUtils.get(convertView, R.id.item_home_details_iv_state);
			
			SGridView mGridView=ViewHolderUtils.get(convertView, R.id.home_hd_photo_gridView);
			// The photo grid gets an adapter only when the entry has at least one image.
			if(cList.get(position).imgentitys!=null&&cList.get(position).imgentitys.size()>0){
				HomeHdImgAdapter imgadapter=new HomeHdImgAdapter(getActivity(),cList.get(position).imgentitys);
				mGridView.setAdapter(imgadapter);
			}
			RelativeLayout mLayoutDelete=ViewHolderUtils.get(convertView, R.id.item_home_details_layout_delete);
			// state is parsed with Integer.parseInt, so a non-numeric value throws here. Values up
			// to 240 hide the delete button, and the click handler repeats the same test, showing
			// a toast instead of deleting.
			if((Integer.parseInt(cList.get(position).state))<=240){
				//活动未结束
				mLayoutDelete.setVisibility(View.GONE);
			}else{
				mLayoutDelete.setVisibility(View.VISIBLE);
			}
			mLayoutDelete.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if((Integer.parseInt(cList.get(position).state))<=240){
						//活动未结束
						showToast("活动即将开始，不可删除");
					}else{
						// Deletion runs only after the user confirms in the DialogUtil dialog;
						// cancel does nothing.
						DialogUtil.ShowDialog(new DialogUtil.CallBack() {
							@Override
							public void ok() {
								deleteData(cList.get(position).id);
							}
							
							@Override
							public void cancle() {

							}
						}, getActivity(), "确定要删除吗");
					}
				}});

			LinearLayout mLayoutAll=ViewHolderUtils.get(convertView, R.id.item_home_details_layout_all);
			mLayoutAll.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(getActivity(),HomeHdDetailsActivity.class);
					intent.putExtra("id", cList.get(position).id);
					// The details screen receives the listing id plus a myself extra set to yes.
					intent.putExtra("myself", "yes");
					startActivity(intent);					
				}});
			
			mIvIcon.setImageUrl(cList.get(position).headerimg);
			// sex 1 selects the girl icon and any other value the man icon; likewise, servicestate
			// 0 selects the publishing badge and anything else the failure badge.
			if(cList.get(position).sex.equals("1")){
				mIvSex.setBackgroundResource(R.drawable.girl);
			}else{
				mIvSex.setBackgroundResource(R.drawable.man);
			}
			if(cList.get(position).servicestate.equals("0")){
				//服务中
				mIvState.setBackgroundResource(R.drawable.publishing);
			}else{
				//服务已终止
				mIvState.setBackgroundResource(R.drawable.failure);
			}
			mTvName.setText(cList.get(position).name);
			mTvYear.setText(cList.get(position).age+"岁");
			mTvTime.setText(DateUtil.convertTimeToFormat(DateUtil.string2Long(cList.get(position).createdate)));
			mTvContext.setText(cList.get(position).title);
			
			mTvAddress.setText(cList.get(position).address);
			mTvSETime.setText(cList.get(position).begindate+"至"+cList.get(position).enddate);
			
			mTvProject.setText(cList.get(position).categoryname+" ["
					+cList.get(position).neighborhoodname+"]");
			// unit is appended only when present and not the literal text null, after passing
			// through StringUtils.stringmReplace; the price always gets the 元 suffix.
			if(cList.get(position).unit!=null&&!cList.get(position).unit.equals("null")){
				mTvMoney.setText(cList.get(position).serviceprice+"元"+StringUtils.stringmReplace(cList.get(position).unit));
			}else{
				mTvMoney.setText(cList.get(position).serviceprice+"元");
			}
			TextView mTvZwjs=ViewHolderUtils.get(convertView, R.id.item_home_details_tv_zwjs);
			TextView mTvXxsm=ViewHolderUtils.get(convertView, R.id.item_home_details_tv_xxsm);
			// These two fields are filled only when present and not the literal text null;
			// otherwise the layout's own text stays.
			if(cList.get(position).selfintroduction!=null&&!cList.get(position).selfintroduction.equals("null")){
				mTvZwjs.setText("自我介绍： "+cList.get(position).selfintroduction);
			}
			if(cList.get(position).servicecontent!=null&&!cList.get(position).servicecontent.equals("null")){
				mTvXxsm.setText("详细说明： "+cList.get(position).servicecontent);
			}
			return convertView;
		}
	}
	
	//图片展示
	public class HomeHdImgAdapter extends BaseAdapter{
		LayoutInflater mInflater = null;
		/**
		 * Image entries of one row, in server order.
		 */
		private List<Imgentitys> imgList;
		/**
		 * Bare image paths handed to BigPhotoActivity, so the viewer can page through every photo
		 * of the row.
		 */
		private List<String> pSList;
		
		public HomeHdImgAdapter(Context cxt,List<Imgentitys> imgList) {
			mInflater = LayoutInflater.from(cxt);
			this.imgList=imgList;
			pSList=new ArrayList<String>();
			// Paths are collected in order, so index i of pSList matches index i of imgList, which
			// the tag extra relies on.
			for(int i = 0;i<imgList.size();i++){
				pSList.add(imgList.get(i).imgpath);
			}
		}

		@Override
		public int getCount() {
			return imgList.size();
		}

		@Override
		public Object getItem(int position) {
			return imgList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			convertView =mInflater.inflate(R.layout.item_photo, null);
			
			SmartImageView mIvIcon1=ViewHolderUtils.get(convertView, R.id.item_add_photo_iv);
			// The thumbnail URL is thumbnailhost joined directly to imgpath, with no separator
			// added.
			mIvIcon1.setImageUrl(imgList.get(position).thumbnailhost+imgList.get(position).imgpath);
			
			mIvIcon1.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// Opens the photo viewer with all paths, the tapped index as a string in tag,
					// and the tapped image's comparedhost as host.
					Intent intent=new Intent(getActivity(),BigPhotoActivity.class);
					intent.putStringArrayListExtra("pSList", (ArrayList<String>) pSList);
					intent.putExtra("type", "1");
					intent.putExtra("tag", position+"");
					intent.putExtra("host", imgList.get(position).comparedhost);
					startActivity(intent);					
				}});			
			
			return convertView;
		}
	}

}
