/*
 * Shows a paged list of shops from the server, where pulling down reloads the first page and
 * pulling up appends the next one. onCreate builds the views and requests page 1 with size 10.
 * getData posts the paging parameters with the stored cookie and hands a successful reply to
 * JsonStr. JsonStr parses the reply with Gson into a ShopMode and merges its entities into the
 * shared list that the inner adapter reads. The fields isTop and pageindex carry the paging state
 * between the refresh callbacks, the failure handler and JsonStr. Tapping a row opens
 * BusinessDetailsActivity for that shop.
 */
package com.cyvotra.neighbor.activity.home;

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
import com.cyvotra.neighbor.activity.BaseActivity;
import com.cyvotra.neighbor.enity.ShopItemMode;
import com.cyvotra.neighbor.enity.ShopMode;
import com.cyvotra.neighbor.http.afinal.FinalHttp;
import com.cyvotra.neighbor.http.afinal.http.AjaxCallBack;
import com.cyvotra.neighbor.http.afinal.http.AjaxParams;
import com.cyvotra.neighbor.utils.CheckVersionUtil;
import com.cyvotra.neighbor.utils.LogUtil;
import com.cyvotra.neighbor.utils.NetConnect;
import com.cyvotra.neighbor.utils.SPUtils;
import com.cyvotra.neighbor.utils.ViewHolderUtils;
import com.cyvotra.neighbor.utils.xUtilsImageLoader;
import com.cyvotra.neighbor.widget.pull.PullToRefreshLayout;
import com.cyvotra.neighbor.widget.pull.PullToRefreshLayout.OnRefreshListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 商家列表
 */
public class BusinessListActivity extends BaseActivity implements OnClickListener, OnRefreshListener {
	private LinearLayout mTitleLayoutLeft;
	private ImageView mTitleLeftIv;
	private TextView mTitleCenterTv;
	/**
	 * Backing list for the adapter, created in initViews before the adapter is attached. A refresh
	 * replaces its contents and a load more appends to them.
	 */
	private List<ShopItemMode> list;
	private ListView mListView;
	private BusinessListAdapter adapter;
	public PullToRefreshLayout mPullToRefreshLayout;
	private ShopMode mode;
	/**
	 * Page number of the latest request, starting at 1. onLoadMore raises it before asking, and a
	 * failed load more lowers it again: from 2, a load more asks for "3", and if that fails the
	 * value returns to 2.
	 */
	int pageindex = 1;
	final int pagesize = 10;
	/**
	 * True after the first load or a pull-down refresh, so that JsonStr clears the list before
	 * adding rows. onLoadMore sets it false so that new rows are appended.
	 */
	private boolean isTop = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_list);

		initViews();
		initEvents();
		// The literal "1" and "10" match the starting pageindex and pagesize. isTop is still true
		// at this point.
		getData("1", "10");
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
		// The list must exist before the adapter is set, because getCount reads list.size() as
		// soon as the ListView asks.
		list = new ArrayList<ShopItemMode>();
		mListView = (ListView) findViewById(R.id.business_list_listview);
		adapter = new BusinessListAdapter(this);
		mListView.setAdapter(adapter);

		mTitleCenterTv = (TextView) findViewById(R.id.include_top_tv_center);
		mTitleCenterTv.setText("商家列表");
		mTitleCenterTv.setVisibility(View.VISIBLE);
		mTitleLayoutLeft = (LinearLayout) findViewById(R.id.include_top_layout_left);
		mTitleLeftIv = (ImageView) findViewById(R.id.include_top_iv_left);
		mTitleLeftIv.setVisibility(View.VISIBLE);
		
		mPullToRefreshLayout = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		mPullToRefreshLayout.setOnRefreshListener(this);
	}

	@Override
	protected void initEvents() {
		mTitleLayoutLeft.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		
	}
	
	// 获取数据接口
	public void getData(String currentpage,String pagesize) {
		if (!NetConnect.isNetwork(this)) {
			showToast("当前无网络连接，请您在联网状态下连接");
		} else {
			final FinalHttp fh = new FinalHttp();
			// Sends the cookie saved under the key "cookie" as a header. An empty string is sent
			// if none is stored.
			fh.addHeader("cookie", SPUtils.get(this, "cookie", "").toString());
			AjaxParams params = new AjaxParams();
			params.put("version", CheckVersionUtil.getInstance(this)
					.getAppVersionName());
			params.put("appid", Constant.APPID);
			params.put("pagesize", pagesize);
			params.put("currentpage", currentpage);
			// onStart shows the progress dialog, and both onSuccess and onFailure close it.
			fh.post(Constant.DISCOUNTLISTIP, params,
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
							// The reply is cast to String before it is logged and parsed.
							final String JsonStr = (String) t;
							cancleDialog();
							LogUtil.d("---main3--data--", JsonStr);
							JsonStr(JsonStr);
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							System.out.println("errorNo:" + errorNo);
							cancleDialog();
							// A failed load more asks for the same page again next time.
							if (!isTop) {
								pageindex--;
							}
						}
					});
		}
	}

	
	/**
	 * Changes the list only when returncode is "1" and entitys is non-empty, so a refresh that
	 * returns no rows keeps the old ones. With 10 rows shown, a load more that returns 10 gives
	 * 20. A refresh that returns 10 first clears the list and leaves 10.
	 */
	public void JsonStr(String strJson) {
		Gson gson = new Gson();
		// The anonymous TypeToken subclass captures the ShopMode type for Gson.
		Type type = new TypeToken<ShopMode>() {
		}.getType();
		mode = gson.fromJson(strJson, type);
		if (mode.returncode.equals("1")) {
			if (mode.entitys != null && mode.entitys.size() > 0) {
				if (isTop && list.size() > 0) {
					list.clear();
				}
				list.addAll(mode.entitys);
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Waits 1000 ms through a Handler bound to the calling thread's looper. It then ends the pull
	 * animation before the request is made, resets to page 1 with isTop true, and fetches.
	 */
	@Override
	public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
		// 下拉刷新操作
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 千万别忘了告诉控件刷新完毕了哦！
				pullToRefreshLayout.refreshFinish(0);
				isTop = true;
				pageindex = 1;
				getData(pageindex + "", pagesize + "");
			}
		}.sendEmptyMessageDelayed(0, 1000);
	}

	/**
	 * After the same 1000 ms delay, it ends the load animation, marks the request as an append and
	 * asks for the next page. For example, after the first load it sends currentpage "2" with
	 * pagesize "10".
	 */
	@Override
	public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
		// 加载操作
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 千万别忘了告诉控件加载完毕了哦！
				pullToRefreshLayout
						.loadmoreFinish(0);
				isTop = false;
				pageindex++;
				getData(pageindex + "", pagesize + "");
			}
		}.sendEmptyMessageDelayed(0, 1000);
	}

	/**
	 * Reads the activity's list directly. JsonStr calls notifyDataSetChanged after each change.
	 */
	public class BusinessListAdapter extends BaseAdapter {

		LayoutInflater mInflater = null;

		public BusinessListAdapter(Context cxt) {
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call without reusing convertView. Each child view is
			// then looked up through ViewHolderUtils.get.
			View view = mInflater.inflate(R.layout.item_main3_listview, null);
			ImageView iv = ViewHolderUtils.get(view, R.id.item_discount_iv_icon);
			TextView mTvName = ViewHolderUtils.get(view, R.id.item_discount_tv_title);
			TextView mTvContext = ViewHolderUtils.get(view, R.id.item_discount_tv_context);
			TextView mTvDistance = ViewHolderUtils.get(view, R.id.item_discount_tv_distance);
			TextView mTvDetails = ViewHolderUtils.get(view, R.id.item_discount_tv_details);
			TextView mTvf = ViewHolderUtils.get(view, R.id.item_discount_tv_f);
			ImageView mIvState = ViewHolderUtils.get(view, R.id.item_discount_iv);
			// A new loader is made for each row to show ShopImage in the icon.
			xUtilsImageLoader loader =  new xUtilsImageLoader( BusinessListActivity.this);
			loader.display(iv, list.get(position).ShopImage);
			mTvName.setText(list.get(position).ShopName);
			mTvContext.setText("共"+list.get(position).fuliCount +"个福利");
			mTvDistance.setText(list.get(position).distance + "米");
			mTvDetails.setText(list.get(position).ShopInfo);
			mTvf.setText("已送出"+list.get(position).usedCount+"份");
			// Shoptype "1", "2" and "3" pick the food, shopping and life badges. Any other value
			// leaves the badge background unchanged.
			if (list.get(position).Shoptype.equals("1")) {
				mIvState.setBackgroundResource(R.drawable.food);
			} else if (list.get(position).Shoptype.equals("2")) {
				mIvState.setBackgroundResource(R.drawable.shopping);
			} else if (list.get(position).Shoptype.equals("3")) {
				mIvState.setBackgroundResource(R.drawable.life);
			}

			RelativeLayout mLayout = ViewHolderUtils.get(view,R.id.item_main3_discount_layout);
			// The listener captures position and reads the list when the row is tapped.
			mLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(BusinessListActivity.this,BusinessDetailsActivity.class); 
					// The shop's id and name go to the details screen as the extras "shopid" and
					// "ShopName".
					intent.putExtra("shopid", list.get(position).id);
					intent.putExtra("ShopName", list.get(position).ShopName);
					startActivity(intent);
				}
			});
			return view;
		}

	}
}
