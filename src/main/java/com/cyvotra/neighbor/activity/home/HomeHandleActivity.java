/*
 * Runs a form that publishes one of three kinds of post, chosen by the "type" extra: "2" buys a
 * service, "1" offers a skill and "3" announces an activity. onCreate reads the extras first, then
 * initViews shows the rows that type needs and initEvents sends the clicks to onClick. Photos come
 * from the album (request 200) or the camera (request 1) and go through onUpload. Each successful
 * upload adds an entry to photoList and a URL to pSList. uploadData joins pSList with "|", checks
 * the fields in order, posts them to the URL for that type, and on returncode "1" sets result 20
 * and leaves.
 */
package com.cyvotra.neighbor.activity.home;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvotra.neighbor.Constant;
import com.cyvotra.neighbor.R;
import com.cyvotra.neighbor.activity.BaseActivity;
import com.cyvotra.neighbor.activity.album.AlbumActivity2;
import com.cyvotra.neighbor.activity.album.AlbumGridViewAdapter;
import com.cyvotra.neighbor.dialog.ETDialog;
import com.cyvotra.neighbor.enity.HomeDetailsTopMode;
import com.cyvotra.neighbor.enity.ImageMode;
import com.cyvotra.neighbor.http.MapUtils;
import com.cyvotra.neighbor.http.RequestUtils;
import com.cyvotra.neighbor.http.afinal.FinalHttp;
import com.cyvotra.neighbor.http.afinal.http.AjaxCallBack;
import com.cyvotra.neighbor.http.afinal.http.AjaxParams;
import com.cyvotra.neighbor.utils.CheckVersionUtil;
import com.cyvotra.neighbor.utils.DateCoverUtils;
import com.cyvotra.neighbor.utils.DateUtil;
import com.cyvotra.neighbor.utils.LogUtil;
import com.cyvotra.neighbor.utils.MaxEdLen;
import com.cyvotra.neighbor.utils.NetConnect;
import com.cyvotra.neighbor.utils.PhotoUtils;
import com.cyvotra.neighbor.utils.SPUtils;
import com.cyvotra.neighbor.utils.TimerUtils;
import com.cyvotra.neighbor.utils.ViewHolderUtils;
import com.cyvotra.neighbor.view.SGridView;
import com.cyvotra.neighbor.widget.actionsheet.ActionSheet;
import com.cyvotra.neighbor.widget.actionsheet.Method;
import com.cyvotra.neighbor.widget.smart.SmartImageView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The form's state lives in fields that are shared by onClick, the two inner adapters, the date
 * and time callbacks and the upload callbacks, all on the same activity instance.
 */
@SuppressLint("SimpleDateFormat")
public class HomeHandleActivity extends BaseActivity implements
		View.OnClickListener {

	// 分类
	private String categoryid = "";
	// 类型
	private String type = "";
	// 时间
	private Calendar calendar = Calendar.getInstance();
	/**
	 * getDate replaces this with a new picker on every call.
	 */
	private DatePickerDialog dialog = null;
	/**
	 * getDate builds unpadded text such as "Y-3-5". That text still parses, because
	 * SimpleDateFormat accepts fewer digits for numeric fields when parsing.
	 */
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	// 顶部布局，文本框
	private TextView mTvTop;
	// 类别列表
	private SGridView mGridView;
	// 主布局
	private LinearLayout mMianLayout;
	// 结束时间布局
	private RelativeLayout mLayoutTime;
	// 结束时间、费用单位
	private TextView mTvTime, mEtMoneyState, mEtMoneyState2;
	// 输入框
	private EditText mEtXs, mEtTitle, mEtMoney, mEtContext, mEtAddress, mEtZwjs,
			mEtToMoney;
	// 标题栏布局
	private LinearLayout mTitleLayoutLeft, mTitleLayoutRight;
	// 标题栏文字
	private TextView mTitleCenterTv, mTitleRightTv;
	// 标题栏图标
	private ImageView mTitleLeftIv;
	/**
	 * Holds the unit last picked in bottomMenu; both unit labels show this value.
	 */
	private String moneyState = "";
	/**
	 * Price unit choices for the action sheet. When uploadData finds the last entry, or the
	 * placeholder text "请选择", it sends an empty unit.
	 */
	private String[] moneys = { "每次", "每小时", "每节课", "每天", "在详情里描述" };

	// 电话是否公开
	private Button mBtnPhoneYes, mBtnPhoneNo;

	// 拍照图片路径
	ETDialog progressDialog;

	// 电话是否可见
	private String isPhone = "0";

	// 时间间隔(防止暴力点击)
	private long lastClickTime = 0;
	/**
	 * Window in milliseconds during which further taps on the submit button are ignored.
	 */
	public static final int MIN_CLICK_DELAY_TIME = 2000;

	/**
	 * Comes from the "mode" extra and supplies the category list; HomeHandleAdapter.getCount reads
	 * mode.entitys directly, so the grid needs this extra.
	 */
	private HomeDetailsTopMode mode;
	private HomeHandleAdapter gAdapter;

	// 费用布局
	private LinearLayout mLayoutToMoney, mLayoutHelpToMoney;

	/**
	 * Photo section, made visible in each of the three type branches of initViews.
	 */
	private LinearLayout mLayoutPhoto;
	private GridView gridView;
	/** 图片信息列表 */
	private List<ImageMode> photoList;
	/**
	 * Created in setPhoto together with photoList and pSList.
	 */
	private GridViewAdapter photoAdapter;
	/**
	 * Compressed image URLs of uploaded photos, in the order they were added. uploadData joins
	 * them into the "images" value, and they are handed to BigPhotoActivity, which returns an
	 * updated list.
	 */
	private List<String> pSList;
	/**
	 * Size of the current album batch; batch upload callbacks close the progress dialog when the
	 * one for index photos - 1 arrives.
	 */
	private int photos = 0;
	// 限时
	private RelativeLayout mLayoutXs;
	// 地点
	private LinearLayout mLayoutAddress;
	// 开始时间
	private TextView mTvStartTime;
	/**
	 * Start time row, made visible only for type "3".
	 */
	private RelativeLayout mLayoutStartTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The extras are read before initViews because initViews branches on type, and the
		// category adapter it creates reads mode.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_handle);
		Intent intent = getIntent();
		if (intent.hasExtra("mode")) {
			mode = (HomeDetailsTopMode) intent.getSerializableExtra("mode");
		}
		if (intent.hasExtra("categoryid")) {
			categoryid = intent.getStringExtra("categoryid");
		}
		if (intent.hasExtra("type")) {
			type = intent.getStringExtra("type");
		}
		initViews();
		// Registers listeners on views that initViews has just looked up, so it has to run second.
		initEvents();
	}

	@Override
	public void onClick(View v) {
		// A single listener for every view registered in initEvents, dispatched by view id.
		switch (v.getId()) {
		case R.id.include_top_layout_left:
			onBackPressed();
			break;
		case R.id.include_top_layout_right:
			// lastClickTime starts at 0, so the first tap always submits. A second tap 1500 ms
			// later is dropped, and one 2500 ms later submits again.
			long currentTime = Calendar.getInstance().getTimeInMillis();
			if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
				lastClickTime = currentTime;
				uploadData();
			}
			break;
		case R.id.home_handle_layout_time:
			// End time picker. If a start time is already shown, the new end is kept only when
			// DateUtil.compareDate(newEnd, start) returns true; otherwise a toast is shown and the
			// old value stays.
			TimerUtils.TimeTime(new TimerUtils.CallBack() {

				@Override
				public void ok(String t) {
					if(!mTvStartTime.getText().toString().equals("")){
						Date date1 = DateUtil.StrToDate3(t);
						Date date2 = DateUtil.StrToDate3(mTvStartTime.getText().toString());
						if(!DateUtil.compareDate(date1, date2)){
							showToast("开始时间必须小于结束时间");
						}else {
							mTvTime.setText(t);
						}
					}else {
						mTvTime.setText(t);
					}
					System.out.println("start---"+mTvStartTime.getText().toString());
					System.out.println("end---"+mTvTime.getText().toString());
				}

				@Override
				public void cancle() {

				}
			}, this);
			break;
		case R.id.home_handle_layout_start_time:
			// Start time picker, the mirror of the end picker: with an end shown, the new start is
			// kept only when compareDate(newStart, end) returns false.
			TimerUtils.TimeTime(new TimerUtils.CallBack() {

				@Override
				public void ok(String t) {
					if (!mTvTime.getText().toString().equals("")) {
						Date date1 = DateUtil.StrToDate3(t);
						Date date2 = DateUtil.StrToDate3(mTvTime.getText()
								.toString());
						if (!DateUtil.compareDate(date1, date2)) {
							mTvStartTime.setText(t);
						} else {
							showToast("开始时间必须小于结束时间");
						}
					} else {
						mTvStartTime.setText(t);
					}
					System.out.println("start---"
							+ mTvStartTime.getText().toString());
					System.out.println("end---" + mTvTime.getText().toString());
				}

				@Override
				public void cancle() {

				}
			}, this);
			break;

		// Both unit labels open the same sheet, and bottomMenu writes the choice into both, so the
		// label that is visible for the type shows it.
		case R.id.home_handle_et_money_state2:
		case R.id.home_handle_et_money_state:
			bottomMenu("出价方式", moneys);
			break;
		// Choosing the "yes" button stores "0" and choosing "no" stores "1"; uploadData sends this
		// value as telispublic.
		case R.id.home_handle_phone_bt_yes:
			mBtnPhoneYes.setBackgroundResource(R.drawable.yes);
			mBtnPhoneYes.setTextColor(getResources().getColor(R.color.white));
			mBtnPhoneNo.setBackgroundResource(R.drawable.no);
			mBtnPhoneNo.setTextColor(getResources()
					.getColor(R.color.tv_text_gray));
			isPhone = "0";
			break;
		case R.id.home_handle_phone_bt_no:
			mBtnPhoneYes.setBackgroundResource(R.drawable.no);
			mBtnPhoneYes.setTextColor(getResources()
					.getColor(R.color.tv_text_gray));
			mBtnPhoneNo.setBackgroundResource(R.drawable.yes);
			mBtnPhoneNo.setTextColor(getResources().getColor(R.color.white));
			isPhone = "1";
			break;
		default:
			break;
		}
	}

	@Override
	protected void initViews() {
		// Every lookup below expects these ids in activity_home_handle; only a few rows change
		// visibility by type.
		System.out.println("categoryid--"+categoryid);
		mMianLayout = (LinearLayout) findViewById(R.id.home_handle_main_layout);
		mTitleCenterTv = (TextView) findViewById(R.id.include_top_tv_center);
		mTitleCenterTv.setVisibility(View.VISIBLE);

		mTitleLayoutLeft = (LinearLayout) findViewById(R.id.include_top_layout_left);
		mTitleLeftIv = (ImageView) findViewById(R.id.include_top_iv_left);
		mTitleLeftIv.setVisibility(View.VISIBLE);

		mTitleLayoutRight = (LinearLayout) findViewById(R.id.include_top_layout_right);
		mTitleRightTv = (TextView) findViewById(R.id.include_top_tv_right);
		mTitleRightTv.setVisibility(View.VISIBLE);
		mTitleRightTv.setText("提交");

		mGridView = (SGridView) findViewById(R.id.home_details_gridview);
		gAdapter = new HomeHandleAdapter(this);
		mGridView.setAdapter(gAdapter);
		mTvTime = (TextView) findViewById(R.id.home_handle_tv_time);
		mLayoutTime = (RelativeLayout) findViewById(R.id.home_handle_layout_time);
		mLayoutXs = (RelativeLayout) findViewById(R.id.home_handle_layout_xianshi);
		mEtXs = (EditText) findViewById(R.id.home_handle_et_xianshi);
		mEtTitle = (EditText) findViewById(R.id.home_handle_et_title);
		mEtMoney = (EditText) findViewById(R.id.home_handle_et_money);
		mEtContext = (EditText) findViewById(R.id.home_handle_et_context);
		// Limits the details field to 4000 characters through MaxEdLen.
		MaxEdLen.lengthFilter(this, mEtContext, 4000, "");
		mEtMoneyState = (TextView) findViewById(R.id.home_handle_et_money_state);
		mEtMoneyState2 = (TextView) findViewById(R.id.home_handle_et_money_state2);
		mTvTop = (TextView) findViewById(R.id.home_handle_tv_1);
		mLayoutStartTime = (RelativeLayout) findViewById(R.id.home_handle_layout_start_time);
		mLayoutAddress = (LinearLayout) findViewById(R.id.home_handle_layout_address);
		mLayoutToMoney = (LinearLayout) findViewById(R.id.home_handle_layout_to_money);
		mLayoutHelpToMoney = (LinearLayout) findViewById(R.id.home_handle_layout_help_to_money);
		mTvStartTime = (TextView) findViewById(R.id.home_handle_tv_start_time);
		mEtAddress = (EditText) findViewById(R.id.home_handle_et_address);
		mEtToMoney = (EditText) findViewById(R.id.home_handle_et_to_money);
		mLayoutPhoto = (LinearLayout) findViewById(R.id.item_add_photo_layout);
		mBtnPhoneYes = (Button) findViewById(R.id.home_handle_phone_bt_yes);
		mBtnPhoneNo = (Button) findViewById(R.id.home_handle_phone_bt_no);
		// The address row is visible for every type, and uploadData requires it for all of them.
		mLayoutAddress.setVisibility(View.VISIBLE);
        mEtZwjs = (EditText) findViewById(R.id.home_handle_et_introduction);
		// setPhoto runs only in these three branches, so the photo lists and adapter exist only
		// for types "1", "2" and "3".
		if (type.equals("2")) {
			mTvTop.setText("需要服务：");
			mTitleCenterTv.setText("购买服务");
			mLayoutTime.setVisibility(View.VISIBLE);
			mEtTitle.setHint("请输入需要服务");
			mLayoutPhoto.setVisibility(View.VISIBLE);
			setPhoto();
		} else if (type.equals("1")) {
			mTvTop.setText("拥有技能：");
			mTitleCenterTv.setText("发布技能");
			mLayoutTime.setVisibility(View.GONE);
			mEtTitle.setHint("请输入拥有技能");
			mLayoutPhoto.setVisibility(View.VISIBLE);
			mLayoutXs.setVisibility(View.VISIBLE);
			setPhoto();
		}else if (type.equals("3")) {
			mTvTop.setText("活动主题：");
			mEtTitle.setHint("请输入活动主题");
			mTitleCenterTv.setText("发布活动");
			mLayoutTime.setVisibility(View.VISIBLE);
			mLayoutStartTime.setVisibility(View.VISIBLE);
			mLayoutAddress.setVisibility(View.VISIBLE);
			mLayoutToMoney.setVisibility(View.VISIBLE);
			// For activities the fee is entered in the mEtToMoney row, so the other price row is
			// hidden.
			mLayoutHelpToMoney.setVisibility(View.GONE);
			mLayoutPhoto.setVisibility(View.VISIBLE);
			setPhoto();
		}
	}

	@Override
	protected void initEvents() {
		// The photo tiles and category buttons are not registered here; their adapters attach
		// their own listeners in getView.
		mTitleLayoutRight.setOnClickListener(this);
		mTitleLayoutLeft.setOnClickListener(this);
		mLayoutTime.setOnClickListener(this);
		mLayoutStartTime.setOnClickListener(this);
		mEtMoneyState.setOnClickListener(this);
		mEtMoneyState2.setOnClickListener(this);
		mBtnPhoneYes.setOnClickListener(this);
		mBtnPhoneNo.setOnClickListener(this);
	}

	@Override
	protected void loadData() {

	}

	public void uploadData() {
		// With no network the method returns without any message.
		if (NetConnect.isNetwork(this)) {
			// A category counts as unset when it is empty, "0" or "no".
			if (categoryid.equals("") || categoryid.equals("0")
					|| categoryid.equals("no")) {
				showToast("请选择类别");
			} else {

				FinalHttp fh = new FinalHttp();
				fh.addHeader("cookie", SPUtils.get(this, "cookie", "")
						.toString());
				AjaxParams params = new AjaxParams();
				params.put("version", CheckVersionUtil.getInstance(this)
						.getAppVersionName());
				params.put("appid", Constant.APPID);
				params.put("categoryid", categoryid);
				params.put("type", type);
				
					// Address and self-introduction are checked for every type before the type
					// branch; the first empty one shows a toast and nothing is sent.
					if(mEtAddress.getText().toString().equals("")){
						showToast("请描述相关地点");
					}else if (mEtZwjs.getText().toString().equals("")) {
						showToast("请尽量描述自己的优势、长处");
					}else {
						params.put("address", mEtAddress.getText().toString());
						params.put("selfintroduction", mEtZwjs.getText()
								.toString());
						params.put("telispublic", isPhone);
					// 服务
					String urlString = "";
					// Service branch. Each failed check returns early; the params collected so far
					// are local and are dropped.
					if (type.equals("2")) {
						// Joins the URLs with "|" between them. For ["a","b","c"] the result is
						// "a|b|c"; an empty list gives "", which is sent as the images value.
						StringBuffer sbBuffer = new StringBuffer();
						int cc = pSList.size();
						for (int i = 0; i < cc; i++) {
							if (sbBuffer.toString().equals("")) {
								sbBuffer.append(pSList.get(i));
							} else {
								sbBuffer.append("|");
								sbBuffer.append(pSList.get(i));
							}
						}
						if (mTvTime.getText().toString().equals("")) {
							showToast("请设置结束时间");
							return;
						}
						params.put("enddate", mTvTime.getText().toString());
						params.put("images", sbBuffer.toString());
						params.put("price", mEtMoney.getText().toString());
						if(mEtTitle.getText().toString().equals("")){
							showToast("请输入需要服务");
							return;
						}
						if (mEtMoneyState.getText().toString().equals("")) {
							showToast("请输入费用单位");
							return;
						}
						// The "describe in details" choice and the "请选择" placeholder both send an
						// empty unit; any other choice is sent as its text.
						if(mEtMoneyState.getText().toString().equals("在详情里描述")||mEtMoneyState.getText().toString().equals("请选择")){
                            params.put("unit", "");
                        }else {
                            params.put("unit", mEtMoneyState.getText().toString());
                        }
						urlString = Constant.SERVERDEADDIP;
					} 
					// 活动
					else if(type.equals("3")){
						StringBuffer sbBuffer = new StringBuffer();
						int cc = pSList.size();
						for (int i = 0; i < cc; i++) {
							if (sbBuffer.toString().equals("")) {
								sbBuffer.append(pSList.get(i));
							} else {
								sbBuffer.append("|");
								sbBuffer.append(pSList.get(i));
							}
						}
						if (mTvStartTime.getText().toString().equals("")) {
							showToast("请设置开始时间");
							return;
						}
						params.put("begindate", mTvStartTime.getText().toString());
						if (mTvTime.getText().toString().equals("")) {
							showToast("请设置结束时间");
							return;
						}
						params.put("enddate", mTvTime.getText().toString());
						if(mEtToMoney.getText().toString().equals("")){
							showToast("请输入费用");
							return;
						}
						params.put("price", mEtToMoney.getText().toString());
						params.put("images", sbBuffer.toString());
						if (mEtMoneyState2.getText().toString().equals("")) {
							showToast("请输入费用单位");
							return;
						}
						if(mEtMoneyState2.getText().toString().equals("在详情里描述")||mEtMoneyState2.getText().toString().equals("请选择")){
                            params.put("unit", "");
                        }else {
                            params.put("unit", mEtMoneyState2.getText().toString());
                        }
						if(mEtTitle.getText().toString().equals("")){
							showToast("请输入活动主题");
							return;
						}
						urlString = Constant.SERVERACTIVEADDIP;
					}//技能
					else {
						StringBuffer sbBuffer = new StringBuffer();
						int cc = pSList.size();
						for (int i = 0; i < cc; i++) {
							if (sbBuffer.toString().equals("")) {
								sbBuffer.append(pSList.get(i));
							} else {
								sbBuffer.append("|");
								sbBuffer.append(pSList.get(i));
							}
						}
						if (mEtXs.getText().toString().equals("")) {
							showToast("请输入您的空闲时间");
							return;
						}
						params.put("xianshi", mEtXs.getText().toString());
						if (mEtMoneyState.getText().toString().equals("")) {
							showToast("请输入费用单位");
							return;
						}
						if(mEtMoneyState.getText().toString().equals("在详情里描述")||mEtMoneyState.getText().toString().equals("请选择")){
                            params.put("unit", "");
                        }else {
                            params.put("unit", mEtMoneyState.getText().toString());
                        }
						params.put("images", sbBuffer.toString());
						params.put("price", mEtMoney.getText().toString());
						urlString = Constant.SERVERDEADDIP;
						if(mEtTitle.getText().toString().equals("")){
							showToast("请输入拥有技能");
							return;
						}
					}
					// The details text is checked last of all; title and content are added only
					// once every other check has passed.
					if (mEtContext.getText().toString().equals("")) {
						showToast("请输入详情说明");
					} else {
						params.put("title", mEtTitle.getText().toString());
						params.put("content", mEtContext.getText().toString());
						System.out.println("upload-params--" + params.toString());
						System.out.println("upload-urlString--" + urlString);
						// The cookie header set on fh carries the stored session value from
						// SPUtils.
						fh.post(urlString, params, new AjaxCallBack<Object>() {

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
								LogUtil.d("--home-handle-data--", JsonStr);
								try {
									JSONObject jsonData = new JSONObject(
											JsonStr);
									String returncode = jsonData
											.getString("returncode");
									if (returncode.equals("1")) {
										setData();
										onBackPressed();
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

			}
		}
	}

	/**
	 * Opens a date picker set to the calendar field's date. tt "start" writes the chosen date to
	 * the start label and any other value writes the end label.
	 */
	public void getDate(final String tt) {
		DatePickerDialog.OnDateSetListener dateListeners = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// monthOfYear is zero-based, so 1 is added. March 5 arrives as (Y, 2, 5) and
				// becomes "Y-3-5", which is parsed and then re-formatted by
				// DateCoverUtils.dateToStr.
				String dateString = new StringBuilder().append(year)
						.append("-").append(monthOfYear + 1).append("-")
						.append(dayOfMonth).toString();
				Date date = null;
				try {
					date = dateFormat.parse(dateString);
					String timer = DateCoverUtils.dateToStr(date);
					if(tt.equals("start")){
						mTvStartTime.setText(timer);
					}else{
						mTvTime.setText(timer);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

		};

		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int date = calendar.get(Calendar.DAY_OF_MONTH);
		dialog = new DatePickerDialog(this, dateListeners, year, month, date);
		// Labels the positive button "确定" and passes the dialog itself as the click listener.
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", dialog);
		dialog.show();
	}

	public void setData() {
		// Result code 20 with an empty intent tells the caller that a post was created; onSuccess
		// calls this just before onBackPressed.
		Intent data = new Intent();
		setResult(20, data);
	}

	/**
	 * 键盘管理
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On ACTION_DOWN, if the focused view is an EditText and the touch falls outside it, the
		// soft keyboard is hidden, and then the event is dispatched as usual. Other actions go to
		// the window first and then to onTouchEvent.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	/**
	 * Returns true only when v is an EditText and the touch lies outside its window bounds; a null
	 * view or any other view returns false.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			// Example: a field at (40,300) sized 200x80 covers x 40..240 and y 300..380. A touch
			// at (100,350) returns false; one at (100,500) returns true. The comparisons are
			// strict, so a touch exactly on an edge counts as outside.
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	/** 出价方式 */
	public void bottomMenu(final String title, final String[] strings) {
		// The sheet reports the tapped index, which picks the matching string from the array
		// passed in.
		final ActionSheet actionSheet = new ActionSheet(this);
		actionSheet.show(title, strings, new Method.Action1<Integer>() {
			@Override
			public void invoke(Integer index) {
				actionSheet.hide();
				moneyState = strings[index];
				mEtMoneyState.setText(moneyState);
				mEtMoneyState2.setText(moneyState);
			}
		});
	}

	public void setPhoto(){
		// Starts both lists fresh and adds one empty ImageMode. The grid shows that empty entry as
		// the add-photo tile.
		pSList = new ArrayList<String>();
		photoList = new ArrayList<ImageMode>();
		photoAdapter = new GridViewAdapter(this);
		gridView = (GridView) findViewById(R.id.item_add_photo_gridView);
		ImageMode mode = new ImageMode();
		mode.compredimageurl = "";
		mode.thumbnailimageurl = "";
		photoList.add(mode);
		gridView.setAdapter(photoAdapter);
	}
	/**
	 * Grid over photoList in which an entry with an empty compressed URL is drawn as the add tile.
	 * Tapping that tile starts pickImage, and tapping a photo opens BigPhotoActivity with request
	 * 100.
	 */
	public class GridViewAdapter extends BaseAdapter {
		LayoutInflater mInflater = null;

		public GridViewAdapter(Context cxt) {
			mInflater = LayoutInflater.from(cxt);
		}

		@Override
		public int getCount() {
			return photoList.size();
		}

		public void adapterNotify() {
			// Removes entries whose thumbnail URL is empty, appends a fresh empty entry so the add
			// tile ends up last, and refreshes the grid.
			int bb = photoList.size();
			List<ImageMode> temp = new ArrayList<ImageMode>();
			temp.addAll(photoList);
			for (int i = 0; i < bb; i++) {
				if (temp.get(i).thumbnailimageurl.equals("")) {
					photoList.remove(i);
				}
			}
			ImageMode mode = new ImageMode();
			mode.compredimageurl = "";
			mode.thumbnailimageurl = "";
			mode.compredhost = "";
			mode.thumbnailhost = "";
			photoList.add(mode);
			photoAdapter.notifyDataSetChanged();
		}

		@Override
		public Object getItem(int position) {
			return photoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row view is inflated on every call and convertView is not reused.
			convertView = mInflater.inflate(R.layout.item_photo, null);
			SmartImageView img = (SmartImageView) convertView
					.findViewById(R.id.item_add_photo_iv);
			img.setImageUrl(photoList.get(position).thumbnailhost
					+ photoList.get(position).thumbnailimageurl);

			if (photoList.get(position).compredimageurl.equals("")) {
				img.setBackgroundResource(R.drawable.icon_more_pic);
			} else {
				img.setImageUrl(photoList.get(position).thumbnailhost
						+ photoList.get(position).thumbnailimageurl);
			}

			img.setOnClickListener(new View.OnClickListener() {

				@SuppressWarnings({ "deprecation", "unchecked" })
				@Override
				public void onClick(View v) {
					if (photoList.get(position).compredimageurl.equals("")) {
						// An add tile at position 8 means eight photos are already in front of it,
						// so the toast is shown instead of the picker.
						if (position == 8) {
							showToast("最多上传8张图片");
						} else {
							pickImage();
						}

					} else {
						Intent intent = new Intent(HomeHandleActivity.this,
								BigPhotoActivity.class);
						// The viewer receives every uploaded URL plus the tapped index as text;
						// case 100 in onActivityResult handles what it returns.
						intent.putStringArrayListExtra("pSList",
								(ArrayList<String>) pSList);
						intent.putExtra("tag", position + "");
						intent.putExtra("host", photoList.get(position).compredhost);
						startActivityForResult(intent, 100);
					}

				}
			});
			return convertView;
		}
	}

	/** 图片上传 */
	public void onUpload(String path, final int position, final String type) {
		// An empty or null path is skipped. type "1" is a single camera shot, and any callback
		// closes the dialog. type "2" is an album batch, and the dialog closes only on the
		// callback for index photos - 1, whether or not earlier uploads have finished.
		if (path != null && path.length() >= 1) {
			RequestUtils.getInstance().uploadImage(this,
					new RequestUtils.ImageUploadCallBack() {

						@Override
						public void progress(float progress) {
						}

						@Override
						public void failed(int code, String message) {
							if (type.equals("1")) {
								cancleDialog();
							} else {
								if (position == (photos - 1)) {
									cancleDialog();
								}
							}
						}

						@Override
						public void error(String errorMsg) {
							if (type.equals("1")) {
								cancleDialog();
							} else {
								if (position == (photos - 1)) {
									cancleDialog();
								}
							}

						}

						@Override
						public void completed(String json, Object object) {
							// Closing the dialog comes before parsing, so a bad response does not
							// leave it on screen.
							if (type.equals("1")) {
								cancleDialog();
							} else {
								if (position == (photos - 1)) {
									cancleDialog();
								}
							}
							Log.d("uploadimgactivity", json);
							try {
								JSONObject data = new JSONObject(json);
								// Example: photoList [add] gets the new photo, giving [add, new];
								// adapterNotify then drops the empty entry and appends a fresh
								// one, giving [new, add].
								if (data.getString("returncode").equals("1")) {
									ImageMode imageMode = new ImageMode();
									imageMode.compredimageurl = data
											.getString("compredimageurl");
									imageMode.thumbnailimageurl = data
											.getString("thumbnailimageurl");
									imageMode.compredhost = data.getString("compredhost");
									imageMode.thumbnailhost = data
											.getString("thumbnailhost");
									photoList.add(imageMode);
									pSList.add(data.getString("compredimageurl"));
									photoAdapter.adapterNotify();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							photoAdapter.notifyDataSetChanged();
						}

					}, Constant.UPLOADIMGIP, path, MapUtils.create("userid", SPUtils.get(this, "userdi", "").toString()));

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Camera result: the path saved by pickImage is uploaded as a single type "1" upload at
		// index 0.
		case 1:
			if (resultCode == RESULT_OK) {
				String path = getTakePicture();
				showProgressDialog();
				onUpload(path, 0, "1");
			}
			break;
		case 100:
			// The viewer returns dList, the URLs that were deleted, together with the remaining
			// pSList. Entries are read from the copy temp, so removing from photoList does not
			// shift the items still to be checked.
			List<ImageMode> temp = new ArrayList<ImageMode>();
			temp.clear();
			temp.addAll(photoList);
			List<String> dList = data.getStringArrayListExtra("dList");
			if (pSList.size() > 0) {
				pSList.clear();
			}
			pSList = data.getStringArrayListExtra("pSList");
			int aa = photoList.size();
			for (int i = 0; i < aa; i++) {
				for (int j = 0; j < dList.size(); j++) {
					if (temp.get(i).compredimageurl.equals(dList.get(j))) {
						photoList.remove(temp.get(i));
					}
				}
			}
			photoAdapter.adapterNotify();
			break;
		// Album result: AlbumGridViewAdapter.uploadImage is a static list of chosen paths. Each
		// path is uploaded with its index, photos records the batch size, and the list is cleared
		// afterwards, even when it was empty, so the next pick starts empty.
		case 200:
			System.out.println("w");
			if(AlbumGridViewAdapter.uploadImage.size()>0){
				System.out.println("g");
				int a = AlbumGridViewAdapter.uploadImage.size();
				showProgressDialog();
				photos = AlbumGridViewAdapter.uploadImage.size();
				for (int i = 0; i < a; i++) {
					System.out.println(new StringBuilder().append(a).toString());
					onUpload(AlbumGridViewAdapter.uploadImage.get(i), i, "2");
				}
			}
			AlbumGridViewAdapter.uploadImage.clear();
			break;
		default:
			break;
		}
	}

	@Override
	protected void pickImage() {
		final ActionSheet actionSheet = new ActionSheet(this);
		// Index 0 opens the album with the current photoList size, which includes the add tile,
		// and uses request 200. Any other index starts the camera, and the returned path is stored
		// in takePicture for request 1.
		actionSheet.show("选择图片", new String[] { "相册", "相机" }, new Method.Action1<Integer>() {
			@Override
			public void invoke(Integer index) {
				actionSheet.hide();
				if (index == 0) {
					Intent intent = new Intent(HomeHandleActivity.this,
							AlbumActivity2.class);
					intent.putExtra("photoSize",photoList.size());
					System.out.println("photoSize1--" + photoList.size());
					startActivityForResult(intent, 200);
				} else {
					takePicture = PhotoUtils.takePicture(HomeHandleActivity.this);
				}
			}
		});
	}

	@Override
	public String getTakePicture() {
		// Returns the path that PhotoUtils.takePicture stored when the camera was started.
		return takePicture;
	}

	/** 进度框 */
	@Override
	public void showProgressDialog() {
		// Any dialog already shown is dismissed before a new one is made, so at most one is on
		// screen; the new dialog cannot be cancelled by back or by an outside touch.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		if (progressDialog == null) {
			progressDialog = new ETDialog(this, R.style.CustomProgressDialog);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(false);
		}

		progressDialog.show();
	}

	@Override
	public void cancleDialog() {
		// Setting the field to null makes a second call do nothing, which matters because batch
		// upload callbacks can call this more than once.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Grid of category buttons from mode.entitys. The button whose categoryid equals the field is
	 * highlighted, and a tap stores that id and redraws the grid so the highlight moves.
	 */
	public class HomeHandleAdapter extends BaseAdapter {
		LayoutInflater mInflater = null;

		public HomeHandleAdapter(Context cxt) {
			mInflater = LayoutInflater.from(cxt);
		}

		@Override
		public int getCount() {
			return mode.entitys.size();
		}

		@Override
		public Object getItem(int position) {
			return mode.entitys.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Rows are reused here, and ViewHolderUtils.get looks up the button within the reused
			// view.
			if (convertView == null) {
				convertView = mInflater
						.inflate(R.layout.item_interest, null);
			}
			Button mBtnName = ViewHolderUtils.get(
					convertView, R.id.item_interest_bt);
			mBtnName.setText(mode.entitys.get(position).category_title);

			if (categoryid.equals(mode.entitys.get(position).categoryid)) {
				mBtnName.setBackgroundResource(R.drawable.interest_short_yes2);
				mBtnName.setTextColor(getResources().getColor(
						R.color.red_color));
			} else {
				mBtnName.setBackgroundResource(R.drawable.interest_no);
				mBtnName.setTextColor(getResources().getColor(R.color.tv_gray));
			}

			mBtnName.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					categoryid = mode.entitys.get(position).categoryid;
					gAdapter.notifyDataSetChanged();
				}

			});
			return convertView;
		}
	}
}
