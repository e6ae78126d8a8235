/*
 * Adapts PullToRefreshLayout to separate header and footer listeners: the constructor registers
 * one OnRefreshListener that routes onRefresh to the header listener and onLoadMore to the footer
 * listener. The two complete methods end each state through refreshFinish and loadmoreFinish with
 * 0, and callers invoke them once their load has finished.
 */
package com.cyvotra.neighbor.view;

import android.content.Context;
import android.util.AttributeSet;

import com.cyvotra.neighbor.widget.pull.PullToRefreshLayout;

/** PullToRefreshLayout under the header / footer names that the home tabs use. */
public class PullToRefreshView extends PullToRefreshLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Registered once here; setting a different OnRefreshListener on the layout would cut off
		// both header and footer listeners.
		setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout layout) {
				// A listener may be unset, in which case the pull is not forwarded.
				if (mOnHeaderRefreshListener != null) {
					mOnHeaderRefreshListener.onHeaderRefresh(PullToRefreshView.this);
				}
			}

			@Override
			public void onLoadMore(PullToRefreshLayout layout) {
				if (mOnFooterRefreshListener != null) {
					mOnFooterRefreshListener.onFooterRefresh(PullToRefreshView.this);
				}
			}
		});
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	public void onHeaderRefreshComplete() {
		refreshFinish(0);
	}

	public void onFooterRefreshComplete() {
		loadmoreFinish(0);
	}
}
