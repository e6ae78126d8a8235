/*
 * Shows one activity listing, chosen by the "id" intent extra, as a scrolling header with the
 * poster's details and photo grid, above a list that switches between the sign-up list and the
 * comment list. onCreate reads the extras, initViews builds the header, adapters and share popup,
 * initEvents wires the clicks, and getHdDetailsData asks the server for the details. Its parser,
 * JsonStrHdDetails, fills mode and the header, then starts the sign-up request (getData) and the
 * comment request (getHdCtData), whose parsers refill hdbmList and hdplList behind the two list
 * adapters. Every action button reads mode.entitys.get(0), so each one waits until the details
 * have loaded.
 */
package com.cyvotra.neighbor.activity.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.cyvotra.neighbor.activity.auth.FeedbackActivity;
import com.cyvotra.neighbor.activity.my.ConfirmationDanActivity;
import com.cyvotra.neighbor.dialog.ETDialog;
import com.cyvotra.neighbor.dialog.SharePopWindow;
import com.cyvotra.neighbor.enity.HomeCommentItemMode;
import com.cyvotra.neighbor.enity.HomeCommentMode;
import com.cyvotra.neighbor.enity.HomeDetailsListMode;
import com.cyvotra.neighbor.enity.HomeHdBmItem;
import com.cyvotra.neighbor.enity.HomeHdBmMode;
import com.cyvotra.neighbor.enity.Imgentitys;
import com.cyvotra.neighbor.enity.ShareItemMode;
import com.cyvotra.neighbor.http.afinal.FinalHttp;
import com.cyvotra.neighbor.http.afinal.http.AjaxCallBack;
import com.cyvotra.neighbor.http.afinal.http.AjaxParams;
import com.cyvotra.neighbor.utils.CheckVersionUtil;
import com.cyvotra.neighbor.utils.DateUtil;
import com.cyvotra.neighbor.utils.LogUtil;
import com.cyvotra.neighbor.utils.NetConnect;
import com.cyvotra.neighbor.utils.SPUtils;
import com.cyvotra.neighbor.utils.ShareUtil;
import com.cyvotra.neighbor.utils.StringUtils;
import com.cyvotra.neighbor.utils.ViewHolderUtils;
import com.cyvotra.neighbor.view.SGridView;
import com.cyvotra.neighbor.widget.actionsheet.ActionSheet;
import com.cyvotra.neighbor.widget.actionsheet.Method;
import com.cyvotra.neighbor.widget.pull.PullToRefreshLayout;
import com.cyvotra.neighbor.widget.smart.RoundedImageView2;
import com.cyvotra.neighbor.widget.smart.SmartImageView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.UMSsoHandler;
import com.yuntongxun.ecdemo.common.CCPAppManager;
import com.yuntongxun.ecdemo.common.utils.ToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** 活动详情*/
public class HomeHdDetailsActivity extends FragmentActivity implements View.OnClickListener ,PullToRefreshLayout.OnRefreshListener{
	/**
	 * Static reference, set in onCreate to the most recently created instance of this screen.
	 */
	public static HomeHdDetailsActivity instance;
	/**
	 * Static text attached to every chat this screen starts. It is built in JsonStrHdDetails from
	 * category, title, price, unit and the listing id, and stays empty until the details load.
	 */
	public static String userdata = "";
	private LayoutInflater inflater;
	private LinearLayout mTitleLayoutLeft, mTitleLayoutRight;
	private ImageView mTitleLeftIv, mTitleRightIv;
	private TextView mTitleCenterTv;
	private SGridView mGridView;
	
	private RoundedImageView2 mIvIcon;
	private ImageView mIvSex, mIvComment;
	private RelativeLayout mLayoutComment;
	private TextView mTvName,mTvYear,mTvTime,mTvContext,mTvProject,mTvMoney,mTvSETime,mTvAddress,mTvZwjs,mTvXxsm;
	/**
	 * Parsed details response. It is null until the first successful details call, and every
	 * button handler checks it before reading entitys.get(0).
	 */
	private HomeDetailsListMode mode;
	/**
	 * Image entries behind the photo grid. pSList holds only their imgpath values in the same
	 * order, so a grid position indexes both lists.
	 */
	private List<Imgentitys> list;
	private HomeHdImgAdapter adapter;
	
	private Button mLayoutPhone, mLayoutXx, mLayoutBm;
	
	private TextView mTvHdBm, mTvHdCt;
	private View mViewHdBm, mViewHdCt;
	private RelativeLayout mLayoutHdBm, mLayoutHdCt;
	private LinearLayout mLayoutBottom;

	private ListView mListView;
	
	private HomeHdBmAdapter hdBmAdapter;
	private HomeCommentAdapter hdPlAdapter;
	
	//数据集合
	private List<HomeHdBmItem> hdbmList;
	/**
	 * Latest parsed sign-up response; its allcount feeds the sign-up tab label.
	 */
	private HomeHdBmMode bmMode;
	
	private List<HomeCommentItemMode> hdplList;
	/**
	 * Latest parsed comment response.
	 */
	private HomeCommentMode cMode;
	
	ETDialog progressDialog;
	/**
	 * Listing id from the intent. It stays empty when the extra is missing and is sent as-is in
	 * the details request.
	 */
	private String id = "";
	/**
	 * The value "yes" hides the bottom button bar in initViews.
	 */
	private String myself="";
	
	private List<String> pSList;
	/**
	 * Starts true and is never reassigned in this class, so a returned comment always triggers a
	 * comment reload.
	 */
	private boolean isFirst = true;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_hd_details_new);
		instance=this;
		Intent intent = getIntent();
		if (intent.hasExtra("id"))
			id = intent.getStringExtra("id");
		
		if (intent.hasExtra("myself"))
			myself = intent.getStringExtra("myself");
		
		// initViews must run before getHdDetailsData, because the response callback writes into
		// the views it creates. The extras are read first because initViews checks myself.
		initViews();
		initEvents();
		getHdDetailsData();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_top_layout_left:// 返回
			HomeHdDetailsActivity.this.onBackPressed();
			break;
		case R.id.include_top_layout_right:// 分享
				// The popup is shown first and the content is then handed to mController. The
				// actual post happens later, when a popup item reaches itemsOnClick.
				if (mode!=null && mode.entitys!=null && mode.entitys.size()>0) {
					sharePopWindow.showAsDropDown(mMianLayout,0,0);
					ShareItemMode sharemode = new ShareItemMode();
					sharemode.ShareContent = mode.entitys.get(0).servicecontent;
					sharemode.Title = mode.entitys.get(0).title;
					sharemode.SharePath = mode.entitys.get(0).share;
					
					ShareUtil.getInstance(HomeHdDetailsActivity.this).addWXPlatfrom();
					ShareUtil.getInstance(HomeHdDetailsActivity.this).setShareContent(sharemode,mController);
				}else {
					ToastUtil.showMessage("没有分享内容");
				}
			break;
		case R.id.item_home_details_layout_comment://评论
			if (mode!=null && mode.entitys!=null && mode.entitys.size()>0) {
				// Type "1" plus the category and listing id tell FeedbackActivity what is being
				// commented on. Request code 200 is handled in onActivityResult.
				Intent intent=new Intent(this, FeedbackActivity.class);
				intent.putExtra("type", "1");
				intent.putExtra("categoryid", mode.entitys.get(0).categoryid);
				intent.putExtra("demandserverid", mode.entitys.get(0).id);
				startActivityForResult(intent, 200);
			}
			break;
		case R.id.home_comment_btn_phone://电话
			if (mode!=null) {
				if (mode.entitys!=null && mode.entitys.size()>0) {
					if (mode.entitys.get(0).mobile!=null) {
						// The mobile string may hold several numbers; telePhone offers each part
						// that String2Array returns as a separate choice.
						telePhone(mode.entitys.get(0).mobile);
					}
				}
			}
			break; 
		case R.id.home_comment_btn_xx://消息
			if (mode!=null && mode.entitys!=null && mode.entitys.size()>0) {
				// Opens a chat with the poster, passing the poster's userid and name and the
				// summary in userdata.
				CCPAppManager.startChattingAction(HomeHdDetailsActivity.this,
						mode.entitys.get(0).userid, mode.entitys.get(0).name,userdata);
			}
			break;
		case R.id.home_comment_btn_bm://报名
			if (mode!=null) {
				if (mode.entitys!=null && mode.entitys.size()>0) {
					// Sign-up is allowed only for a state strictly between 10 and 300. For
					// example, state "100" proceeds, while "10" or "300" does nothing, matching
					// the labels set in JsonStrHdDetails. parseInt throws on a non-numeric state.
					if (Integer.parseInt(mode.entitys.get(0).state)>10 && Integer.parseInt(mode.entitys.get(0).state)<300) {
						// A free listing (price "0" or "0.00" parses to 0) registers at once. A
						// paid one first goes to ConfirmationDanActivity with the whole item,
						// under request code 500.
						if (Float.parseFloat(mode.entitys.get(0).serviceprice)<=0) {
							uploadBmData();
						}else {//弹出窗口确认
							Intent intent = new Intent(HomeHdDetailsActivity.this,
									ConfirmationDanActivity.class);
							intent.putExtra("HomeListItemMode", mode.entitys.get(0));
							startActivityForResult(intent, 500);
						}
					}
				}
			}
			break;
		case R.id.home_hd_details_layout_bm:
			setTabSelection(0);
			break;
		case R.id.home_hd_details_layout_ct:
			setTabSelection(1);
			break;
		}
	}
	
	/**
	 * Lists the parts of phone in an action sheet. The chosen index selects the number to dial
	 * from the same array, and the sheet is hidden before the call starts.
	 */
	protected void telePhone(String phone) {
		final String[] aaStrings = StringUtils.String2Array(phone);
		final ActionSheet actionSheet = new ActionSheet(this);
		actionSheet.show("拨打电话", aaStrings, new Method.Action1<Integer>() {
            @Override
            public void invoke(Integer selectedIndex) {
                actionSheet.hide();
                // Each entry in the sheet calls its own number. ACTION_CALL dials directly and
                // needs the CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + aaStrings[selectedIndex]));
                startActivity(intent);
            }
        });
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {// 回调
		// Both the feedback result (200) and the confirmation result (500) reload data here.
		super.onActivityResult(requestCode, resultCode, data);
		// The comment list is fetched again when the feedback screen returns result code 20.
		// getHdCtData reads mode, which is non-null here because the comment screen only opens
		// when mode is set.
		if (requestCode == 200 && resultCode==20) {//反馈评论页面回调
			// Switches to the comment tab before reloading, so the new comment appears in the list
			// on screen.
			setTabSelection(1);
			if (isFirst) {
				getHdCtData();
			}
		}if (requestCode == 500)
			getData();;
			
			// Runs for every request code: the Umeng SSO handler registered for that code, if any,
			// receives the result so a share login can complete.
			UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
			if(ssoHandler != null)
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
	}
	/**
	 * Builds the views, the data lists and the adapters. It must run before initEvents, which
	 * reads the fields assigned here, and it ends by choosing the sign-up tab, which sets the
	 * first list adapter.
	 */
	protected void initViews() {
		// The refresh callbacks below only close the spinner after a delay; pulling does not
		// reload any data.
		mPullToRefreshLayout = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		mPullToRefreshLayout.setOnRefreshListener(this);
		
		mListView = (ListView) findViewById(R.id.hd_details_listview);
		inflater = getLayoutInflater();
		// The details layout is inflated separately and added as a list header, so it scrolls
		// together with the sign-ups or comments. It must be added before setTabSelection calls
		// setAdapter, because older ListView versions reject addHeaderView after an adapter is
		// set.
		View const_heardView = inflater.inflate(R.layout.home_hd_details, null);
		mListView.addHeaderView(const_heardView);

		// The lists are created before the adapters, because each adapter's getCount reads its
		// list directly.
		hdbmList = new ArrayList<HomeHdBmItem>();
		hdplList = new ArrayList<HomeCommentItemMode>();
		hdBmAdapter = new HomeHdBmAdapter(HomeHdDetailsActivity.this);
		hdPlAdapter = new HomeCommentAdapter(HomeHdDetailsActivity.this);
		
		// itemsOnClick and mController are field initialisers, so they already exist when onCreate
		// reaches this line.
		sharePopWindow = new SharePopWindow(HomeHdDetailsActivity.this,itemsOnClick);
		// Anchor view for the share popup.
		mMianLayout = (LinearLayout) findViewById(R.id.ll_top_layout);
		// 引用头部布局
		mTitleCenterTv = (TextView) findViewById(R.id.include_top_tv_center);
		mTitleCenterTv.setVisibility(View.VISIBLE);
		
		mTitleLayoutLeft = (LinearLayout) findViewById(R.id.include_top_layout_left);//返回
		mTitleLeftIv = (ImageView) findViewById(R.id.include_top_iv_left);
		mTitleLeftIv.setVisibility(View.VISIBLE);
		
		
		mTitleLayoutRight = (LinearLayout) findViewById(R.id.include_top_layout_right);//分享
		mTitleRightIv = (ImageView) findViewById(R.id.include_top_iv_right);
		mTitleRightIv.setVisibility(View.VISIBLE);
		
		mTitleRightIv.setBackgroundResource(R.drawable.share);
		// The share icon is fixed at 34 by 34; LayoutParams sizes are in pixels, not dp.
		ViewGroup.LayoutParams lp = mTitleRightIv.getLayoutParams();
		lp.width = 34;
		lp.height = 34;
		mTitleRightIv.setLayoutParams(lp);
		
		// Detail views live in the header and are found on const_heardView. The bottom buttons and
		// the title bar belong to the activity layout.
		mIvIcon = (RoundedImageView2) const_heardView.findViewById(R.id.item_home_details_iv_icon);
		mIvSex = (ImageView) const_heardView.findViewById(R.id.item_home_details_iv_sex);
		mIvComment = (ImageView) const_heardView.findViewById(R.id.item_home_details_iv_comment);
		
		//填充
		mLayoutComment= (RelativeLayout) const_heardView.findViewById(R.id.item_home_details_layout_comment);//评论
		mTvName = (TextView) const_heardView.findViewById(R.id.item_home_details_tv_name);
		mTvYear = (TextView) const_heardView.findViewById(R.id.item_home_details_tv_year);
		mTvTime = (TextView) const_heardView.findViewById(R.id.item_home_details_tv_time);
		mTvContext = (TextView) const_heardView.findViewById(R.id.item_home_details_tv_context);
		mTvProject = (TextView) const_heardView.findViewById(R.id.item_home_details_tv_project);
		mTvMoney = (TextView) const_heardView.findViewById(R.id.item_home_details_tv_money);
		mTvSETime = (TextView) const_heardView.findViewById(R.id.item_home_details_tv_startend_time);
		mTvAddress = (TextView) const_heardView.findViewById(R.id.item_home_details_tv_jtdz);
		mGridView = (SGridView) const_heardView.findViewById(R.id.home_hd_photo_gridView);
		pSList=new ArrayList<String>(); 
		list=new ArrayList<Imgentitys>();
		adapter=new HomeHdImgAdapter(HomeHdDetailsActivity.this);
		mGridView.setAdapter(adapter);
		
		
		mLayoutPhone = (Button) findViewById(R.id.home_comment_btn_phone);
		mLayoutXx = (Button) findViewById(R.id.home_comment_btn_xx);
		mLayoutBm = (Button) findViewById(R.id.home_comment_btn_bm);
		
		mTvHdBm = (TextView) const_heardView.findViewById(R.id.home_hd_details_tv_bm);
		mTvHdCt = (TextView) const_heardView.findViewById(R.id.home_hd_details_tv_ct);
		mViewHdBm = const_heardView.findViewById(R.id.home_hd_details_view_bm);
		mViewHdCt = const_heardView.findViewById(R.id.home_hd_details_view_ct);
		mLayoutHdBm = (RelativeLayout) const_heardView.findViewById(R.id.home_hd_details_layout_bm);
		mLayoutHdCt = (RelativeLayout) const_heardView.findViewById(R.id.home_hd_details_layout_ct);
		mLayoutBottom = (LinearLayout) findViewById(R.id.home_comment_layout_bottom);
		
		// The bar may be shown again later: JsonStrHdDetails sets its visibility from the poster's
		// userid, which overrides this choice.
		if (myself.equals("yes"))//自己
			mLayoutBottom.setVisibility(View.GONE);
		
		
		mTvZwjs = (TextView) const_heardView.findViewById(R.id.item_home_details_tv_zwjs);
		mTvXxsm = (TextView) const_heardView.findViewById(R.id.item_home_details_tv_xxsm);
		
		// The sign-up tab is the default and also attaches the first adapter to the list.
		setTabSelection(0);
	}

	protected void initEvents() {
		mTitleLayoutLeft.setOnClickListener(this);
		mTitleLayoutRight.setOnClickListener(this);
		mLayoutComment.setOnClickListener(this);
		
		mLayoutPhone.setOnClickListener(this);
		mLayoutXx.setOnClickListener(this);
		mLayoutBm.setOnClickListener(this);
		
		mLayoutHdBm.setOnClickListener(this);
		mLayoutHdCt.setOnClickListener(this);
	}

	protected void loadData() {
	}

	@SuppressLint("NewApi")
	private void setTabSelection(int index) {

		resetBtn();
		switch (index) {
		case 0:
			mTvHdBm.setTextColor(getResources().getColor(R.color.hd_view_org));
			mViewHdBm.setBackgroundResource(R.color.hd_view_org);
			mListView.setAdapter(hdBmAdapter);
			break;
		case 1:
			mTvHdCt.setTextColor(getResources().getColor(R.color.hd_view_org));
			mViewHdCt.setBackgroundResource(R.color.hd_view_org);
			mListView.setAdapter(hdPlAdapter);
			break;
		default:
			break;
		}
	}

	private void resetBtn() {
		mTvHdBm.setTextColor(getResources().getColor(R.color.black));
		mViewHdBm.setBackgroundResource(R.color.hd_view_gray);

		mTvHdCt.setTextColor(getResources().getColor(R.color.black));
		mViewHdCt.setBackgroundResource(R.color.hd_view_gray);
	}
	@SuppressWarnings("deprecation")
	public void getHdDetailsData(){
		if(!NetConnect.isNetwork(HomeHdDetailsActivity.this)){
    		return;
    	}
			final FinalHttp fh = new FinalHttp();
			fh.addHeader("cookie", SPUtils.get(HomeHdDetailsActivity.this,
					"cookie", "")
			.toString());
			AjaxParams params = new AjaxParams();
			params.put("version", CheckVersionUtil.getInstance(HomeHdDetailsActivity.this).getAppVersionName());
			params.put("appid", Constant.APPID);
			params.put("id", id);
			params.put("type", "3");
			
			fh.post(Constant.GETACTIVEDEDETAILSIP,params, new AjaxCallBack<Object>() {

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
					// Only a returncode of "1" is parsed; any other code leaves the screen empty.
					// A missing returncode throws JSONException, which is caught and logged.
					String JsonStr = (String) t;
					LogUtil.d("--home-hd-detaisl-data--", JsonStr);
					try {
						JSONObject obj = new JSONObject(JsonStr);
						if (obj.getString("returncode").equals("1")) {
							JsonStrHdDetails(JsonStr);
						}
					
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);

					System.out.println("errorNo:" + errorNo);

				}
			});
		}
	
	/**
	 * Gson replaces mode as a whole. An empty or missing entitys list stops everything here, so
	 * neither the sign-up nor the comment request is made.
	 */
	public void JsonStrHdDetails(String strJson){
		Gson gson = new Gson();
		Type type = new TypeToken<HomeDetailsListMode>() {}.getType();
		mode = gson.fromJson(strJson, type);
		if (mode.entitys!=null && mode.entitys.size()>0) {
			// The poster's userid is compared with the id stored under "userdi"; your own listing
			// hides the call, chat and sign-up buttons.
			if (mode.entitys.get(0).userid.equals(SPUtils.get(this, "userdi", ""))) {
				mLayoutBottom.setVisibility(View.GONE);
			}else {
				mLayoutBottom.setVisibility(View.VISIBLE);
				// Only the button text changes; the click handler applies the same state limits on
				// its own.
				if (Integer.parseInt(mode.entitys.get(0).state)<=10 ) {
					mLayoutBm.setText("已停止报名");
				}else if (Integer.parseInt(mode.entitys.get(0).state)>=300 ) {
					mLayoutBm.setText("活动已结束");
				}
			
			}
			mTitleCenterTv.setText(mode.entitys.get(0).categoryname);
			mIvIcon.setImageUrl(mode.entitys.get(0).headerimg);
			
			// Sex "1" shows the girl icon, and any other value shows the man icon.
			if (mode.entitys.get(0).sex.equals("1")) {
				mIvSex.setBackgroundResource(R.drawable.girl);
			}else {
				mIvSex.setBackgroundResource(R.drawable.man);
			}
			mTvName.setText(mode.entitys.get(0).name);
			mTvYear.setText(mode.entitys.get(0).age+"岁");
			mTvTime.setText(DateUtil.convertTimeToFormat(DateUtil.string2Long(mode.entitys.get(0).createdate)));
			mTvContext.setText(mode.entitys.get(0).title);
			mTvAddress.setText(mode.entitys.get(0).address);
			
			// The literal text "null" counts as absent, and in that case the view keeps its layout
			// text.
			if (mode.entitys.get(0).selfintroduction!=null && !mode.entitys.get(0).selfintroduction.equals("null")) {
				mTvZwjs.setText("自我介绍： "+mode.entitys.get(0).selfintroduction);
			}
			
			if (mode.entitys.get(0).servicecontent!=null && !mode.entitys.get(0).servicecontent.equals("null")) {
				mTvXxsm.setText("详细说明： "+mode.entitys.get(0).servicecontent);
			}
			if (mode.entitys.get(0).unit!=null && !mode.entitys.get(0).unit.equals("null")) {
				// For example, price "20" with a unit shows "20元" followed by the unit text that
				// stringmReplace returns.
				mTvMoney.setText(mode.entitys.get(0).serviceprice+"元"+StringUtils.stringmReplace(mode.entitys.get(0).unit));
			}else{
				mTvMoney.setText(mode.entitys.get(0).serviceprice+"元");
			}
			
			mTvProject.setText(mode.entitys.get(0).categoryname+" ["+mode.entitys.get(0).neighborhoodname+"]");
			mTvSETime.setText(mode.entitys.get(0).begindate+" 至 "+mode.entitys.get(0).enddate);
			// With no images, list keeps its previous contents, which are empty on the first load.
			if(mode.entitys.get(0).imgentitys!=null && mode.entitys.get(0).imgentitys.size()>0){
				list.clear();
				list.addAll(mode.entitys.get(0).imgentitys);
				for (int i = 0; i <mode.entitys.get(0).imgentitys.size(); i++) {
					pSList.add(mode.entitys.get(0).imgentitys.get(i).imgpath);
				}
			}
			// Refreshes the grid even when there are no images, so it always matches list.
			adapter.notifyDataSetChanged();
			
			// Must come after mode is assigned, because getData and getHdCtData read mode.entitys.get(0).id.
			getData();
			getHdCtData();
			// For example, category "A", title "B", price "20", an empty replaced unit and id "7"
			// give "来自[A] B 20元entitysIdentifier7type3".
			userdata = "来自["+mode.entitys.get(0).categoryname+"] "+mode.entitys.get(0).title+" "+mode.entitys.get(0).serviceprice
					+"元"+StringUtils.stringmReplace(mode.entitys.get(0).unit)
					+"entitysIdentifier"+mode.entitys.get(0).id+"type3";
		}
	}
	/**
	 * Loads the sign-up list for the current listing. It is called after the details load, after a
	 * confirmation result and after a successful sign-up, and it needs mode set. A progress dialog
	 * covers the request and closes on either success or failure.
	 */
	public void getData(){
		if(!NetConnect.isNetwork(HomeHdDetailsActivity.this)){
    		return;
    	}
			final FinalHttp fh = new FinalHttp();
			fh.addHeader("cookie", SPUtils.get(HomeHdDetailsActivity.this,
					"cookie", "")
			.toString());
			AjaxParams params = new AjaxParams();
			params.put("version", CheckVersionUtil.getInstance(HomeHdDetailsActivity.this).getAppVersionName());
			params.put("appid", Constant.APPID);
			params.put("demandserverid", mode.entitys.get(0).id);
			
			fh.post(Constant.ACTIVEREGLISTIP,params, new AjaxCallBack<Object>() {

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
					cancleDialog();
					String JsonStr = (String) t;
					LogUtil.d("--home-hd-bm-list-data--", JsonStr);
					try {
						JSONObject obj = new JSONObject(JsonStr);
						if (obj.getString("returncode").equals("1")) {
							JsonStr(JsonStr);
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
	
	/**
	 * Replaces hdbmList with the response's entries, and labels the tab with the server's allcount
	 * rather than the size of the list. An empty response leaves both the old list and the old
	 * label in place.
	 */
	public void JsonStr(String strJson){
		Gson gson = new Gson();
		Type type = new TypeToken<HomeHdBmMode>() {}.getType();
		bmMode = gson.fromJson(strJson, type);
		if (bmMode.entitys!=null && bmMode.entitys.size()>0) {
			mTvHdBm.setText("已报名（"+bmMode.allcount+"）");
			if (hdbmList.size() > 0) {
				hdbmList.clear();
			}
			hdbmList.addAll(bmMode.entitys);
			hdBmAdapter.notifyDataSetChanged();
		}
	}


	/**
	 * Registers the current user for the listing. Success shows a toast and reloads the sign-up
	 * list; any other returncode shows the server's "msg" text.
	 */
	public void uploadBmData(){
		if(!NetConnect.isNetwork(HomeHdDetailsActivity.this)){
    		return;
    	}
			final FinalHttp fh = new FinalHttp();
			fh.addHeader("cookie", SPUtils.get(HomeHdDetailsActivity.this,
					"cookie", "")
			.toString());
			AjaxParams params = new AjaxParams();
			params.put("version", CheckVersionUtil.getInstance(HomeHdDetailsActivity.this).getAppVersionName());
			params.put("appid", Constant.APPID);
			params.put("demandserverid", mode.entitys.get(0).id);
			
			fh.post(Constant.ACTIVERGADDIP,params, new AjaxCallBack<Object>() {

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
					LogUtil.d("--home-hd-bm-data--", JsonStr);
					try {
						JSONObject obj = new JSONObject(JsonStr);
						if (obj.getString("returncode").equals("1")) {
							ToastUtil.showMessage("报名成功");
							getData();
						}else {
							ToastUtil.showMessage(obj.getString("msg"));
						}
					
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					System.out.println("errorNo:" + errorNo);
				}
			});
		}
	/**
	 * Loads the comments for the current listing, with the same cookie and parameters as the
	 * sign-up request. It needs mode set.
	 */
	public void getHdCtData(){
		if(!NetConnect.isNetwork(HomeHdDetailsActivity.this)){
    		return;
    	}
			final FinalHttp fh = new FinalHttp();
			fh.addHeader("cookie", SPUtils.get(HomeHdDetailsActivity.this,
					"cookie", "")
			.toString());
			AjaxParams params = new AjaxParams();
			params.put("version", CheckVersionUtil.getInstance(HomeHdDetailsActivity.this).getAppVersionName());
			params.put("appid", Constant.APPID);
			params.put("demandserverid", mode.entitys.get(0).id);
			
			fh.post(Constant.SERVERGETCOMMENTIP,params, new AjaxCallBack<Object>() {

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
					LogUtil.d("--home-get-comment-data--", JsonStr);
					try {
						JSONObject obj = new JSONObject(JsonStr);
						if (obj.getString("returncode").equals("1")) {
							JsonStr2(JsonStr);
						}
					
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					System.out.println("errorNo:" + errorNo);
				}
			});
		}
	
	/**
	 * Replaces hdplList with the parsed comments. An empty response keeps the previous comments.
	 */
	public void JsonStr2(String strJson){
		Gson gson = new Gson();
		Type type = new TypeToken<HomeCommentMode>() {}.getType();
		cMode = gson.fromJson(strJson, type);
		if (cMode.entitys!=null && cMode.entitys.size()>0) {
			if (hdplList.size() > 0) {
				hdplList.clear();
			}
			hdplList.addAll(cMode.entitys);
			hdPlAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Photo grid adapter over list. A new row view is inflated on every call instead of reusing
	 * convertView, and the image URL is thumbnailhost plus imgpath.
	 */
	public class HomeHdImgAdapter extends BaseAdapter {
		LayoutInflater mInflater = null;

		public HomeHdImgAdapter(Context cxt) {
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
			convertView = mInflater.inflate(R.layout.item_photo, null);
			
			SmartImageView mIvIcon = ViewHolderUtils.get(convertView, R.id.item_add_photo_iv);
			mIvIcon.setImageUrl(list.get(position).thumbnailhost+list.get(position).imgpath);
		
			mIvIcon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Opens BigPhotoActivity with every image path, the tapped position as a
					// string tag, and that image's comparedhost.
					Intent intent=new Intent(HomeHdDetailsActivity.this, BigPhotoActivity.class);
					intent.putStringArrayListExtra("pSList", (ArrayList<String>)pSList);
					intent.putExtra("type", "1");
					intent.putExtra("tag", position+"");
					intent.putExtra("host", list.get(position).comparedhost);
					startActivity(intent);
				}
			});
	
			return convertView;
		}
	}
	
	/**
	 * Comment list adapter over hdplList. Every call inflates a fresh view, so a row for your own
	 * comment never keeps a listener from another row.
	 */
	public class HomeCommentAdapter extends BaseAdapter {
		LayoutInflater mInflater = null;

		public HomeCommentAdapter(Context cxt) {
			mInflater = LayoutInflater.from(cxt);
		}

		@Override
		public int getCount() {
			return hdplList.size();
		}

		@Override
		public Object getItem(int position) {

			return hdplList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			convertView = mInflater.inflate(R.layout.item_comment, null);
			
			RoundedImageView2 mIvIcon = ViewHolderUtils.get(convertView, R.id.item_home_comment_iv_icon);
			TextView mTvName = ViewHolderUtils.get(convertView, R.id.item_home_comment_tv_name);
			TextView mTvTime = ViewHolderUtils.get(convertView, R.id.item_home_comment_tv_time);
			TextView mTvContext = ViewHolderUtils.get(convertView, R.id.item_home_comment_tv_text);
			
			mIvIcon.setImageUrl(hdplList.get(position).headerimg);
			mTvName.setText(hdplList.get(position).name);
			mTvTime.setText(DateUtil.convertTimeToFormat(DateUtil.string2Long(hdplList.get(position).createdate)));
			mTvContext.setText(hdplList.get(position).commenttext);
			
			// Only comments by other users open a chat when tapped; the comparison uses the stored
			// "userdi" id.
			if (!hdplList.get(position).fromuserid.equals(
					SPUtils.get(HomeHdDetailsActivity.this, "userdi", "").toString()))
			{
				LinearLayout mLayout = ViewHolderUtils.get(convertView, R.id.item_home_layout_lt_all);
				mLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {//消息
						CCPAppManager.startChattingAction(HomeHdDetailsActivity.this,
								hdplList.get(position).fromuserid, hdplList.get(position).name,userdata);
					}
				});
			}
			
			return convertView;
		}
	}
	/**
	 * Sign-up list adapter over hdbmList. It reuses row views through ViewHolder.
	 */
	public class HomeHdBmAdapter extends BaseAdapter {
		LayoutInflater mInflater = null;

		public HomeHdBmAdapter(Context cxt) {
			mInflater = LayoutInflater.from(cxt);
		}

		@Override
		public int getCount() {
			return hdbmList.size();
		}

		@Override
		public Object getItem(int position) {

			return hdbmList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (null == convertView) {
				convertView = mInflater.inflate(R.layout.item_hd_bm_ct, null);
				holder = new ViewHolder();
				holder.mTvName = (TextView) convertView
						.findViewById(R.id.item_home_details_tv_name);
				holder.mTvTime = (TextView) convertView
						.findViewById(R.id.item_home_details_tv_time);
				holder.mIvIcon = (RoundedImageView2) convertView
						.findViewById(R.id.item_home_details_iv_icon);
				holder.mLayout = (LinearLayout) convertView.findViewById(R.id.item_home_layout_lt_all);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.mIvIcon.setImageUrl(hdbmList.get(position).headerimg);
			holder.mTvName.setText(hdbmList.get(position).name);
			holder.mTvTime.setText(DateUtil.convertTimeToFormat(DateUtil.string2Long(hdbmList.get(position).createdate)));
			
			// Rows for other users open a chat with that user's acid. Your own row clears its
			// listener, because a reused view could still hold the previous user's listener.
			if (!hdbmList.get(position).acid.equals(
					SPUtils.get(HomeHdDetailsActivity.this, "userdi", "").toString()))
			{
				holder.mLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {//消息
						CCPAppManager.startChattingAction(HomeHdDetailsActivity.this,
								hdbmList.get(position).acid, hdbmList.get(position).name,userdata);
					}
				});
			}else {
				holder.mLayout.setOnClickListener(null);
			}
			
			return convertView;
		}

		/**
		 * Keeps the looked-up child views on the row's tag, so a reused row skips findViewById.
		 */
		public class ViewHolder {
			public TextView mTvName;
			public TextView mTvTime;
			public RoundedImageView2 mIvIcon;
			public LinearLayout mLayout;
		}
	}
	
	private SharePopWindow sharePopWindow;
	/**
	 * One Umeng share service shared by the share button, the popup items and the SSO callback in
	 * onActivityResult.
	 */
	private UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");
	/**
	 * Closes the popup, then posts the content set earlier to WeChat friends or to Moments. Both
	 * listeners are empty, so the outcome of a share is not reported.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			sharePopWindow.dismiss();
			switch (v.getId()) {
			case R.id.dialog_share_layout_frient://微信好友  
				mController.postShare(HomeHdDetailsActivity.this, SHARE_MEDIA.WEIXIN,
						new SocializeListeners.SnsPostListener() {

					@Override
					public void onStart() {
						
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {

					}
				});
				break;
			case R.id.dialog_share_layout_circle://朋友圈
				mController.postShare(HomeHdDetailsActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE,// 朋友圈
						new SocializeListeners.SnsPostListener() {

					@Override
					public void onStart() {
						
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {

					}
				});
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Anchor view for the share popup, found in initViews.
	 */
	private LinearLayout mMianLayout; 

	/**
	 * Dismisses any open dialog before making a new one, so at most one is open. If two requests
	 * overlap, the first to finish closes the dialog for both.
	 */
	public void showProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		if (progressDialog == null) {
			progressDialog = new ETDialog(this
					,R.style.CustomProgressDialog);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.show();
	}
	/**
	 * Does nothing when no dialog is open, so both callbacks of a request can call it.
	 */
	public void cancleDialog(){
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	public PullToRefreshLayout mPullToRefreshLayout;
	@Override
	public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				pullToRefreshLayout.refreshFinish(0);
			}
		}.sendEmptyMessageDelayed(0, 1000);
	}

	@Override
	public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				pullToRefreshLayout.loadmoreFinish(0);
			}
		}.sendEmptyMessageDelayed(0, 1000);
	}
}
