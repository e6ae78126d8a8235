/*
 * Shows the user's orders as a paged list fetched from the server, with pull-to-refresh,
 * load-more, and per-row actions to chat, call, request a refund or open the related item. The
 * fragment and its inner adapter share three pieces of state: clist (the rows), pageindex (the
 * last requested page) and isTop (whether the next reply replaces or extends the rows). Refresh
 * and load-more wait one second, set isTop and pageindex, then call getProjectData. A reply with
 * returncode "1" is parsed by JsonStr into clist. A successful refund request triggers a reload of
 * the first page.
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
import com.cyvotra.neighbor.utils.DialogUtil;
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

public class MyBuyFragment extends BaseFragment implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener {
	/**
	 * One-based number of the last requested page; load-more increments it, while refresh and a
	 * successful refund reset it to 1.
	 */
	int pageindex = 1;
	final int pagesize = 10;
	/**
	 * True when the next reply should replace the rows (first load or refresh); false when it
	 * should be appended (load more).
	 */
	private boolean isTop = true;
	private MySellInfo info;
	/**
	 * Rows shown by the list; the adapter reads this list directly, so it must be changed only
	 * before notifyDataSetChanged is called.
	 */
	private List<MySellMode> clist;
	private ListView mListView;
	private LayoutInflater flater = null;
	private View view;
	private TradingAdapter adapter;
	private TextView mTvBuy;
	public PullToRefreshLayout mPullToRefreshLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_trading_sell, container,
				false);

		initViews(v);
		initEvents();

		// The first load runs with isTop still at its initial true, so any rows returned fill an
		// empty list.
		getProjectData("1", "10");
		return v;
	}

	@Override
	public void onClick(View v) {

	}

	protected void initViews(View v) {
		mPullToRefreshLayout = (PullToRefreshLayout) v
				.findViewById(R.id.refresh_view);
		mPullToRefreshLayout.setOnRefreshListener(this);

		clist = new ArrayList<MySellMode>();
		mListView = (ListView) v
				.findViewById(R.id.fragment_trading_sell_listview);
		// 为ListView添加头部
		flater = LayoutInflater.from(getActivity());
		view = flater.inflate(R.layout.include_sell_plaint, null);
		// The header is added before setAdapter, which older Android versions require for
		// addHeaderView.
		mListView.addHeaderView(view);
		mTvBuy = (TextView) view.findViewById(R.id.include_sell_tv);
		mTvBuy.setText("支付金额会在您下单之后的15个工作日后到对方账户，有疑问请致电客服。");

		adapter = new TradingAdapter(getActivity());
		mListView.setAdapter(adapter);
	}

	protected void initEvents() {

	}

	@Override
	protected void loadData() {

	}

	/**
	 * 获取项目列表
	 */
	public void getProjectData(String currentpage, String pagesize) {
		// Without a network no request is sent and no dialog or message is shown; a load more
		// steps back.
		if (NetConnect.isNetwork(getActivity())) {
			FinalHttp fh = new FinalHttp();

			// Sends the session cookie stored in preferences under "cookie", or an empty header
			// when none is stored.
			fh.addHeader("cookie", SPUtils.get(getActivity(), "cookie",
					"").toString());
			AjaxParams params = new AjaxParams();
			params.put("version", CheckVersionUtil.getInstance(getActivity())
					.getAppVersionName());
			params.put("appid", Constant.APPID);
			params.put("currentpage", currentpage);
			params.put("pagesize", pagesize);
			// This fragment hard-codes type "1" in the order-list request.
			params.put("type", "1");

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
					String JsonStr = (String) t;
					cancleDialog();
					LogUtil.d("---my--sell--list-data--", JsonStr);
					JSONObject data;
					try {
						data = new JSONObject(JsonStr);
						// Three outcomes: "1" hands the whole reply to JsonStr; "0" means no data;
						// any other code shows the server's msg.
						if (data.getString("returncode").equals("1")) {
							JsonStr(JsonStr);
						} else if (data.getString("returncode").equals("0")) {
							// With "0", the rows are cleared only on refresh; a load-more keeps
							// the rows it has and leaves pageindex advanced.
							if (isTop) {
								clist.clear();
							}
							adapter.notifyDataSetChanged();
						} else {
							// On an error code, a refresh empties the list, while a load-more
							// keeps its rows and steps pageindex back so the same page is asked
							// for next time.
							if (isTop) {
								clist.clear();
							}
							adapter.notifyDataSetChanged();
							if (!isTop) pageindex--;
							showToast(data.getString("msg"));
						}

					} catch (JSONException e) {
						// On a reply that is not valid JSON, the dialog is already closed, but
						// pageindex is left as it is.
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					System.out.println("errorNo:" + errorNo);
					cancleDialog();
					// A network failure during load-more steps pageindex back. A failed refresh
					// has nothing to undo.
					if (!isTop) pageindex--;
				}

			});

		} else if (!isTop) pageindex--;
	}

	/**
	 * Parses the whole reply into MySellInfo with Gson and takes its entitys list; on refresh
	 * these replace clist, otherwise they are appended after the earlier pages.
	 */
	public void JsonStr(String strJson) {
		Gson gson = new Gson();
		TypeToken<MySellInfo> token = new TypeToken<MySellInfo>() {
		};
		Type type;
		type = token.getType();
		info = gson.fromJson(strJson, type);

		// A null or empty entitys list changes nothing, so the earlier rows stay on screen even
		// after a refresh.
		if (info.entitys != null && info.entitys.size() > 0) {
			if (isTop) {
				clist.clear();
			}
			clist.addAll(info.entitys);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 申请退款，成功后刷新列表
	 */
	public void refundMoney(String orderno, String money) {
		// Posts the order number and fee; without a network, nothing is sent and no message is
		// shown.
		if (NetConnect.isNetwork(getActivity())) {
			FinalHttp fh = new FinalHttp();

			fh.addHeader("cookie", SPUtils.get(getActivity(), "cookie",
					"").toString());
			AjaxParams params = new AjaxParams();
			params.put("version", CheckVersionUtil.getInstance(getActivity())
					.getAppVersionName());
			params.put("appid", Constant.APPID);
			params.put("orderno", orderno);
			// The fee sent is the row's payment_fee, not the serviceprice shown in the row.
			params.put("fee", money);

			LogUtil.d("---params--", params.toString());
			LogUtil.d("---url--", Constant.ORDERREFUNDIP);

			fh.post(Constant.ORDERREFUNDIP, params, new AjaxCallBack<Object>() {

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
					LogUtil.d("--refund--sell-data--", JsonStr);
					JSONObject data;
					try {
						data = new JSONObject(JsonStr);
						if (data.getString("returncode").equals("1")) {
							// After a successful refund, the first page is reloaded and replaces
							// the rows, so the order's new status is shown.
							isTop = true;
							pageindex = 1;
							getProjectData(pageindex + "", "10");
						} else {
							showToast(data.getString("msg"));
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
	 * ******************************************************* ListView
	 * Adapter ********************************************************
	 */

	public class TradingAdapter extends BaseAdapter {

		LayoutInflater mInflater = null;

		/**
		 * Renders each order in clist as one row and wires its buttons to the enclosing fragment's
		 * methods.
		 */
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

			// A new row is inflated on every call, and convertView is not reused, so no state
			// carries over from a previous row.
			View view = mInflater.inflate(R.layout.item_trading_records, null);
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
			LinearLayout mAllLayout = ViewHolderUtils.get(view,
					R.id.item_trading_records_layout_all);

			mTvHao.setText("订单号："+clist.get(position).order_no);
			mTvDetail.setText(clist.get(position).servicetitle);

			mTvMan.setText("发布人");
			mTvName.setText(clist.get(position).usernickname);

			// The unit is appended only when it is neither null nor the literal text "null". For
			// example, price "30" with no unit shows "30元".
			if (clist.get(position).unit != null
					&& !clist.get(position).unit.equals("null")) {
				mTvMoney.setText(clist.get(position).serviceprice
						+ "元"
						+ StringUtils.stringmReplace(clist.get(position).unit));
			} else {
				mTvMoney.setText(clist.get(position).serviceprice + "元");
			}

			// add_time is converted from its string form to a long before being formatted for
			// display.
			mTvTime.setText(DateUtil.convertTimeToFormat(
					DateUtil.string2Long(clist.get(position).add_time)));

			mIvIcon.setImageUrl(clist.get(position).otherpeopleheaderimg);

			// Order status decides the badge and the refund button: "1" shows neither; "2" and "5"
			// show refund; "3" shows the completed badge; "4" and any other value show the
			// canceled badge.
			if (clist.get(position).orderstatus.equals("1")) {
				mIvState.setVisibility(View.GONE);
				mIvRefund.setVisibility(View.GONE);
			} else if (clist.get(position).orderstatus.equals("2")) {
				mIvState.setBackgroundResource(R.drawable.has_been_paid);
				mIvState.setVisibility(View.GONE);
				mIvRefund.setVisibility(View.VISIBLE);
			} else if (clist.get(position).orderstatus.equals("3")) {
				mIvState.setBackgroundResource(R.drawable.completed);
				mIvState.setVisibility(View.VISIBLE);
				mIvRefund.setVisibility(View.GONE);
			} else if (clist.get(position).orderstatus.equals("4")) {
				mIvState.setBackgroundResource(R.drawable.has_been_canceled);
				mIvState.setVisibility(View.VISIBLE);
				mIvRefund.setVisibility(View.GONE);
			} else if (clist.get(position).orderstatus.equals("5")) {
				// Status "5" shows the refund button with the refund_no background. Its click does
				// nothing, because the click handler acts only on status "2".
				mIvState.setBackgroundResource(R.drawable.has_been_paid);
				mIvState.setVisibility(View.GONE);
				mIvRefund.setVisibility(View.VISIBLE);
				mIvRefund.setBackgroundResource(R.drawable.refund_no);
			} else {
				mIvState.setBackgroundResource(R.drawable.has_been_canceled);
				mIvState.setVisibility(View.VISIBLE);
				mIvRefund.setVisibility(View.GONE);
			}

			mIvChat.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CCPAppManager.startChattingAction(getActivity(),
							clist.get(position).DemandServerUserId,
							clist.get(position).usernickname, "");
				}
			});
			mIvPhone.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					telePhone(clist.get(position).usertelephone);
				}
			});
			mIvRefund.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only status "2" opens the confirmation dialog; choosing ok calls
					// refundMoney, and cancle does nothing.
					if (clist.get(position).orderstatus.equals("2")) {
						DialogUtil.ShowDialog(new DialogUtil.CallBack() {

							@Override
							public void ok() {
								refundMoney(clist.get(position).order_no,
										clist.get(position).payment_fee);
							}

							@Override
							public void cancle() {
							}
						}, getActivity(), "申请退款后，退款金额将在7个工作日内，退款到您的账号。确定要申请退款吗？");
					}
				}
			});

			mAllLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Business type "3" opens HomeHdDetailsActivity, and "2" opens
					// HomeItemActivity with type "1"; both pass business_id as "id". Any other
					// type ignores the click.
					if (clist.get(position).business_type.equals("3")) {
						Intent intent = new Intent(getActivity(),
								HomeHdDetailsActivity.class);
						intent.putExtra("id",clist.get(position).business_id);
						startActivity(intent);
					} else if(clist.get(position).business_type.equals("2")){
						Intent intent = new Intent(getActivity(),
								HomeItemActivity.class);
						intent.putExtra("id",clist.get(position).business_id);
						intent.putExtra("type","1");
						startActivity(intent);
					}
				}
			});
			// This check runs after the status branch, so it overrides it: a null, empty or
			// non-positive price, such as "0" or "0.00", hides the refund button even for status
			// "2".
			if(clist.get(position).serviceprice==null||clist.get(position).serviceprice.equals("")){
				mIvRefund.setVisibility(View.GONE);
			}else if(Float.parseFloat(clist.get(position).serviceprice)<=0){
				mIvRefund.setVisibility(View.GONE);
			}
			
			return view;
		}
	}

	// 刷新加载
	@Override
	public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
		// 下拉刷新操作
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 千万别忘了告诉控件刷新完毕了哦！
				pullToRefreshLayout.refreshFinish(0);
				// The refresh indicator closes after the fixed one-second delay, before the
				// request is sent. While the request runs, only the progress dialog shows.
				isTop = true;
				pageindex = 1;
				getProjectData(pageindex + "", "10");
			}

		}.sendEmptyMessageDelayed(0, 1000);
	}

	@Override
	public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
		// 加载操作
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 千万别忘了告诉控件加载完毕了哦！
				pullToRefreshLayout.loadmoreFinish(0);
				// With isTop false, the reply for the next page is appended to the rows already in
				// clist.
				isTop = false;
				// The page number is advanced before the request and is stepped back if the request
				// fails, but not if it returns nothing.
				pageindex++;
				getProjectData(pageindex + "", "10");
			}
		}.sendEmptyMessageDelayed(0, 1000);
	}

}
