/*
 * Shows one shop's details, its coupons and its welfare items, and lets the user claim a coupon.
 * onCreate reads the shop id and name, builds the views, then posts two requests through getData.
 * Each response reaches JsonStr, which uses the request tag to choose what to fill: "1" fills the
 * shop header, any other tag fills the coupon grid and the welfare list. The two adapters read the
 * topMode and bottomMode lists that JsonStr fills. Tapping an open coupon runs getDiscount, then
 * JsonDiscountStr, then getDiscounDialog; tapping a welfare row opens getdDialog.
 */
package com.cyvotra.neighbor.activity.home;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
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
import com.cyvotra.neighbor.activity.my.MyDiscountActivity;
import com.cyvotra.neighbor.enity.DiscountInfo;
import com.cyvotra.neighbor.enity.DiscountMode;
import com.cyvotra.neighbor.enity.ShopDetailsListMode;
import com.cyvotra.neighbor.enity.ShopDetailsListTopMode;
import com.cyvotra.neighbor.enity.ShopMode;
import com.cyvotra.neighbor.http.afinal.FinalHttp;
import com.cyvotra.neighbor.http.afinal.http.AjaxCallBack;
import com.cyvotra.neighbor.http.afinal.http.AjaxParams;
import com.cyvotra.neighbor.utils.CheckVersionUtil;
import com.cyvotra.neighbor.utils.LogUtil;
import com.cyvotra.neighbor.utils.NetConnect;
import com.cyvotra.neighbor.utils.SPUtils;
import com.cyvotra.neighbor.utils.ViewHolderUtils;
import com.cyvotra.neighbor.widget.smart.SmartImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity for a single shop, opened with the "shopid" and "ShopName" extras; without them both
 * stay empty strings.
 */
public class BusinessDetailsActivity extends BaseActivity implements OnClickListener {

	//标题公共部分
	private TextView mTitleCenterTv;
	private LinearLayout mTitleLayoutLeft;
	private ImageView mTitleLeftIv;
	
	/**
	 * Welfare items shown in the ListView by BusinessDetailsAdapter. It is created in initViews
	 * before the adapter, because getCount reads its size.
	 */
	private List<ShopDetailsListTopMode> bottomMode;
	private SmartImageView mIvShopIcon;//商家图标
	private TextView mTvName;//商家名字
	private TextView mTvDetails;//商家详情
	private TextView mTvTelephone;//商家电话
	private TextView mTvAddress;//商家地址
	private ListView mListView;
	private BusinessDetailsAdapter adapter;
	/**
	 * Coupons shown in the GridView by BusinessGridAdapter. It is filled only by JsonStr from the
	 * list response.
	 */
	private List<ShopDetailsListTopMode> topMode;
	private BusinessGridAdapter gridadapter;
	private GridView mGridView;//上半部分列表显示
	private ScrollView scrollView;
	
	/**
	 * Sent as the "shopid" parameter of both requests in getData.
	 */
	private String shopid = "";
	private String ShopName = "";
	
	/**
	 * Last parsed shop-header response, kept after JsonStr has shown its first entity.
	 */
	private ShopMode mode;
	private ShopDetailsListMode listmode;
	
	private LinearLayout mLayoutTag1;
	private LinearLayout mLayoutTag2;
	private TextView mTvTag1;
	private TextView mTvTag2;
	/**
	 * Points to the most recently created instance of this activity; set in onCreate and never
	 * reset in this class.
	 */
	public static BusinessDetailsActivity instance=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_details);
		// The extras must be read before initViews, because initViews puts ShopName into the title
		// bar.
		instance=this;
		Intent intent = getIntent();
		if(intent.hasExtra("shopid")){
			shopid = intent.getStringExtra("shopid");
		}
		if(intent.hasExtra("ShopName")){
			ShopName = intent.getStringExtra("ShopName");
		}
		
		// Views and adapters must exist before the requests start, since the response callbacks
		// write into them.
		initViews();
		initEvents();
		// Two separate posts, so the responses may arrive in either order. Each tag updates only
		// its own views, so the order does not matter.
		getData("1");
		getData("2");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_top_layout_left://返回按钮
			this.onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	protected void initViews() {
		
		mTitleCenterTv = (TextView) findViewById(R.id.include_top_tv_center);
		// Shows the name passed in the intent right away, before any response arrives; JsonStr
		// later sets the header name from the server.
		mTitleCenterTv.setText(ShopName);
		mTitleCenterTv.setVisibility(View.VISIBLE);
		
		mTitleLayoutLeft = (LinearLayout) findViewById(R.id.include_top_layout_left);
		mTitleLeftIv = (ImageView) findViewById(R.id.include_top_iv_left);
		mTitleLeftIv.setVisibility(View.VISIBLE);
		
		mIvShopIcon = (SmartImageView) findViewById(R.id.item_discount_iv_icon);
		mTvName = (TextView) findViewById(R.id.item_discount_tv_title);
		mTvDetails = (TextView) findViewById(R.id.item_discount_tv_context);
		mTvTelephone = (TextView) findViewById(R.id.item_discount_tv_telephone);
		mTvAddress = (TextView) findViewById(R.id.item_discount_tv_address);
		
		bottomMode = new ArrayList<ShopDetailsListTopMode>();
		mListView = (ListView) findViewById(R.id.business_details_listview);
		adapter = new BusinessDetailsAdapter(this);
		mListView.setAdapter(adapter);
		
		topMode = new ArrayList<ShopDetailsListTopMode>();
		mGridView = (GridView) findViewById(R.id.business_details_gridView);
		gridadapter = new BusinessGridAdapter(this);
		mGridView.setAdapter(gridadapter);
		
		scrollView = (ScrollView) findViewById(R.id.business_details_scrollview);
		// Keeps the page scrolled to the top, so the header shows first when the screen opens.
		scrollView.smoothScrollTo(0, 0);
		
		mLayoutTag1 = (LinearLayout) findViewById(R.id.main_tag_layout1);
		mLayoutTag2 = (LinearLayout) findViewById(R.id.main_tag_layout2);
		// Both section headers stay hidden until JsonStr finds a non-empty coupon or welfare list,
		// so a shop with neither shows no empty section titles.
		mLayoutTag1.setVisibility(View.GONE);
		mLayoutTag2.setVisibility(View.GONE);
		mTvTag1 = (TextView) findViewById(R.id.item_main_tv_name);
		mTvTag2 = (TextView) findViewById(R.id.item_main_tv_name2);
		mTvTag1.setText("优惠劵");
		mTvTag2.setText("点击福利");
	}

	@Override
	protected void initEvents() {
		mTitleLayoutLeft.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
	}
	
	/**
	 * Adapter that shows bottomMode rows; tapping a row opens the detail dialog for that item.
	 */
	public class BusinessDetailsAdapter extends BaseAdapter {
		LayoutInflater mInflater = null;
		public BusinessDetailsAdapter(Context cxt){
			mInflater = LayoutInflater.from(cxt);
		}
		@Override
		public int getCount() {
			return bottomMode.size();
		}

		@Override
		public Object getItem(int position) {
			return bottomMode.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call and convertView is not reused, so each
			// row's views and click listener are always new.
			View view = mInflater.inflate(R.layout.item_business_details, null);
			TextView mTvContext = ViewHolderUtils.get(view, R.id.item_discount_tv_context);
			TextView mTvNewMoney = ViewHolderUtils.get(view, R.id.item_discount_tv_newmoney);
			TextView mTvOldMoney = ViewHolderUtils.get(view, R.id.item_discount_tv_oldmoney);
			SmartImageView mIvIcon = ViewHolderUtils.get(view, R.id.item_discount_iv_icon);
			
			mTvContext.setText(bottomMode.get(position).productContent);
			// Prices are shown as text with a currency sign in front; the fields are not formatted
			// here.
			mTvNewMoney.setText("￥" + bottomMode.get(position).NewPrice);
			mTvOldMoney.setText("￥" + bottomMode.get(position).OldPrice);
			mIvIcon.setImageUrl(bottomMode.get(position).ProductImageUrl);
			RelativeLayout mLayout = ViewHolderUtils.get(view, R.id.item_business_details_layout);
			mLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// position is final, so the listener reads the item that was at this index
					// when it is tapped. It passes the image URL, title and tip to the dialog.
					getdDialog(bottomMode.get(position).ProductImageUrl,bottomMode.get(position).ProductTitle,bottomMode.get(position).TipContent);
				}
			});
			return view;
		}
	}
	
	/**
	 * Adapter that shows topMode coupons as grid cells with a state badge and a click action
	 * chosen from stateId.
	 */
	public class BusinessGridAdapter extends BaseAdapter {
		LayoutInflater mInflater = null;
		public BusinessGridAdapter(Context cxt){
			mInflater = LayoutInflater.from(cxt);
		}
		@Override
		public int getCount() {
			return topMode.size();
		}

		@Override
		public Object getItem(int position) {
			return topMode.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = mInflater.inflate(R.layout.item_shop_discount, null);
			TextView mTvTitle = ViewHolderUtils.get(view, R.id.item_shop_discount_tv_title);
			TextView mTvDetails = ViewHolderUtils.get(view, R.id.item_shop_discount_tv_details);
			TextView mTvStartTime = ViewHolderUtils.get(view, R.id.item_shop_discount_tv_starttime);
			TextView mTvEndTime = ViewHolderUtils.get(view, R.id.item_shop_discount_tv_endtime);
			
			mTvTitle.setText(topMode.get(position).ProductTitle);
			mTvDetails.setText(topMode.get(position).productContent);
			mTvStartTime.setText(topMode.get(position).BeginDate);
			mTvEndTime.setText("至 " + topMode.get(position).EndDate);
			
			RelativeLayout mLayout = ViewHolderUtils.get(view, R.id.item_shop_discount_layout);
			ImageView mIvState = ViewHolderUtils.get(view, R.id.item_shop_discount_iv_state);
			// stateId "1" means already received and "2" means none left; both only show a badge
			// and a toast. "3" means still open, and a tap claims the coupon. For any other value
			// the badge and click behaviour stay as the layout sets them.
			if(topMode.get(position).stateId.equals("1")){
				mIvState.setBackgroundResource(R.drawable.have_received);
				mLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						showToast("您已经领取过优惠劵了");
					}
				});
			}else if(topMode.get(position).stateId.equals("2")){
				mIvState.setBackgroundResource(R.drawable.have_been_robbed);
				mLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						showToast("对不起，优惠劵已经被领光了");
					}
				});
			}else if(topMode.get(position).stateId.equals("3")){
				// Resource 0 removes the background, so an open coupon shows no badge.
				mIvState.setBackgroundResource(0);
				mLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Claims by coupon id; the result is handled in JsonDiscountStr.
						getDiscount(topMode.get(position).id);
					}
				});
			}
			
			return view;
		}
	}
	
	/**
	 * Posts a request for this shop. Tag "1" picks the shop-info URL and any other value picks the
	 * coupon/welfare list URL. The same tag is passed to JsonStr so the response is parsed as the
	 * right model.
	 */
	public void getData(final String ss){
		String url = "";
		if(ss.equals("1")){
			url  = Constant.DISCOUNTDETAILSIP; 
		}else{
			url  = Constant.DISCOUNTDETAILSLISTIP ; 
		}
		// With no network only a toast is shown and no request is made, so the page keeps its
		// empty state.
		if (!NetConnect.isNetwork(this)) {
			showToast("当前无网络连接，请您在联网状态下连接");
		} else {
			FinalHttp fh = new FinalHttp();
			// Sends the stored session cookie; if none is stored, the header value is an empty
			// string.
			fh.addHeader("cookie", SPUtils.get(this, "cookie", "").toString());
			AjaxParams params = new AjaxParams();
			params.put("version", CheckVersionUtil.getInstance(this)
					.getAppVersionName());
			params.put("appid", Constant.APPID);
			params.put("shopid", shopid);
			fh.post(url, params, new AjaxCallBack<Object>() {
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
					// The success result is expected to be the raw JSON string.
					String JsonStr = (String) t;
					cancleDialog();
					LogUtil.d("---shop-details-data--", JsonStr);
					LogUtil.d("---shop-details-type--", ss);
					JsonStr(JsonStr,ss);
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					// A failure is only printed and the progress dialog closed; the user sees no
					// message and nothing is retried.
					System.out.println("errorNo:" + errorNo);
					cancleDialog();
				}
			});
		}
	}
	
	/**
	 * Parses a response as ShopMode when ss is "1", otherwise as ShopDetailsListMode. Views change
	 * only when returncode is "1".
	 */
	public void JsonStr(String strJson,String ss){
		Gson gson = new Gson();
		if(ss.equals("1")){
			Type type = new TypeToken<ShopMode>(){}.getType();
			mode = gson.fromJson(strJson, type);
			if (mode.returncode.equals("1")) {
				if (mode.entitys != null && mode.entitys.size() > 0) {
					// Only the first entity fills the header; any further entities are ignored.
					mIvShopIcon.setImageUrl(mode.entitys.get(0).ShopImage);
					mTvName.setText(mode.entitys.get(0).ShopName);
					mTvDetails.setText(mode.entitys.get(0).ShopInfo);
					// Mobile and landline numbers share one field, separated by two spaces.
					mTvTelephone.setText(mode.entitys.get(0).Mobilephone + "  " + mode.entitys.get(0).Telephone);
					mTvAddress.setText(mode.entitys.get(0).Address);
				}
			}
		}else{
			Type type =new TypeToken<ShopDetailsListMode>(){}.getType();
			listmode = gson.fromJson(strJson, type);
			if (listmode.returncode.equals("1")) {
				
				if(listmode.coupons != null && listmode.coupons.size() > 0){//优惠劵
					mLayoutTag1.setVisibility(View.VISIBLE);
					// addAll appends rather than replaces, so each successful list response adds
					// its items to what is already shown.
					topMode.addAll(listmode.coupons);
					gridadapter.notifyDataSetChanged();
				}
				
				if(listmode.welfare != null && listmode.welfare.size() > 0){//福利
					mLayoutTag2.setVisibility(View.VISIBLE);
					bottomMode.addAll(listmode.welfare);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	/**
	 * Posts a claim for one coupon id, with the same cookie, version and appid as getData.
	 */
	public void getDiscount(String productid){
		if (!NetConnect.isNetwork(this)) {
			showToast("当前无网络连接，请您在联网状态下连接");
		} else {
			FinalHttp fh = new FinalHttp();
			fh.addHeader("cookie", SPUtils.get(this, "cookie", "").toString());
			AjaxParams params = new AjaxParams();
			params.put("version", CheckVersionUtil.getInstance(this)
					.getAppVersionName());
			params.put("appid", Constant.APPID);
			params.put("productid", productid);
			// Prints the request parameters and endpoint to standard output.
			System.out.println("--params--" + params.toString());
			System.out.println("--GETDISCOUNTIP--" + Constant.GETDISCOUNTIP);
			fh.post(Constant.GETDISCOUNTIP, params, new AjaxCallBack<Object>() {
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
					LogUtil.d("---get-discount-data--", JsonStr);
					// Parsing and the dialog-or-toast choice happen in JsonDiscountStr.
					JsonDiscountStr(JsonStr);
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
	 * The claim dialog opens only when returncode is "1" and entitys is present; any other code
	 * shows the server's msg (e.g. a coupon already got).
	 */
	public void JsonDiscountStr(String strJson){
		// A return code of "1" with no entity shows neither a dialog nor a toast.
		Gson gson = new Gson();
		Type type = new TypeToken<DiscountInfo>(){}.getType();
		DiscountInfo discountmode = gson.fromJson(strJson, type);
		if(discountmode.returncode.equals("1")){
			if(discountmode.entitys != null){
				getDiscounDialog(discountmode.entitys);
			}
		}else{
			showToast(discountmode.msg);
		}
	}
	
	
	/**
	 * Shows a welfare item's image, title and tip in a dialog. Tapping outside it or on the cancel
	 * area closes it.
	 */
	public void getdDialog(String img,String title,String tip){
		final Dialog dialog = new Dialog(this,R.style.CustomDialog2);
		Window win = dialog.getWindow();
		// A new LayoutParams replaces the window's attributes as a whole. Only x=0 and y=-50 are
		// set here; everything else takes the default values.
		WindowManager.LayoutParams params=new WindowManager.LayoutParams();  
		params.x=0;
		params.y=-50; 
		win.setAttributes(params);
		View v = LayoutInflater.from(this).inflate(R.layout.dialog_business_layout2, null);
		dialog.setContentView(v);
		dialog.setCanceledOnTouchOutside(true);
		// The content view is set before show. The child views are then looked up and filled on
		// the inflated view v, which works after show too.
		dialog.show();
		
		SmartImageView miv = (SmartImageView) v.findViewById(R.id.dialog_business_iv);
		RelativeLayout mLayoutcancle = (RelativeLayout) v.findViewById(R.id.dialog_business_layyut_cancle);
		mLayoutcancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		
		TextView mtvContext = (TextView) v.findViewById(R.id.dialog_business_tv_context);
		TextView mtvDetails = (TextView) v.findViewById(R.id.dialog_business_tv_detaisl);
		
		miv.setImageUrl(img);
		mtvContext.setText(title);
		// The tip is shown after a fixed "温馨提示：" label, which means "Kind reminder:".
		mtvDetails.setText("温馨提示：" + tip);
	}
	
	/**
	 * Shows the coupon just claimed, with its title, content and coupon number, plus a button that
	 * opens the user's coupon list.
	 */
	public void getDiscounDialog(DiscountMode m){
		final Dialog dialog = new Dialog(this,R.style.CustomDialog2);
		Window win = dialog.getWindow();
		WindowManager.LayoutParams params=new WindowManager.LayoutParams();  
		params.x=0;
		// Set 20 lower than in getdDialog (-70 against -50), giving this dialog a different window
		// offset from the welfare dialog.
		params.y=-70; 
		win.setAttributes(params);
		View v = LayoutInflater.from(this).inflate(R.layout.dialog_discount, null);
		dialog.setContentView(v);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		
		TextView mTvDTitle = (TextView) v.findViewById(R.id.dialog_discount_tv_title);
		TextView mTvDDetails = (TextView) v.findViewById(R.id.dialog_discount_tv_details);
		TextView mTvDNum = (TextView) v.findViewById(R.id.dialog_discount_tv_num);
		Button mBtnMyDis = (Button) v.findViewById(R.id.dialog_discount_bt_my_discount_list);
		
		mTvDTitle.setText(m.ProductTitle);
		mTvDDetails.setText(m.productContent);
		mTvDNum.setText(m.CouponsNo);
		
		mBtnMyDis.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any open coupon-list screen is finished before a new one starts, so the new list
				// loads fresh and includes the coupon just claimed.
				if(MyDiscountActivity.instance!=null){
					MyDiscountActivity.instance.finish();
				}
				Intent intent = new Intent(BusinessDetailsActivity.this, MyDiscountActivity.class);
				startActivity(intent);
			}
		});
		
		// Tapping this layout dismisses the dialog; tapping outside it closes the dialog too.
		LinearLayout mLayoutDialog = (LinearLayout) v.findViewById(R.id.dialog_discount_layout);
		mLayoutDialog.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
	}
}
