package com.cyvotra.neighbor.widget.pull;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshLayoutTest {

	private int refreshes;

	@Test
	public void pullDownPastThresholdRefreshesAndShortOfItDoesNot() {
		PullToRefreshLayout layout = new PullToRefreshLayout(RuntimeEnvironment.getApplication());
		layout.addView(new ListView(layout.getContext()));
		layout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			public void onRefresh(PullToRefreshLayout l) {
				refreshes++;
			}

			public void onLoadMore(PullToRefreshLayout l) {
			}
		});
		layout.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		layout.layout(0, 0, 480, 800);

		pull(layout, layout.refreshDist - 2);
		assertEquals(0, refreshes);
		pull(layout, layout.refreshDist + 2);
		assertEquals(1, refreshes);
	}

	private static void pull(View v, float distance) {
		long t = SystemClock.uptimeMillis();
		float[] ys = { 100, 100 + distance / 2, 100 + distance, 100 + distance };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			MotionEvent e = MotionEvent.obtain(t, t + i * 10, actions[i], 200, ys[i], 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
	}
}
