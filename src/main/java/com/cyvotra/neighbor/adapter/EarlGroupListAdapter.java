package com.cyvotra.neighbor.adapter;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Group/child data source for EarlGroupConnector. Changes reach the connector through the
 * registered DataSetObserver.
 */
public abstract class EarlGroupListAdapter {
	private final DataSetObservable mDataSetObservable = new DataSetObservable();

	public void registerDataSetObserver(
			DataSetObserver observer) {
		mDataSetObservable.registerObserver(observer);
	}

	public void unregisterDataSetObserver(
			DataSetObserver observer) {
		mDataSetObservable.unregisterObserver(observer);
	}

	/**
	 * Notifies the attached observers that the underlying data is no longer
	 * valid or available.
	 */
	public void notifyDataSetInvalidated() {
		mDataSetObservable.notifyInvalidated();
	}

	/**
	 * Notifies the attached observers that the underlying data has been changed
	 * and any View reflecting the data set should refresh itself.
	 */
	public void notifyDataSetChanged() {
		mDataSetObservable.notifyChanged();
	}

	/**
	 * Defaults to false, which the connector reports as its own areAllItemsEnabled.
	 */
	boolean areAllItemsEnabled() {
		return false;
	}

	public abstract int getGroupCount();

	abstract int getChildrenCount(int groupPosition);

	abstract Object getGroup(int groupPosition);

	abstract Object getChild(int groupPosition, int childPosition);

	abstract long getGroupId(int groupPosition);

	abstract long getChildId(int groupPosition, int childPosition);

	abstract boolean hasStableIds();

	public abstract View getGroupView(int groupPosition,
                                      View convertView, ViewGroup parent);

	abstract View getChildView(int groupPosition, int childPosition,
							   View convertView, ViewGroup parent);

	abstract boolean isChildSelectable(int groupPosition, int childPosition);

	abstract boolean isEmpty();

	/**
	 * @return
	 *         组id 和 孩子 id生成
	 */
	public long getCombinedChildId(long groupId, long childId) {
		// The top bit marks a child id. The group id's low 31 bits go into bits 32–62, ORed with
		// childId. groupId 3 and childId 5 give 0x8000000300000005.
		return 0x8000000000000000L | ((groupId & 0x7FFFFFFF) << 32)
				| (childId & 0xFFFFFFFF);
	}

	/**
	 * The top bit is clear and the low 32 bits are zero, so a group id never equals a child id.
	 * groupId 3 gives 0x0000000300000000.
	 */
	public long getCombinedGroupId(long groupId) {
		return (groupId & 0x7FFFFFFF) << 32;
	}

}
