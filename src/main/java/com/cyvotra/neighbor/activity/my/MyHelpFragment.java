/*
 * Shows the user's own posted help items (requested with isme set to 1) in a pull-to-refresh list,
 * ten per page, and lets the user delete an item or open its detail screen. onCreateView builds
 * the list and fetches page one. A pull-down or pull-up waits one second, sets isTop and
 * pageindex, then calls getProjectData, whose callback replaces or extends the shared cList
 * through JsonStr. isTop decides whether a response clears cList first, and a failed load-more
 * steps pageindex back. Each row fills a photo grid through HomeHdImgAdapter, whose taps open the
 * photo viewer.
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
import com.cyvotra.neighbor.activity.home.HomeItemActivity;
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

public class MyHelpFragment extends BaseFragment implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener{
	public PullToRefreshLayout mPullToRefreshLayout;
	private HomeListAdapter adapter;
	private ListView mListView;
	private HomeDetailsListMode lMode;
	private List<HomeListItemMode> cList;
	/**
	 * The 1-based page last asked for. A load-more raises it before sending, and a failed
	 * load-more lowers it again, so the next pull-up asks for the same page.
	 */
	int pageindex = 1;
	final int pagesize = 10;
	/**
	 * True for the first load and for refreshes, so a response replaces cList. False for a
	 * load-more, so results are appended and failures roll pageindex back.
	 */
	private boolean isTop = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_help, container, false);
		initViews(view);
		initEvents();
		// isTop still holds its initial true here, so this first page replaces whatever cList
		// holds.
		getProjectData("1", "10");
		return view;
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void initViews(View v) {
		mPullToRefreshLayout = (PullToRefreshLayout) v.findViewById(R.id.refresh_view);
		mPullToRefreshLayout.setOnRefreshListener(this);
		// cList must exist before the adapter is attached, because getCount reads it as soon as
		// the ListView asks for rows.
		cList = new ArrayList<HomeListItemMode>();
		mListView = (ListView) v.findViewById(R.id.my_help_listview);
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
	 * 获取我发布的帮帮列表
	 */
	public void getProjectData(String currentpage, String pagesize) {
		// With no network nothing is sent; for a load-more the else branch at the end undoes the
		// page increment at once.
		if (NetConnect.isNetwork(getActivity())) {
			FinalHttp fh = new FinalHttp();
			// Sends the stored session cookie; an empty string is sent when none has been saved.
			fh.addHeader("cookie",SPUtils.get(getActivity(), "cookie", "").toString());
			AjaxParams params = new AjaxParams();
			params.put("version", CheckVersionUtil.getInstance(getActivity())
					.getAppVersionName());
			params.put("appid", Constant.APPID);
			params.put("categoryid", "0");
			params.put("currentpage", currentpage);
			params.put("pagesize", pagesize);
			params.put("order", "1");
			params.put("type", "2");
			params.put("isme", "1");
			LogUtil.d("---params--", params.toString());
			LogUtil.d("---url--", Constant.SERVERGETLISTIP);
			// The callback methods run after post returns. onStart shows the progress dialog, and
			// both onSuccess and onFailure dismiss it.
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
							// The dialog is dismissed before parsing, so a JSONException,
							// including one from a missing returncode, still closes it and leaves
							// the list as it was.
							cancleDialog();
							LogUtil.d("--home-list-data--",JsonStr);
							JSONObject data;
							try {
								data = new JSONObject(JsonStr);
								// Code "1" hands the body to JsonStr. Code "0" empties the list on
								// a refresh. Any other code does the same, and also rolls back a
								// load-more and shows the server's msg text.
								if (data.getString("returncode").equals("1")) {
									JsonStr(JsonStr);
								} else if (data.getString("returncode").equals("0")) {
									if (isTop) {
										cList.clear();
									}
									adapter.notifyDataSetChanged();
								}else{
									if (isTop) {
										cList.clear();
									}
									adapter.notifyDataSetChanged();
									// For example, a load-more that raised pageindex from 2 to 3
									// and got an error code brings it back to 2.
									if (!isTop) pageindex--;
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
							cancleDialog();
							// A transport failure leaves cList untouched; only the page counter of
							// a load-more is restored.
							if (!isTop) pageindex--;
						}

					});
		} else if (!isTop) pageindex--;
	}

	/**
	 * Parses the whole body into HomeDetailsListMode. cList changes only when entitys is
	 * non-empty: cleared first on a refresh, then appended to. An empty page leaves the list as
	 * shown, and pageindex keeps its raised value.
	 */
	public void JsonStr(String strJson) {
		Gson gson = new Gson();
		Type type = new TypeToken<HomeDetailsListMode>() {
		}.getType();
		lMode = gson.fromJson(strJson, type);
		if(lMode.entitys != null && lMode.entitys.size() > 0){
			if (isTop) {
				cList.clear();
			}
			cList.addAll(lMode.entitys);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
		// The Handler is bound to the current thread's Looper and fires after 1000 ms.
		// refreshFinish(0) closes the header before page one is requested again.
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				pullToRefreshLayout.refreshFinish(0);
				isTop = true;
				pageindex = 1;
				getProjectData(pageindex + "", "10");
			}
		}.sendEmptyMessageDelayed(0, 1000);
	}

	@Override
	public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
		// After the one-second delay, the footer is closed, isTop is set false and pageindex goes
		// up by one. For example, from 1 to 2, so page "2" is requested and appended.
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				pullToRefreshLayout.loadmoreFinish(0);
				isTop = false;
				pageindex++;
				getProjectData(pageindex + "", "10");
			}

		}.sendEmptyMessageDelayed(0, 1000);
	}

	/**
	 * Reads cList directly, so each change to cList must be followed by notifyDataSetChanged for
	 * the ListView to match it.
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
			// A new row is inflated on every call and convertView is never reused. So fields
			// skipped below by the null checks show the layout's defaults, not text from an
			// earlier row.
			convertView = mInflater.inflate(R.layout.item_home_details, null);
			RoundedImageView2 mIvIcon = ViewHolderUtils.get(convertView,R.id.item_home_details_iv_icon);
			ImageView mIvSex = ViewHolderUtils.get(convertView,R.id.item_home_details_iv_sex);
			ImageView mIvState = ViewHolderUtils.get(convertView,R.id.item_home_details_iv_state);
			TextView mTvName = ViewHolderUtils.get(convertView,R.id.item_home_details_tv_name);
			TextView mTvYear = ViewHolderUtils.get(convertView,R.id.item_home_details_tv_year);
			TextView mTvTime = ViewHolderUtils.get(convertView,R.id.item_home_details_tv_time);
			TextView mTvContext = ViewHolderUtils.get(convertView,R.id.item_home_details_tv_context);

			TextView mTvProject = ViewHolderUtils.get(convertView,R.id.item_home_details_tv_project);
			TextView mTvMoney = ViewHolderUtils.get(convertView,R.id.item_home_details_tv_money);
			
			LinearLayout mLayoutSj = ViewHolderUtils.get(convertView,R.id.item_home_details_layout_jzsj);
			TextView mTvSj = ViewHolderUtils.get(convertView,R.id.item_home_details_tv_jzsj);
			mLayoutSj.setVisibility(View.VISIBLE);
			// The deadline text gets a suffix meaning "before" only when enddate is non-empty. The
			// later fields are checked against null and against the literal text "null".
			if (cList.get(position).enddate != null && !cList.get(position).enddate.equals("")) {
				mTvSj.setText(cList.get(position).enddate + "之前");
			}
			TextView mTvJtdz = ViewHolderUtils.get(convertView,R.id.item_home_details_tv_jtdz);
			if (cList.get(position).address != null &&!cList.get(position).address.equals("null")) {
				mTvJtdz.setText(cList.get(position).address);
			}
			TextView mTvZwjs = ViewHolderUtils.get(convertView,R.id.item_home_details_tv_zwjs);
			TextView mTvXxsm = ViewHolderUtils.get(convertView,R.id.item_home_details_tv_xxsm);
			if (cList.get(position).selfintroduction != null &&!cList.get(position).selfintroduction.equals("null")) {
				mTvZwjs.setText("自我介绍： " + cList.get(position).selfintroduction);
			}
			if (cList.get(position).servicecontent != null &&!cList.get(position).servicecontent.equals("null")) {
				mTvXxsm.setText("详细说明： " +cList.get(position).servicecontent);
			}
			SGridView mGridView = ViewHolderUtils.get(convertView,R.id.home_hd_photo_gridView);
			// The grid gets an adapter only when the item has images; otherwise it stays empty in
			// the freshly inflated row.
			if (cList.get(position).imgentitys != null &&cList.get(position).imgentitys.size() > 0) {
				HomeHdImgAdapter imgadapter = new HomeHdImgAdapter(getActivity(), cList.get(position).imgentitys);
				mGridView.setAdapter(imgadapter);
			}

			RelativeLayout mLayoutDelete = ViewHolderUtils.get(convertView,R.id.item_home_details_layout_delete);
			mLayoutDelete.setVisibility(View.VISIBLE);
			mLayoutDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogUtil.ShowDialog(new DialogUtil.CallBack() {
						@Override
						public void ok() {
							// The id is read from cList when the user confirms, using the position
							// captured when the row was bound. A successful delete reloads page
							// one.
							deleteData(cList.get(position).id);
						}

						@Override
						public void cancle() {

						}
					}, getActivity(), "确定要删除吗");
				}
			});
			LinearLayout mLayoutAll = ViewHolderUtils.get(convertView,R.id.item_home_details_layout_all);
			mLayoutAll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the detail screen with the item id, type "2" and a myself flag of
					// "yes".
					Intent intent = new Intent(getActivity(), HomeItemActivity.class);
					intent.putExtra("id", cList.get(position).id);
					intent.putExtra("type", "2");
					intent.putExtra("myself","yes");
					startActivity(intent);
				}
			});
			mIvIcon.setImageUrl(cList.get(position).headerimg);
			// A sex of "1" shows the girl icon and any other value the man icon. Likewise, a
			// servicestate of "0" shows publishing and any other value shows failure.
			if (cList.get(position).sex.equals("1")) {
				mIvSex.setBackgroundResource(R.drawable.girl);
			} else {
				mIvSex.setBackgroundResource(R.drawable.man);
			}
			if (cList.get(position).servicestate.equals("0")) {
				mIvState.setBackgroundResource(R.drawable.publishing);
			} else {
				mIvState.setBackgroundResource(R.drawable.failure);
			}

			mTvName.setText(cList.get(position).name);
			mTvYear.setText(cList.get(position).age + "岁");
			mTvTime.setText(DateUtil.convertTimeToFormat(DateUtil.string2Long(cList.get(position).createdate)));
			mTvContext.setText(cList.get(position).title);
			if (cList.get(position).unit != null &&!cList.get(position).unit.equals("null")) {
				// The price label is serviceprice plus the yuan sign. When unit is present and not
				// "null", unit is appended after passing through StringUtils.stringmReplace.
				mTvMoney.setText(cList.get(position).serviceprice + "元" + StringUtils.stringmReplace(cList.get(position).unit));
			} else {
				mTvMoney.setText(cList.get(position).serviceprice + "元");
			}

			mTvProject.setText(cList.get(position).categoryname + " ["+ cList.get(position).neighborhoodname + "]");
			return convertView;
		}
	}

	/**
	 * Binds one item's images. pSList holds each imgpath in the same order as imgList, so a grid
	 * position is also the matching index into pSList.
	 */
	public class HomeHdImgAdapter extends BaseAdapter {
		LayoutInflater mInflater = null;
		private List<Imgentitys> imgList;
		private List<String> pSList;
		public HomeHdImgAdapter(Context cxt, List<Imgentitys> imgList) {
			mInflater = LayoutInflater.from(cxt);
			this.imgList = imgList;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			convertView = mInflater.inflate(R.layout.item_photo, null);
			SmartImageView mIvIcon1 = ViewHolderUtils.get(convertView,R.id.item_add_photo_iv);
			// The thumbnail URL is thumbnailhost joined directly to imgpath.
			mIvIcon1.setImageUrl(imgList.get(position).thumbnailhost+ imgList.get(position).imgpath);
			mIvIcon1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),BigPhotoActivity.class);
					// The cast holds because the constructor creates pSList as an ArrayList. The
					// viewer gets every path of this item, the tapped index as text, and that
					// image's comparedhost.
					intent.putStringArrayListExtra("pSList", (ArrayList<String>) pSList);
					intent.putExtra("type", "1");
					intent.putExtra("tag", position + "");
					intent.putExtra("host", imgList.get(position).comparedhost);
					startActivity(intent);
				}
			});
			return convertView;
		}
	}
	/**
	 * 删除帮帮
	 */
	public void deleteData(String id) {
		// With no network the delete is silently skipped; no request or message follows.
		if (NetConnect.isNetwork(getActivity())) {
			FinalHttp fh = new FinalHttp();
			fh.addHeader("cookie",SPUtils.get(getActivity(), "cookie", "").toString());
			AjaxParams params = new AjaxParams();
			params.put("version", CheckVersionUtil.getInstance(getActivity()).getAppVersionName());
			params.put("appid", Constant.APPID);
			params.put("type", "2");
			params.put("id", id);
			fh.post(Constant.DEMANDDELETEIP, params,new AjaxCallBack<Object>() {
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
					LogUtil.d("--delete-help--data--", JsonStr);
					JSONObject data;
					try {
						data = new JSONObject(JsonStr);
						if (data.getString("returncode").equals("1")) {
							// A successful delete reloads page one and replaces the list.
							isTop = true;
							pageindex = 1;
							getProjectData("1", "10");
						} else {
							// Any code other than "1" leaves the list unchanged and shows the
							// server's msg text.
							showToast(data.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo,String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					// A transport failure is only printed, and the list keeps the item.
					System.out.println("errorNo:" + errorNo);
				}

			});
		} 
	}
}
