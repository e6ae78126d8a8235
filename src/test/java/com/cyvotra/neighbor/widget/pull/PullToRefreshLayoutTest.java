/*
 * Checks the pull threshold of PullToRefreshLayout, using the layout inflated from fragment_help.
 * A 58 dp drag must not call onRefresh, and a later 62 dp drag must call it once. The counter is a
 * field that the listener increments.
 */
package com.cyvotra.neighbor.widget.pull;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.cyvotra.neighbor.R;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshLayoutTest {

	/**
	 * A field so that the anonymous listener can change it; JUnit makes a new instance for each
	 * test, so it starts at 0.
	 */
	private int refreshes;

	@Test
	public void pullDownPastThresholdRefreshesAndShortOfItDoesNot() {
		// inflated as MyHelpFragment inflates it: the layout around one list
		PullToRefreshLayout layout = (PullToRefreshLayout) LayoutInflater.from(RuntimeEnvironment.getApplication())
				.inflate(R.layout.fragment_help, null);
		layout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			public void onRefresh(PullToRefreshLayout l) {
				refreshes++;
			}

			public void onLoadMore(PullToRefreshLayout l) {
			}
		});
		// Measuring and laying out first gives the layout and its list a size before any touch
		// arrives.
		layout.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		layout.layout(0, 0, 480, 800);

		// 58 dp and 62 dp fall on either side of the 60 dp threshold; density converts them to
		// pixels, e.g. 58 px and 62 px at density 1.
		float dp = layout.getResources().getDisplayMetrics().density; // refreshing takes a 60 dp pull
		pull(layout, 58 * dp);
		assertEquals(0, refreshes);
		pull(layout, 62 * dp);
		assertEquals(1, refreshes);
	}

	/**
	 * Sends down, two moves and up, 10 ms apart at x 200; at density 1, a 62 dp pull gives y
	 * values 100, 131, 162 and 162.
	 */
	private static void pull(View v, float distance) {
		long t = SystemClock.uptimeMillis();
		float[] ys = { 100, 100 + distance / 2, 100 + distance, 100 + distance };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			MotionEvent e = MotionEvent.obtain(t, t + i * 10, actions[i], 200, ys[i], 0);
			v.dispatchTouchEvent(e);
			// Returns the event to MotionEvent's pool once dispatched.
			e.recycle();
		}
	}
}
