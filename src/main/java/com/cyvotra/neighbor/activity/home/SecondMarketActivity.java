/*
 * Shows a paged, searchable list of second-hand market posts from the server. The title button
 * opens a posting screen, each row opens a details screen, and each image opens a preview.
 * getProjectData posts the page number and search text, and its callback either parses the reply
 * into cList through JsonStr or clears cList. SecondMarketListAdapter renders cList and gives each
 * row a HomeHdImgAdapter grid for its images. The pull-to-refresh callbacks and the request
 * callback share pageindex and isTop, and isTop decides whether a reply replaces or extends cList.
 */
package com.cyvotra.neighbor.activity.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.cyvotra.neighbor.enity.HomeDetailsListMode;
import com.cyvotra.neighbor.enity.HomeListItemMode;
import com.cyvotra.neighbor.enity.Imgentitys;
import com.cyvotra.neighbor.http.afinal.FinalHttp;
import com.cyvotra.neighbor.http.afinal.http.AjaxCallBack;
import com.cyvotra.neighbor.http.afinal.http.AjaxParams;
import com.cyvotra.neighbor.utils.CheckVersionUtil;
import com.cyvotra.neighbor.utils.DateUtil;
import com.cyvotra.neighbor.utils.LogUtil;
import com.cyvotra.neighbor.utils.NetConnect;
import com.cyvotra.neighbor.utils.SPUtils;
import com.cyvotra.neighbor.utils.ViewHolderUtils;
import com.cyvotra.neighbor.view.ClearEditText;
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
 * 二手市场
 */
public class SecondMarketActivity extends BaseActivity implements
		OnClickListener, OnRefreshListener {
	// 返回键，标题
	private LinearLayout mTitleLayoutLeft, mTitleLayoutRight;
	/**
	 * Its text switches between "发布" and "取消" as the search box gains and loses focus.
	 */
	private TextView mTitleRightTv;
	/**
	 * Shown while searching, and tapping it runs a search. Any reply or failure hides it again.
	 */
	private RelativeLayout mLayoutSearchBg;
	public PullToRefreshLayout mPullToRefreshLayout;
	private ClearEditText mEtSearch;
	private ListView mListView;
	private SecondMarketListAdapter adapter;
	/**
	 * Holds the last parsed reply and is only read inside JsonStr.
	 */
	private HomeDetailsListMode lMode;
	/**
	 * Backing rows for the list adapter, which reads this field directly. First-page replies
	 * replace its contents and load-more replies append to it.
	 */
	private List<HomeListItemMode> cList;
	/**
	 * The 1-based number of the page last requested.
	 */
	int pageindex = 1;
	final int pagesize = 10;
	/**
	 * True when the pending reply should replace cList, false when it should be appended.
	 */
	private boolean isTop = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_second_market);
		initViews();
		initEvents();
		getProjectData("1","10");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_top_layout_left:
			onBackPressed();
			break;
		case R.id.include_top_layout_right:
			//发布
			Intent intent_fabu = new Intent(SecondMarketActivity.this,
					SecondMarketFabuActivity.class);
			// onActivityResult ignores this request code and looks only at the result code.
			startActivityForResult(intent_fabu, 100);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any screen started for result that returns 20 reloads page one. Other result codes leave
		// the list unchanged.
		switch (resultCode) {
		case 20:
			isTop = true;
			getProjectData("1","10");
			break;

		default:
			break;
		}
	}

	@Override
	protected void initViews() {
		// 标题
		mTitleLayoutLeft = (LinearLayout) findViewById(R.id.include_top_layout_left);
		mTitleLayoutRight = (LinearLayout) findViewById(R.id.include_top_layout_right);
		mTitleRightTv = (TextView) findViewById(R.id.include_top_tv_right);
		mTitleRightTv.setVisibility(View.VISIBLE);
		mTitleRightTv.setText("发布");
		mEtSearch = (ClearEditText) findViewById(R.id.select_et_home);
		mLayoutSearchBg = (RelativeLayout) findViewById(R.id.home_details_layout_search_bg);
		// 滚条
		mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		mPullToRefreshLayout.setOnRefreshListener(this);
		cList = new ArrayList<HomeListItemMode>();
		mListView = (ListView) findViewById(R.id.second_market_listview);
		adapter = new SecondMarketListAdapter(this);
		mListView.setAdapter(adapter);
		// An empty footer button adds space below the last row. setHeight takes pixels.
		Button bt = new Button(this);
		bt.setHeight(60);
		bt.setBackgroundResource(Color.TRANSPARENT);
		mListView.addFooterView(bt);
		// 搜索框获得焦点时右侧按钮变为取消
		mEtSearch.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mTitleRightTv.setText("取消");
					mTitleLayoutLeft.setVisibility(View.GONE);
					mLayoutSearchBg.setVisibility(View.VISIBLE);
					mTitleLayoutRight
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									// Clearing focus triggers the else branch below, which hides
									// the search background and restores the posting listener.
									mEtSearch.clearFocus();
									closeInputMethod();
									mTitleRightTv.setText("发布");
									mTitleLayoutLeft
											.setVisibility(View.VISIBLE);
								}
							});
				} else {
					mLayoutSearchBg.setVisibility(View.GONE);
					mTitleRightTv.setText("发布");
					mTitleLayoutLeft.setVisibility(View.VISIBLE);
					mTitleLayoutRight
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent_fabu = new Intent(
											SecondMarketActivity.this,
											SecondMarketFabuActivity.class);
									startActivityForResult(intent_fabu, 100);
								}
							});
				}
			}
		});
		// Tapping the box empties it, so an immediate tap on the search background searches with
		// empty keywords.
		mEtSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mEtSearch.setText("");
				mLayoutSearchBg.setVisibility(View.VISIBLE);
			}
		});
		mLayoutSearchBg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getProjectData("1","10");
			}
		});
		mEtSearch
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean isSearch = false;
						// Returning true consumes only the search action, and other editor actions
						// fall through to default handling.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							getProjectData("1","10");
							isSearch = true;
						}
						return isSearch;
					}
				});
	}

	@Override
	protected void initEvents() {
		// Runs after initViews in onCreate, so the title views are already bound.
		mTitleLayoutLeft.setOnClickListener(this);
		mTitleLayoutRight.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
	}

	/**
	 * 关闭软键盘
	 */
	private void closeInputMethod() {
		// 隐藏软键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// isActive() with no argument asks whether any view is active in the input method.
		boolean isOpen = imm.isActive();
		if (isOpen) {
			imm.hideSoftInputFromWindow(mEtSearch.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);// 隐藏
		}
	}

	/**
	 * 获取二手市场列表
	 * @param currentpage
	 * @param pagesize
	 */
	public void getProjectData(String currentpage,String pagesize) {
		// Page 1 is a new query (search, refresh): it replaces the rows and restarts the paging.
		if (currentpage.equals("1")) {
			isTop = true;
			pageindex = 1;
		}
		// Without a network connection, no request is sent and no callback runs, so neither the
		// list nor pageindex changes here.
		if (NetConnect.isNetwork(this)) {
			FinalHttp fh = new FinalHttp();
			fh.addHeader("cookie",
					SPUtils.get(SecondMarketActivity.this, "cookie", "")
							.toString());
			AjaxParams params = new AjaxParams();
			params.put("version", CheckVersionUtil.getInstance(
					SecondMarketActivity.this).getAppVersionName());
			params.put("appid", Constant.APPID);
			params.put("categoryid", "0");
			params.put("currentpage", currentpage);
			params.put("pagesize", pagesize);
			params.put("order", "1");
			params.put("type", "4");
			// Every request, including refresh and load-more, is filtered by whatever the search
			// box currently holds.
			params.put("keyWords", mEtSearch.getText().toString());
			params.put("sortType", "1");
			System.out.println("details--parmas---" + params.toString());
			System.out.println("url---" + Constant.GETINTERACTIVERSERACTIVEIP);
			fh.post(Constant.GETINTERACTIVERSERACTIVEIP, params,
					new AjaxCallBack<Object>() {
						@Override
						public void onStart() {
							super.onStart();
							// The dialog shown here is cancelled on every success path and on
							// failure.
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
							mLayoutSearchBg.setVisibility(View.GONE);
							String JsonStr = (String) t;
							LogUtil.d("--home-list-data--", JsonStr);
							try {
								JSONObject data = new JSONObject(JsonStr);
								// Code "1" parses rows. Code "0" clears a first-page list
								// silently, and any other code also shows the server's msg as a
								// toast.
								if (data.getString("returncode").equals("1")) {
									JsonStr(JsonStr);
								} else if(data.getString("returncode").equals("0")) {
									if(isTop){
										cList.clear();
									}
									adapter.notifyDataSetChanged();
								} else
										{
									if(isTop){
										cList.clear();
									}
									adapter.notifyDataSetChanged();
									showToast(data.getString("msg"));
								}
							} catch (JSONException e) {
								// On a parse error cList is left as it was. Only the dialog and
								// search background are reset.
								e.printStackTrace();
								cancleDialog();
								mLayoutSearchBg.setVisibility(View.GONE);
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							System.out.println("errorNo:" + errorNo);
							// As in the success branches, only a first-page request clears the list; a
							// failed load-more keeps the rows and steps the page back.
							if(isTop){
								cList.clear();
							}else{
								pageindex--;
							}
							adapter.notifyDataSetChanged();
							// The same toast appears for every failure, whatever errorNo is.
							showToast("暂无数据");
							cancleDialog();
							mLayoutSearchBg.setVisibility(View.GONE);
						}

					});
		}
	}

	/**
	 * Parses the raw reply into a HomeDetailsListMode with Gson and moves its entitys into cList.
	 */
	public void JsonStr(String strJson) {
		Gson gson = new Gson();
		TypeToken<HomeDetailsListMode> token = new TypeToken<HomeDetailsListMode>() {
		};
		Type type = token.getType();
		lMode = gson.fromJson(strJson, type);
		// A null or empty entitys leaves cList and the adapter untouched, even for a first-page
		// request.
		if (lMode.entitys != null && lMode.entitys.size() > 0) {
			// 领居分类信息列表
			if(isTop){
				cList.clear();
			}
			cList.addAll(lMode.entitys);
			adapter.notifyDataSetChanged();
		}
	}

	// 刷新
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
				// Setting this to false makes the reply append to cList instead of replacing it.
				isTop = false;
				// pageindex advances before the request and steps back only when it fails. When the
				// page comes back empty it stays, so the next load-more asks for the page after it.
				pageindex++;
				getProjectData(pageindex + "", "10");
			}
		}.sendEmptyMessageDelayed(0, 1000);

	}

	/** 填充二手市场列表 **/
	public class SecondMarketListAdapter extends BaseAdapter {
		LayoutInflater mInflater = null;

		public SecondMarketListAdapter(Context cxt) {
			mInflater = LayoutInflater.from(cxt);
		}

		public int getCount() {
			return cList.size();
		}

		public Object getItem(int position) {
			return cList.get(position);

		}

		public long getItemId(int position) {
			return position;

		}

		@SuppressLint({ "ViewHolder", "InflateParams" })
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A fresh row is inflated on every call and convertView is not used, so nothing
			// carries over from a previous position.
			View view = mInflater.inflate(R.layout.item_second_market, null);

			RoundedImageView2 mIvIcon = ViewHolderUtils.get(view,
					R.id.item_home_details_iv_icon);
			final ImageView mIvSex = ViewHolderUtils.get(view,
					R.id.item_home_details_iv_sex);
			final TextView mTvName = ViewHolderUtils.get(view,
					R.id.item_home_details_tv_name);
			final TextView mTvYear = ViewHolderUtils.get(view,
					R.id.item_home_details_tv_year);
			TextView mTvTime = ViewHolderUtils.get(view,
					R.id.item_home_details_tv_time);
			TextView mTvContext = ViewHolderUtils.get(view,
					R.id.item_second_market_tv_context);
			TextView mTvMoney = ViewHolderUtils.get(view,
					R.id.item_home_details_tv_money);
			TextView mTvProject = ViewHolderUtils.get(view,
					R.id.item_home_details_tv_project);
			
			// Shows the neighborhood name in brackets, for example "跳蚤市场 [A]".
			mTvProject.setText("跳蚤市场 [" +
					cList.get(position).neighborhoodname+"]");
			// Treats both null and the literal text "null" as no unit. For example, price 50 with
			// unit "件" gives "50元件", and with no unit it gives "50元".
			if(cList.get(position).unit != null && !cList.get(position).unit.equals("null")){
				mTvMoney.setText(cList.get(position).serviceprice+"元"+cList.get(position).unit);
			}else{
				mTvMoney.setText(cList.get(position).serviceprice+"元");
			}
			final LinearLayout mLayoutAll = ViewHolderUtils.get(view,
					R.id.item_home_details_layout_all);
			mLayoutAll.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SecondMarketActivity.this,
							SecondMarketDetailsActivity.class);
					// The details screen receives only the post id.
					intent.putExtra("id", cList.get(position).id);
					startActivity(intent);
				}
			});
			mIvIcon.setImageUrl(cList.get(position).headerimg);
			// A sex of "1" shows the girl icon, and any other value shows the man icon.
			if (cList.get(position).sex.equals("1")) {
				mIvSex.setBackgroundResource(R.drawable.girl);
			} else {
				mIvSex.setBackgroundResource(R.drawable.man);
			}
			// 姓名
			mTvName.setText(cList.get(position).name);
			// 年龄
			mTvYear.setText(cList.get(position).age + "岁");
			// 时间
			mTvTime.setText(DateUtil.convertTimeToFormat(DateUtil
					.string2Long(cList.get(position).createdate)));
			// 内容
			mTvContext.setText(cList.get(position).servicecontent);
			SGridView mGridView = ViewHolderUtils.get(view,
					R.id.home_hd_photo_gridView);
			// The grid gets an adapter only when the post has images. Because each row is freshly
			// inflated, an imageless row keeps an empty grid.
			if (cList.get(position).imgentitys != null
					&& cList.get(position).imgentitys.size() > 0) {
				HomeHdImgAdapter imgadapter = new HomeHdImgAdapter(
						SecondMarketActivity.this,
						cList.get(position).imgentitys);
				mGridView.setAdapter(imgadapter);
			}
			return view;
		}
	}

	/**
	 * 照片列表
	 */
	public class HomeHdImgAdapter extends BaseAdapter {
		/**
		 * Shows one post's images in a grid and opens a preview of the tapped one.
		 */
		LayoutInflater mInflater = null;
		private List<Imgentitys> imgList;
		/**
		 * Image paths without any host, built once in the constructor in the same order as
		 * imgList.
		 */
		private List<String> pSList;

		public HomeHdImgAdapter(Context cxt, List<Imgentitys> imgList) {
			mInflater = LayoutInflater.from(cxt);
			this.imgList = imgList;
			pSList = new ArrayList<String>();
			for (int i = 0; i < imgList.size(); i++) {
				pSList.add(imgList.get(i).imgpath);
			}
		}

		public int getCount() {
			return imgList.size();
		}

		public Object getItem(int position) {
			return imgList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = mInflater.inflate(R.layout.item_photo, null);
			SmartImageView mIvIcon = ViewHolderUtils.get(view,
					R.id.item_add_photo_iv);
			// Displays thumbnailhost followed by imgpath. For example, "h/" plus "a.jpg" gives
			// "h/a.jpg".
			mIvIcon.setImageUrl(imgList.get(position).thumbnailhost
					+ imgList.get(position).imgpath);

			mIvIcon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 跳转到单张图预览
					Intent intent = new Intent(SecondMarketActivity.this,
							BigPhotoActivity.class);
					// The cast holds because the constructor creates pSList as an ArrayList.
					intent.putStringArrayListExtra("pSList",
							(ArrayList<String>) pSList);// 传图片列表
					intent.putExtra("type", "1");// 预览
					// The tapped index is sent as text, and the host sent is the tapped image's
					// comparedhost, which the preview pairs with the bare paths in pSList.
					intent.putExtra("tag", position + "");// 标记
					intent.putExtra("host", imgList.get(position).comparedhost);
					startActivity(intent);
				}
			});
			return view;
		}
	}
}
