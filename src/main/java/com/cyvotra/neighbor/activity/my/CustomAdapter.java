/*
 * Lists coin-detail records as rows grouped by their month value, and drives a header pinned to
 * the top of the list. Each row holds its own month header (month, income and expenditure), which
 * is shown only when the row starts a new month. onScroll passes the first visible position to
 * PinnedHeaderListView, which in turn asks getPinnedHeaderState whether to hide, fix or push up
 * the pinned header and calls configurePinnedHeader to fill it. needTitle and isMove both work by
 * comparing the month of a row with the row before or after it.
 */
package com.cyvotra.neighbor.activity.my;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvotra.neighbor.R;
import com.cyvotra.neighbor.enity.MyCoinDetailsChild;

import java.util.List;

public class CustomAdapter extends BaseAdapter implements AbsListView.OnScrollListener,
		PinnedHeaderListView.PinnedHeaderAdapter {
	private static final String TAG = CustomAdapter.class.getSimpleName();
	private Context mContext;
	/**
	 * 填充数据 主要是顶部的头文件
	 */
	private List<MyCoinDetailsChild> mData;
	private LayoutInflater mLayoutInflater;

	public CustomAdapter( Context pContext,
			List<MyCoinDetailsChild> pData) {
		this.mContext = pContext;
		this.mData = pData;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// Rows are inflated once and then recycled by the list, so every field set below has
			// to be set again on each call.
			convertView = mLayoutInflater.inflate(R.layout.item_coin_details_child, null);
			viewHolder = new ViewHolder();
			viewHolder.mTvTimeTop = (TextView) convertView.findViewById(R.id.listview_item_header_tv01);
			viewHolder.mTvIncomeTop = (TextView) convertView.findViewById(R.id.listview_item_header_tv02);
			viewHolder.mTvExpendTop = (TextView) convertView.findViewById(R.id.listview_item_header_tv03);
			viewHolder.mLayoutTop = (LinearLayout) convertView.findViewById(R.id.item_coin_details_child_layout_top);
			viewHolder.mTvTimeBottom = (TextView) convertView.findViewById(R.id.item_coin_details_child_tv1);
			viewHolder.mTvDetailsBottom = (TextView) convertView.findViewById(R.id.item_coin_details_child_tv2);
			viewHolder.mTvIEBottom = (TextView) convertView.findViewById(R.id.item_coin_details_child_tv3);
			// The holder is stored as the tag so that recycled rows skip the findViewById lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		MyCoinDetailsChild itemEntity = (MyCoinDetailsChild) getItem(position);
		// 填充数据
		viewHolder.mTvTimeBottom.setText(itemEntity.createdate);
		viewHolder.mTvDetailsBottom.setText(itemEntity.getwawtext);
		// ctype "2" shows coinnum unchanged in green; any other ctype adds a plus sign and uses
		// red, so coinnum "5" with ctype "1" shows "+5".
		if(itemEntity.ctype.equals("2")){
			viewHolder.mTvIEBottom.setText(itemEntity.coinnum);
			viewHolder.mTvIEBottom.setTextColor(mContext.getResources().getColor(R.color.coin_details_group_green));
		} else{
			viewHolder.mTvIEBottom.setText("+" + itemEntity.coinnum);
			viewHolder.mTvIEBottom.setTextColor(mContext.getResources().getColor(R.color.red_color));
		}
		
		
		// Both branches set visibility because a recycled row that once showed a header would
		// otherwise keep showing it.
		if (needTitle(position)) {
			viewHolder.mTvTimeTop.setText(itemEntity.month);
			viewHolder.mTvIncomeTop.setText(itemEntity.income);
			viewHolder.mTvExpendTop.setText(itemEntity.expenditure);
			viewHolder.mLayoutTop.setVisibility(View.VISIBLE);
		} else {
			viewHolder.mLayoutTop.setVisibility(View.GONE);
		}

		return convertView;
	}

	private class ViewHolder {
		LinearLayout mLayoutTop;
		TextView mTvTimeTop,mTvIncomeTop,mTvExpendTop;
		TextView mTvTimeBottom,mTvDetailsBottom,mTvIEBottom;
	}

	@Override
	public int getCount() {
		return mData != null ? mData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end return null, which needTitle and isMove treat as "no
		// neighbour".
		return mData != null && position < getCount() ? mData.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).controlPinnedHeader(firstVisibleItem);
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * 控制pinedHeader的显示和隐藏 目前的状态 有三种：
	 * 0 表示pinedHeader是隐藏的。
	 * 1 表示显示状态
	 * 2 表示逐渐推出状态（下一项属于不同组）
	 */
	@Override
	public int getPinnedHeaderState(int position) {

		// Returns 0 for an empty list or a negative position. Otherwise it returns 2 when the next
		// row starts a different month, so the header is pushed out, and 1 when it does not.
		if (getCount() == 0 || position < 0) {
			return 0;
		}

		return isMove(position) ? 2
				: 1;

	}

	@Override
	public void configurePinnedHeader(View headerView, int position, int alpaha) {

		// The pinned header shows the header values of the row at the given position. If that
		// row's month is empty, the header view keeps whatever text it last had.
		MyCoinDetailsChild itemEntity = (MyCoinDetailsChild) getItem(position);
		String header = itemEntity.month;
		String header2 = itemEntity.income;
		String header3 = itemEntity.expenditure;
		
		Log.e(TAG, "header === " + header);
		Log.e(TAG, "header2 === " + header2);
		Log.e(TAG, "heade3r === " + header3);

		if (!TextUtils.isEmpty(header)) {
			TextView tvHeaderTime = (TextView) headerView.findViewById(R.id.listview_item_header_tv01);
			TextView tvHeaderIncome = (TextView) headerView.findViewById(R.id.listview_item_header_tv02);
			TextView tvHeaderExpend = (TextView) headerView.findViewById(R.id.listview_item_header_tv03);
			tvHeaderTime.setText(header);
			tvHeaderIncome.setText(header2);
			tvHeaderExpend.setText(header3);
		}
	}

	/**
	 * 判断是否有标签栏
	 * 
	 * @return 需要标签返回true
	 * **/
	private boolean needTitle(int position) {

		// Example with months [Jan, Jan, Feb]: position 0 is true by this rule, position 1 is
		// false (same as the row before), and position 2 is true (month changed).
		if (position == 0) {
			// 如果是第一行 必须显示标签栏
			return true;
		}
		if (position < 0) {
			return false;
		}

		MyCoinDetailsChild currentItem = (MyCoinDetailsChild) getItem(position);
		MyCoinDetailsChild preItem = (MyCoinDetailsChild) getItem(position - 1);

		// A neighbour past the end gives null here, and a missing month field also gives false, so
		// no header is shown in those cases.
		if (currentItem == null || preItem == null) {
			return false;
		}

		String current = currentItem.month;
		String pre = preItem.month;
		if (pre == null || current == null) {
			return false;
		}

		// 如果是不同组的数据 必须显示标签栏
		if (!current.equals(pre)) {
			return true;
		}

		return false;
	}

	/**
	 * 判断下一项是否属于不同组（头部需要被推出）
	 */
	private boolean isMove(int position) {

		// Example with months [Jan, Feb]: position 0 returns true. The last row has no next item,
		// so it returns false and the header stays fixed.
		boolean isMove = false;
		MyCoinDetailsChild currentItem = (MyCoinDetailsChild) getItem(position);
		MyCoinDetailsChild nextItem = (MyCoinDetailsChild) getItem(position + 1);

		if ((currentItem == null || nextItem == null)) {
			return isMove;
		}

		String currentName = currentItem.month;
		String nextName = nextItem.month;

		if (currentName == null || nextName == null) {
			return isMove;
		}

		if (currentName.equals(nextName)) {
			return isMove;
		}
		isMove = true;
		return isMove;
	}
}
