/*
 * Closes the activity's sliding drawer on a downward fling; every other fling is ignored.
 */
package com.selmemex.paick.main;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 屏幕滑动处理
 * 
 */
class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {
	final MainActivity activity;


	FlingGestureListener(MainActivity mainActivity) {
		super();
		activity=mainActivity;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		try {
			// A fling that drifts more than 250 px sideways is rejected before its vertical motion
			// is examined.
			if (Math.abs(e1.getX() - e2.getX()) > 250) { // X轴的距离大于250就不处理了
				return false;
			}
			Log.i(activity.TAG,
					"e1.getY() = " + e1.getY() + "   e2.getY() = " + e2.getY() + "   velocityY = "
							+ Math.abs(velocityY));
			// A fling must travel over 50 px vertically at over 200 px/s. For example, moving from
			// y=100 to y=300 at 400 px/s counts as downward and closes an open drawer, while an
			// upward fling does nothing.
			if (e1.getY() - e2.getY() > 50 && Math.abs(velocityY) > 200) {
				// 往上翻
			} else if (e2.getY() - e1.getY() > 50 && Math.abs(velocityY) > 200) {
				// 往下翻
				if (activity.drawer.isOpened()) {
					activity.drawer.animateClose();
				}
			}

		} catch (Exception e) {
			// nothing
		}
		// Returns false on every path, including after an exception, so the fling is never
		// reported as consumed.
		return false;
	}
}
