// Stand-in for the Yuntongxun demo UI's com.yuntongxun.ecdemo.ui.CCPListAdapter (not served by any
// registry): a list adapter over a list of items that tells its listener when it has loaded them.
package com.yuntongxun.ecdemo.ui;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class CCPListAdapter<T> extends BaseAdapter {

	protected final Context mContext;
	protected final OnListAdapterCallBackListener mCallBackListener;
	private List<T> mData = new ArrayList<T>();

	public CCPListAdapter(Context context, OnListAdapterCallBackListener listener) {
		mContext = context;
		mCallBackListener = listener;
	}

	public void setData(List<T> data) {
		mData = data;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public T getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public interface OnListAdapterCallBackListener {
		void OnListAdapterCallBack();
	}
}
