/*
 * Shows a list of activity sign-up entries in an SListView. The host passes a HomeHdBmMode to
 * setData, which refills the list that the inner adapter reads in getCount, getItem and getView.
 * Each row shows an avatar, a name and a formatted creation time. Rows whose acid differs from the
 * value stored under "userdi" open a chat when tapped. setData needs onCreateView to have run
 * initViews first, because that is where list and adapter are created.
 */
package com.cyvotra.neighbor.activity.home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvotra.neighbor.R;
import com.cyvotra.neighbor.activity.BaseFragment;
import com.cyvotra.neighbor.enity.HomeHdBmItem;
import com.cyvotra.neighbor.enity.HomeHdBmMode;
import com.cyvotra.neighbor.utils.DateUtil;
import com.cyvotra.neighbor.utils.SPUtils;
import com.cyvotra.neighbor.view.SListView;
import com.cyvotra.neighbor.widget.smart.RoundedImageView2;
import com.yuntongxun.ecdemo.common.CCPAppManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:活动报名信息
 * 类名:HomeHdBmFragment
 */
public class HomeHdBmFragment extends BaseFragment implements
		OnClickListener {

	private SListView mListView;
	
	private HomeHdBmAdapter adapter;
	
	/**
	 * The adapter has no copy of its own and reads this list on every call, so changing it in
	 * place and then notifying is enough to refresh the rows.
	 */
	private List<HomeHdBmItem> list;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_hd_bm, container, false);
		initViews(v);
		initEvents();
		return v;
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void initViews(View v) {
		list = new ArrayList<HomeHdBmItem>();
		mListView = (SListView) v.findViewById(R.id.fragment_hd_bm_listview);
		adapter = new HomeHdBmAdapter(getActivity());
		mListView.setAdapter(adapter);
	}

	@Override
	protected void initEvents() {

	}

	@Override
	protected void loadData() {
		
	}

	/**
	 * Replaces every row with m.entitys and then redraws; for example, 3 shown rows and 5 new
	 * entities leave 5 rows.
	 */
	public void setData(HomeHdBmMode m){
		if(list.size()>0){
			list.clear();
		}
		list.addAll(m.entitys);
		adapter.notifyDataSetChanged();
	}
	
	public class HomeHdBmAdapter extends BaseAdapter {

		LayoutInflater mInflater = null;

		public HomeHdBmAdapter(Context cxt) {
			mInflater = LayoutInflater.from(cxt);
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Only newly inflated rows look up their four child views and cache them in a
			// ViewHolder tag; recycled rows get the holder back from getTag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_hd_bm_ct, null);
				holder = new ViewHolder();
				holder.mTvName = (TextView) convertView
						.findViewById(R.id.item_home_details_tv_name);
				holder.mTvTime = (TextView) convertView
						.findViewById(R.id.item_home_details_tv_time);
				holder.mIvIcon = (RoundedImageView2) convertView
						.findViewById(R.id.item_home_details_iv_icon);
				holder.mLayout = (LinearLayout) convertView
						.findViewById(R.id.item_home_layout_lt_all);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.mIvIcon.setImageUrl(list.get(position).headerimg);
			holder.mTvName.setText(list.get(position).name);
			holder.mTvTime.setText(DateUtil.convertTimeToFormat(DateUtil
					.string2Long(list.get(position).createdate)));
			
			// Rows by anyone other than the stored "userdi" value start a chat with that row's
			// acid and name.
			if(!list.get(position).acid.equals(SPUtils.get(getActivity(), "userdi", "").toString())){
				holder.mLayout.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						CCPAppManager.startChattingAction(getActivity(), list.get(position).acid,list.get(position).name,HomeHdDetailsActivity.userdata);
					}
				});
			}else {
				// A recycled row may still carry the listener of another position, so the current
				// user's own rows clear it explicitly.
				holder.mLayout.setOnClickListener(null);
			}
			return convertView;
		}

		public class ViewHolder {
			public RoundedImageView2 mIvIcon;
			public TextView mTvName;
			public TextView mTvTime;
			public LinearLayout mLayout;
		}

	}
}
