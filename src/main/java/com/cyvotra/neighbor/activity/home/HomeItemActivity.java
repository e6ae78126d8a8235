/*
 * Shows the detail page for one home-feed item picked by the "id", "type" and "myself" intent
 * extras. onCreate reads the extras, builds the views, wires the clicks and posts for the detail.
 * A successful detail response fills the header, the photo grid and the chat context string. Only
 * then does it request comments (getData) and purchase records (getJData), since both send the
 * first entity's id from mode. The three inner adapters read the activity's shared lists list,
 * jsList and listphoto directly, so each list is refilled before its adapter is notified. Clicks
 * open chat, phone calls, feedback, the order screen or sharing, always using the first entity.
 */
package com.cyvotra.neighbor.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvotra.neighbor.Constant;
import com.cyvotra.neighbor.R;
import com.cyvotra.neighbor.activity.BaseActivity;
import com.cyvotra.neighbor.activity.auth.FeedbackActivity;
import com.cyvotra.neighbor.activity.my.ConfirmationDanActivity;
import com.cyvotra.neighbor.asimage.cache.ImageLoader;
import com.cyvotra.neighbor.dialog.SharePopWindow;
import com.cyvotra.neighbor.enity.HomeCommentItemMode;
import com.cyvotra.neighbor.enity.HomeCommentMode;
import com.cyvotra.neighbor.enity.HomeDetailsListMode;
import com.cyvotra.neighbor.enity.Imgentitys;
import com.cyvotra.neighbor.enity.JsInfo;
import com.cyvotra.neighbor.enity.JsMode;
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
import com.cyvotra.neighbor.view.SListView;
import com.cyvotra.neighbor.widget.smart.RoundedImageView2;
import com.cyvotra.neighbor.widget.smart.RoundedImageView22;
import com.cyvotra.neighbor.widget.smart.SmartImageView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.UMSsoHandler;
import com.yuntongxun.ecdemo.common.CCPAppManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeItemActivity extends BaseActivity implements OnClickListener{
	
	/**
	 * Set in onCreate to the most recently created activity. onDestroy does not reset it, so it
	 * keeps pointing at the last instance even after that instance is destroyed.
	 */
	public static HomeItemActivity instance;
	
	private TextView mTitleCenterTv;
	private LinearLayout mTitleLayoutLeft, mTitleLayoutRight;
	private ImageView mTitleLeftIv, mTitleRightIv;
	
	private RoundedImageView2 mIvIcon;  //头像
	private ImageView mIvSex;  //性别
	private ImageView mIvComment; //评论
	private RelativeLayout mLayoutComment;
	private TextView mTvName;  //用户名
	private TextView mTvYear;  //年龄
	private TextView mTvTime; //时间
	private TextView mTvContext; //内容
	private TextView mTvMoney; //金额
    private ListView mListView2;
	
	private SListView mListView;
	private HomeCommentAdapter adapter;
	private List<HomeCommentItemMode> list;
	
	private Button mBtnPhone,mBtnXx;
	private LinearLayout mLayoutBottom;
	private LinearLayout mLayoutXianshi,mLayoutSj;
	private TextView mTvXs,mTvSj;
	private TextView mTvJtdz; //所在街道
	private TextView mTvZwjs; //自我介绍
	private TextView mTvXxsm; //详细说明
	private LinearLayout mLayoutBottom2;
	private RelativeLayout mLayoutPhone, mLayoutIm; //电话  私信
	private Button mBtnBuy;  //立即购买
	
	private List<String> pSList;
	private List<Imgentitys> listphoto;
	private SGridView mGridView;
	private HomeHdImgAdapter adapterphoto;
	
	/**
	 * Parsed detail response, null until the first successful detail call. Every use in this class
	 * reads only entitys.get(0), and the click handlers check it before use because taps can
	 * arrive before the response.
	 */
	private HomeDetailsListMode mode;
	private HomeCommentMode cMode;
	
	private ScrollView mScrollView;
	
	/**
	 * The three extras default to "" so that the equals checks in initViews and the request
	 * parameters still work when an extra is absent.
	 */
	private String id = "";  //首页服务id
	private String type = ""; //类型
	private String myself = "";
	
	//分享
	private SharePopWindow sharePopWindow;
	private LinearLayout mMianLayout;  //分享用
	/**
	 * One share controller serves both purposes: the share click sets its content, and
	 * onActivityResult forwards single sign-on results to it.
	 */
	private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");  //分享
	
	/**
	 * Copy of type kept for use after loading. Inside JsonStrHdDetails a local variable named type
	 * hides the field, so the bottom-bar choice there has to read typeString.
	 */
	private String typeString = "";  
	
	//分享弹窗点击
	private OnClickListener itemsOnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			sharePopWindow.dismiss();
			switch (v.getId()) {
			case R.id.dialog_share_layout_frient:
				mController.postShare(HomeItemActivity.this, SHARE_MEDIA.WEIXIN, new SocializeListeners.SnsPostListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
					}
				});
				break;
			case R.id.dialog_share_layout_circle:
				mController.postShare(HomeItemActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE, new SocializeListeners.SnsPostListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
					}
				});
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_item);
		instance = this;
		
		Intent intent = getIntent();
		// Each extra is read only when present, so a missing one keeps its "" default instead of
		// becoming null.
		if(intent.hasExtra("id")){
			id = intent.getStringExtra("id");
			System.out.println("---id"+id);
		}
		if(intent.hasExtra("type")){
			type = intent.getStringExtra("type");
			typeString = type;
			System.out.println("---type"+type);
		}
		if(intent.hasExtra("myself")){
			myself = intent.getStringExtra("myself");
		}
		
		// The order matters. initViews reads type and myself, so the extras must be read before
		// it. initEvents attaches listeners to views found in initViews. The fetch comes last
		// because its callbacks write into those views.
		initViews();
		initEvents();
		getHdDetailsData();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A result code of 20 from any child screen reloads the comments. getData reads
		// mode.entitys.get(0).id, so this depends on the detail having loaded.
		if(resultCode == 20){
			getData();
		}
		
		// Passes the result to the share library's sign-on handler when one is registered for this
		// request code.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
		if(ssoHandler != null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		
		// 500 is the request code used when the buy button starts ConfirmationDanActivity.
		// Returning from that screen therefore reloads purchase records, whatever the result code.
		if(requestCode == 500){
			getJData();
		}
		
	}
	
	@Override
	protected void initViews() {
		
		mTvHdBm = (TextView) findViewById(R.id.home_hd_details_tv_bm);
		mTvHdCt = (TextView) findViewById(R.id.home_hd_details_tv_ct);
		mViewHdBm = findViewById(R.id.home_hd_details_view_bm);
		mViewHdCt = findViewById(R.id.home_hd_details_view_ct);
		mLayoutHdBm = (RelativeLayout) findViewById(R.id.home_hd_details_layout_bm);
		mLayoutHdCt = (RelativeLayout) findViewById(R.id.home_hd_details_layout_ct);
		
		mCenterLayout1 = (RelativeLayout) findViewById(R.id.home_item_center_layout1);
		mCenterLayout2 = (LinearLayout) findViewById(R.id.home_item_center_layout2);
		
		
		mScrollView = (ScrollView) findViewById(R.id.home_item_scrollview);
		
		// The popup is built with itemsOnClick, so its buttons route to the share targets handled
		// there.
		sharePopWindow = new SharePopWindow(HomeItemActivity.this, itemsOnClick);
		mMianLayout = (LinearLayout) findViewById(R.id.ll_top_layout);
		
		mTitleCenterTv = (TextView) findViewById(R.id.include_top_tv_center);
		mTitleCenterTv.setVisibility(View.VISIBLE);
		mTitleLayoutLeft = (LinearLayout) findViewById(R.id.include_top_layout_left);
		mTitleLeftIv = (ImageView) findViewById(R.id.include_top_iv_left);
		mTitleLeftIv.setVisibility(View.VISIBLE);
		
		mTitleLayoutRight = (LinearLayout) findViewById(R.id.include_top_layout_right);
		mTitleRightIv = (ImageView) findViewById(R.id.include_top_iv_right);
		mTitleRightIv.setVisibility(View.VISIBLE);
		mTitleRightIv.setBackgroundResource(R.drawable.share);

		// LayoutParams sizes are in pixels, so the share icon is 34 by 34 pixels regardless of
		// screen density.
		ViewGroup.LayoutParams lp = mTitleRightIv.getLayoutParams();
		
		lp.width= 34;
		lp.height= 34;

		mTitleRightIv.setLayoutParams(lp);
		
		mIvIcon = (RoundedImageView2) findViewById(R.id.item_home_details_iv_icon);
		mIvSex = (ImageView) findViewById(R.id.item_home_details_iv_sex);
		mIvComment = (ImageView) findViewById(R.id.item_home_details_iv_comment);
		mLayoutComment = (RelativeLayout) findViewById(R.id.item_home_details_layout_comment);
		mTvName = (TextView) findViewById(R.id.item_home_details_tv_name);
		mTvYear = (TextView) findViewById(R.id.item_home_details_tv_year);
		mTvTime = (TextView) findViewById(R.id.item_home_details_tv_time);
		mTvContext = (TextView) findViewById(R.id.item_home_details_tv_context);
		mTvMoney = (TextView) findViewById(R.id.item_home_details_tv_money);
		
		mListView = (SListView) findViewById(R.id.home_item_listview);  
		// Cast to SListView but stored in a ListView field, so only ListView methods are used on
		// it later.
		mListView2 = (SListView) findViewById(R.id.home_item_listview2);
		
		// The lists are created before their adapters are attached, because getCount reads
		// list.size() and jsList.size() as soon as a list view asks.
		list = new ArrayList<HomeCommentItemMode>();
		adapter = new HomeCommentAdapter(HomeItemActivity.this);
		mListView.setAdapter(adapter);
		
		jsList = new ArrayList<JsMode>();
		adapter2 = new HomeCommentAdapter2(HomeItemActivity.this);
		mListView2.setAdapter(adapter2);
		// Only the second list reports scroll state. The listener toggles adapter2's busy flag and
		// rebinds its rows.
		mListView2.setOnScrollListener(mScrollListener);
		
		mBtnPhone = (Button) findViewById(R.id.home_comment_btn_telephone);
		mBtnXx = (Button) findViewById(R.id.home_comment_btn_xx);
		
		mLayoutBottom = (LinearLayout) findViewById(R.id.home_hd_details_layout_bottom);
		
		mGridView = (SGridView) findViewById(R.id.home_hd_photo_gridView);

		pSList = new ArrayList<String>();
		listphoto = new ArrayList<Imgentitys>();
		
		mLayoutXianshi = (LinearLayout) findViewById(R.id.item_home_details_layout_xianshi);
		mTvXs = (TextView) findViewById(R.id.item_home_details_tv_xianshi);
		mLayoutSj = (LinearLayout) findViewById(R.id.item_home_details_layout_jzsj);
		mTvSj = (TextView) findViewById(R.id.item_home_details_tv_jzsj);
		
		// Type "1" shows mLayoutXianshi, the second center layout and mListView2. Any other value
		// shows mLayoutSj, the first center layout and mListView. A missing extra ("") takes the
		// else branch.
		if(type.equals("1")){
			mLayoutXianshi.setVisibility(View.VISIBLE);
			mLayoutSj.setVisibility(View.GONE);
			
			mCenterLayout1.setVisibility(View.GONE);
			mCenterLayout2.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			mListView2.setVisibility(View.VISIBLE);
		}else{
			mLayoutXianshi.setVisibility(View.GONE);
			mLayoutSj.setVisibility(View.VISIBLE);
			mCenterLayout1.setVisibility(View.VISIBLE);
			mCenterLayout2.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}
		
		
		mTvJtdz = (TextView) findViewById(R.id.item_home_details_tv_jtdz);
		mTvZwjs = (TextView) findViewById(R.id.item_home_details_tv_zwjs);
		mTvXxsm = (TextView) findViewById(R.id.item_home_details_tv_xxsm);
		
		mLayoutBottom2 = (LinearLayout) findViewById(R.id.home_comment_layout_bottom2);
		
		mLayoutPhone = (RelativeLayout) findViewById(R.id.home_item_layout_phone);
		mLayoutIm = (RelativeLayout) findViewById(R.id.home_item_layout_im);
		mBtnBuy = (Button) findViewById(R.id.home_item_bt_buy);
		
		
		// Initial bottom-bar choice. "yes" hides mLayoutBottom only, leaving mLayoutBottom2 at its
		// layout default. JsonStrHdDetails recomputes both bars once the poster's userid is known.
		if(myself.equals("yes")){
			mLayoutBottom.setVisibility(View.GONE);
		}else{
			if(type.equals("1")){
				mLayoutBottom.setVisibility(View.GONE);
				mLayoutBottom2.setVisibility(View.VISIBLE);
			}else{
				mLayoutBottom.setVisibility(View.VISIBLE);
				mLayoutBottom2.setVisibility(View.GONE);
			}
		}
		
		
	}

	
	
	@Override
	protected void initEvents() {
		// Every clickable view routes to this activity's onClick. mLayoutHdBm and mLayoutHdCt act
		// as the two tab headers.
		mTitleLayoutLeft.setOnClickListener(this);
		mTitleLayoutRight.setOnClickListener(this);
		mLayoutComment.setOnClickListener(this);
		mBtnPhone.setOnClickListener(this);
		mBtnXx.setOnClickListener(this);
		
		mBtnBuy.setOnClickListener(this);
		mLayoutPhone.setOnClickListener(this);
		mLayoutIm.setOnClickListener(this);
		
		mLayoutHdBm.setOnClickListener(this);
		mLayoutHdCt.setOnClickListener(this);
	}

	/**
	 * Left empty. Loading starts from getHdDetailsData in onCreate instead.
	 */
	@Override
	protected void loadData() {
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_home_details_layout_comment:   //点我评论
			// Opens feedback with type "1" plus the entity's categoryid and id. onActivityResult
			// has no branch for request 200 itself; comments reload only if the child returns
			// result code 20.
			if(mode != null && mode.entitys != null && mode.entitys.size() > 0){
				Intent intent = new Intent(HomeItemActivity.this,FeedbackActivity.class);
				intent.putExtra("type", "1");
				intent.putExtra("categoryid", mode.entitys.get(0).categoryid);
				intent.putExtra("demandserverid", mode.entitys.get(0).id);
				startActivityForResult(intent, 200);
			}
			break;
		// Calls the poster only when the first entity exists and has a non-null mobile. Otherwise
		// the tap does nothing.
		case R.id.home_comment_btn_telephone:  	//打电话
			if(mode != null){
				if(mode.entitys != null){
					if(mode.entitys.size() >0){
						if(mode.entitys.get(0).mobile != null){
							telePhone(mode.entitys.get(0).mobile);
						}
					}
				}
				
			}
			break;
		case R.id.home_comment_btn_xx:
			if(mode != null){
				if(mode.entitys != null){
					if(mode.entitys.size() >0){
						// CCPAppManager opens the chat with the poster's id, name and the userdata
						// context string.
						CCPAppManager.startChattingAction(HomeItemActivity.this, mode.entitys.get(0).userid, mode.entitys.get(0).name, userdata);
					}
				}
				
			}
			
			break;
		// Same phone action as the first bottom bar's button, placed in the second bottom bar.
		case R.id.home_item_layout_phone:
			if(mode != null){
				if(mode.entitys != null){
					if(mode.entitys.size() >0){
						if(mode.entitys.get(0).mobile != null){
							telePhone(mode.entitys.get(0).mobile);
						}
					}
				}
				
			}
			break;
		// Same chat action as the first bottom bar, using userdata. userdata stays "" until the
		// detail response has been handled.
		case R.id.home_item_layout_im:	
			if(mode != null && mode.entitys != null && mode.entitys.size() > 0){
				CCPAppManager.startChattingAction(HomeItemActivity.this, mode.entitys.get(0).userid, mode.entitys.get(0).name, userdata);
			}
			break;
		case R.id.home_item_bt_buy:  //立即购买
			if(mode != null && mode.entitys != null && mode.entitys.size() > 0){
				Intent intent = new Intent(HomeItemActivity.this,ConfirmationDanActivity.class);
				// The whole first entity goes to the order screen as an extra, so its model class
				// must be Serializable or Parcelable for putExtra to accept it.
				intent.putExtra("HomeListItemMode", mode.entitys.get(0));
				startActivityForResult(intent, 500);
			}
			break;
		case R.id.include_top_layout_left:  //返回
			onBackPressed();
			break;
		// Shows the popup and fills the share content from the first entity's servicecontent,
		// title and share path. The actual post happens later, when a popup button reaches
		// itemsOnClick.
		case R.id.include_top_layout_right: //分享
			if(mode != null){
				sharePopWindow.showAsDropDown(mMianLayout, 0, 0);
				
				ShareItemMode sharemode = new ShareItemMode();
				sharemode.ShareContent = mode.entitys.get(0).servicecontent;
				sharemode.Title = mode.entitys.get(0).title;
				sharemode.SharePath = mode.entitys.get(0).share;
				
				ShareUtil.getInstance(HomeItemActivity.this).addWXPlatfrom();
				ShareUtil.getInstance(HomeItemActivity.this).setShareContent(sharemode, mController);
			}else{
				showToast("没有分享内容");
			}
			break;
		// Tab switch. The tapped header turns hd_view_org, the other black and gray, and the
		// matching list is shown. This works independently of the initial type layout, so either
		// list can be reached from either type.
		case R.id.home_hd_details_layout_bm:  
			mTvHdBm.setTextColor(getResources().getColor(R.color.hd_view_org));
	 		mViewHdBm.setBackgroundResource(R.color.hd_view_org);
	 		
	 		mTvHdCt.setTextColor(getResources().getColor(R.color.black));
	 		mViewHdCt.setBackgroundResource(R.color.hd_view_gray);
	 		
	 		mListView2.setVisibility(View.VISIBLE);
	 		mListView.setVisibility(View.GONE);
			break;
		case R.id.home_hd_details_layout_ct:
			mTvHdCt.setTextColor(getResources().getColor(R.color.hd_view_org));
	 		mViewHdCt.setBackgroundResource(R.color.hd_view_org);
	 		
	 		mTvHdBm.setTextColor(getResources().getColor(R.color.black));
	 		mViewHdBm.setBackgroundResource(R.color.hd_view_gray);
	 		
	 		mListView2.setVisibility(View.GONE);
	 		mListView.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	
	//获取详情 数据
	public void getHdDetailsData(){
		// With no network nothing is requested and nothing retries, so the page keeps its empty
		// layout.
		if(NetConnect.isNetwork(HomeItemActivity.this)){
			FinalHttp fh = new FinalHttp();
			// Sends the stored "cookie" value, or "" when none is saved, as the session header on
			// each of the three requests in this class.
			fh.addHeader("cookie", SPUtils.get(HomeItemActivity.this, "cookie", "").toString());
			AjaxParams params = new AjaxParams();
			params.put("version", CheckVersionUtil.getInstance(HomeItemActivity.this).getAppVersionName());
			params.put("appid", Constant.APPID);
			params.put("id",id);
			params.put("type", type);
			System.out.println("-homeitem-detaisl-data-params-"+params.toString());
			fh.post(Constant.GETACTIVEDEDETAILSIP, params, new AjaxCallBack<Object>() {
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
					String JsonStr = (String)t;
					System.out.println("-homeitem-detaisl-data--"+JsonStr);
					// 返回值
					JSONObject obj;
					try {
						obj = new JSONObject((String)t);
						// Only returncode "1" is parsed. Any other code is ignored silently. A
						// missing key or a non-JSON body throws JSONException, which is caught and
						// printed.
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
	}
	
	/**
	 * Replaces mode with the parsed response. It runs from the network callback, and every later
	 * action reads mode.entitys.get(0).
	 */
	public void JsonStrHdDetails(String strJson){
		Gson gson = new Gson();
		Type type = new TypeToken<HomeDetailsListMode>() {
		}.getType();
		
		mode = gson.fromJson(strJson, type);
		
		if(mode.entitys != null){
			if(mode.entitys.size() >0){
				
				//设置底部
				if(mode.entitys.get(0).userid.equals(SPUtils.get(HomeItemActivity.this, "userdi", "").toString())){
					mLayoutBottom.setVisibility(View.GONE);
					mLayoutBottom2.setVisibility(View.GONE);
				}else{
					if(typeString.equals("1")){
						mLayoutBottom.setVisibility(View.GONE);
						mLayoutBottom2.setVisibility(View.VISIBLE);
					}else{
						mLayoutBottom.setVisibility(View.VISIBLE);
						mLayoutBottom2.setVisibility(View.GONE);
					}
				}
				
				mTitleCenterTv.setText(mode.entitys.get(0).categoryname);
				
				mIvIcon.setImageUrl(mode.entitys.get(0).headerimg);
				
				// Sex "1" shows the girl drawable. Every other value, including "0" or an empty
				// string, shows the man drawable.
				if(mode.entitys.get(0).sex.equals("1")){
					mIvSex.setBackgroundResource(R.drawable.girl);
				}else{
					mIvSex.setBackgroundResource(R.drawable.man);
				}
				
				mTvName.setText(mode.entitys.get(0).name);
				
				mTvYear.setText(mode.entitys.get(0).age+"岁");
				
				// createdate arrives as a string. It is turned into a long by DateUtil, then
				// formatted for display.
				mTvTime.setText(DateUtil.convertTimeToFormat(DateUtil.string2Long(mode.entitys.get(0).createdate)));
				
				mTvContext.setText(mode.entitys.get(0).title);
				
				// A unit that is null or the literal text "null" counts as absent. For example,
				// serviceprice "50" with unit null shows "50元". Otherwise the unit passes through
				// StringUtils.stringmReplace and is appended.
				if(mode.entitys.get(0).unit == null || mode.entitys.get(0).unit.equals("null")){
					mTvMoney.setText(mode.entitys.get(0).serviceprice+"元");
				}else{
					mTvMoney.setText(mode.entitys.get(0).serviceprice+"元"+StringUtils.stringmReplace(mode.entitys.get(0).unit));
				}
				
				if(mode.entitys.get(0).unit == null || mode.entitys.get(0).unit.equals("null")){
					mTvMoney.setText(mode.entitys.get(0).serviceprice+"元");
				}else{
					mTvMoney.setText(mode.entitys.get(0).serviceprice+"元"+StringUtils.stringmReplace(mode.entitys.get(0).unit));
				}
				
				//时间显示处理
				if(mode.entitys.get(0).xianshi != null){
					mTvXs.setText(mode.entitys.get(0).xianshi);
				}else{
					mTvXs.setText("");
				}
				
				
				// The end date is shown with the suffix "之前" only when it is non-null and
				// non-empty. Otherwise the view keeps its current text.
				if(mode.entitys.get(0).enddate != null && !mode.entitys.get(0).enddate.equals("")){
					mTvSj.setText(mode.entitys.get(0).enddate+"之前");
				}
				
				// Address, self introduction and details are each skipped when null or the text
				// "null", so those views keep their layout text.
				if(mode.entitys.get(0).address != null && !mode.entitys.get(0).address.equals("null")){
					mTvJtdz.setText(mode.entitys.get(0).address);
				}
				
				if(mode.entitys.get(0).selfintroduction != null && !mode.entitys.get(0).selfintroduction.equals("null")){
					mTvZwjs.setText("自我介绍： "+mode.entitys.get(0).selfintroduction);
				}
				
				if(mode.entitys.get(0).servicecontent != null && !mode.entitys.get(0).servicecontent.equals("null")){
					mTvXxsm.setText("详细说明： "+mode.entitys.get(0).servicecontent);
				}
				
				adapter.notifyDataSetChanged();
				
				// pSList gets each image's imgpath in the same order as listphoto, so one grid
				// position indexes both lists and the entity's imgentitys.
				if(mode.entitys.get(0).imgentitys != null){
					listphoto.addAll(mode.entitys.get(0).imgentitys);
					
					for (int i = 0; i < mode.entitys.get(0).imgentitys.size(); i++) {
						pSList.add(mode.entitys.get(0).imgentitys.get(i).imgpath);
					}
				}
				
				// The grid adapter is attached only after listphoto is filled, so its first count
				// already includes the photos.
				adapterphoto = new HomeHdImgAdapter(HomeItemActivity.this);
				mGridView.setAdapter(adapterphoto);
				
				// Both follow-up requests are issued here, after mode is set, because each one
				// sends mode.entitys.get(0).id.
				getData();
				getJData();
				
				// Context string passed to every chat start. It joins "来自[", categoryname, "] ",
				// title, price with "元" and unit, then "entitysIdentifier" plus the entity id and
				// "type" plus typeString.
				userdata = "来自["+mode.entitys.get(0).categoryname+"] "+mode.entitys.get(0).title+" "+mode.entitys.get(0).serviceprice+"元"+StringUtils.stringmReplace(mode.entitys.get(0).unit)+"entitysIdentifier"+mode.entitys.get(0).id+"type"+typeString;
			}
		}
		
	}
	
	/**
	 * Posts demandserverid, the loaded entity's id. Calling it before the detail has loaded would
	 * dereference a null mode.
	 */
	public void getData(){
		if(NetConnect.isNetwork(HomeItemActivity.this)){
			FinalHttp fh = new FinalHttp();
			fh.addHeader("cookie", SPUtils.get(HomeItemActivity.this, "cookie", "").toString());
			AjaxParams params = new AjaxParams();
			params.put("version", CheckVersionUtil.getInstance(HomeItemActivity.this).getAppVersionName());
			params.put("appid", Constant.APPID);
			params.put("demandserverid", mode.entitys.get(0).id);
			fh.post(Constant.SERVERGETCOMMENTIP, params, new AjaxCallBack<Object>() {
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
					String JsonStr = (String)t;
					LogUtil.d("--home-get-comment-data--", JsonStr);
					// 返回值
					JSONObject obj;
					try {
						obj = new JSONObject((String)t);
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
				}
			});
		}
	}
	
	/**
	 * The comment list is replaced only when the response has at least one entity. An empty or
	 * missing entitys leaves the previous comments on screen.
	 */
	public void JsonStr(String strJson){
		Gson gson = new Gson();
		Type type = new TypeToken<HomeCommentMode>() {
		}.getType();
		
		cMode = gson.fromJson(strJson, type);
		if(cMode.entitys != null){
			if(cMode.entitys.size() > 0){
				
				if(list.size() > 0){
					list.clear();
				}
				
				list.addAll(cMode.entitys);
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Backing list for adapter2, refilled by JsonStr2.
	 */
	private HomeCommentAdapter2 adapter2;
	private List<JsMode>  jsList;
	//获取接单
	public void getJData(){
		if(NetConnect.isNetwork(HomeItemActivity.this)){
			FinalHttp fh = new FinalHttp();
			fh.addHeader("cookie", SPUtils.get(HomeItemActivity.this, "cookie", "").toString());
			AjaxParams params = new AjaxParams();
			params.put("version", CheckVersionUtil.getInstance(HomeItemActivity.this).getAppVersionName());
			params.put("appid", Constant.APPID);
			params.put("businessid", mode.entitys.get(0).id);
			fh.post(Constant.BYJYJLIP, params, new AjaxCallBack<Object>() {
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
					String JsonStr = (String)t;
					LogUtil.d("--js-data--", JsonStr);
					// 返回值
					JSONObject obj;
					try {
						obj = new JSONObject((String)t);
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
	}
	
	/**
	 * Replaces jsList only when the response has entities, using the same rule as JsonStr for
	 * comments.
	 */
	public void JsonStr2(String strJson){
		Gson gson = new Gson();
		Type type = new TypeToken<JsInfo>() {
		}.getType();
		
		JsInfo js = gson.fromJson(strJson, type);
		if(js.entitys != null){
			if(js.entitys.size() > 0){
				
				if(jsList.size() > 0){
					jsList.clear();
				}
				jsList.addAll(js.entitys);
				adapter2.notifyDataSetChanged();
			}
		}
		
		// Runs after every purchase-records response with returncode "1", even an empty one, and
		// returns the outer ScrollView to the top.
		mScrollView.smoothScrollTo(0, 0);
	}
	
	/**
	 * Comment rows over the shared list. getItemId is just the position.
	 */
	public class HomeCommentAdapter extends BaseAdapter{

		LayoutInflater mInflater = null;
		
		public HomeCommentAdapter(Context cxt) {
			super();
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
			// A fresh row is inflated on every call and convertView is ignored. So a row for the
			// user's own comment never carries a click listener left over from another row.
			convertView = mInflater.inflate(R.layout.item_comment,null);
			RoundedImageView2 mIvIcon1 = ViewHolderUtils.get(convertView, R.id.item_home_comment_iv_icon);
			TextView mTvName1 = ViewHolderUtils.get(convertView, R.id.item_home_comment_tv_name);
			TextView mTvTime1 = ViewHolderUtils.get(convertView, R.id.item_home_comment_tv_time);
			TextView mTvContext1 = ViewHolderUtils.get(convertView, R.id.item_home_comment_tv_text);
			
			mIvIcon1.setImageUrl(list.get(position).headerimg);
			mTvName1.setText(list.get(position).name);
			
			mTvTime1.setText(DateUtil.convertTimeToFormat(DateUtil.string2Long(list.get(position).createdate)));
			mTvContext1.setText(list.get(position).commenttext);
            
			// A row gets a chat click handler only when the commenter (fromuserid) is not the
			// stored "userdi". Tapping your own row does nothing.
			if(!list.get(position).fromuserid.equals(SPUtils.get(HomeItemActivity.this, "userdi", "").toString())){

				LinearLayout mLayout = ViewHolderUtils.get(convertView, R.id.item_home_layout_lt_all);
				mLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {	
				        CCPAppManager.startChattingAction(HomeItemActivity.this, list.get(position).fromuserid,list.get(position).name, userdata);
					}
				});
			}
			return convertView;
		}
		
	}
	
	
	/**
	 * Purchase-record rows over jsList. The adapter owns an ImageLoader whose cache onDestroy
	 * clears.
	 */
	public class HomeCommentAdapter2 extends BaseAdapter {
		LayoutInflater mInflater = null;
		private ImageLoader mImageLoader;

		/**
		 * Written by the scroll listener: true while flinging, false when idle or touch-scrolling.
		 * getView loads the avatar in either state.
		 */
		private boolean mBusy = false;
		
		public void setFlagBusy(boolean busy) { 
		    this.mBusy = busy; 
		} 
		
		public HomeCommentAdapter2(Context cxt) {
			super();
			mInflater = LayoutInflater.from(cxt);
			mImageLoader = new ImageLoader(cxt);
		}

		public ImageLoader getImageLoader() {
			return mImageLoader;
		}
		
		@Override
		public int getCount() {
			return jsList.size();
		}

		@Override
		public Object getItem(int position) {
			return jsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Inflated fresh on every call, like the comment rows, so click listeners are never
			// carried between rows.
			convertView = mInflater.inflate(R.layout.item_js, null);
			RoundedImageView22 mIvIcon1 = ViewHolderUtils.get(convertView, R.id.item_home_comment_iv_icon);
			TextView mTvName1 = ViewHolderUtils.get(convertView, R.id.item_home_comment_tv_name);
			TextView mTvTime1 = ViewHolderUtils.get(convertView,R.id.item_home_comment_tv_time);

			if (!mBusy) { 
				mImageLoader.DisplayImage(jsList.get(position).userheaderimagepath,mIvIcon1, false);
	        } else { 
	        	mImageLoader.DisplayImage(jsList.get(position).userheaderimagepath,mIvIcon1, false);
	        } 
			
			mTvName1.setText(jsList.get(position).nickname);

			// addtime is formatted the same way as comment times, with " 购买" appended.
			mTvTime1.setText(DateUtil.convertTimeToFormat(DateUtil.string2Long(jsList.get(position).addtime))+" 购买");

			// 私信
			if (!jsList.get(position).userid.equals(SPUtils.get(
					HomeItemActivity.this, "userdi", "").toString())) {

				// The chat listener is attached only when the record's userid differs from the
				// stored "userdi".
				LinearLayout mLayout = ViewHolderUtils.get(convertView, R.id.item_home_layout_lt_all);
				mLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
				        CCPAppManager.startChattingAction(HomeItemActivity.this, jsList.get(position).userid,jsList.get(position).nickname, userdata);

					}
				});
			}

			return convertView;
		}
		
	}
	

	private TextView mTvDetails;
	
	
	private TextView mTvHdBm,mTvHdCt;
	private View mViewHdBm,mViewHdCt;
	private RelativeLayout mLayoutHdBm,mLayoutHdCt;
	
	private RelativeLayout mCenterLayout1;
	private LinearLayout mCenterLayout2;
	
	
	/**
	 * Photo grid over listphoto, attached once the detail has loaded.
	 */
	public class HomeHdImgAdapter extends BaseAdapter{

		LayoutInflater mInflater = null;
		
		public HomeHdImgAdapter(Context cxt) {
			super();
			mInflater = LayoutInflater.from(cxt);
		}
		
		@Override
		public int getCount() {
			return listphoto.size();
		}

		@Override
		public Object getItem(int position) {
			return listphoto.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			convertView = mInflater.inflate(R.layout.item_photo,null);
			SmartImageView mIvIcon1 = ViewHolderUtils.get(convertView, R.id.item_add_photo_iv);
			
			// Image URL is thumbnailhost from mode's image entry at the same position, followed by
			// listphoto's imgpath. This relies on listphoto mirroring
			// mode.entitys.get(0).imgentitys.
			mIvIcon1.setImageUrl(mode.entitys.get(0).imgentitys.get(position).thumbnailhost+listphoto.get(position).imgpath);
			mIvIcon1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the full-size viewer with every imgpath. "tag" is the tapped position
					// as a string and "host" is that image's comparedhost.
					Intent intent = new Intent(HomeItemActivity.this, BigPhotoActivity.class);
					// The cast succeeds because initViews creates pSList as an ArrayList.
					intent.putStringArrayListExtra("pSList", (ArrayList<String>) pSList);
					intent.putExtra("type", "1");
					intent.putExtra("tag", position+"");
					intent.putExtra("host", listphoto.get(position).comparedhost);
					startActivity(intent);
				}
			});
			return convertView;
		}
		
	}

	
	/**
	 * A fling sets adapter2 busy; idle and touch scrolling clear it. Each state change calls
	 * notifyDataSetChanged, which rebinds the visible rows.
	 */
	AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
	    	
	        @Override  
	        public void onScrollStateChanged(AbsListView view, int scrollState) {  
	            switch (scrollState) {  
	            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:  
	                adapter2.setFlagBusy(true);  
	                break;  
	            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:  
	            	adapter2.setFlagBusy(false);  
	                break;  
	            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:  
	            	adapter2.setFlagBusy(false);  
	                break;  
	            default:  
	                break;  
	            }  
	            adapter2.notifyDataSetChanged();  
	        }  
	        @Override  
	        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}  
	    };
	
	
	
	/**
	 * Stays "" until JsonStrHdDetails builds it, so a chat started earlier carries an empty
	 * context.
	 */
	private String userdata = "";
	@Override
    public void onDestroy() {
		// adapter2 is created in initViews, so it exists here. Its image cache is cleared before
		// the activity is torn down.
		ImageLoader imageLoader = adapter2.getImageLoader();
		if (imageLoader != null){
			imageLoader.clearCache();
		}
		super.onDestroy();
	}
}
