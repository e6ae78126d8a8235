/*
 * Shows order entries fetched from the server page by page in a pull-to-refresh list, requested
 * with type "2" and a cookie header. onCreateView builds the views and asks for page 1, while
 * onRefresh and onLoadMore wait one second, set isTop and pageindex, and then call getProjectData.
 * Its callback passes a successful body to JsonStr or clears or keeps rows depending on
 * returncode. clist is shared by the fetch code and TradingAdapter, which draws each order and
 * wires its chat, phone and detail taps.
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
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvotra.neighbor.Constant;
import com.cyvotra.neighbor.R;
import com.cyvotra.neighbor.activity.BaseFragment;
import com.cyvotra.neighbor.activity.home.HomeHdDetailsActivity;
import com.cyvotra.neighbor.activity.home.HomeItemActivity;
import com.cyvotra.neighbor.enity.MySellInfo;
import com.cyvotra.neighbor.enity.MySellMode;
import com.cyvotra.neighbor.http.afinal.FinalHttp;
import com.cyvotra.neighbor.http.afinal.http.AjaxCallBack;
import com.cyvotra.neighbor.http.afinal.http.AjaxParams;
import com.cyvotra.neighbor.utils.CheckVersionUtil;
import com.cyvotra.neighbor.utils.DateUtil;
import com.cyvotra.neighbor.utils.LogUtil;
import com.cyvotra.neighbor.utils.NetConnect;
import com.cyvotra.neighbor.utils.SPUtils;
import com.cyvotra.neighbor.utils.StringUtils;
import com.cyvotra.neighbor.utils.ViewHolderUtils;
import com.cyvotra.neighbor.widget.pull.PullToRefreshLayout;
import com.cyvotra.neighbor.widget.smart.RoundedImageView2;
import com.yuntongxun.ecdemo.common.CCPAppManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MySellFragment extends BaseFragment implements
		View.OnClickListener, PullToRefreshLayout.OnRefreshListener {
	/**
	 * Holds the list header inflated in initViews, not the root that onCreateView returns through
	 * its local variable of the same name.
	 */
	private View view;
	public PullToRefreshLayout mPullToRefreshLayout;
	private ListView mListView;
	private TextView mTvSell;
	private TradingAdapter adapter;
	private MySellInfo info;
	private List<MySellMode> clist;
	/**
	 * Last page requested, starting at 1 to match the first request. Load more raises it before
	 * sending, and the failure paths lower it again so the next load more asks for the same page.
	 */
	int pageindex = 1;
     final int pagesize = 10;
	/**
	 * True means the next result replaces clist and false means it is appended. The first load
	 * relies on this default of true.
	 */
	private boolean isTop = true;
	private LayoutInflater flater=null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_trading_sell, container,
				false);
		initViews(view);
		initEvents();
		// Literal values are passed here, but they match the starting pageindex and pagesize.
		getProjectData("1", "10");
		return view;
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void initViews(View v) {

		mPullToRefreshLayout = ((PullToRefreshLayout) v
				.findViewById(R.id.refresh_view));
		mPullToRefreshLayout.setOnRefreshListener(this);
		// Must exist before the adapter is attached, because getCount reads its size.
		clist = new ArrayList<MySellMode>();
		mListView = (ListView) v
				.findViewById(R.id.fragment_trading_sell_listview);
		 flater=LayoutInflater.from(getActivity());
		view=flater.inflate(R.layout.include_sell_plaint, null);
		// The header sits above the orders, so ListView positions are one ahead of adapter
		// positions.
		mListView.addHeaderView(view);
		mTvSell=(TextView)view.findViewById(R.id.include_sell_tv);
		adapter = new TradingAdapter(getActivity());
		mListView.setAdapter(adapter);
	}

	@Override
	protected void initEvents() {

	}

	@Override
	protected void loadData() {

	}
	
	/**
	 * 获取项目
	 */
	public void getProjectData(String currentpage,String pagesize) {
      // With no network nothing is sent. Only a load more is rolled back, at the else branch
      // below.
      if (NetConnect.isNetwork(getActivity())) {
		FinalHttp fh = new FinalHttp();
		// The cookie is read from SPUtils, with an empty string as the default.
		fh.addHeader("cookie", SPUtils.get(getActivity(), "cookie", "").toString());
		AjaxParams params = new AjaxParams();
		params.put("version", CheckVersionUtil.getInstance(getActivity()).getAppVersionName());
		params.put("appid", Constant.APPID);
		params.put("currentpage",currentpage);
		params.put("pagesize", pagesize);
		params.put("type", "2");
		LogUtil.d("---params--", params.toString());
		LogUtil.d("---url--", Constant.GETORDERLISTIP);
		fh.post(Constant.GETORDERLISTIP, params, new AjaxCallBack<Object>() {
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
				final String JsonStr = (String) t;
				cancleDialog();
				LogUtil.d("---my--sell--list-data--", JsonStr);
				try {
					JSONObject data = new JSONObject(JsonStr);
					// A returncode of "1" parses rows. "0" clears on refresh but keeps rows and
					// the raised pageindex on load more. Any other code clears on refresh, steps
					// back on load more and shows msg. Example: after a refresh pageindex is 1 and
					// a load more makes it 2; if the reply is "5", pageindex returns to 1 and the
					// next load more asks for 2 again.
					if (data.getString("returncode").equals("1")) {
						JsonStr(JsonStr);
					}else if (data.getString("returncode").equals("0")) {
						if (isTop) {
							clist.clear();
						}
						adapter.notifyDataSetChanged();
						
					} else {
						if (isTop) {
							clist.clear();
						}
						adapter.notifyDataSetChanged();
						if (!isTop) pageindex--;
						showToast(data.getString("msg"));
					}
				} catch (JSONException e) {
					// A body that is not JSON, or lacks returncode, leaves clist and pageindex
					// unchanged.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				System.out.println("errorNo:" + errorNo);
				// On failure the dialog is closed, the rows stay as they were and a load more steps back.
				cancleDialog();
				if (!isTop) pageindex--;
			}
		});
    } else if (!isTop) pageindex--;
     }
    
    
	/**
	 * Parses the whole body into MySellInfo. Rows change only when entitys is non-null and
	 * non-empty, so an empty page on refresh keeps the old rows, and on load more keeps the raised
	 * pageindex.
	 */
	public void JsonStr(String strJson) {
		Gson gson = new Gson();
		Type type = new TypeToken<MySellInfo>() {
		}.getType();
		info = gson.fromJson(strJson, type);
		if (info.entitys != null) {
			if (info.entitys.size() > 0) {
				if (isTop) {
					clist.clear();
				}
				clist.addAll(info.entitys);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
		// Delays the work by 1000 ms through a Handler on the calling thread's looper. The pull
		// indicator closes before the request starts, and the request's own progress dialog covers
		// the wait.
		new Handler() {
			public void handleMessage(Message msg) {
				pullToRefreshLayout.refreshFinish(0);
				isTop = true;
				pageindex = 1;
				getProjectData(pageindex + "", "10");
			};
		}.sendEmptyMessageDelayed(0, 1000);
	}

	@Override
	public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
		// Same delay pattern as refresh, but pageindex is raised before the request, so a failed
		// request can step it back.
		new Handler() {
			public void handleMessage(Message msg) {
				pullToRefreshLayout.loadmoreFinish(0);
				isTop = false;
				pageindex++;
				getProjectData(pageindex+"", "10");
			};
		}.sendEmptyMessageDelayed(0, 1000);
	}
	
	/*
	 * 
	 * 交易记录适配器
	 */
	public class TradingAdapter extends BaseAdapter {
		LayoutInflater mInflater = null;

		public TradingAdapter(Context cxt) {
			mInflater = LayoutInflater.from(cxt);
		}

		@Override
		public int getCount() {
			return clist.size();
		}

		@Override
		public Object getItem(int position) {
			return clist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call and ignores convertView, so ViewHolderUtils.get
			// looks up children on that new view.
			View view = mInflater.inflate(
					R.layout.item_trading_records, null);
			
			TextView mTvDetail = ViewHolderUtils.get(view,
					R.id.item_trading_records_tv_details);
			TextView mTvMan = ViewHolderUtils.get(view,
					R.id.item_trading_records_tv_man);
			TextView mTvName = ViewHolderUtils.get(view,
					R.id.item_trading_records_tv_name);
			TextView mTvMoney = ViewHolderUtils.get(view,
					R.id.item_trading_records_tv_money);
			TextView mTvTime = ViewHolderUtils.get(view,
					R.id.item_trading_records_tv_time);
			TextView mTvHao = ViewHolderUtils.get(view,
					R.id.item_trading_records_tv_dingdan_num);
			ImageView mIvState = ViewHolderUtils.get(view,
					R.id.item_trading_records_iv_state);
			RoundedImageView2 mIvIcon = ViewHolderUtils.get(view,
					R.id.item_trading_records_iv_icon);
			ImageView mIvChat = ViewHolderUtils.get(view,
					R.id.item_trading_records_iv_chat);
			ImageView mIvPhone = ViewHolderUtils.get(view,
					R.id.item_trading_records_iv_phone);
			ImageView mIvRefund = ViewHolderUtils.get(view,
					R.id.item_trading_records_iv_refund);
			LinearLayout mAllLayout= ViewHolderUtils.get(view, R.id.item_trading_records_layout_all);
			mTvDetail.setText(clist.get(position).servicetitle);
			mTvMan.setText("购买人");
			mTvName.setText(clist.get(position).usernickname);
			// unit may be null or the literal text "null", and both show only the price. Otherwise
			// the processed unit is appended after "元".
			if (clist.get(position).unit!=null&&!clist.get(position).unit.equals("null")) {
				mTvMoney.setText(clist.get(position).serviceprice+"元"
						+ StringUtils.stringmReplace(clist.get(position).unit));
			} else {
				mTvMoney.setText(clist.get(position).serviceprice+"元");
			}
			mTvTime.setText(DateUtil.convertTimeToFormat(DateUtil
					.string2Long(clist.get(position).add_time)));
			mTvHao.setText("订单号：" +clist.get(position).order_no);
			// The refund icon is hidden on every row in this list.
			mIvRefund.setVisibility(View.GONE);
			mIvIcon.setImageUrl(clist.get(position).otherpeopleheaderimg);
			// Status "1" hides the badge. "2" and "5" share the paid image, "3" shows completed,
			// and "4" and any other value show canceled.
			if (clist.get(position).orderstatus.equals("1")) {
				mIvState.setVisibility(View.GONE);
			} else if (clist.get(position).orderstatus.equals("2")) {
				mIvState.setBackgroundResource(R.drawable.has_been_paid);
				mIvState.setVisibility(View.VISIBLE);
			} else if (clist.get(position).orderstatus.equals("3")) {
				mIvState.setBackgroundResource(R.drawable.completed);
				mIvState.setVisibility(View.VISIBLE);
			} else if (clist.get(position).orderstatus.equals("4")) {
				mIvState.setBackgroundResource(R.drawable.has_been_canceled);
				mIvState.setVisibility(View.VISIBLE);
			} else if (clist.get(position).orderstatus.equals("5")) {
				mIvState.setBackgroundResource(R.drawable.has_been_paid);
				mIvState.setVisibility(View.VISIBLE);
			}else{
				mIvState.setBackgroundResource(R.drawable.has_been_canceled);
				mIvState.setVisibility(View.VISIBLE);
			}
			
			// The listeners read clist at tap time by the captured position, so they act on
			// whatever entry holds that index when tapped.
			mIvChat.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CCPAppManager.startChattingAction(getActivity(), clist.get(position).DemandServerUserId, 
							clist.get(position).usernickname, "");
				}
			});
			mIvPhone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					telePhone(clist.get(position).usertelephone); 
				}
			});	
			
			mAllLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Type "3" opens HomeHdDetailsActivity with only the id. Every other type
					// opens HomeItemActivity with the id and type "1".
					if (clist.get(position).business_type.equals("3")) {
						Intent intent = new Intent(getActivity(), HomeHdDetailsActivity.class);
						intent.putExtra("id", clist.get(position).business_id);
						startActivity(intent);
					} else {
						Intent intent = new Intent(getActivity(), HomeItemActivity.class);
						intent.putExtra("id", clist.get(position).business_id);
						intent.putExtra("type",  "1");
						startActivity(intent);
					}
				}
			});
			return view;
		}
	}

	

}
