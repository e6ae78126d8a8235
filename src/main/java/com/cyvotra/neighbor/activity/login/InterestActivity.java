/*
 * Lets the user pick interests from a server-supplied list and posts the chosen ids. onCreate
 * binds the views, wires the clicks, then calls getData, whose success callback hands the response
 * to JsonToStr; JsonToStr sorts the entries and splits them between the two grids. The two
 * adapters share list1, list2 and isUpload, and every row they draw recomputes whether the
 * continue button is enabled. Continue joins the selected ids and posts them, while skip does not;
 * both then open MainActivity, finish the other login-flow screens through their static instance
 * fields and store "is_login" as "ok".
 */
package com.cyvotra.neighbor.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvotra.neighbor.Constant;
import com.cyvotra.neighbor.R;
import com.cyvotra.neighbor.activity.BaseActivity;
import com.cyvotra.neighbor.activity.auth.AuthActivity;
import com.cyvotra.neighbor.activity.auth.InvitationCodeAuthActivity;
import com.cyvotra.neighbor.activity.auth.SelectShequActivity;
import com.cyvotra.neighbor.activity.main.MainActivity;
import com.cyvotra.neighbor.enity.InterestListMode;
import com.cyvotra.neighbor.enity.InterestMode;
import com.cyvotra.neighbor.http.afinal.FinalHttp;
import com.cyvotra.neighbor.http.afinal.http.AjaxCallBack;
import com.cyvotra.neighbor.http.afinal.http.AjaxParams;
import com.cyvotra.neighbor.utils.CheckVersionUtil;
import com.cyvotra.neighbor.utils.LogUtil;
import com.cyvotra.neighbor.utils.NetConnect;
import com.cyvotra.neighbor.utils.SPUtils;
import com.cyvotra.neighbor.utils.SortComparator;
import com.cyvotra.neighbor.utils.ViewHolderUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件名：InterestActivity
 * 功能描述: 选择兴趣
 */
public class InterestActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout mTitleLayoutLeft, mTitleLayoutRight;// 标题左右最外层的布局
	private TextView mTitleCenterTv; // 标题栏中间的TextView
	private TextView mTitleRightTv; // 标题栏右边的TextView
	private ImageView mTitleLeftIv; // 标题栏左边的ImageView
	private Button mBtnUpload;//继续
	/**
	 * Set in onCreate. The skip and upload-success paths finish this screen through this field,
	 * the same way they finish the other login-flow screens.
	 */
	public static InterestActivity instance = null;// 用于Activity间的交互
	private GridView mGridView1, mGridView2;
	private InterestListAdapter adapter;
	private InterestListAdapter2 adapter2;
	/**
	 * Shared by both adapters. Each getView call in either grid resets it and recomputes it from
	 * both lists.
	 */
	private boolean isUpload = false;

	/**
	 * Holds every entry returned by the server, after sorting. list1 receives the first four
	 * entries and list2 receives the rest. All three lists are created in initViews and filled
	 * only by JsonToStr.
	 */
	private List<InterestListMode> list;
	private List<InterestListMode> list1;
	private List<InterestListMode> list2;
	private InterestMode mode;

	/**
	 * Reused between uploads. uploadData empties it with setLength(0) before appending ids.
	 */
	private StringBuffer idListSB;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interest);
		instance = this; // 用于Activity间的交互

		initViews();
		initEvents();
		// Must come after initViews, because the response callback writes into the lists and
		// adapters created there.
		getData();
	}

	/**
	 * 
	 * 方法功能：初始化视图控件
	 */
	protected void initViews() {
		idListSB = new StringBuffer();
		mTitleCenterTv = (TextView) findViewById(R.id.include_top_tv_center);
		mTitleCenterTv.setText("兴趣");
		mTitleCenterTv.setVisibility(View.VISIBLE);

		mTitleLayoutLeft = (LinearLayout) findViewById(R.id.include_top_layout_left);
		mTitleLeftIv = (ImageView) findViewById(R.id.include_top_iv_left);
		mTitleLeftIv.setVisibility(View.VISIBLE);

		mTitleRightTv = (TextView) findViewById(R.id.include_top_tv_right);
		mTitleRightTv.setText("跳过");
		mTitleRightTv.setVisibility(View.VISIBLE);

		mTitleLayoutRight = (LinearLayout) findViewById(R.id.include_top_layout_right);

		list = new ArrayList<InterestListMode>();
		list1 = new ArrayList<InterestListMode>();
		list2 = new ArrayList<InterestListMode>();
		// The adapters read list1 and list2 directly instead of keeping their own copies. The
		// grids stay empty until JsonToStr fills the lists and notifies the adapters.
		adapter = new InterestListAdapter(this);
		adapter2 = new InterestListAdapter2(this);
		mGridView1 = (GridView) findViewById(R.id.interest_gridview1);
		mGridView2 = (GridView) findViewById(R.id.interest_gridview2);
		mGridView1.setAdapter(adapter);
		mGridView2.setAdapter(adapter2);
		mBtnUpload = (Button) findViewById(R.id.interest_bt_next);
		
	}

	/**
	 * 
	 * 方法功能：设置监听
	 */
	protected void initEvents() {
		mTitleLayoutLeft.setOnClickListener(this); // 返回
		mTitleLayoutRight.setOnClickListener(this); // 跳过
		mBtnUpload.setOnClickListener(this);//继续
	}

	/**
	 * 
	 * 方法功能：加载数据
	 */
	protected void loadData() {
	}

	/**
	 * Shows a toast and sends nothing when there is no network. Otherwise it posts the app version
	 * and APPID to the interest-list address.
	 */
	public void getData() {
		if (!NetConnect.isNetwork(InterestActivity.this)) {
			Toast.makeText(InterestActivity.this,
					"当前无网络连接，请您在联网状态下连接", Toast.LENGTH_SHORT)
					.show();
		} else {
			FinalHttp fh = new FinalHttp();
			// Sends the stored cookie, or an empty string if none is stored.
			fh.addHeader("cookie",
					SPUtils.get(InterestActivity.this, "cookie", "").toString());
			final AjaxParams params = new AjaxParams();
			params.put("version", CheckVersionUtil.getInstance(
					InterestActivity.this).getAppVersionName());
			params.put("appid", Constant.APPID);
			LogUtil.e("---iparams---", params.toString());
			LogUtil.e("---Constant.GETINTRESTLISTIp---", Constant.GETINTRESTLISTIp);
			fh.post(Constant.GETINTRESTLISTIp, params, new AjaxCallBack<Object>() {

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
					// A "returncode" of "1" means success. Any other value shows the server's
					// "msg" text. A JSONException is only printed, so the user sees nothing in
					// that case.
					String JsonStr = (String) t;
					LogUtil.d("---get_interest_data--", JsonStr);
					try {
						JSONObject data = new JSONObject(JsonStr);

						if (data.getString("returncode").equals("1")) {// 成功
							// Passes the raw string on, so Gson parses it a second time into
							// InterestMode.
							JsonToStr(JsonStr);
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
				}
			});
		}
	}

	/**
	 * Parses the response into mode, then sorts the entries with SortComparator before splitting
	 * them.
	 */
	public void JsonToStr(String strJson) {
		Gson gson = new Gson();
		TypeToken<InterestMode> token = new TypeToken<InterestMode>() {
		};
		Type type = token.getType();

		mode = gson.fromJson(strJson, type);

		// If entitys is null or empty, the lists stay untouched and both grids stay blank.
		if(mode.entitys != null && mode.entitys.size() > 0){
			
			list.addAll(mode.entitys);
			Comparator comp = new SortComparator();
			Collections.sort(list, comp);
			// 前四项放入第一个列表，其余放入第二个列表
			if (list.size() > 4) {
				list1.add(list.get(0));
				list1.add(list.get(1));
				list1.add(list.get(2));
				list1.add(list.get(3));

				for (int i = 4; i < list.size(); i++) {
					list2.add(list.get(i));
				}

				adapter.notifyDataSetChanged();
				adapter2.notifyDataSetChanged();
			} else {
				list1.addAll(list);
				adapter.notifyDataSetChanged();
			}
		
		}
		
	}

	/**
	 * Backs the first grid with list1 and uses the full-size item drawables.
	 */
	public class InterestListAdapter extends BaseAdapter {

		LayoutInflater mInflater = null;

		public InterestListAdapter(Context cxt) {
			mInflater = LayoutInflater.from(cxt);
		}

		@Override
		public int getCount() {
			return list1.size();
		}

		@Override
		public Object getItem(int position) {
			return list1.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A recycled row keeps its old content, so the text, colours and click listener
				// below are set again on every bind.
				convertView = mInflater.inflate(R.layout.item_interest, null);
			}
			final Button mBtnName = ViewHolderUtils.get(convertView,
					R.id.item_interest_bt);
			mBtnName.setText(list1.get(position).ittname);
			// Only "1" counts as selected. "0" and any other value are drawn the same way, as
			// unselected.
			if (list1.get(position).selected.equals("1")) {
				mBtnName.setBackgroundResource(R.drawable.interest_yes);
				mBtnName.setTextColor(getResources().getColor(R.color.white));
			} else if (list1.get(position).selected.equals("0")) {
				mBtnName.setBackgroundResource(R.drawable.interest_no);
				mBtnName.setTextColor(getResources().getColor(R.color.tv_text_gray));
			} else {
				mBtnName.setBackgroundResource(R.drawable.interest_no);
				mBtnName.setTextColor(getResources().getColor(R.color.tv_text_gray));
			}
			
			// Scans both lists, not just this grid's list. The continue button turns green and
			// clickable only if at least one entry anywhere is "1".
			isUpload = false;
			for (int i = 0; i < list1.size(); i++) {
				if (list1.get(i).selected.equals("1")) {
					isUpload = true;
				} 
			}
			for (int i = 0; i < list2.size(); i++) {
				if (list2.get(i).selected.equals("1")) {
					isUpload = true;
				} 
			}
			
			if (isUpload) {
				mBtnUpload.setBackgroundResource(R.drawable.button_green);
				mBtnUpload.setClickable(true);
			} else {
				mBtnUpload.setBackgroundResource(R.drawable.button_grey);
				mBtnUpload.setClickable(false);
			}
			
			// Replaces the listener on every bind so that it captures this row's position. The tap
			// flips "1" to "0"; any other value, including "0", becomes "1".
			mBtnName.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (list1.get(position).selected.equals("1")) {
						list1.get(position).selected =  "0";
					} else {
						list1.get(position).selected =  "1";
					}
					// Redrawing the grid reruns getView, which also refreshes the state of the
					// continue button.
					adapter.notifyDataSetChanged();
				}
			});
			return convertView;
		}
	}
	
	/**
	 * Same as the first adapter, but it reads list2 and uses the short item drawables.
	 */
	public class InterestListAdapter2 extends BaseAdapter {

		LayoutInflater mInflater = null;

		public InterestListAdapter2(Context cxt) {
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_interest, null);
			}
			final Button mBtnName = ViewHolderUtils.get(convertView,
					R.id.item_interest_bt);
			mBtnName.setText(list2.get(position).ittname);
			if (list2.get(position).selected.equals("1")) {
				mBtnName.setBackgroundResource(R.drawable.interest_short_yes);
				mBtnName.setTextColor(getResources().getColor(R.color.white));
			} else if (list2.get(position).selected.equals("0")) {
				mBtnName.setBackgroundResource(R.drawable.interest_short_no);
				mBtnName.setTextColor(getResources().getColor(R.color.tv_text_gray));
			} else {
				mBtnName.setBackgroundResource(R.drawable.interest_short_no);
				mBtnName.setTextColor(getResources().getColor(R.color.tv_text_gray));
			}
			
			isUpload = false;
			for (int i = 0; i < list1.size(); i++) {
				if (list1.get(i).selected.equals("1")) {
					isUpload = true;
				} 
			}
			for (int i = 0; i < list2.size(); i++) {
				if (list2.get(i).selected.equals("1")) {
					isUpload = true;
				} 
			}
			
			if (isUpload) {
				mBtnUpload.setBackgroundResource(R.drawable.button_green);
				mBtnUpload.setClickable(true);
			} else {
				mBtnUpload.setBackgroundResource(R.drawable.button_grey);
				mBtnUpload.setClickable(false);
			}
			
			mBtnName.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (list2.get(position).selected.equals("1")) {
						list2.get(position).selected =  "0";
					} else {
						list2.get(position).selected =  "1";
					}
					// Both grids are refreshed, so the continue-button check reruns against the
					// new selection.
					adapter.notifyDataSetChanged();
					adapter2.notifyDataSetChanged();
				}
			});
			return convertView;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_top_layout_left:// 标题栏左边的返回
			onBackPressed();
			break;

		case R.id.include_top_layout_right:// 标题栏右边的布局
			// Skip opens the main screen without sending any selection.
			Intent intent = new Intent(InterestActivity.this, MainActivity.class);
			startActivity(intent);
			if (AuthActivity.instance != null) {
				AuthActivity.instance.finish();
			}
			if (InvitationCodeAuthActivity.instance != null) {
				InvitationCodeAuthActivity.instance.finish();
			}
			if (SelectShequActivity.instance != null) {
				SelectShequActivity.instance.finish();
			}
			if (InterestActivity.instance != null) {
				InterestActivity.instance.finish();
			}
			if (LoginActivity.instance != null) {
				LoginActivity.instance.finish();
			}
			if (RegistActivity.instance != null) {
				RegistActivity.instance.finish();
			}
			if (WUserDataActivity.instance != null) {
				WUserDataActivity.instance.finish();
			}
			// Marks the user as logged in, just as a successful upload does.
			SPUtils.put(InterestActivity.this, "is_login", "ok");
			break;

		case R.id.interest_bt_next:// 继续
			uploadData();
			break;
		}
	}

	/**
	 * Collects the ids of the selected entries, list1 first and then list2, and posts them as
	 * "ids". Without a network it only shows a toast.
	 */
	public void uploadData(){
		if (NetConnect.isNetwork(InterestActivity.this)) {
			idListSB.setLength(0);
			for (int i = 0; i < list1.size(); i++) {
				if (!list1.get(i).selected.equals("1")) {
					continue;
				}
				// The first id is appended bare and each later id is prefixed with "|". For
				// example, selecting ids 3 and 7 yields "3|7".
				if (idListSB.toString().equals("")) {
					idListSB.append(list1.get(i).ittid);
				} else {
					idListSB.append("|" + list1.get(i).ittid);
				}
			}
			for (int i = 0; i < list2.size(); i++) {
				if (!list2.get(i).selected.equals("1")) {
					continue;
				}
				if (idListSB.toString().equals("")) {
					idListSB.append(list2.get(i).ittid);
				} else {
					idListSB.append("|" + list2.get(i).ittid);
				}
			}
			FinalHttp fh = new FinalHttp();
			fh.addHeader("cookie",
					SPUtils.get(InterestActivity.this, "cookie", "").toString());
			final AjaxParams params = new AjaxParams();
			params.put("version", CheckVersionUtil.getInstance(
					InterestActivity.this).getAppVersionName());
			params.put("appid", Constant.APPID);
			// This is an empty string when nothing is selected. The continue button is left
			// unclickable in that state.
			params.put("ids", idListSB.toString());
			LogUtil.d("---params---", params.toString());
			LogUtil.d("---usl---", Constant.SETINTRESTIp);
			fh.post(Constant.SETINTRESTIp, params, new AjaxCallBack<Object>() {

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
					LogUtil.d("---upload_interest_data--", JsonStr);
					try {
						JSONObject data = new JSONObject(JsonStr);
						if (data.getString("returncode").equals("1")) {// 成功
							Intent intent = new Intent(InterestActivity.this, MainActivity.class);
							// Only the upload path adds this extra; the skip path starts
							// MainActivity without it.
							intent.putExtra("isregist", "isregist");
							startActivity(intent);
							if (AuthActivity.instance != null) {
								AuthActivity.instance.finish();
							}
							if (InvitationCodeAuthActivity.instance != null) {
								InvitationCodeAuthActivity.instance.finish();
							}
							if (SelectShequActivity.instance != null) {
								SelectShequActivity.instance.finish();
							}
							if (InterestActivity.instance != null) {
								InterestActivity.instance.finish();
							}
							if (LoginActivity.instance != null) {
								LoginActivity.instance.finish();
							}
							if (RegistActivity.instance != null) {
								RegistActivity.instance.finish();
							}
							if (WUserDataActivity.instance != null) {
								WUserDataActivity.instance.finish();
							}
							// Written only after the server answers with returncode "1". If the
							// upload fails, the "is_login" value is not set.
							SPUtils.put(InterestActivity.this, "is_login", "ok");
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
				}
			});
		} else {
			Toast.makeText(InterestActivity.this,
					"当前无网络连接，请您在联网状态下连接", Toast.LENGTH_SHORT)
					.show();
		}
	}

}
