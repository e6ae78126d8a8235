package com.cyvotra.neighbor.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Pins the header of the group now at the top of the list, and pushes it up as the next group's
 * row scrolls into its place.
 */
public class EarlGroupListView extends ListView {
	private int mClipHeaderHeight;
	private boolean mIsHeaderShow;
	/** Whether the gesture under way went down on the pinned header. */
	private boolean mHeaderTouched;
	private EarlGroupConnector mConnector;
	/**
	 * floating header
	 */
	private View mfloatingView;

	public EarlGroupListView(Context context) {
		super(context);
		init();
	}

	public EarlGroupListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EarlGroupListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		this.setFadingEdgeLength(0);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// draw the children first, then the floating header on top of them
		super.dispatchDraw(canvas);
		int childCount = getChildCount();
		int first = this.getFirstVisiblePosition();
		int offset = 0;
		View firstChild = null;
		int paddingTop = this.getPaddingTop();
		// Skips rows hidden under the top padding. After the loop, first is the adapter position
		// of the first visible row and offset is its child index.
		for (int i = 0; i < childCount; i++) {
			View v = this.getChildAt(i);
			int bottom = v.getBottom();
			if (bottom > paddingTop) {
				firstChild = v;
				offset = i;
				break;
			}
			first++;
		}
		int headerViewsCount = this.getHeaderViewsCount();
		int footerViewsCount = this.getFooterViewsCount();
		int count = this.getCount();
		// no floating header over list header or footer views
		if (first < headerViewsCount || first >= count - footerViewsCount) {
			mIsHeaderShow = false;
			return;
		}
		first -= headerViewsCount;
		EarlGroupConnector.PositionMetadata pm = mConnector.getUnflattenedPos(first);
		int type = pm.type;
		// group position
		int pos = pm.groupPos;
		pm.recycle();
		// When a group row sits exactly at the top padding, the real row already fills the pinned
		// spot, so no floating copy is drawn.
		if (type == EarlGroupConnector.PositionMetadata.TYPE_GROUP && firstChild.getTop() == paddingTop) {
			mIsHeaderShow = false;
			return;
		}
		// show header
		View view = mConnector.getAdapter().getGroupView(pos, mfloatingView, this);
		// getGroupView may hand back the reused view, so only a new view is measured and laid out.
		// It takes the first child's size at that moment.
		if (view != mfloatingView) {
			mfloatingView = view;
			// measure and lay out the new header view
			LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
			if (layoutParams == null) {
				layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT, 0);
				view.setLayoutParams(layoutParams);
			}
			int widthSpec = EarlGroupListView.getChildMeasureSpec(0, 0,
					firstChild.getWidth());
			int heightSpec = EarlGroupListView.getChildMeasureSpec(0, 0,
					firstChild.getHeight());
			view.measure(widthSpec, heightSpec);
			view.layout(this.getPaddingLeft(), paddingTop, firstChild.getRight(),
					paddingTop + firstChild.getHeight());
			view.setClickable(true);
		}
		// the top position of the next group
		int top;
		if (pos != mConnector.getAdapter().getGroupCount() - 1) {
			EarlGroupConnector.GroupMetadata groupMetadata = mConnector
					.getGroupMetadatas().get(pos + 1);
			int nextFlatPos = groupMetadata.mGroupFlatPos;
			// Maps the next group's flat position to a child index. For example, flat 5 with first
			// = 3 at child 1 gives child 3. The result is null when that row is off screen.
			View nextView = this.getChildAt(nextFlatPos - first + offset);
			if (nextView != null) {
				top = nextView.getTop() - this.getDividerHeight();
				// The overlap between the pinned header and the next group's row. For example, a
				// header bottom of 80 and a next top of 60 give 20.
				mClipHeaderHeight = mfloatingView.getBottom() > top ? mfloatingView
						.getBottom() - top : 0;
			} else {
				mClipHeaderHeight = 0;
			}
		} else {
			mClipHeaderHeight = 0;
		}
		mIsHeaderShow = true;
		canvas.save();
		if (mClipHeaderHeight > 0) {
			// let the view be clipped
			canvas.clipRect(0, paddingTop, getWidth(),
					mfloatingView.getBottom());
		}
		// Shifts the header up by the overlap so it slides out as the next group arrives.
		canvas.translate(0, -mClipHeaderHeight);
		drawChild(canvas, mfloatingView, this.getDrawingTime());
		canvas.restore();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// a gesture that goes down on the shown header (below the top padding, less the part pushed
		// up) is the header's to its end
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			float y = ev.getY();
			mHeaderTouched = mIsHeaderShow && y >= getPaddingTop()
					&& y < mfloatingView.getBottom() - mClipHeaderHeight;
		}
		if (mIsHeaderShow) {
			// consume click event
			if (mHeaderTouched) {
				switch (ev.getAction()) {
				case MotionEvent.ACTION_UP:
					if (mfloatingView.isPressed()) {
						mfloatingView.setPressed(false);
					}
					break;
				}
				return true;
			}
		}
		// let other views to consume event
		if (mfloatingView != null && mfloatingView.isPressed()) {
			mfloatingView.setPressed(false);
			this.invalidate();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// A plain ListAdapter is rejected because dispatchDraw needs the group metadata held by
		// the connector.
		throw new IllegalArgumentException(
				"you should use setAdapter(EarlGroupListAdapter adapter),not this");
	}

	/**
	 * Must be called before the list draws, since dispatchDraw uses mConnector without a null
	 * check.
	 */
	public void setAdapter(EarlGroupListAdapter adapter) {
		mConnector = new EarlGroupConnector(adapter);
		super.setAdapter(mConnector);
	}
}
