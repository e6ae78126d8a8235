/*
 * Shows the comments on an item in an SListView. setData copies HomeCommentMode.entitys into the
 * list the inner adapter reads, and getView builds each row with an avatar, a name, a formatted
 * time and the comment text. Rows written by someone other than the stored "userdi" value open a
 * chat with fromuserid when tapped. setData needs initViews to have run first, because initViews
 * creates list and adapter.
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
import com.cyvotra.neighbor.enity.HomeCommentItemMode;
import com.cyvotra.neighbor.enity.HomeCommentMode;
import com.cyvotra.neighbor.utils.DateUtil;
import com.cyvotra.neighbor.utils.SPUtils;
import com.cyvotra.neighbor.utils.ViewHolderUtils;
import com.cyvotra.neighbor.view.SListView;
import com.cyvotra.neighbor.widget.smart.RoundedImageView2;
import com.yuntongxun.ecdemo.common.CCPAppManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:邻里评论
 * 类名:HomeHdCtFragment
 */
public class HomeHdCtFragment extends BaseFragment implements OnClickListener{

	private SListView mListView;
	
	private HomeCommentAdapter adapter;
	
	/**
	 * The adapter reads this list directly, and only setData changes it.
	 */
	private List<HomeCommentItemMode> list;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_hd_ct, container, false);
		initViews(v);
		initEvents();
		return v;
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	protected void initViews(View v) {
		mListView = (SListView) v.findViewById(R.id.fragment_hd_ct_listview);
		list = new ArrayList<HomeCommentItemMode>();
		adapter = new HomeCommentAdapter(getActivity());
		mListView.setAdapter(adapter);
	}

	@Override
	protected void initEvents() {
		
	}

	@Override
	protected void loadData() {
		
	}

	/**
	 * Refreshes only when the new entity count differs from the current one. For example, 4 shown
	 * comments and 4 new entities with different text leave the old rows on screen, while 5 new
	 * entities replace every row.
	 */
	public void setData(HomeCommentMode m){
		if(list.size()!=m.entitys.size()){
			if(list.size()>0){
				list.clear();
			}
			list.addAll(m.entitys);
			adapter.notifyDataSetChanged();
		}
	}
	
	public class HomeCommentAdapter extends BaseAdapter {

		LayoutInflater mInflater = null;

		public HomeCommentAdapter(Context cxt) {
			mInflater = LayoutInflater.from(cxt);
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(final int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			// Each call inflates a new row instead of reusing convertView, so no listener from
			// another position carries over and the user's own comments need no clearing step.
			View view = mInflater.inflate(R.layout.item_comment, null);
			RoundedImageView2 m_itemComment_iv_icon= ViewHolderUtils.get(view, R.id.item_home_comment_iv_icon);
			TextView m_itemComment_tv_name= ViewHolderUtils.get(view, R.id.item_home_comment_tv_name);
			TextView m_itemComment_tv_time= ViewHolderUtils.get(view, R.id.item_home_comment_tv_time);
			TextView m_itemComment_tv_text= ViewHolderUtils.get(view, R.id.item_home_comment_tv_text);
			m_itemComment_iv_icon.setImageUrl(list.get(position).headerimg);
			m_itemComment_tv_name.setText(list.get(position).name);
			m_itemComment_tv_time.setText(DateUtil.convertTimeToFormat(DateUtil
					.string2Long(list.get(position).createdate)));
			m_itemComment_tv_text.setText(list.get(position).commenttext);
			
			///判断是否可点击跳转到聊天界面
			if(!list.get(position).fromuserid.equals(SPUtils.get(getActivity(), "userdi", "").toString())){
				// The outer layout is looked up only for comments that get a tap handler, which
				// opens a chat using that comment's fromuserid and name.
				LinearLayout m_itemComment_layout_lt_all= ViewHolderUtils.get(view, R.id.item_home_layout_lt_all);
				m_itemComment_layout_lt_all.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						CCPAppManager.startChattingAction(getActivity(), list.get(position).fromuserid,list.get(position).name,HomeHdDetailsActivity.userdata);
					}
				});
			}
			
			return view;
		}
	}
}
