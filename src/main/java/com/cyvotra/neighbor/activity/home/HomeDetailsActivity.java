/*
 * Shows one channel's feed of posts as a category grid above a paged, pull-to-refresh list, with a
 * search box, a sort panel and publish shortcuts. getData fetches the channel's categories once
 * and fills the grid through JsonStr. getProjectData fetches one page of posts using the current
 * category, keyword, sort order and type, and JsonStr either replaces or appends the list rows
 * depending on isTop. The grid, sort options, search, refresh, load-more and a return from the
 * publish screen all funnel into getProjectData, sharing the fields categoryid, sortType, isTop
 * and pageindex. The publish buttons and popup open HomeHandleActivity only after the category
 * data has arrived.
 */
package com.cyvotra.neighbor.activity.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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
import android.widget.TextView.OnEditorActionListener;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvotra.neighbor.Constant;
import com.cyvotra.neighbor.R;
import com.cyvotra.neighbor.activity.BaseActivity;
import com.cyvotra.neighbor.dialog.FabuPopWindow;
import com.cyvotra.neighbor.enity.HomeDetailsListMode;
import com.cyvotra.neighbor.enity.HomeDetailsTopMode;
import com.cyvotra.neighbor.enity.HomeListItemMode;
import com.cyvotra.neighbor.enity.Imgentitys;
import com.cyvotra.neighbor.enity.Main1ListItem;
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

@SuppressLint({ "HandlerLeak", "NewApi" })
public class HomeDetailsActivity extends BaseActivity implements
		OnClickListener, OnRefreshListener {

	private FabuPopWindow popwindow;
	private LinearLayout mTitleLayoutLeft, mTitleLayoutRight;
	private TextView mTitleRightTv, mTvLb, mTvPx;
	private LayoutInflater inflater;

	private LinearLayout mTopLayout01, mTopLayout02, mTopLayout, mLayoutPx, mLayoutLb;
	private RelativeLayout mLayoutAll, mLayoutSearchBg;
	private LinearLayout mLayoutDistancePx, mLayoutTimePx, mLayoutHelp,
			mLayoutHd, mLayoutMoney;
	private ClearEditText mEtSearch;
	private SGridView mGridView;
	private ListView mListView;
	// Grid data: a synthetic first entry followed by the categories from the server; it stays
	// empty until getData succeeds.
	private List<Main1ListItem> list;
	// List rows shown by HomeListAdapter; cleared or appended according to isTop when a page
	// arrives.
	private List<HomeListItemMode> cList;
	private HomeGridAdapter gAdapter;
	private HomeListAdapter lAdapter;
	// Parsed category response; null until getData succeeds, which is why every publish path
	// checks it before opening the publish screen.
	private HomeDetailsTopMode mode;
	private HomeDetailsListMode lMode;
	private View heardView;
	public PullToRefreshLayout mPullToRefreshLayout;
	private Button mBtnHelp, mBtnHd, mBtnMoney;

	// Each value defaults to "" when the launching intent has no matching extra; categoryid is
	// later overwritten by grid taps.
	private String chid = "", categoryid = "", typeString = "", title = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_details);
		Intent intent = getIntent();
		// Extras are read before initViews because initViews uses tabtitle and typeString to set
		// the tab label and choose which publish buttons are visible.
		if (intent.hasExtra("chid")) {
			chid = intent.getStringExtra("chid");
		}
		if (intent.hasExtra("categoryid")) {
			categoryid = intent.getStringExtra("categoryid");
		}
		if (intent.hasExtra("typeString")) {
			typeString = intent.getStringExtra("typeString");
		}
		if (intent.hasExtra("title")) {
			title = intent.getStringExtra("title");
		}
		if (intent.hasExtra("tabtitle")) {
			tabtitle = intent.getStringExtra("tabtitle");
		}
		
		LogUtil.e("categoryid--", categoryid);
		// initViews must run first so that initEvents finds every view it attaches listeners to.
		initViews();
		initEvents();
		// Two independent requests start here: categories for the grid and the first page of
		// posts.
		getData();
		getProjectData("1", "10", categoryid, typeString);
	}

	// Handles the two choices of the publish popup; both need the category data to be loaded.
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			// The popup is dismissed before the switch, so it closes even when a toast is shown
			// instead of navigating.
			popwindow.dismiss();
			switch (v.getId()) {
			case R.id.dialog_hd_jn_top_bt_01:
				if (mode != null && mode.entitys != null
						&& mode.entitys.size() > 0) {
					// isOK is false while the synthetic first grid entry is selected, so the
					// publish screen then gets an empty categoryid rather than "0".
					if (isOK) {
						Intent intent = new Intent(HomeDetailsActivity.this,
								HomeHandleActivity.class);
						intent.putExtra("mode", mode);
						intent.putExtra("categoryid", categoryid);
						intent.putExtra("type", "1");
						// Request code 100; onActivityResult reloads the list only when the result
						// code is 20.
						startActivityForResult(intent, 100);
					} else {
						Intent intent = new Intent(HomeDetailsActivity.this,
								HomeHandleActivity.class);
						intent.putExtra("mode", mode);
						intent.putExtra("categoryid", "");
						intent.putExtra("type", "1");
						startActivityForResult(intent, 100);
					}
				}else {
					showToast("请选择技能类型");
				}
				break;
			case R.id.dialog_hd_jn_top_bt_02:
				if (mode != null && mode.entitys != null
						&& mode.entitys.size() > 0) {
					if (isOK) {
						Intent intent = new Intent(HomeDetailsActivity.this,
								HomeHandleActivity.class);
						intent.putExtra("categoryid", categoryid);
						intent.putExtra("mode", mode);
						intent.putExtra("type", "2");
						startActivityForResult(intent, 100);
					} else {
						Intent intent = new Intent(HomeDetailsActivity.this,
								HomeHandleActivity.class);
						intent.putExtra("categoryid", "");
						intent.putExtra("mode", mode);
						intent.putExtra("type", "2");
						startActivityForResult(intent, 100);
					}
				}else {
					showToast("请选择帮助类型");
				}
				break;

			default:
				break;
			}
		}
	};

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
			Log.d("TAG", "afterTextChanged--------------->");
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			Log.d("TAG", "beforeTextChanged--------------->");
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			Log.d("TAG", "onTextChanged--------------->");
			getProjectData("1", "10", categoryid, typeString);
		}
	};

	// Click handler for the views wired in initEvents: the publish buttons, back, the overlay, the
	// two sort choices, the title's right side and the two tabs.
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The three publish buttons differ only in the "type" extra ("1", "2" or "3") and in the
		// toast shown when categories are missing.
		case R.id.home_details_bt_go_money:
			if (mode != null && mode.entitys != null && mode.entitys.size() > 0) {
				if (isOK) {
					Intent intent = new Intent(HomeDetailsActivity.this,
							HomeHandleActivity.class);
					intent.putExtra("mode", mode);
					intent.putExtra("categoryid", categoryid);
					intent.putExtra("type", "1");
					startActivityForResult(intent, 100);
				} else {
					Intent intent = new Intent(HomeDetailsActivity.this,
							HomeHandleActivity.class);
					intent.putExtra("mode", mode);
					intent.putExtra("categoryid", "");
					intent.putExtra("type", "1");
					startActivityForResult(intent, 100);
				}
			}else {
				showToast("请选择技能类型");
			}
			break;
		case R.id.home_details_bt_help:
			if (mode != null && mode.entitys != null && mode.entitys.size() > 0) {
				if (isOK) {
					Intent intent = new Intent(HomeDetailsActivity.this,
							HomeHandleActivity.class);
					intent.putExtra("categoryid", categoryid);
					intent.putExtra("mode", mode);
					intent.putExtra("type", "2");
					startActivityForResult(intent, 100);
				} else {
					Intent intent = new Intent(HomeDetailsActivity.this,
							HomeHandleActivity.class);
					intent.putExtra("categoryid", "");
					intent.putExtra("mode", mode);
					intent.putExtra("type", "2");
					startActivityForResult(intent, 100);
				}
			}else {
				showToast("请选择帮助类型");
			}
			break;
		case R.id.home_details_bt_hd:
			if (mode != null && mode.entitys != null && mode.entitys.size() > 0) {
				if (isOK) {
					Intent intent = new Intent(HomeDetailsActivity.this,
							HomeHandleActivity.class);
					intent.putExtra("mode", mode);
					intent.putExtra("categoryid", categoryid);
					intent.putExtra("type", "3");
					startActivityForResult(intent, 100);
				} else {
					Intent intent = new Intent(HomeDetailsActivity.this,
							HomeHandleActivity.class);
					intent.putExtra("mode", mode);
					intent.putExtra("categoryid", "");
					intent.putExtra("type", "3");
					startActivityForResult(intent, 100);
				}
			}else {
				showToast("请选择活动类型");
			}
			break;
		case R.id.include_top_layout_left:
			onBackPressed();
			break;
		// Tapping the dimmed area behind an open panel just collapses it.
		case R.id.home_details_layout_all:
			resetTop();
			break;
		// Changing the sort order reloads page 1; getProjectData reads sortType, so it must be set
		// before the call.
		case R.id.home_details_layout_px_distance:
			clearSearch();
			mTvPx.setText("按距离排序");
			sortType = "0";
			getProjectData("1", "10", categoryid, typeString);
			resetTop();
			break;
		case R.id.home_details_layout_px_time:
			clearSearch();
			mTvPx.setText("按时间排序");
			sortType = "1";
			getProjectData("1", "10", categoryid, typeString);
			resetTop();
			break;
		case R.id.include_top_layout_right:
			// The title's right side doubles as a cancel control while searching, so the action
			// only runs when it holds the text set in initViews and clearSearch. Type "3"
			// publishes directly, other types offer the popup.
			if (mTitleRightTv.getText().toString().equals("发布")) {
				if (typeString.equals("3")) {
					if (mode != null && mode.entitys != null
							&& mode.entitys.size() > 0) {
						if (isOK) {
							Intent intent = new Intent(HomeDetailsActivity.this,
									HomeHandleActivity.class);
							intent.putExtra("mode", mode);
							intent.putExtra("categoryid", categoryid);
							intent.putExtra("type", "3");
							startActivityForResult(intent, 100);
						} else {
							Intent intent = new Intent(HomeDetailsActivity.this,
									HomeHandleActivity.class);
							intent.putExtra("mode", mode);
							intent.putExtra("categoryid", "");
							intent.putExtra("type", "3");
							startActivityForResult(intent, 100);
						}
					}else {
						showToast("请选择活动类型");
					}
				} else {
					popwindow.showAsDropDown(mTopLayout, 0, 0);
				}
			}
			break;
		// The category tab hides the sort panel, then toggles its own panel; it only opens once
		// getData has filled the grid list, otherwise a loading toast appears.
		case R.id.include_top_home_layout_01:
			clearSearch();
			mTvPx.setTextColor(getResources().getColor(R.color.tv_gray));
			mLayoutPx.setVisibility(View.GONE);
			if (list.size() > 0) {
				if (mLayoutLb.getVisibility() == View.VISIBLE) {
					mLayoutAll.setVisibility(View.GONE);
					mLayoutLb.setVisibility(View.GONE);
					mTvLb.setTextColor(getResources().getColor(R.color.tv_gray));
				} else {
					mLayoutAll.setVisibility(View.VISIBLE);
					mLayoutLb.setVisibility(View.VISIBLE);
					mTvLb.setTextColor(getResources().getColor(R.color.red_color));
				}
			}else {
				showToast("正在加载");
			}
			
			break;
		// The sort tab mirrors the category tab but needs no loaded data.
		case R.id.include_top_home_layout_02:
			clearSearch();
			mTvLb.setTextColor(getResources().getColor(R.color.tv_gray));
			mLayoutLb.setVisibility(View.GONE);
			if (mLayoutPx.getVisibility() == View.VISIBLE) {
				mLayoutAll.setVisibility(View.GONE);
				mLayoutPx.setVisibility(View.GONE);
				mTvPx.setTextColor(getResources().getColor(R.color.tv_gray));
			} else {
				mLayoutAll.setVisibility(View.VISIBLE);
				mLayoutPx.setVisibility(View.VISIBLE);
				mTvPx.setTextColor(getResources().getColor(R.color.red_color));
			}
			break;

		default:
			break;
		}
	}

	// Collapses both drop-down panels and the overlay and returns both tab labels to the inactive
	// gray.
	public void resetTop() {
		mLayoutLb.setVisibility(View.GONE);
		mLayoutPx.setVisibility(View.GONE);
		mLayoutAll.setVisibility(View.GONE);
		mTvLb.setTextColor(getResources().getColor(R.color.tv_gray));
		mTvPx.setTextColor(getResources().getColor(R.color.tv_gray));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// A result of 20 from the publish screen reloads page 1 so the new post can appear; other
		// results leave the list as it is.
		if (resultCode == 20) {
			isTop = true;
			getProjectData("1", "10", categoryid, typeString);
		}
	}

	@Override
	protected void initViews() {
		mTopLayout =(LinearLayout) findViewById(R.id.ll_top_layout);
		// The popup gets itemsOnClick, so its buttons are handled by that listener rather than by
		// onClick.
		popwindow = new FabuPopWindow(HomeDetailsActivity.this, itemsOnClick);
		mTopLayout01 = (LinearLayout) findViewById(R.id.include_top_home_layout_01);
		mTopLayout02 = (LinearLayout) findViewById(R.id.include_top_home_layout_02);
		mLayoutAll = (RelativeLayout) findViewById(R.id.home_details_layout_all);
		mLayoutLb = (LinearLayout) findViewById(R.id.home_details_layout_lb);
		mLayoutPx = (LinearLayout) findViewById(R.id.home_details_layout_px);
		mLayoutSearchBg = (RelativeLayout) findViewById(R.id.home_details_layout_search_bg);
		mTvLb = (TextView) findViewById(R.id.include_top_home_tv_01);
		mTvPx = (TextView) findViewById(R.id.include_top_home_tv_02);
		// The category tab starts with the label passed by the caller.
		mTvLb.setText(tabtitle);
		mLayoutDistancePx = (LinearLayout) findViewById(R.id.home_details_layout_px_distance);
		mLayoutTimePx = (LinearLayout) findViewById(R.id.home_details_layout_px_time);
		mTitleLayoutLeft = (LinearLayout) findViewById(R.id.include_top_layout_left);
		mTitleLayoutRight = (LinearLayout) findViewById(R.id.include_top_layout_right);
		mTitleRightTv = (TextView) findViewById(R.id.include_top_tv_right);
		mTitleRightTv.setVisibility(View.VISIBLE);
		mTitleRightTv.setText("发布");
		mEtSearch = (ClearEditText) findViewById(R.id.select_et_home);

		inflater = getLayoutInflater();
		mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		mPullToRefreshLayout.setOnRefreshListener(this);
		// The list must exist before the grid adapter is set, since getCount reads its size.
		list = new ArrayList<Main1ListItem>();

		mListView = (ListView) findViewById(R.id.home_details_listview);

		mGridView = (SGridView) findViewById(R.id.home_details_gridview);
		gAdapter = new HomeGridAdapter(HomeDetailsActivity.this);
		mGridView.setAdapter(gAdapter);

		cList = new ArrayList<HomeListItemMode>();
		lAdapter = new HomeListAdapter(HomeDetailsActivity.this);
		mListView.setAdapter(lAdapter);
		//设置底部透明的间距
		Button bt = new Button(HomeDetailsActivity.this); 
		// A blank 60-pixel footer button with no background, added after the adapter is set.
		bt.setHeight(60); 
		bt.setBackgroundResource(0);
		mListView.addFooterView(bt);
		mBtnHelp = (Button) findViewById(R.id.home_details_bt_help);
		mBtnHd = (Button) findViewById(R.id.home_details_bt_hd);
		mBtnMoney = (Button) findViewById(R.id.home_details_bt_go_money);
		mLayoutMoney = (LinearLayout) findViewById(R.id.home_details_layout_money);
		mLayoutHelp = (LinearLayout) findViewById(R.id.home_details_layout_help);
		mLayoutHd = (LinearLayout) findViewById(R.id.home_details_layout_hd);
		// Type "0" offers the two publish buttons with types "1" and "2"; every other type offers
		// only the type "3" button.
		if (typeString.equals("0")) {
			mLayoutMoney.setVisibility(View.VISIBLE);
			mLayoutHelp.setVisibility(View.VISIBLE);
			mLayoutHd.setVisibility(View.GONE);
		} else {
			mLayoutMoney.setVisibility(View.GONE);
			mLayoutHelp.setVisibility(View.GONE);
			mLayoutHd.setVisibility(View.VISIBLE);
		}

		// Tapping the search box clears the previous keyword, shows the overlay and collapses any
		// open panel.
		mEtSearch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mEtSearch.setText("");
				mLayoutSearchBg.setVisibility(View.VISIBLE);
				resetTop();
			}
		});
		// Tapping the overlay searches with whatever text is currently in the box.
		mLayoutSearchBg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				resetTop();
				getProjectData("1", "10", categoryid, typeString);
			}
		});
		// Gaining focus turns the title into a search header: the left side is hidden and the
		// right side's listener is replaced by one that ends the search. Losing focus restores the
		// header and installs a publish listener that repeats the right-side logic of onClick, so
		// after the first focus change onClick no longer receives clicks from the right side.
		mEtSearch.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					resetTop();
					mEtSearch.setText("");
					mLayoutSearchBg.setVisibility(View.VISIBLE);
					mTitleRightTv.setText("取消");
					mTitleLayoutLeft.setVisibility(View.GONE);
					mTitleLayoutRight
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									
									// Clearing focus fires this focus listener again with hasFocus
									// false, which restores the publish listener.
									mEtSearch.clearFocus();
									closeInputMethod();
									mTitleRightTv.setText("发布");
									mTitleLayoutLeft.setVisibility(View.VISIBLE);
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
									if (typeString.equals("3")) {
										if (mode != null && mode.entitys != null
												&& mode.entitys.size() > 0) {
											if (isOK) {
												Intent intent = new Intent(HomeDetailsActivity.this,
														HomeHandleActivity.class);
												intent.putExtra("mode", mode);
												intent.putExtra("categoryid", categoryid);
												intent.putExtra("type", "3");
												startActivityForResult(intent, 100);
											} else {
												Intent intent = new Intent(HomeDetailsActivity.this,
														HomeHandleActivity.class);
												intent.putExtra("mode", mode);
												intent.putExtra("categoryid", "");
												intent.putExtra("type", "3");
												startActivityForResult(intent, 100);
											}
										}else {
											showToast("请选择活动类型");
										}
									} else {
										popwindow.showAsDropDown(mTopLayout, 0, 0);
									}
								}
							});
				}
			}
		});
		// The keyboard's search action submits the keyword and consumes the event; other actions
		// are left to the default handling.
		mEtSearch.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					getProjectData("1", "10", categoryid, typeString);
					return true;
				}
				return false;
			}
		});
	}

	// True when the next page replaces cList; false only during a load-more, when the page is
	// appended.
	private boolean isTop = true;
	// Sent as sortType; "0" is set by the distance option and "1" by the time option, and "1" is
	// the starting value.
	private String sortType = "1";

	@Override
	protected void initEvents() {
		mTitleLayoutLeft.setOnClickListener(this);
		mBtnHelp.setOnClickListener(this);
		mBtnMoney.setOnClickListener(this);
		mBtnHd.setOnClickListener(this);
		mTitleLayoutRight.setOnClickListener(this);
		mTopLayout01.setOnClickListener(this);
		mTopLayout02.setOnClickListener(this);
		mLayoutDistancePx.setOnClickListener(this);
		mLayoutTimePx.setOnClickListener(this);
		mLayoutAll.setOnClickListener(this);
	}

	@Override
	protected void loadData() {

	}

	// Ends search mode; called before other controls act so the keyboard and the search header do
	// not stay up.
	public void clearSearch() {
		mEtSearch.clearFocus();
		closeInputMethod();
		mTitleRightTv.setText("发布");
		mTitleLayoutLeft.setVisibility(View.VISIBLE);
	}

	private void closeInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		// isActive is checked first so the hide request is only made while the input method is
		// active; the token comes from the search box's window.
		boolean isOpen = imm.isActive();
		if (isOpen) {
			imm.hideSoftInputFromWindow(mEtSearch.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	// Fetches the channel's categories once; with no network it does nothing, and a failure is
	// only logged, so the grid and category tab stay empty.
	public void getData() {

		if (NetConnect.isNetwork(HomeDetailsActivity.this)) {

			FinalHttp fh = new FinalHttp();
			// The saved cookie, or "" if none is stored, is sent as a header on every request
			// here.
			fh.addHeader("cookie", SPUtils.get(this, "cookie", "").toString());
			AjaxParams params = new AjaxParams();
			params.put("version", CheckVersionUtil.getInstance(this).getAppVersionName());
			params.put("appid", Constant.APPID);
			params.put("chid", chid);
			params.put("ishome", "1");
			fh.post(Constant.HOMEGETCHCTYLISTIp, params,
					new AjaxCallBack<Object>() {
						String JsonStr = "";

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

							JsonStr = (String) t;
							LogUtil.d("--home-top-data--", JsonStr);
							try {
								JSONObject data = new JSONObject(JsonStr);
								// Only returncode "1" is parsed; any other code leaves mode null
								// and the grid empty.
								if (data.getString("returncode").equals("1")) {
									JsonStr(JsonStr, "1");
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

	// Parses a response into either the category model (pp "1") or the list model (any other pp),
	// then notifies the matching adapter.
	public void JsonStr(String strJson, String pp) {
		if (pp.equals("1")) {
			Gson gson = new Gson();
			TypeToken<HomeDetailsTopMode> token = new TypeToken<HomeDetailsTopMode>() {
			};
			Type type = token.getType();
			mode = gson.fromJson(strJson, type);
			if (mode.entitys != null && mode.entitys.size() > 0) {
				// A synthetic first entry without a categoryid is put in front, so grid position 0
				// means all categories and positions 1..n map to mode.entitys 0..n-1. Each call
				// appends, so a second successful call would add the entries again.
				Main1ListItem item = new Main1ListItem();
				item.category_title = "全部";
				list.add(item);
				list.addAll(mode.entitys);
				gAdapter.notifyDataSetChanged();
			}

		} else {
			Gson gson = new Gson();
			TypeToken<HomeDetailsListMode> token = new TypeToken<HomeDetailsListMode>() {
			};
			Type type = token.getType();
			lMode = gson.fromJson(strJson, type);
			if (lMode.entitys != null && lMode.entitys.size() > 0) {
				// A response with no entries changes nothing, including on a new query where isTop
				// is true.
				if (isTop) {
					cList.clear();
				}
				cList.addAll(lMode.entitys);
				lAdapter.notifyDataSetChanged();
			}
		}
	}

	// The typeString parameter shadows the field; every caller passes the field's value, so they
	// match.
	public void getProjectData(String currentpage, String pagesize, String id,
			String typeString) {

		// Page 1 is a new query (sort, search, category, refresh, return from publishing): it
		// replaces the rows and restarts the paging.
		if (currentpage.equals("1")) {
			isTop = true;
			pageindex = 1;
		}
		// With no network no request is made, no dialog is shown and the list stays unchanged.
		if (NetConnect.isNetwork(HomeDetailsActivity.this)) {

			FinalHttp fh = new FinalHttp();
			fh.addHeader("cookie", SPUtils.get(this, "cookie", "").toString());
			AjaxParams params = new AjaxParams();
			params.put("version", CheckVersionUtil.getInstance(this).getAppVersionName());
			params.put("appid", Constant.APPID);
			params.put("categoryid", id);
			params.put("currentpage", currentpage);
			params.put("pagesize", pagesize);
			params.put("order", "1");
			params.put("type", typeString);
			// The keyword is read from the search box at call time, so clearing the box before the
			// call drops it from the query.
			params.put("keyWords", mEtSearch.getText().toString());
			params.put("sortType", sortType);
			System.out.println("details--parmas---" + params.toString());
			System.out.println("url---" + Constant.GETINTERACTIVERSERACTIVEIP);
			fh.post(Constant.GETINTERACTIVERSERACTIVEIP, params, new AjaxCallBack<Object>() {
						String JsonStr = "";

						@Override
						public void onStart() {
							super.onStart();
							// The progress dialog is closed on success, on a JSON error and on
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
							JsonStr = (String) t;
							cancleDialog();
							// The overlay is hidden on every outcome so the new results are
							// visible.
							mLayoutSearchBg.setVisibility(View.GONE);
							LogUtil.d("--home-list-data--", JsonStr);
							try {
								JSONObject data = new JSONObject(JsonStr);
								// Code "1" goes through JsonStr with pp "2", which parses the list
								// model and replaces or appends rows.
								if (data.getString("returncode").equals("1")) {
									JsonStr(JsonStr, "2");
								} else if (data.getString("returncode").equals(
										"0")) {
									// Code "0" means no rows: a new query empties the list, while
									// an empty load-more page leaves the rows shown.
									if (isTop) {
										cList.clear();
									}
									
									lAdapter.notifyDataSetChanged();
								} else {
									if (isTop) {
										cList.clear();
									}
									
									lAdapter.notifyDataSetChanged();
									// Any other code is shown to the user via the response's "msg"
									// field.
									showToast(data.getString("msg"));
								}
							} catch (JSONException e) {
								cancleDialog();
								e.printStackTrace();
								mLayoutSearchBg.setVisibility(View.GONE);
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							System.out.println("errorNo:" + errorNo);
							// A failed request clears the list whether it was a new query or a
							// load-more.
							cList.clear();
							lAdapter.notifyDataSetChanged();
							showToast("暂无数据");
							cancleDialog();
							mLayoutSearchBg.setVisibility(View.GONE);
							// A failed load more asks for the same page again next time.
							if (!isTop) {
								pageindex--;
							}
						}
					});

		}
	}

	// Decides whether the publish screen receives the current categoryid (true) or "" (false); it
	// is set to false when the first grid entry is selected or shown as selected.
	private boolean isOK = true;
	// Grid position the user last tapped; -1 until the first tap, so highlighting follows the
	// categoryid passed by the caller until then.
	private int pos = -1;

	private String tabtitle="";

	// Renders the category grid from list; each cell is a button that selects a category and
	// reloads page 1.
	public class HomeGridAdapter extends BaseAdapter {

		LayoutInflater mInflater = null;

		public HomeGridAdapter(Context cxt) {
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_interest, null);

			}
			Button mBtnName = ViewHolderUtils.get(convertView,
					R.id.item_interest_bt);
			mBtnName.setText(list.get(position).category_title);

			// Before any tap, a categoryid of "0" highlights the first entry and sets isOK to
			// false, so rendering itself can change which categoryid publishing uses. Otherwise
			// the cell whose categoryid equals the current one is highlighted.
			if (pos == -1) {
				if (categoryid.equals("0") && position == 0) {
					mBtnName.setBackgroundResource(R.drawable.interest_short_yes2);
					mBtnName.setTextColor(getResources().getColor(
							R.color.red_color));
					isOK = false;
				} else if (categoryid.equals(list.get(position).categoryid)) {
					mBtnName.setBackgroundResource(R.drawable.interest_short_yes2);
					mBtnName.setTextColor(getResources().getColor(
							R.color.red_color));
				} else {
					mBtnName.setBackgroundResource(R.drawable.interest_no);
					mBtnName.setTextColor(getResources().getColor(
							R.color.tv_gray));
				}
			} else {
				// After a tap only the tapped position is highlighted, whatever categoryid says.
				if (pos == position) {
					mBtnName.setBackgroundResource(R.drawable.interest_short_yes2);
					mBtnName.setTextColor(getResources().getColor(
							R.color.red_color));
				} else {
					mBtnName.setBackgroundResource(R.drawable.interest_no);
					mBtnName.setTextColor(getResources().getColor(
							R.color.tv_gray));
				}
			}

			mBtnName.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// The search is ended and panels collapsed first, so the reload uses an
					// empty-focus state and the label shows the chosen title.
					clearSearch();
					resetTop();
					mTvLb.setText(list.get(position).category_title);
					pos = position;
					// For a real category the id comes from the item; the first entry has no id,
					// so "0" is used instead, matching the pre-tap check in getView.
					if (position != 0) {
						categoryid = list.get(position).categoryid;
						isTop = true;
						getProjectData("1", "10", list.get(position).categoryid,
								typeString);
						gAdapter.notifyDataSetChanged();
						if (pos == 0) {
							isOK = false;
						} else {
							isOK = true;
						}
					} else {
						categoryid = "0";
						isTop = true;
						getProjectData("1", "10", "0", typeString);
						gAdapter.notifyDataSetChanged();
						if (pos == 0) {
							isOK = false;
						} else {
							isOK = true;
						}
					}
				}
			});
			return convertView;
		}
	}

	// Current page for refresh and load-more; reset to 1 by any new query and decremented when a
	// load-more fails.
	int pageindex = 1;
	final int pagesize = 10;

	@Override
	public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
		// A Handler created here is bound to the main thread's looper, so the delayed message runs
		// about one second later on the UI thread, where adapters may be notified.
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The pull animation is finished before the request, so it does not wait for the
				// network.
				pullToRefreshLayout.refreshFinish(0);
				isTop = true;
				pageindex = 1;
				getProjectData(pageindex + "", pagesize + "", categoryid,
						typeString);
			}
		}.sendEmptyMessageDelayed(0, 1000);
	}

	@Override
	public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				pullToRefreshLayout.loadmoreFinish(0);
				// isTop false makes the next page append. Example: after the first page, pageindex
				// goes from 1 to 2 and the request asks for page "2" with pagesize "10".
				isTop = false;
				pageindex++;
				getProjectData(pageindex + "", pagesize + "", categoryid,
						typeString);
			}
		}.sendEmptyMessageDelayed(0, 1000);
	}

	// Renders the post list from cList; every call inflates a new row instead of reusing
	// convertView, so each row starts from the layout's defaults.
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

		@SuppressLint("ViewHolder")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			View view = null;
			// Type "0" rows use the detailed layout and open HomeItemActivity; all other types use
			// the other layout and open HomeHdDetailsActivity.
			if (typeString.equals("0")) {
				view = mInflater.inflate(R.layout.item_home_details, null);
				RoundedImageView2 mIvIcon = ViewHolderUtils
						.get(view, R.id.item_home_details_iv_icon);
				ImageView mIvSex = ViewHolderUtils.get(view,
						R.id.item_home_details_iv_sex);
				ImageView mIvHelp = ViewHolderUtils
						.get(view, R.id.item_home_details_iv_help);
				TextView mTvName = ViewHolderUtils.get(view,
						R.id.item_home_details_tv_name);
				TextView mTvYear = ViewHolderUtils.get(view,
						R.id.item_home_details_tv_year);
				TextView mTvTime = ViewHolderUtils.get(view,
						R.id.item_home_details_tv_time);
				TextView mTvContext = ViewHolderUtils.get(view,
						R.id.item_home_details_tv_context);
				TextView mTvProject = ViewHolderUtils.get(view,
						R.id.item_home_details_tv_project);
				TextView mTvMoney = ViewHolderUtils.get(view,
						R.id.item_home_details_tv_money);
				LinearLayout mLayoutSj = ViewHolderUtils.get(
						view, R.id.item_home_details_layout_jzsj);
				TextView mTvSj = ViewHolderUtils.get(view,
						R.id.item_home_details_tv_jzsj);
				LinearLayout mLayoutXianshi = ViewHolderUtils
						.get(view, R.id.item_home_details_layout_xianshi);
				TextView mTvXs = ViewHolderUtils.get(view,
						R.id.item_home_details_tv_xianshi);

				LinearLayout mLayoutAll = ViewHolderUtils.get(
						view, R.id.item_home_details_layout_all);
				mLayoutAll.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent(HomeDetailsActivity.this,
								HomeItemActivity.class);
						// The row's id and demandtype are read from cList when tapped, so they
						// reflect the list at click time.
						intent.putExtra("id", cList.get(position).id);
						intent.putExtra("type", cList.get(position).demandtype);
						startActivity(intent);
					}
				});

				mIvIcon.setImageUrl(cList.get(position).headerimg);
				// A sex value of "1" shows one icon; any other value, including an empty one,
				// shows the other.
				if (cList.get(position).sex.equals("1")) {
					mIvSex.setBackgroundResource(R.drawable.girl);
				} else {
					mIvSex.setBackgroundResource(R.drawable.man);
				}
				// Demand type "2" shows the deadline line, filled only when enddate is non-empty;
				// any other type shows the xianshi line, with "" when the field is null.
				if (cList.get(position).demandtype.equals("2")) {
					mIvHelp.setBackgroundResource(R.drawable.category_help);
					mLayoutSj.setVisibility(View.VISIBLE);
					if (cList.get(position).enddate != null) {
						if (!cList.get(position).enddate.equals("")) {
							mTvSj.setText(cList.get(position).enddate + "之前");
						}
					}

				} else {
					mLayoutXianshi.setVisibility(View.VISIBLE);
					mIvHelp.setBackgroundResource(R.drawable.free_label);
					if (cList.get(position).xianshi != null) {
						mTvXs.setText(cList.get(position).xianshi);
					} else {
						mTvXs.setText("");
					}

				}

				mTvName.setText(cList.get(position).name);
				mTvYear.setText(cList.get(position).age + "岁");
				mTvTime.setText(DateUtil.convertTimeToFormat(DateUtil
						.string2Long(cList.get(position).createdate)));
				mTvContext.setText(cList.get(position).title);
				mTvProject.setText(cList.get(position).categoryname + " ["
						+ cList.get(position).neighborhoodname + "]");

				SGridView mGridView = ViewHolderUtils.get(view,
						R.id.home_hd_photo_gridView);
				// The image grid gets an adapter only when the row has images; because rows are
				// never reused, rows without images simply keep an empty grid.
				if (cList.get(position).imgentitys != null
						&& cList.get(position).imgentitys.size() > 0) {
					HomeHdImgAdapter imgadapter = new HomeHdImgAdapter(
							HomeDetailsActivity.this,
							cList.get(position).imgentitys);
					mGridView.setAdapter(imgadapter);
				}

				TextView mTvZwjs = ViewHolderUtils.get(view,
						R.id.item_home_details_tv_zwjs);
				TextView mTvXxsm = ViewHolderUtils.get(view,
						R.id.item_home_details_tv_xxsm);
				if (cList.get(position).selfintroduction != null) {
					// Fields holding the literal string "null" are treated like missing values and
					// leave the text as the layout set it.
					if (!cList.get(position).selfintroduction.equals("null")) {
						mTvZwjs.setText("自我介绍： "
								+ cList.get(position).selfintroduction);
					}
				}
				if (cList.get(position).servicecontent != null) {
					if (!cList.get(position).servicecontent.equals("null")) {
						mTvXxsm.setText("详细说明： "
								+ cList.get(position).servicecontent);
					}
				}
				TextView mTvJtdz = ViewHolderUtils.get(view,
						R.id.item_home_details_tv_jtdz);
				if (cList.get(position).address != null) {
					if (!cList.get(position).address.equals("null")) {
						mTvJtdz.setText(cList.get(position).address);
					}
				}

				// The price always gets the currency suffix; the unit text, passed through
				// StringUtils.stringmReplace, is added only when it is present and not the literal
				// "null".
				if (cList.get(position).unit != null) {
					if (!cList.get(position).unit.equals("null")) {
						mTvMoney.setText(cList.get(position).serviceprice + "元"
								+ StringUtils.stringmReplace(cList.get(position).unit));
					} else {
						mTvMoney.setText(cList.get(position).serviceprice + "元");
					}
				} else {
					mTvMoney.setText(cList.get(position).serviceprice + "元");
				}
			} else {
				// This layout adds address and a begin-to-end date range in place of the deadline
				// and label lines.
				view = mInflater.inflate(R.layout.item_home_hd, null);
				RoundedImageView2 mIvIcon = ViewHolderUtils
						.get(view, R.id.item_home_details_iv_icon);
				ImageView mIvSex = ViewHolderUtils.get(view,
						R.id.item_home_details_iv_sex);
				TextView mTvName = ViewHolderUtils.get(view,
						R.id.item_home_details_tv_name);
				TextView mTvYear = ViewHolderUtils.get(view,
						R.id.item_home_details_tv_year);
				TextView mTvTime = ViewHolderUtils.get(view,
						R.id.item_home_details_tv_time);
				TextView mTvContext = ViewHolderUtils.get(view,
						R.id.item_home_details_tv_context);
				TextView mTvProject = ViewHolderUtils.get(view,
						R.id.item_home_details_tv_project);
				TextView mTvMoney = ViewHolderUtils.get(view,
						R.id.item_home_hd_tv_money);
				TextView mTvAddress = ViewHolderUtils.get(view,
						R.id.item_home_hd_tv_address);
				TextView mTvSETime = ViewHolderUtils.get(view,
						R.id.item_home_hd_tv_time);
				LinearLayout mLayoutAll = ViewHolderUtils.get(
						view, R.id.item_home_details_layout_all);
				// Only the post id is passed here, unlike the type "0" rows, which also pass
				// demandtype.
				mLayoutAll.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent(HomeDetailsActivity.this,
								HomeHdDetailsActivity.class);
						intent.putExtra("id", cList.get(position).id);
						startActivity(intent);
					}
				});

				mIvIcon.setImageUrl(cList.get(position).headerimg);
				if (cList.get(position).sex.equals("1")) {
					mIvSex.setBackgroundResource(R.drawable.girl);
				} else {
					mIvSex.setBackgroundResource(R.drawable.man);
				}

				mTvName.setText(cList.get(position).name);
				mTvYear.setText(cList.get(position).age + "岁");
				mTvTime.setText(DateUtil.convertTimeToFormat(DateUtil
						.string2Long(cList.get(position).createdate)));
				mTvContext.setText(cList.get(position).title);
				mTvAddress.setText(cList.get(position).address);
				mTvSETime.setText(cList.get(position).begindate + " 至 "
						+ cList.get(position).enddate);
				mTvProject.setText(cList.get(position).categoryname + " ["
						+ cList.get(position).neighborhoodname + "]");

				if (cList.get(position).unit != null) {
					if (!cList.get(position).unit.equals("null")) {
						mTvMoney.setText(cList.get(position).serviceprice + "元"
								+ StringUtils.stringmReplace(cList.get(position).unit));
					} else {
						mTvMoney.setText(cList.get(position).serviceprice + "元");
					}
				} else {
					mTvMoney.setText(cList.get(position).serviceprice + "元");
				}

				SGridView mGridView = ViewHolderUtils.get(view,
						R.id.home_hd_photo_gridView);
				if (cList.get(position).imgentitys != null
						&& cList.get(position).imgentitys.size() > 0) {
					HomeHdImgAdapter imgadapter = new HomeHdImgAdapter(
							HomeDetailsActivity.this,
							cList.get(position).imgentitys);
					mGridView.setAdapter(imgadapter);
				}

				TextView mTvZwjs = ViewHolderUtils.get(view,
						R.id.item_home_details_tv_zwjs);
				TextView mTvXxsm = ViewHolderUtils.get(view,
						R.id.item_home_details_tv_xxsm);
				if (cList.get(position).selfintroduction != null) {
					if (!cList.get(position).selfintroduction.equals("null")) {
						mTvZwjs.setText("自我介绍： "
								+ cList.get(position).selfintroduction);
					}
				}
				if (cList.get(position).servicecontent != null) {
					if (!cList.get(position).servicecontent.equals("null")) {
						mTvXxsm.setText("详细说明： "
								+ cList.get(position).servicecontent);
					}
				}

			}

			return view;
		}
	}

	// Renders one post's photo thumbnails and opens the full-size viewer on tap.
	public class HomeHdImgAdapter extends BaseAdapter {
		LayoutInflater mInflater = null;
		private List<Imgentitys> imgList;
		private List<String> pSList;

		public HomeHdImgAdapter(Context cxt, List<Imgentitys> imgList) {
			mInflater = LayoutInflater.from(cxt);
			this.imgList = imgList;
			// pSList holds each image's imgpath in the same order as imgList, so a thumbnail's
			// position also indexes the viewer's list.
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

			// Inflates a new cell each call, as the list rows do.
			View view = mInflater.inflate(R.layout.item_photo, null);

			SmartImageView mIvIcon1 = ViewHolderUtils.get(
					view, R.id.item_add_photo_iv);
			// The thumbnail URL is thumbnailhost joined directly with imgpath, with nothing
			// inserted between them.
			mIvIcon1.setImageUrl(imgList.get(position).thumbnailhost
					+ imgList.get(position).imgpath);

			mIvIcon1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(HomeDetailsActivity.this,
							BigPhotoActivity.class);
					// The cast holds because pSList was created as an ArrayList in the
					// constructor.
					intent.putStringArrayListExtra("pSList",
							(ArrayList<String>) pSList);
					intent.putExtra("type", "1");
					// The tapped position is sent as a string, and the host is the tapped image's
					// comparedhost, which the viewer gets alongside the bare paths.
					intent.putExtra("tag", position + "");
					intent.putExtra("host", imgList.get(position).comparedhost);
					startActivity(intent);
				}
			});

			return view;
		}
	}

}
