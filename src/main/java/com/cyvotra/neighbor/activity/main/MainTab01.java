/*
 * Builds and runs the app's home tab, which shows a banner carousel, a scrolling notice strip, two
 * channel blocks and an unread-notice icon. Setting up the views starts four separate POST
 * requests (banners, notices, channel blocks, notice count), each sending the stored cookie, the
 * app version and the app id. Each reply is parsed and written into shared lists that the pager
 * and grid adapters read when they draw. Two single-thread timers advance the banner and notice
 * pagers by posting to handlers. A pull-down refresh and each resume request the data again.
 */
package com.cyvotra.neighbor.activity.main;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvotra.neighbor.Constant;
import com.cyvotra.neighbor.R;
import com.cyvotra.neighbor.activity.BaseFragment;
import com.cyvotra.neighbor.activity.auth.SelectShequActivity;
import com.cyvotra.neighbor.activity.home.DiscountActivity;
import com.cyvotra.neighbor.activity.home.HomeDetailsActivity;
import com.cyvotra.neighbor.activity.home.HomeDetailsUrlActivity;
import com.cyvotra.neighbor.activity.home.HomeHdDetailsActivity;
import com.cyvotra.neighbor.activity.home.HomeItemActivity;
import com.cyvotra.neighbor.activity.home.SecondMarketActivity;
import com.cyvotra.neighbor.activity.home.SecondMarketDetailsActivity;
import com.cyvotra.neighbor.activity.login.UrlActivity;
import com.cyvotra.neighbor.activity.my.MessageCenterActivity;
import com.cyvotra.neighbor.activity.my.MyCoinActivity;
import com.cyvotra.neighbor.enity.LbInfo;
import com.cyvotra.neighbor.enity.LbMode;
import com.cyvotra.neighbor.enity.Main1ListEntity;
import com.cyvotra.neighbor.enity.Main1ListItem;
import com.cyvotra.neighbor.enity.Main1Mode;
import com.cyvotra.neighbor.enity.NoticeListMode;
import com.cyvotra.neighbor.enity.NoticeMode;
import com.cyvotra.neighbor.http.afinal.FinalHttp;
import com.cyvotra.neighbor.http.afinal.http.AjaxCallBack;
import com.cyvotra.neighbor.http.afinal.http.AjaxParams;
import com.cyvotra.neighbor.utils.CheckVersionUtil;
import com.cyvotra.neighbor.utils.LogUtil;
import com.cyvotra.neighbor.utils.NetConnect;
import com.cyvotra.neighbor.utils.ObservableScrollView;
import com.cyvotra.neighbor.utils.SPUtils;
import com.cyvotra.neighbor.utils.ScrollViewListener;
import com.cyvotra.neighbor.utils.UmengUpdateUtil;
import com.cyvotra.neighbor.utils.ViewHolderUtils;
import com.cyvotra.neighbor.view.MyViewPager;
import com.cyvotra.neighbor.view.PullToRefreshView;
import com.cyvotra.neighbor.view.PullToRefreshView.OnFooterRefreshListener;
import com.cyvotra.neighbor.view.PullToRefreshView.OnHeaderRefreshListener;
import com.cyvotra.neighbor.view.SGridView;
import com.cyvotra.neighbor.widget.smart.SmartImageView;
import com.yuntongxun.ecdemo.common.CCPAppManager;
import com.yuntongxun.ecdemo.common.utils.FileAccessor;
import com.yuntongxun.ecdemo.core.ClientUser;
import com.yuntongxun.ecdemo.ui.SDKCoreHelper;
import com.yuntongxun.ecsdk.ECInitParams;
import com.yuntongxun.ecsdk.ECInitParams.LoginMode;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MainTab01 extends BaseFragment implements OnClickListener,
		OnHeaderRefreshListener, OnFooterRefreshListener {
	
	/**
	 * Assigned in onCreateView only after initViews has returned, so the requests started inside
	 * initViews begin before this points at the new tab; it always holds the tab created most
	 * recently.
	 */
	public static MainTab01 instance;
	private LayoutInflater inflater;
	/**
	 * One inflated page per banner entry, rebuilt on each successful banner parse; MyAdapter hands
	 * these same View objects to the pager, and position i pairs with lbList entry i.
	 */
	private List<View> views;// 轮播区数据源
	/**
	 * One inflated page per notice, rebuilt by JsonTextStr; MytAdapter pairs position i with
	 * listModes entry i.
	 */
	private List<View> tviews;// 滚动短信
	// 加载轮播ViewPager
	public MyViewPager viewPager;
	/**
	 * Shared by every indicator dot: 10x10 pixels with 10 pixel side margins, so each dot takes 30
	 * pixels of row width.
	 */
	RadioGroup.LayoutParams paramss;
	private PullToRefreshView mpullToRefreshView;
	/**
	 * Banner timer, replaced on each successful banner parse and shut down in onDestroy, so one
	 * timer at most drives viewPager.
	 */
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Notice timer, handled the same way as the banner timer but stepping every 7 seconds instead
	 * of 5.
	 */
	private ScheduledExecutorService scheduledExecutorService2;
	/**
	 * Set by onStop when the app has left the foreground and cleared by the next onResume, so the
	 * update check runs once per return from the background.
	 */
	private boolean wasInBackground = false; // 程序是否曾转入后台
	private ObservableScrollView scrollView;// 滑动
	private RelativeLayout mLayoutAll;
	private LinearLayout mLayoutXtLt;// 右侧 消息
	private LinearLayout mLayoutLeft;// 左侧 区域
	private LinearLayout mLayoutSign;// 优惠签到
	private LinearLayout mLayoutSecondMarket;// 第二市场
	private LinearLayout mLayoutNewSign;// 用户签到
	private TextView mTvAddress;// 地址
	private RelativeLayout mLayout01;
	private RelativeLayout mLayout02;
	private ImageView mIvCenterRight;
	private TextView mtv01;
	private TextView mtv02;
	/**
	 * Latest parsed channel reply; click handlers read entitys 0 and 1 from it at click time
	 * rather than copying them, so they follow the most recent reload.
	 */
	private Main1Mode mMode;
	private Main1ListEntity group8mode;
	private Main1ListEntity groupOthermode;
	private SGridView mGridView;
	private HomeListAdapter adapter;
	/**
	 * Categories of the first channel sorted by sort_id; entry i feeds tile i of ivlist.
	 */
	private List<Main1ListItem> list1;
	/**
	 * At most 20 categories of the second channel sorted by sort_id; HomeListAdapter reads this
	 * list directly.
	 */
	private List<Main1ListItem> list2;// 第二版块
	private SmartImageView iv01;// 8组
	private SmartImageView iv02;
	private SmartImageView iv03;
	private SmartImageView iv04;
	private SmartImageView iv05;
	private SmartImageView iv06;
	private SmartImageView iv07;
	private SmartImageView iv08;
	/**
	 * Fixed order of the eight tiles; JsonMain pairs tile i with list1 entry i, so this order
	 * decides which category lands in which slot.
	 */
	private List<SmartImageView> ivlist;

	// 下面是公告通知数据
	private LinearLayout mLayoutWz;
	public MyViewPager tviewPager;// 左右滑动文字层
	public List<LbInfo> lbList;// 轮播数据结合
	private RadioGroup groupDot;
	// 获取公告通知回调
	private NoticeMode nMode;
	private List<NoticeListMode> listModes;

	/**
	 * initViews must run before initEvents, since initEvents sets listeners on layouts that
	 * initViews finds; the IM login comes last.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false, so the fragment returns the view and the container attaches it.
		View newsLayout = inflater.inflate(R.layout.main_tab_01, container,
				false);
		initViews(newsLayout);
		MainTab01.instance = this;
		initEvents();
		// 初始化IM登录
		loginIm();
		return newsLayout;
	}

	@Override
	protected void initViews(View v) {
		// Runs the update check on each creation of the view; onResume repeats it only after a
		// return from the background.
		UmengUpdateUtil.umUpdate(getActivity());
		// 刷新控件
		mpullToRefreshView = (PullToRefreshView) v
				.findViewById(R.id.pull_toRefresh);
		// This fragment receives both the pull-down and the pull-up callbacks; only the header
		// callback requests data again.
		mpullToRefreshView.setOnHeaderRefreshListener(this);// 刷新监听
		mpullToRefreshView.setOnFooterRefreshListener(this);
		// 滑动控件
		scrollView = (ObservableScrollView) v
				.findViewById(R.id.main_01_scrollview);
		mLayoutAll = (RelativeLayout) v.findViewById(R.id.include_top_layout);
		mLayoutSign = (LinearLayout) v.findViewById(R.id.main1_layout_sign);
		mLayoutSecondMarket = (LinearLayout) v
				.findViewById(R.id.main1_layout_second_market);
		mLayoutNewSign = (LinearLayout) v
				.findViewById(R.id.main1_layout_user_sign);
		mLayoutXtLt = (LinearLayout) v
				.findViewById(R.id.include_top_layout_right);
		mLayoutLeft = (LinearLayout) v
				.findViewById(R.id.include_top_layout_left);
		mTvAddress = (TextView) v.findViewById(R.id.include_top_tv_left);
		// Shows the stored address, or the built-in default text when none is stored.
		mTvAddress.setText(SPUtils.get(getActivity(), "user_address",
				"北京市").toString());

		// Assigned before any fetch is started, because JsonLbStr and JsonTextStr inflate their
		// pages with this inflater.
		inflater = getActivity().getLayoutInflater();
		views = new ArrayList<View>();
		// 轮播
		viewPager = (MyViewPager) v.findViewById(R.id.vp);
		groupDot = (RadioGroup) v.findViewById(R.id.group_dot);
		lbList = new ArrayList<LbInfo>();
		// The progress dialog this request opens is closed by getMainData's callbacks, not by its
		// own.
		GetDataLB(); // 获取轮播图
		// 公告
		listModes = new ArrayList<NoticeListMode>();
		tviews = new ArrayList<View>();
		tviewPager = (MyViewPager) v.findViewById(R.id.vp_tv);
		mLayoutWz = (LinearLayout) v.findViewById(R.id.vp_tv_layout);
		GetTextData();

		// 8组推荐
		iv01 = (SmartImageView) v.findViewById(R.id.item_main1_xszq_iv_01);
		iv02 = (SmartImageView) v.findViewById(R.id.item_main1_xszq_iv_02);
		iv03 = (SmartImageView) v.findViewById(R.id.item_main1_xszq_iv_03);
		iv04 = (SmartImageView) v.findViewById(R.id.item_main1_xszq_iv_04);
		iv05 = (SmartImageView) v.findViewById(R.id.item_main1_xszq_iv_05);
		iv06 = (SmartImageView) v.findViewById(R.id.item_main1_xszq_iv_06);
		iv07 = (SmartImageView) v.findViewById(R.id.item_main1_xszq_iv_07);
		iv08 = (SmartImageView) v.findViewById(R.id.item_main1_xszq_iv_08);
		mLayout01 = (RelativeLayout) v
				.findViewById(R.id.item_main1_xszq_layout1);
		mLayout02 = (RelativeLayout) v
				.findViewById(R.id.item_main1_xszq_layout2);
		mtv01 = (TextView) v.findViewById(R.id.item_main1_xszq_tv1);
		mtv02 = (TextView) v.findViewById(R.id.item_main1_xszq_tv2);
		mGridView = (SGridView) v.findViewById(R.id.item_main1_xszq_gridview);
		list1 = new ArrayList<Main1ListItem>();
		list2 = new ArrayList<Main1ListItem>();
		// Tiles are added in slot order 01 to 08; JsonMain indexes this list with the same index
		// it uses on list1.
		ivlist = new ArrayList<SmartImageView>();
		ivlist.add(iv01);
		ivlist.add(iv02);
		ivlist.add(iv03);
		ivlist.add(iv04);
		ivlist.add(iv05);
		ivlist.add(iv06);
		ivlist.add(iv07);
		ivlist.add(iv08);
		// The adapter reads list2 on each draw, so JsonMain only has to call notifyDataSetChanged
		// after refilling it.
		adapter = new HomeListAdapter(getActivity());
		mGridView.setAdapter(adapter);
		// 首页区域信息---主要模块信息
		getMainData();
		mIvCenterRight = (ImageView) v.findViewById(R.id.include_top_iv_right);
		mIvCenterRight.setVisibility(View.VISIBLE);
		// Sets the message icon's background from the unread count; onResume calls it again each
		// time the tab returns.
		getNoticeCount();
	}

	@Override
	protected void initEvents() {
		// The eight tiles get no listener here; JsonMain sets theirs once the categories are
		// known.
		mLayout01.setOnClickListener(this);
		mLayout02.setOnClickListener(this);
		mLayoutXtLt.setOnClickListener(this);
		mLayoutLeft.setOnClickListener(this);
		mLayoutSign.setOnClickListener(this);
		mLayoutSecondMarket.setOnClickListener(this);
		mLayoutNewSign.setOnClickListener(this);
	}

	@Override
	protected void loadData() {

	}

	@Override
	public void onClick(View v) {
		// Dispatches on the id of the clicked layout; ids with no matching case are ignored.
		switch (v.getId()) {
		/** 普通优惠 */
		case R.id.main1_layout_sign:
			Intent intent = new Intent(getActivity(), DiscountActivity.class);
			startActivity(intent);
			break;
		/** 区域选择 */
		case R.id.include_top_layout_left:
			Intent it = new Intent(getActivity(), SelectShequActivity.class);
			// Passes "ty" as "0" to the area picker.
			it.putExtra("ty", "0");
			startActivity(it);
			break;
		/** 消息中心 */
		case R.id.include_top_layout_right:
			Intent it2 = new Intent(getActivity(), MessageCenterActivity.class);
			startActivity(it2);

			break;
		// 第一版块
		case R.id.item_main1_xszq_layout1:
			// A click before the channel reply has arrived, or with an empty reply, does nothing.
			if (mMode != null && mMode.entitys != null
					&& mMode.entitys.size() > 0) {
				Intent intent1 = new Intent(getActivity(),
						HomeDetailsActivity.class);
				intent1.putExtra("chid", mMode.entitys.get(0).channelid);
				intent1.putExtra("categoryid", "0");
				// The first block opens details with typeString "0", the second with "3"; the grid
				// items and tiles use the same values.
				intent1.putExtra("typeString", "0");
				intent1.putExtra("tabtitle", "全部");
				intent1.putExtra("title", mMode.entitys.get(0).channelname);
				startActivity(intent1);
			}
			break;
		// 第二版块
		case R.id.item_main1_xszq_layout2:
			// Needs at least two channels, because it reads entitys index 1.
			if (mMode != null && mMode.entitys != null
					&& mMode.entitys.size() > 1) {
				Intent intent1 = new Intent(getActivity(),
						HomeDetailsActivity.class);
				intent1.putExtra("chid", mMode.entitys.get(1).channelid);
				intent1.putExtra("categoryid", "0");
				intent1.putExtra("typeString", "3");
				intent1.putExtra("tabtitle", "全部");
				intent1.putExtra("title", mMode.entitys.get(1).channelname);
				startActivity(intent1);
			}
			break;
		/** 二手交易市场 */
		case R.id.main1_layout_second_market:
			Intent intent2 = new Intent(getActivity(),
					SecondMarketActivity.class);
			startActivity(intent2);
			break;
		/** 用户签到 */
		case R.id.main1_layout_user_sign:
			Intent intent3 = new Intent(getActivity(), MyCoinActivity.class);
			startActivity(intent3);
			break;
		}

	}

	// 页面重载
	@Override
	public void onResume() {
		super.onResume();
		// Read again on every resume, so the label shows whatever address is stored when the tab
		// comes back.
		mTvAddress.setText(SPUtils.get(getActivity(), "user_address",
				"北京市").toString());
		getNoticeCount();
		// 友盟更新 是为了返回本页面时 不加这个不能进行自动更新
		if (wasInBackground) {// 判断程序是否在后台运行，如故true说明是从后台运行到前台的
			// Cleared before the check, so later resumes while the app stays in front do not run
			// it again.
			wasInBackground = false;
			UmengUpdateUtil.umUpdate(getActivity());

		}

	}

	@Override
	public void onStop() {
		super.onStop();
		// Only marks the background case; a stop caused by another screen of this app in front
		// leaves the flag false.
		if (!isAppOnForeground()) {
			wasInBackground = true;
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A recreated tab starts its own carousels; these stop with the old one.
		if (scheduledExecutorService != null)
			scheduledExecutorService.shutdown();
		if (scheduledExecutorService2 != null)
			scheduledExecutorService2.shutdown();
	}

	// 判断程序是否在前台运行
	public boolean isAppOnForeground() {
		// Looks for a running process named after this package whose importance is
		// IMPORTANCE_FOREGROUND; the first match ends the scan.
		boolean result = false;
		// Returns a list of application processes that are running on the
		// device
		ActivityManager activityManager = (ActivityManager) getActivity()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getActivity().getPackageName();
		List<RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		// getRunningAppProcesses can return null, in which case the app counts as not in the
		// foreground.
		if (appProcesses == null) {
			return result;
		}
		for (RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				result = true;
				break;
			}
		}
		return result;
	}

	// 获取轮播图
	public void GetDataLB() {
		// Only this request tells the user that there is no network; the other three fetches
		// return silently.
		if (!NetConnect.isNetwork(getActivity()))
			showToast("当前无网络连接，请您在联网状态下连接");
		else {

			FinalHttp fh = new FinalHttp();
			fh.addHeader("cookie",
					SPUtils.get(getActivity(), "cookie", "").toString());
			AjaxParams params = new AjaxParams();
			params.put("version", CheckVersionUtil
					.getInstance(getActivity()).getAppVersionName());
			params.put("appid", Constant.APPID);
			// Only the banner request is scoped to the stored neighbourhood id; it sends an empty
			// string when none is stored.
			params.put("neighborhoodid", SPUtils.get(getActivity(),
					"user_addressid", "").toString());
			fh.post(Constant.HOMEGETHOMEFORCUSLISTIp, params,
					new AjaxCallBack<Object>() {

						@Override
						public void onStart() {
							super.onStart();
							// Shows the dialog that getMainData's success or failure callback
							// later closes.
							showProgressDialog();
						}

						@Override
						public void onLoading(long count, long current) {
							super.onLoading(count, current);
						}

						@Override
						public void onSuccess(Object t) {
							super.onSuccess(t);
							// The screen may have closed before the reply came.
							if (getActivity() == null)
								return;
							String JsonStr = (String) t;
							LogUtil.d("---banner--data--", JsonStr);
							// The reply body arrives as a String and is parsed on the callback.
							JsonLbStr(JsonStr);
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							// A failed request only logs the code, so the carousel keeps its
							// earlier pages and timer.
							System.out.println("errorNo:" + errorNo);
						}
					});
		}
	}

	/**
	 * Parses the banner reply with Gson. A returncode other than "1", or an empty entity list,
	 * leaves the carousel as it was. Otherwise it rebuilds the pages and dots, installs a fresh
	 * adapter and restarts the 5 second timer. Example: 3 banners give 3 pages, 3 dots with the
	 * first one checked, and a timer stepping 0, 1, 2, 0.
	 */
	public void JsonLbStr(String strJson) {
		Gson gson = new Gson();
		// JSON解析工具
		Type type = new TypeToken<LbMode>() {
		}.getType();
		// 这样就可以解析出来了
		LbMode lbMode = gson.fromJson(strJson, type);
		if (!lbMode.returncode.equals("1"))
			return;
		// 数据加载轮播
		if (lbMode.entitys != null && lbMode.entitys.size() > 0) {
			// Replaces rather than appends, so a refresh does not duplicate banners.
			if (lbList.size() > 0)
				lbList.clear();
			lbList.addAll(lbMode.entitys);
			views.clear();
			groupDot.removeAllViews();
			// Counts from 1 to size inclusive, which is size iterations: one page per banner.
			for (int i = 1; i <= lbList.size(); i++) {
				View view = inflater.inflate(R.layout.first_viewpager_img, null);
				views.add(view);
			}
			// 设置图片
			paramss = new RadioGroup.LayoutParams(10, 10);
			paramss.leftMargin = 10;
			paramss.rightMargin = 10;
			// No dots are drawn for a single banner.
			if (lbList.size() > 1)
				for (int i = 0; i < lbList.size(); i++) {
					RadioButton dot = new RadioButton(getActivity());
					dot.setLayoutParams(paramss);
					dot.setButtonDrawable(android.R.color.transparent);
					dot.setBackgroundResource(R.drawable.firstpage_dot_selector);
					groupDot.addView(dot);
					// Checks the first dot as soon as it is added, so the indicator starts on page
					// 0.
					if (groupDot.getChildCount() == 1) {
						groupDot.check(groupDot.getChildAt(0).getId());
					}
				}
			// A new adapter is set each time, so the pager takes up the rebuilt page list.
			viewPager.setAdapter(new MyAdapter());// 实例化适配器
			viewPager.setOnPageChangeListener(new OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					// Keeps the checked dot on the shown page for both swipes and timer steps; dot
					// i pairs with page i.
					if (groupDot != null)
						groupDot.check(groupDot.getChildAt(position).getId());
				}

				@Override
				public void onPageScrolled(int position,
						float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
			// 每五秒换一张
			if (scheduledExecutorService != null)
				scheduledExecutorService.shutdown();
			this.scheduledExecutorService = Executors
					.newSingleThreadScheduledExecutor();
			scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 5, 5,
					TimeUnit.SECONDS);
		} else {
			return;
		}

	}
	public void GetTextData() {
		// Returns with no message and no request when offline.
		if (!NetConnect.isNetwork(getActivity()))
			return;
		else {

			FinalHttp fh = new FinalHttp();
			fh.addHeader("cookie",
					SPUtils.get(getActivity(), "cookie", "").toString());
			AjaxParams params = new AjaxParams();
			params.put("version", CheckVersionUtil
					.getInstance(getActivity()).getAppVersionName());
			params.put("appid", Constant.APPID);
			fh.post(Constant.HOMEGETHOMENOTICELISTIp, params,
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
							if (getActivity() == null)
								return;
							String JsonStr = (String) t;
							LogUtil.d("---text--data--", JsonStr);

							// Parsed only while the fragment is still attached.
							JsonTextStr(JsonStr);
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

	/**
	 * Unlike the banner parse, this does not check returncode. Whether the strip shows depends
	 * only on whether entitys is non-empty. With notices present, it rebuilds one page per notice,
	 * sets a fresh adapter and restarts a 7 second timer.
	 */
	public void JsonTextStr(String strJson) {
		Gson gson = new Gson();
		// JSON解析工具
		Type type = new TypeToken<NoticeMode>() {
		}.getType();
		// 这样就可以解析出来了
		nMode = gson.fromJson(strJson, type);
		// 数据不为空的时候
		if (nMode.entitys != null && nMode.entitys.size() > 0) {
			mLayoutWz.setVisibility(View.VISIBLE);
			if (listModes.size() > 0)
				listModes.clear();
			// Both lists are emptied before refilling, so positions in tviews and listModes stay
			// aligned.
			tviews.clear();
			listModes.addAll(nMode.entitys);
			for (int i = 0; i < nMode.entitys.size(); i++) {// 判断view 总数
				View tview = inflater.inflate(R.layout.item_vp_tv, null);
				tviews.add(tview);
			}
			tviewPager.setAdapter(new MytAdapter());// 实例化适配器
			// The same replace-then-start rule as the banner timer, here with a 7 second first
			// delay and period.
			if (scheduledExecutorService2 != null)
				scheduledExecutorService2.shutdown();
			this.scheduledExecutorService2 = Executors
					.newSingleThreadScheduledExecutor();
			scheduledExecutorService2.scheduleAtFixedRate(new ScrollTask2(), 7, 7,
					TimeUnit.SECONDS);
		} else {// 文字数据要是为空不显示此模块
			// Hides the whole notice strip when the reply has no notices.
			mLayoutWz.setVisibility(View.GONE);
		}

	}

	// 首页模块列表数据(包含第一版块和第二版块信息)
	public void getMainData() {
		if (!NetConnect.isNetwork(getActivity()))
			return;
		else {

			FinalHttp fh = new FinalHttp();
			fh.addHeader("cookie",
					SPUtils.get(getActivity(), "cookie", "").toString());
			AjaxParams params = new AjaxParams();
			params.put("version", CheckVersionUtil
					.getInstance(getActivity()).getAppVersionName());
			params.put("appid", Constant.APPID);
			// 是否是首页区域信息
			params.put("ishome", "1");
			fh.post(Constant.HOMEGETHOMECTYIp, params,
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
							LogUtil.d("---main--data--", JsonStr);
							// Closes the dialog before parsing, so the dialog does not stay up
							// while the parse runs.
							cancleDialog();
							JsonMain(JsonStr);
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							System.out.println("errorNo:" + errorNo);
							cancleDialog();
						}
					});
		}
	}

	/**
	 * Parses the channel reply into mMode. Channel 0 supplies the first title and the eight tiles,
	 * and channel 1 supplies the second title and the grid. The view then scrolls back to the top
	 * and installs the scroll listener that fades the top bar.
	 */
	public void JsonMain(String strJson) {
		Gson gson = new Gson();
		// JSON解析工具
		Type type = new TypeToken<Main1Mode>() {
		}.getType();
		// 这样就可以解析出来了
		mMode = gson.fromJson(strJson, type);
		if (mMode.entitys != null && mMode.entitys.size() > 0) {
			// 第一版块
			if (mMode.entitys.size() >= 1) {
				mtv01.setText(mMode.entitys.get(0).channelname);
				// A first channel with no categories changes its title but leaves the tiles as
				// they were.
				group8mode = mMode.entitys.get(0);
				if (group8mode.categoryentity != null
						&& group8mode.categoryentity.size() > 0) {
					if (list1.size() > 0)
						list1.clear();
					list1.addAll(group8mode.categoryentity);
					// Sorts by ascending sort_id before the items are matched to tiles, so the
					// slot order follows the server's sort ids rather than the reply order.
					Comparator comp = new SortListComparator();
					Collections.sort(list1, comp);
					// 加载8个控件
					if (list1.size() >= 8) {
						for (int i = 0; i < ivlist.size(); i++) {
							ivlist.get(i).setImageUrl(list1.get(i).androidurl);
							// The captured index makes the listener read list1 when it is clicked,
							// so after a reload it opens whatever entry now sits in that slot.
							final int index = i;
							ivlist.get(i).setOnClickListener(
									new OnClickListener() {

										@Override
										public void onClick(View v) {
											// Redirect type "1" opens the category details with
											// the channel id, category id and titles; any other
											// value opens HomeDetailsUrlActivity with no extras.
											if (list1.get(index).redirecttype
													.equals("1")) {
												Intent intent = new Intent(
														getActivity(),
														HomeDetailsActivity.class);
												intent.putExtra(
														"chid",
														mMode.entitys.get(0).channelid);
												intent.putExtra(
														"categoryid",
														list1.get(index).categoryid);
												intent.putExtra(
														"title",
														mMode.entitys.get(0).channelname);
												intent.putExtra("typeString",
														"0");
												intent.putExtra(
														"tabtitle",
														list1.get(index).category_title);
												startActivity(intent);
											} else {
												Intent intent = new Intent(
														getActivity(),
														HomeDetailsUrlActivity.class);
												startActivity(intent);
											}

										}
									});

						}
					} else {
						// With fewer than 8 categories, only the first list1.size() tiles get a
						// new image; the rest keep their earlier images.
						for (int i = 0; i < list1.size(); i++) {
							ivlist.get(i).setImageUrl(list1.get(i).androidurl);
							final int index = i;
							ivlist.get(i).setOnClickListener(
									new OnClickListener() {

										@Override
										public void onClick(View v) {
											if (list1.get(index).redirecttype
													.equals("1")) {
												Intent intent = new Intent(
														getActivity(),
														HomeDetailsActivity.class);
												intent.putExtra(
														"chid",
														mMode.entitys.get(0).channelid);
												intent.putExtra(
														"categoryid",
														list1.get(index).categoryid);
												intent.putExtra(
														"title",
														mMode.entitys.get(0).channelname);
												intent.putExtra("tabtitle",
														list1.get(index).category_title);
												intent.putExtra("typeString",
														"0");
												startActivity(intent);
											} else {
												Intent intent = new Intent(
														getActivity(),
														HomeDetailsUrlActivity.class);
												startActivity(intent);
											}

										}
									});

						}
						// Tiles past the new list keep no listener of an earlier, longer list.
						for (int i = list1.size(); i < ivlist.size(); i++) {
							ivlist.get(i).setOnClickListener(null);
						}
					}

				}
			}
			// 第二版块
			if (mMode.entitys.size() > 1) {
				mtv02.setText(mMode.entitys.get(1).channelname);
				groupOthermode = mMode.entitys.get(1);
				if (groupOthermode.categoryentity != null
						&& groupOthermode.categoryentity.size() > 0) {
					if (list2.size() > 0)
						list2.clear();
					// 排序后最多取前20个
					if (groupOthermode.categoryentity.size() > 20) {
						List<Main1ListItem> gList = new ArrayList<Main1ListItem>();
						gList.addAll(groupOthermode.categoryentity);
						Comparator comp = new SortListComparator();
						Collections.sort(gList, comp);
						for (int i = 0; i < 20; i++) {
							list2.add(gList.get(i));
						}
					} else {
						list2.addAll(groupOthermode.categoryentity);
						Comparator comp = new SortListComparator();
						Collections.sort(list2, comp);
					}
					// 数据为零
					if (list2.size() < 1) {
						// The second block's layout is shown only while list2 has items.
						mLayout02.setVisibility(View.GONE);
					} else {
						mLayout02.setVisibility(View.VISIBLE);
					}
					// Redraws the grid from the refilled list2.
					adapter.notifyDataSetChanged();
				}
			}
		}
		// Each reload returns the page to the top, where the scroll listener sets the top bar to
		// its faded state.
		scrollView.smoothScrollTo(0, 0);
		// 根据滑动位置调整顶部栏透明度
		scrollView.setScrollViewListener(new ScrollViewListener() {
			@Override
			public void onScrollChanged(ObservableScrollView scrollView, int x,
					int y, int oldx, int oldy) {
				if (y <= 50) {
					ObjectAnimator oa = ObjectAnimator.ofFloat(mLayoutAll, "Alpha",
							0.3f);
					oa.setDuration(200);
					oa.start();
				} else {
					ObjectAnimator oa = ObjectAnimator.ofFloat(mLayoutAll, "Alpha",
							1.0f);
					oa.setDuration(200);
					oa.start();
				}
			}
		});

	}

	/**
	 * Orders items by ascending sort_id using subtraction. Example: sort ids 3 and 7 give -4, so
	 * the item with 3 comes first.
	 */
	class SortListComparator implements Comparator {

		@Override
		public int compare(Object lhs, Object rhs) {
			Main1ListItem first = (Main1ListItem) lhs;
			Main1ListItem second = (Main1ListItem) rhs;
			// 按 sort_id 升序排列
			return first.sort_id - second.sort_id;
		}

	}

	/**
	 * Grid adapter for the second block. It reads list2 at draw time, and each item's click opens
	 * channel 1's details with typeString "3" or the URL screen, chosen by redirecttype as the
	 * tiles do.
	 */
	public class HomeListAdapter extends BaseAdapter {
		LayoutInflater mInflater = null;

		public HomeListAdapter(Context cxt) {
			mInflater = LayoutInflater.from(cxt);

		}

		@Override
		public int getCount() {
			return list2.size();
		}

		@Override
		public Object getItem(int position) {
			return list2.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A recycled row is reused as it is; a new row is inflated only when none is offered.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_home, null);
			}
			SmartImageView iv = ViewHolderUtils.get(convertView,
					R.id.item_main1_hd_iv);
			iv.setImageUrl(list2.get(position).androidurl);
			// Set again on every draw, so a recycled row opens the item at its current position
			// and not the one it showed before.
			iv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (list2.get(position).redirecttype.equals("1")) {
						Intent intent = new Intent(getActivity(),
								HomeDetailsActivity.class);
						intent.putExtra("chid", mMode.entitys.get(1).channelid);
						intent.putExtra("categoryid",
								list2.get(position).categoryid);
						intent.putExtra("title",
								mMode.entitys.get(1).channelname);
						intent.putExtra("typeString", "3");
						intent.putExtra("tabtitle",
								list2.get(position).category_title);
						startActivity(intent);
					} else {
						Intent intent = new Intent(getActivity(),
								HomeDetailsUrlActivity.class);
						startActivity(intent);
					}

				}
			});

			return convertView;
		}

	}

	/**
	 * Banner pager adapter. It serves the prebuilt views list instead of inflating per position,
	 * and saves and restores no state.
	 */
	class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page from the container only; the View stays in views and is added again
			// when the pager comes back to it.
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View view = views.get(position);
			ImageView img1 = (ImageView) view.findViewById(R.id.viewpager_lb);
			if (lbList != null && lbList.size() > 0) {
				// The image and the click handler are both set only when androidurl is non-empty;
				// otherwise the page shows blank and ignores taps.
				if (lbList.get(position).androidurl != null
						&& !lbList.get(position).androidurl.equals("")) {
					if (!lbList.get(position).androidurl.equals("")) {
						// A FinalBitmap is created each time a page is built, and it loads the
						// image for that page.
						FinalBitmap bitmap = FinalBitmap
								.create(getActivity());
						// 加载网络图片
						bitmap.display(img1, lbList.get(position).androidurl);
					}
					img1.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// An empty pcurl routes by businesstype. "1" and "2" open
							// HomeItemActivity with that type and the business id, "3" opens
							// HomeHdDetailsActivity, "4" opens SecondMarketDetailsActivity, and
							// any other value does nothing. A non-empty pcurl opens UrlActivity
							// with it, unless it is "0", which does nothing.
							if (lbList.get(position).pcurl == null
									|| lbList.get(position).pcurl.equals("")) {
								if (lbList.get(position).businesstype
										.equals("1")) {
									Intent intent = new Intent(getActivity(),
											HomeItemActivity.class);
									intent.putExtra("id",
											lbList.get(position).businessid);
									intent.putExtra("type", "1");
									startActivity(intent);
								} else if (lbList.get(position).businesstype
										.equals("2")) {
									Intent intent = new Intent(getActivity(),
											HomeItemActivity.class);
									intent.putExtra("id",
											lbList.get(position).businessid);
									intent.putExtra("type", "2");
									startActivity(intent);
								} else if (lbList.get(position).businesstype
										.equals("3")) {
									Intent intent = new Intent(getActivity(),
											HomeHdDetailsActivity.class);
									intent.putExtra("id",
											lbList.get(position).businessid);
									startActivity(intent);
								} else if (lbList.get(position).businesstype
										.equals("4")) {
									Intent intent = new Intent(getActivity(),
											SecondMarketDetailsActivity.class);
									intent.putExtra("id",
											lbList.get(position).businessid);
									startActivity(intent);
								}
							} else {
								if (!lbList.get(position).pcurl.equals("0")) {
									Intent it = new Intent(getActivity(),
											UrlActivity.class);
									it.putExtra("webXml",
											lbList.get(position).pcurl);
									startActivity(it);
								}
							}

						}
					});
				}
			}
			// The cached View itself serves as the page key, which isViewFromObject checks by
			// identity.
			container.addView(view);
			return views.get(position);
		}
	}

	/**
	 * Notice pager adapter: the same cached-view scheme as the banner adapter, setting only the
	 * notice title with no click handling.
	 */
	class MytAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return tviews.size();
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = tviews.get(position);
			TextView tv1 = (TextView) view.findViewById(R.id.item_vp_tv_text);
			if (listModes != null && listModes.size() > 0) {
				tv1.setText(listModes.get(position).noticetitle);
			}

			container.addView(view);
			return tviews.get(position);
		}
	}

	/**
	 * Next banner index, written by the timer thread and read by the handler.
	 */
	private int currentItem = 0;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (viewPager != null)
				viewPager.setCurrentItem(currentItem);
		}
	};

	/**
	 * 轮播任务
	 */
	private class ScrollTask implements Runnable {
		/**
		 * Steps modulo the banner count so the carousel wraps around. Example with 3 banners: 0,
		 * 1, 2, 0.
		 */
		public void run() {
			synchronized (viewPager) {
				currentItem = (currentItem + 1) % lbList.size();
				handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
			}
		}
	}

	/**
	 * Next notice index, shared between the notice timer and handler2 as currentItem is for
	 * banners.
	 */
	private int currentItem2 = 0;
	@SuppressLint("HandlerLeak")
	private Handler handler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (tviewPager != null)
				tviewPager.setCurrentItem(currentItem2);
		}
	};

	/**
	 * 公告轮播任务
	 */
	private class ScrollTask2 implements Runnable {
		public void run() {
			synchronized (tviewPager) {
				// Wraps modulo the notice count in the same way; with 4 notices it steps 0, 1, 2,
				// 3, 0.
				currentItem2 = (currentItem2 + 1) % listModes.size();
				handler2.obtainMessage().sendToTarget(); // 通过Handler切换公告
			}
		}
	}

	/**
	 * Auth type handed to the IM client user that loginIm builds.
	 */
	ECInitParams.LoginAuthType mLoginAuthType = ECInitParams.LoginAuthType.NORMAL_AUTH;

	// 初始化IM登录
	public void loginIm() {
		String appkey = FileAccessor.getAppKey();
		String token = FileAccessor.getAppToken();

		if (SPUtils.get(getActivity(), "userdi", "") == null
				|| SPUtils.get(getActivity(), "userdi", "").toString()
						.equals("null")) {

		} else {
			ClientUser clientUser = new ClientUser(SPUtils.get(getActivity(),
					"userdi", "").toString());
			clientUser.setAppKey(appkey);
			clientUser.setUserId(SPUtils.get(getActivity(), "userdi", "")
					.toString());
			clientUser.setAppToken(token);
			clientUser.setUserName(SPUtils.get(getActivity(), "login_name", "")
					.toString());
			clientUser.setLoginAuthType(mLoginAuthType);
			// The password field is given the same stored "userdi" value as the user id.
			clientUser.setPassword(SPUtils.get(getActivity(), "userdi", "")
					.toString());
			CCPAppManager.setClientUser(clientUser);
			SDKCoreHelper.init(getActivity(), LoginMode.FORCE_LOGIN);
		}
	}

	/**
	 * Requests no data on a pull-up; it only ends the footer refresh after one second.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// 加载更多
		mpullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				// 加载完后调用该方法
				mpullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// After one second, this requests all four data sets again and ends the header refresh at
		// once, without waiting for their replies.
		mpullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				// 刷新
				getNoticeCount();
				GetDataLB();
				GetTextData();
				getMainData();
				mpullToRefreshView.onHeaderRefreshComplete();

			}
		}, 1000);
	}

	// 获取公共宣告总数
	public void getNoticeCount() {
		if (!NetConnect.isNetwork(getActivity()))
			return;
		else {

			FinalHttp fh = new FinalHttp();
			fh.addHeader("cookie",
					SPUtils.get(getActivity(), "cookie", "").toString());
			AjaxParams params = new AjaxParams();
			params.put("version", CheckVersionUtil
					.getInstance(getActivity()).getAppVersionName());
			params.put("appid", Constant.APPID);
			fh.post(Constant.GETNOTICEIP, params,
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
							LogUtil.d("---getcount--data--", JsonStr);
							try {
								JSONObject data = new JSONObject(JsonStr);
								if (data != null&& data.getString("returncode").equals("1")) {
									if (Integer.parseInt(data.getString("strs")) > 0)
										mIvCenterRight.setBackgroundResource(R.drawable.notification_yes);
									else
										mIvCenterRight.setBackgroundResource(R.drawable.notification);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							// On failure the icon keeps its last state.
							System.out.println("errorNo:" + errorNo);
						}
					});
		}
	}

}
