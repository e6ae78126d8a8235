/*
 * Shows one flea-market listing, loaded from the server by the id passed in the launching Intent.
 * onCreate reads the extras, builds the views, wires the clicks and then posts the request.
 * JsonStrHdDetails turns a successful reply into mode and fills the poster header, price, text and
 * photo grid. It also fills the two image lists that HomeHdImgAdapter and the photo viewer share.
 * The click handlers act only once mode holds an entity, and the share popup posts the content
 * that was set on mController when the share icon was tapped.
 */
package com.cyvotra.neighbor.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvotra.neighbor.Constant;
import com.cyvotra.neighbor.R;
import com.cyvotra.neighbor.activity.BaseActivity;
import com.cyvotra.neighbor.dialog.SharePopWindow;
import com.cyvotra.neighbor.enity.HomeDetailsListMode;
import com.cyvotra.neighbor.enity.Imgentitys;
import com.cyvotra.neighbor.enity.ShareItemMode;
import com.cyvotra.neighbor.http.afinal.FinalHttp;
import com.cyvotra.neighbor.http.afinal.http.AjaxCallBack;
import com.cyvotra.neighbor.http.afinal.http.AjaxParams;
import com.cyvotra.neighbor.utils.CheckVersionUtil;
import com.cyvotra.neighbor.utils.DateUtil;
import com.cyvotra.neighbor.utils.NetConnect;
import com.cyvotra.neighbor.utils.SPUtils;
import com.cyvotra.neighbor.utils.ShareUtil;
import com.cyvotra.neighbor.utils.StringUtils;
import com.cyvotra.neighbor.utils.ViewHolderUtils;
import com.cyvotra.neighbor.view.SGridView;
import com.cyvotra.neighbor.widget.smart.RoundedImageView2;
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

/**
 * 二级列表-详情的界面
 * @ClassName     SecondMarketDetailsActivity
 * @Description   二级列表-详情的界面
 */
public class SecondMarketDetailsActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Set to the newest instance in onCreate and never cleared here, so it stays pointing at that
	 * activity after it is finished.
	 */
	public static SecondMarketDetailsActivity instance = null;
	private LinearLayout mMianLayout,						//主布局
					     mBottomLayout;						//底布局
	private LinearLayout mTitleLayoutLeft,					//标题布局 (左)
						 mTitleLayoutRight;					//标题布局 (右)
	private ImageView mTitleLeftIv,							//标题图标 (左)
					  mTitleRightIv;						//标题图标 (右)
	private TextView mTitleCenterTv;						//标题名称
	private Button mLayoutPhone,							//拨打电话
				   mLayoutXx;								//私信
	private RoundedImageView2  mIvIcon;						//用户头像
	private TextView mTvName,								//用户名 
					 mTvYear,								//用户的年龄
					 mTvTime,								//用户的发布时间
					 mTvContext,							//内容
					 mTvProject,							//来自哪个小区
					 mTvMoney;								//报酬
	private ImageView mIvSex;								//性别
	private SGridView mGridView;							//更新图片gridView
	private SharePopWindow  sharePopWindow;					//分享的样式
	/**
	 * Both default to empty, so later equals calls have a value even when the launching Intent
	 * omits the extra.
	 */
	private String id = "",									//分类亲活动id
				   myself = "";								//标识是否是自己的活动
	/**
	 * Holds only each image's imgpath, for the big-photo viewer. list holds the full entities for
	 * the thumbnails. Both are filled in the same loop order, so a grid position indexes the same
	 * image in each.
	 */
	private List<String> pSList;							//更新图片地址
	private List<Imgentitys> list; 							//添加照片的大集合
	private HomeHdImgAdapter adapter;						//更新图片加载
	private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	/**
	 * Stays empty until a listing is parsed, then carries the listing summary handed to the chat
	 * screen.
	 */
	private String userdata = "";							//创建聊天
	/**
	 * Null until a reply with returncode "1" is parsed, which is why every click handler checks it
	 * first.
	 */
	private HomeDetailsListMode mode;						//接口的实体对象
 	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_second_market_details);
		instance=this;
		Intent intent = getIntent();
		if (intent.hasExtra("id")) {
			id = intent.getStringExtra("id");
		}
		if (intent.hasExtra("myself")) {
			myself = intent.getStringExtra("myself");
		}
		// Order matters: initViews reads myself, so the extras must be read first. initEvents sets
		// listeners on fields that initViews assigns. The request goes last because its callback
		// writes into those views.
		initViews();
		initEvents();
		getSecondMDetailsData();
    } 
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_top_layout_left:		//返回上一级
			onBackPressed();
			break;
		case R.id.include_top_layout_right:		//分享
			// Sharing uses the first entity and needs a loaded listing. The popup appears first,
			// but its items only post after the user taps one, and by then setShareContent below
			// has run.
			if (mode != null && mode.entitys != null && mode.entitys.size() > 0) {
			    sharePopWindow.showAsDropDown(mMianLayout, 0, 0);
			    ShareItemMode sharemode= new ShareItemMode();
			    sharemode.ShareContent=mode.entitys.get(0).servicecontent;
			    sharemode.Title=mode.entitys.get(0).title;
			    sharemode.SharePath=mode.entitys.get(0).share;
			    ShareUtil.getInstance(SecondMarketDetailsActivity.this).addWXPlatfrom();
			    ShareUtil.getInstance(SecondMarketDetailsActivity.this).setShareContent(sharemode,mController);
			} else {
				showToast("没有分享内容");
			}
			break;
		case R.id.home_comment_btn_phone:		//拨打电话
			// Only calls when the server gave a mobile number; otherwise the tap does nothing.
			if (mode != null && mode.entitys != null && mode.entitys.size() > 0 && mode.entitys.get(0).mobile != null) {
				telePhone(mode.entitys.get(0).mobile);
			}
			break;
		case R.id.home_comment_btn_xx:			//私信
			if (mode != null && mode.entitys != null && mode.entitys.size() > 0) {
				CCPAppManager.startChattingAction(this,mode.entitys.get(0).userid,mode.entitys.get(0).name,userdata);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void initViews() {
		sharePopWindow=new SharePopWindow(SecondMarketDetailsActivity.this, itemsOnClick);
		mMianLayout=(LinearLayout) findViewById(R.id.ll_top_layout);
		mBottomLayout=(LinearLayout) findViewById(R.id.second_market_details_layout_bottom);
		// Hides the phone and message bar early for a listing opened as the user's own.
		// JsonStrHdDetails later shows or hides it again by comparing user ids, and that result
		// overrides this flag.
		if (myself.equals("yes")) {
			mBottomLayout.setVisibility(View.GONE);
		}
		mTitleCenterTv = (TextView) findViewById(R.id.include_top_tv_center);
		mTitleCenterTv.setVisibility(View.VISIBLE);
		mTitleLayoutLeft = (LinearLayout) findViewById(R.id.include_top_layout_left);
		mTitleLeftIv = (ImageView) findViewById(R.id.include_top_iv_left);
		mTitleLeftIv.setVisibility(View.VISIBLE);
		mTitleLayoutRight = (LinearLayout) findViewById(R.id.include_top_layout_right);
		mTitleRightIv = (ImageView) findViewById(R.id.include_top_iv_right);
		mTitleRightIv.setVisibility(View.VISIBLE);
		mTitleRightIv.setBackgroundResource(R.drawable.share);
		// Layout params take raw pixels, so the icon is 34 px square whatever the screen density.
		ViewGroup.LayoutParams lp=mTitleRightIv.getLayoutParams();
		lp.width=34;
		lp.height=34;
		mTitleRightIv.setLayoutParams(lp);
		
		mIvIcon = (RoundedImageView2) findViewById(R.id.item_home_details_iv_icon);
		mIvSex=(ImageView) findViewById(R.id.item_home_details_iv_sex);
		mTvName = (TextView) findViewById(R.id.item_home_details_tv_name);
		mTvYear = (TextView) findViewById(R.id.item_home_details_tv_year);
		mTvTime = (TextView) findViewById(R.id.item_home_details_tv_time);
		mTvContext = (TextView) findViewById(R.id.item_home_details_tv_context);
		mTvProject = (TextView) findViewById(R.id.item_home_details_tv_project);
		mTvMoney = (TextView) findViewById(R.id.item_home_details_tv_money);
		mGridView=(SGridView) findViewById(R.id.home_hd_photo_gridView);
		// Created before the adapter because getCount reads list.size(). The empty list gives an
		// empty grid until data arrives.
		pSList=new ArrayList<String>();
		list = new ArrayList<Imgentitys>();
		adapter = new HomeHdImgAdapter(SecondMarketDetailsActivity.this);
		mGridView.setAdapter(adapter);
		
		mLayoutPhone = (Button) findViewById(R.id.home_comment_btn_phone);
		mLayoutXx =(Button) findViewById(R.id.home_comment_btn_xx);
	}

	@Override
	protected void initEvents() {
		mTitleLayoutLeft.setOnClickListener(this);
		mTitleLayoutRight.setOnClickListener(this);
		mLayoutPhone.setOnClickListener(this);
		mLayoutXx.setOnClickListener(this);
	}

	@Override
	protected void loadData() {

	}
	
	/**
	 * 二级列表详情的网络请求
	 */
	public void getSecondMDetailsData(){
		// Without a network nothing is sent and no message is shown, so the screen stays blank.
		if (NetConnect.isNetwork(SecondMarketDetailsActivity.this)) {
			FinalHttp fh = new FinalHttp();
			// Sends the saved session cookie; if none is stored, an empty header value goes out.
			fh.addHeader("cookie",SPUtils.get(SecondMarketDetailsActivity.this, "cookie", "").toString()); 
			AjaxParams params = new AjaxParams();
			params.put("version", CheckVersionUtil.getInstance(SecondMarketDetailsActivity.this).getAppVersionName());
			params.put("appid",Constant.APPID);
			params.put("id",id);
			params.put("type","4");
			System.out.println("-second-detaisl-data-params-"+params.toString());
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
					// The cast assumes the library delivers the body as a String.
					String JsonStr = (String) t;
					System.out.println("-second-detaisl-data--"+JsonStr);
					try {
						JSONObject json2 = new JSONObject(JsonStr);
						String returncode = json2.getString("returncode");
						// Only returncode "1" is parsed. Other codes are ignored silently, and a
						// body that is not JSON or lacks returncode ends in the caught
						// JSONException.
						if (returncode.equals("1")) {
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
	 * 二级列表详情的数据解析
	 * @param strJson
	 */
	public void JsonStrHdDetails(String strJson) {
		Gson gson = new Gson();
		Type type = new TypeToken<HomeDetailsListMode>() {}.getType();
		mode = gson.fromJson(strJson.toString(), type);
		if (mode.entitys!=null&&mode.entitys.size()>0) {
			mTitleCenterTv.setText("跳蚤市场");
			// Compares the poster's id with the one stored under the preference key "userdi". The
			// bar is hidden for the user's own listing and shown otherwise.
			if (mode.entitys.get(0).userid.equals(SPUtils.get(SecondMarketDetailsActivity.this, "userdi", ""))) {
				mBottomLayout.setVisibility(View.GONE);
			} else {
				mBottomLayout.setVisibility(View.VISIBLE);
			}
			mIvIcon.setImageUrl(mode.entitys.get(0).headerimg);
			// Any sex value other than "1", including an empty string, gets the man drawable.
			if (mode.entitys.get(0).sex.equals("1")) {
				mIvSex.setBackgroundResource(R.drawable.girl);
			} else {
				mIvSex.setBackgroundResource(R.drawable.man);
			}
			mTvName.setText(mode.entitys.get(0).name);
			// An age of 25 is shown as "25岁".
			mTvYear.setText(""+mode.entitys.get(0).age+"岁");
			mTvTime.setText(DateUtil.convertTimeToFormat(DateUtil.string2Long(mode.entitys.get(0).createdate)));
			mTvContext.setText(mode.entitys.get(0).servicecontent);
			mTvProject.setText("跳蚤市场 ["+mode.entitys.get(0).neighborhoodname+"]");
			// The unit is skipped both when it is null and when the server sends the literal text
			// "null". For example, price 50 with unit "/件" shows "50元/件", and with no unit shows
			// "50元".
			if (mode.entitys.get(0).unit!=null&&!mode.entitys.get(0).unit.equals("null")) {
				mTvMoney.setText(""+mode.entitys.get(0).serviceprice+"元"+mode.entitys.get(0).unit);
			} else {
				mTvMoney.setText(""+mode.entitys.get(0).serviceprice+"元");
			}
			if (mode.entitys.get(0).imgentitys!=null) {
				// The lists are appended to, not replaced; they start empty because this runs once
				// per onCreate.
				list.addAll(mode.entitys.get(0).imgentitys);
				for (int i = 0; i < mode.entitys.get(0).imgentitys.size(); i++) {
					pSList.add(mode.entitys.get(0).imgentitys.get(i).imgpath);
				}
				
			}
			// Redraws the grid, which now has one cell per entry in list.
			adapter.notifyDataSetChanged();
			
			// Builds the chat summary: a source label, the content, the price with "元" and the
			// unit after StringUtils.stringmReplace, then the marker "entitysIdentifier" followed
			// by the listing id and "type4".
			userdata="来自[跳蚤市场] "+mode.entitys.get(0).servicecontent+" "+mode.entitys.get(0).serviceprice+
					 "元"+StringUtils.stringmReplace(mode.entitys.get(0).unit)+"entitysIdentifier"+mode.entitys.get(0).id+"type4";
		}
		
	}
	
	/**
	 * 更新图片的加载
	 * @ClassName    HomeHdImgAdapter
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
			// Inflates a new cell for every call and does not reuse convertView.
			View view = mInflater.inflate(R.layout.item_photo, null);
			SmartImageView mIvIcon = ViewHolderUtils.get(view, R.id.item_add_photo_iv);
			// The thumbnail URL joins host and path directly; for example, host "h/" and path
			// "a.jpg" give "h/a.jpg".
			mIvIcon.setImageUrl(list.get(position).thumbnailhost+list.get(position).imgpath);
			mIvIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SecondMarketDetailsActivity.this,BigPhotoActivity.class);
					// The cast holds because initViews creates pSList as an ArrayList. The viewer
					// receives every path, the tapped index as text, and only the tapped image's
					// comparedhost as host.
					intent.putStringArrayListExtra("pSList", (ArrayList<String>) pSList);
					intent.putExtra("type", "1");
					intent.putExtra("tag", position + "");
					intent.putExtra("host", list.get(position).comparedhost);
					startActivity(intent);
				}
			});
			return view;
		}
		
	}
	
	// 分享
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			// The popup closes before posting. The friend item shares to WEIXIN and the circle
			// item to WEIXIN_CIRCLE. Both listeners are empty, so the user gets no success or
			// failure message.
			sharePopWindow.dismiss();
			switch (v.getId()) {
			case R.id.dialog_share_layout_frient:
				mController.postShare(SecondMarketDetailsActivity.this, SHARE_MEDIA.WEIXIN, new SocializeListeners.SnsPostListener() {
					@Override
					public void onStart() {
						
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,SocializeEntity entity) {
					}
				});
				break;
			case R.id.dialog_share_layout_circle:
				mController.postShare(SecondMarketDetailsActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE, new SocializeListeners.SnsPostListener() {
					@Override
					public void onStart() {
						
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,SocializeEntity entity) {
					}
				});
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		/**使用SSO授权必须添加如下代码 */
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result to the SSO handler registered for this request code. It is null when
		// the result did not come from a share authorization, and then nothing further runs.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
		  ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
