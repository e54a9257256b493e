/*
 * Closes an open sliding drawer on a downward fling whose horizontal travel is at most 250,
 * vertical travel over 50 and vertical speed over 200; upward and other flings do nothing. For
 * example, y moving from 100 to 180 with x moving 30 and velocityY 300 closes it. Errors are
 * swallowed and false is returned, so the fling is never consumed.
 */
package com.selmemex.paick.main.girl;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

    final MainActivityGirl activity;

    SwipeGestureListener(MainActivityGirl activity) {
        this.activity = activity;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        try {
            if (!(Math.abs(e1.getX() - e2.getX()) > 250.0F)) {
                Log.i(activity.logTag, "e1.getY() = " + e1.getY() + "   e2.getY() = " + e2.getY() + "   velocityY = " + Math.abs(velocityY));
                if (e1.getY() - e2.getY() > 50.0F && Math.abs(velocityY) > 200.0F) {
                    //slide up
                } else if (e2.getY() - e1.getY() > 50.0F && Math.abs(velocityY) > 200.0F) {
                    //slide down
                    if (activity.slidingDrawer.isOpened()) {
                        activity.slidingDrawer.animateClose();
                    }
                }
            }
        } catch (Exception e) {
            ;
        }
        return false;
    }
}
