/*
 * Turns a drag on the content into an offset: dispatchTouchEvent watches each gesture, and once
 * the finger passes the touch slop while the content cannot scroll further that way, it takes the
 * gesture from the children. From then on it sets pullDownY or pullUpY and requests a layout.
 * onLayout shifts the header, content and footer together by that offset. On release, release()
 * either holds a bar out and calls the listener, or springs back; finish() returns to INIT after
 * 500 ms.
 */
package com.cyvotra.neighbor.widget.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Holds one content view: a list, a ScrollView, or a view with one of them inside. Pulling down
 * while the list is at its top shows a header, pulling up at its end a footer; released past
 * {@link #refreshDist} they call onRefresh / onLoadMore and stay out until refreshFinish /
 * loadmoreFinish.
 */
public class PullToRefreshLayout extends FrameLayout {

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	/**
	 * A new pull can start only in INIT; DONE blocks pulls until finish's delayed reset.
	 */
	private static final int INIT = 0, REFRESHING = 1, LOADING = 2, DONE = 3;
	private int state = INIT;
	private OnRefreshListener mListener;
	/** How far the header or footer must be pulled out to refresh or load on release. */
	private final float refreshDist;
	private final int touchSlop;
	private final TextView head, foot;
	/**
	 * pullDownY is never negative and pullUpY never positive; their sum is how far the content is
	 * moved.
	 */
	private float pullDownY, pullUpY;
	/**
	 * startY is the point the current pull is measured from; lastY is the previous event's y.
	 */
	private float downY, lastY, startY;
	/** 1 while pulling the header out, -1 the footer, else 0. */
	private int pulling;

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 60 dp in pixels, e.g. 120 on a density-2 screen; it must be set before bar() runs, which
		// sizes the bars with it.
		refreshDist = 60 * getResources().getDisplayMetrics().density;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		head = bar();
		foot = bar();
	}

	private TextView bar() {
		TextView tv = new TextView(getContext());
		tv.setGravity(Gravity.CENTER);
		// A bar is exactly refreshDist tall, so it is fully out when a release would trigger.
		addView(tv, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) refreshDist));
		return tv;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/**
	 * 0 reports success; any other value reports failure.
	 */
	public void refreshFinish(int refreshResult) {
		finish(head, refreshResult == 0 ? "刷新成功" : "刷新失败");
	}

	public void loadmoreFinish(int refreshResult) {
		finish(foot, refreshResult == 0 ? "加载成功" : "加载失败");
	}

	private void finish(TextView bar, String text) {
		bar.setText(text);
		state = DONE;
		// The result text stays for 500 ms before the offsets drop to 0 and the bars slide back.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				state = INIT;
				pullDownY = pullUpY = 0;
				requestLayout();
			}
		}, 500);
	}

	private View content() {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) != head && getChildAt(i) != foot) {
				return getChildAt(i);
			}
		}
		// Null when only the two bars are children; onLayout then places just the bars.
		return null;
	}

	/** The list or ScrollView in v, depth first, or null. */
	private static View scrolling(View v) {
		if (v instanceof AbsListView || v instanceof ScrollView) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View s = scrolling(g.getChildAt(i));
				if (s != null) {
					return s;
				}
			}
		}
		return null;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// With pullDownY 90 the content starts at 90 and the header fills 90 minus its height up
		// to 90; the footer sits just below the bottom, so a negative pullUpY raises it into view.
		int y = (int) (pullDownY + pullUpY), w = r - l, h = b - t;
		View content = content();
		head.layout(0, y - head.getMeasuredHeight(), w, y);
		if (content != null) {
			content.layout(0, y, w, y + content.getMeasuredHeight());
		}
		foot.layout(0, y + h, w, y + h + foot.getMeasuredHeight());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		float y = ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = y;
			pulling = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// The direction is fixed once per gesture: pulling down (1) is taken only when the
			// content cannot scroll further up (-1), and the reverse for pulling up.
			if (pulling == 0 && state == INIT && Math.abs(y - downY) > touchSlop) {
				int direction = y > downY ? 1 : -1;
				View s = scrolling(content());
				if (s == null || !s.canScrollVertically(-direction)) {
					pulling = direction;
					startY = lastY;
					// A cancelled copy ends the children's own scroll or press, so the rest of the
					// gesture moves only this layout.
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
				}
			}
			lastY = y;
			if (pulling != 0) {
				// E.g. startY 200 and y 350 give pullDownY 150, past a threshold of 120; moving
				// back above startY clamps it at 0.
				pullDownY = pulling > 0 ? Math.max(0, y - startY) : 0;
				pullUpY = pulling < 0 ? Math.min(0, y - startY) : 0;
				head.setText(pullDownY >= refreshDist ? "释放立即刷新" : "下拉刷新");
				foot.setText(-pullUpY >= refreshDist ? "释放立即加载" : "上拉加载更多");
				requestLayout();
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// UP and CANCEL both release, so an interrupted pull still triggers or springs back.
			if (pulling != 0) {
				pulling = 0;
				release();
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void release() {
		if (pullDownY >= refreshDist && mListener != null) {
			state = REFRESHING;
			// The offset snaps to exactly one bar height while refreshing, however far the pull
			// went.
			pullDownY = refreshDist;
			head.setText("正在刷新...");
			mListener.onRefresh(this);
		} else if (-pullUpY >= refreshDist && mListener != null) {
			state = LOADING;
			pullUpY = -refreshDist;
			foot.setText("正在加载...");
			mListener.onLoadMore(this);
		} else {
			pullDownY = pullUpY = 0;
		}
		requestLayout();
	}
}
