/*
 * Shows the signed-in user's own flea-market listings as a paged list with pull-to-refresh,
 * load-more and per-row delete. getProjectData posts a page request, and its success callback
 * either parses the reply through JsonStr into cList or clears the list, then notifies
 * HomeListAdapter, which renders each entry and nests a HomeHdImgAdapter for its photos. The
 * fields isTop and pageindex are shared by every path: refresh resets them to page 1, load-more
 * advances the page, and failed load-more requests step the page back. A successful deleteData
 * resets to page 1 and reloads.
 */
package com.cyvotra.neighbor.activity.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.cyvotra.neighbor.activity.home.SecondMarketDetailsActivity;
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
import com.cyvotra.neighbor.utils.ViewHolderUtils;
import com.cyvotra.neighbor.view.SGridView;
import com.cyvotra.neighbor.widget.pull.PullToRefreshLayout;
import com.cyvotra.neighbor.widget.pull.PullToRefreshLayout.OnRefreshListener;
import com.cyvotra.neighbor.widget.smart.RoundedImageView2;
import com.cyvotra.neighbor.widget.smart.SmartImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener with an empty onClick; rows get their own anonymous listeners
 * instead.
 */
public class MySMFragment extends BaseFragment implements OnClickListener, OnRefreshListener{

	private ListView mListView;
	/**
	 * Backing list for HomeListAdapter; it is created in initViews, so initViews must run before
	 * any request callback touches it.
	 */
	private List<HomeListItemMode> cList;
	private HomeListAdapter adapter;
	/**
	 * Last parsed server reply, overwritten on each successful page.
	 */
	private HomeDetailsListMode lMode ;
	/**
	 * Page currently shown at the bottom of the list, starting at 1; load-more increments it
	 * before requesting and rolls it back if that request fails.
	 */
	int pageindex = 1;
	final int pagesize = 10;
	/**
	 * True when the next reply should replace the list (first load, refresh, after delete), false
	 * when it should be appended (load-more).
	 */
	private boolean isTop = true;

	public PullToRefreshLayout mPullToRefreshLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_money, container, false);
		initViews(view);
		initEvents();
		// First load passes the literal page "1" and size "10", matching the initial pageindex and
		// pagesize.
		getProjectData("1","10");
		return view;
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void initViews(View v) {
		mPullToRefreshLayout = (PullToRefreshLayout) v.findViewById(R.id.refresh_view);
		mPullToRefreshLayout.setOnRefreshListener(this);
		cList = new ArrayList<HomeListItemMode>();
		mListView = (ListView) v.findViewById(R.id.my_money_listview);
		// Built before any data arrives, so it shows an empty list until the first reply calls
		// notifyDataSetChanged.
		adapter = new HomeListAdapter(getActivity());
		mListView.setAdapter(adapter);
	}

	@Override
	protected void initEvents() {
	}

	@Override
	protected void loadData() {
	}

	/**
	 * 获取列表数据
	 */
	public void getProjectData(String currentpage,String pagesize) {
		// With no network nothing is sent; a pending load-more is undone by the trailing else, so
		// pageindex does not skip a page.
		if (NetConnect.isNetwork(getActivity())) {
			FinalHttp fh = new FinalHttp();
			fh.addHeader("cookie", SPUtils.get(getActivity(), "cookie", "")
					.toString());
			AjaxParams params = new AjaxParams();
			params.put("version", CheckVersionUtil.getInstance(getActivity())
					.getAppVersionName());
			params.put("appid", Constant.APPID);
			params.put("categoryid", "0");
			params.put("currentpage", currentpage);//页码
			params.put("pagesize", pagesize);//每页显示多少条
			params.put("order", "1");
			params.put("type", "4");
			params.put("isme", "1");

			LogUtil.d("---params--" ,  params.toString());
			LogUtil.d("---url--" ,  Constant.SERVERGETLISTIP);
			// The query asks for the caller's own items (isme=1) of type 4, and the session cookie
			// from SPUtils identifies the caller.
			fh.post(Constant.SERVERGETLISTIP, params,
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
							cancleDialog();
							LogUtil.d("--home-list-data--", JsonStr);
							try {
								JSONObject data = new JSONObject(JsonStr);
								// Return code "1" means data to parse, and "0" is treated as an
								// empty result; any other code carries an error message in "msg".
								if (data.getString("returncode")
										.equals("1")) {
									JsonStr(JsonStr.toString());
								}
								else if(data.getString("returncode")
										.equals("0")){
									// On "0" a refresh clears the old rows, while a load-more
									// keeps what is already shown.
									if (isTop) {
										cList.clear();
									}
									adapter.notifyDataSetChanged();
								}else {
									if (isTop) {
										cList.clear();
									}
									adapter.notifyDataSetChanged();
									// An error on load-more undoes the increment, e.g. a request
									// for page 3 failing leaves pageindex at 2 so the next pull
									// asks for 3 again.
									if (!isTop) pageindex--;
									showToast(data
											.getString("msg"));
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
							cancleDialog();
							// Same rollback as for server errors; a failed refresh leaves
							// pageindex at 1.
							if (!isTop) pageindex--;
						}
					});
		} else if (!isTop) pageindex--;
	}

	/**
	 * Parses the whole reply into HomeDetailsListMode with Gson and merges its entitys into cList
	 * according to isTop.
	 */
	public void JsonStr(String strJson)
	{
		Gson gson = new Gson();
		Type type = new TypeToken<HomeDetailsListMode>(){}.getType();
		lMode = gson.fromJson(strJson, type);
		// With a null or empty entitys the list is left untouched, even on a refresh; clearing for
		// empty results happens only through return code "0".
		if (lMode.entitys!=null&&lMode.entitys.size()>0) {
			if (isTop) {
				cList.clear();
			}
			cList.addAll(lMode.entitys);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Waits one second via a Handler message, then closes the refresh indicator and re-requests
	 * page 1 in replace mode.
	 */
	@Override
	public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
		// 下拉刷新操作
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
                // 千万别忘了告诉控件刷新完毕了哦！
				pullToRefreshLayout.refreshFinish(0);
				// isTop must be set before the request so its callback clears the list rather than
				// appending.
				isTop = true;
				pageindex = 1;
				getProjectData(pageindex+"",pagesize+"");
			}
		}.sendEmptyMessageDelayed(0, 1000);
	}

	/**
	 * Same one-second delay as refresh, but switches to append mode and asks for the next page.
	 */
	@Override
	public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
		// 加载操作
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
                // 千万别忘了告诉控件加载完毕了哦！
				pullToRefreshLayout.loadmoreFinish(0);
				isTop = false;
				// Incremented before the request; the callbacks decrement it again on failure.
				pageindex ++;
				getProjectData(pageindex+"",pagesize+"");
			}
		}.sendEmptyMessageDelayed(0, 1000);
	}

	/**
	 * Renders one listing per row from cList, with a delete button, a tap-through to details, and
	 * an optional photo grid.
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
			// A fresh row is inflated on every call and convertView is ignored, so no state
			// carries over between rows.
			View view = mInflater.inflate(R.layout.item_home_details, null);

			RoundedImageView2 mIvIcon = ViewHolderUtils.get(view, R.id.item_home_details_iv_icon);
			ImageView mIvSex = ViewHolderUtils.get(view, R.id.item_home_details_iv_sex);
			ImageView mIvState = ViewHolderUtils.get(view, R.id.item_home_details_iv_state);
			TextView mTvName = ViewHolderUtils.get(view, R.id.item_home_details_tv_name);
			TextView mTvYear = ViewHolderUtils.get(view, R.id.item_home_details_tv_year);
			TextView mTvTime = ViewHolderUtils.get(view,	R.id.item_home_details_tv_time);
			TextView mTvContext = ViewHolderUtils.get(view, R.id.item_home_details_tv_context);
			TextView mTvProject = ViewHolderUtils.get(view,	R.id.item_home_details_tv_project);
			TextView mTvMoney = ViewHolderUtils.get(view, R.id.item_home_details_tv_money);
			LinearLayout mLayoutJtdd = ViewHolderUtils.get(view, R.id.item_home_details_layout_jtdz);
			LinearLayout mLayoutZwjs = ViewHolderUtils.get(view, R.id.item_home_details_layout_zwjs);
			LinearLayout mLayoutXxsm = ViewHolderUtils.get(view, R.id.item_home_details_layout_xxsm);

			mLayoutJtdd.setVisibility(View.GONE);
			mLayoutZwjs.setVisibility(View.GONE);
			mLayoutXxsm.setVisibility(View.GONE);

			//=================photo===============
			SGridView mGridView = ViewHolderUtils.get(view, R.id.home_hd_photo_gridView);
			// The grid only gets an adapter when the entry has images.
			if (cList.get(position).imgentitys != null
					&& cList.get(position).imgentitys.size() > 0) {
				HomeHdImgAdapter imgadapter = new HomeHdImgAdapter(
						getActivity(), cList.get(position).imgentitys);
				mGridView.setAdapter(imgadapter);
			}
			   //==============删除按钮==============
			RelativeLayout mLayoutDelete = ViewHolderUtils.get(view, R.id.item_home_details_layout_delete);
			mLayoutDelete.setVisibility(View.VISIBLE);
			mLayoutDelete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogUtil.ShowDialog(new DialogUtil.CallBack() {
						@Override
						public void ok() {
							// position is captured by the closure, so the id is read from cList
							// when the user confirms, not when the row was drawn.
							deleteData(cList.get(position).id);
						}

						@Override
						public void cancle() {

						}
					}, getActivity(), "确定要删除吗");
				}
			});
			LinearLayout mLayoutAll = ViewHolderUtils.get(view, R.id.item_home_details_layout_all);
			mLayoutAll.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The "myself" extra set to "yes" tells the details screen that the item
					// belongs to the viewer.
					Intent intent = new Intent(getActivity(), SecondMarketDetailsActivity.class);
					intent.putExtra("id", cList.get(position).id);
					intent.putExtra("myself", "yes");
					startActivity(intent);
				}
			});
			//=======头像==========
			mIvIcon.setImageUrl(cList.get(position).headerimg);
			//==============性别==============
			if (cList.get(position).sex.equals("1")) {
				mIvSex.setBackgroundResource(R.drawable.girl);
			} else {
				mIvSex.setBackgroundResource(R.drawable.man);
			}
			// servicestate "0" shows the publishing badge; every other value shows the failure
			// badge.
			if (cList.get(position).servicestate.equals("0")) {
				mIvState.setBackgroundResource(R.drawable.publishing);
			} else {
				mIvState.setBackgroundResource(R.drawable.failure);
			}
			//==============名称==============
			mTvName.setText(cList.get(position).name);
			//==============年龄==============
			mTvYear.setText(cList.get(position).age + "岁");
			//=============时间===============
			mTvTime.setText(DateUtil.convertTimeToFormat(DateUtil.string2Long(cList.get(position).createdate)));
			mTvContext.setText(cList.get(position).servicecontent);
			// The unit is appended only when present and not the literal text "null", e.g. price
			// 20 with unit "件" gives "20元件", otherwise "20元".
			if (cList.get(position).unit!=null&&!cList.get(position).unit.equals("null")) {
				mTvMoney.setText(cList.get(position).serviceprice + "元" + cList.get(position).unit);
			}else {
				mTvMoney.setText(cList.get(position).serviceprice + "元");
			}
			mTvProject.setText("跳蚤市场 ["+cList.get(position).neighborhoodname + "]");
			return view;
		}
	}

	/**
	 * Photo grid for one listing: each cell shows a thumbnail, and tapping a cell opens the
	 * full-size viewer at that index.
	 */
	public class HomeHdImgAdapter extends BaseAdapter {

		private List<Imgentitys> imgList;
		private List<String> pSList;
		LayoutInflater mInflater = null;

		public HomeHdImgAdapter(Context cxt, List<Imgentitys> imgList) {
			mInflater = LayoutInflater.from(cxt);
			this.imgList = imgList;

			// Collects just the image paths in order; the viewer receives the host separately, so
			// these paths are not prefixed.
			pSList = new ArrayList<String>();
			for (int i = 0; i < imgList.size(); i++) {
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
		public View getView(final int position, View convertView,
							ViewGroup parent) {
			View view = mInflater.inflate(R.layout.item_photo, null);
			SmartImageView mIvIcon1 = ViewHolderUtils.get(view,R.id.item_add_photo_iv);

			// Thumbnails join thumbnailhost with imgpath, while the viewer gets comparedhost, so
			// grid and viewer can load from different hosts.
			mIvIcon1.setImageUrl(imgList.get(position).thumbnailhost
					+ imgList.get(position).imgpath);
			mIvIcon1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							BigPhotoActivity.class);
					intent.putStringArrayListExtra("pSList",
							(ArrayList<String>) pSList);
					intent.putExtra("type", "1");
					// The tapped index is sent as a string, e.g. the third photo gives "2".
					intent.putExtra("tag", position + "");
					intent.putExtra("host", imgList.get(position).comparedhost);
					startActivity(intent);
				}
			});

			return view;
		}
	}

	/**
	 * 删除数据
	 */
	public void deleteData(String id) {
		// Deletes one listing by id with type 4; no progress dialog is shown, and without network
		// nothing happens.
		if (NetConnect.isNetwork(getActivity())) {
			FinalHttp fh = new FinalHttp();
			fh.addHeader("cookie", SPUtils.get(getActivity(), "cookie", "")
					.toString());
			AjaxParams params = new AjaxParams();
			params.put("version", CheckVersionUtil.getInstance(getActivity())
					.getAppVersionName());
			params.put("appid", Constant.APPID);
			params.put("type", "4");
			params.put("id", id);

			fh.post(Constant.DEMANDDELETEIP, params,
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
							LogUtil.d("--delete-money--data--", JsonStr);

							try {
								JSONObject data = new JSONObject(JsonStr);
								// On success the list goes back to page 1 in replace mode and
								// reloads, so the deleted row disappears and later pages start
								// over.
								if (data.getString("returncode").equals("1")) {
									isTop = true;
									pageindex = 1;
									getProjectData("1","10");
								} else {
									showToast(data.getString("msg"));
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
}
