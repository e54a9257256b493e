/*
 * When a drag starts on a closed drawer, reloads activityList for currentDate and redraws the
 * month and week charts so the drawer opens on current data; drags on an open drawer and scroll
 * ends do nothing.
 */
package com.selmemex.paick.main.girl;

import android.util.Log;
import android.widget.SlidingDrawer;

class DrawerScrollListener implements SlidingDrawer.OnDrawerScrollListener {

    final MainActivityGirl activity;

    DrawerScrollListener(MainActivityGirl activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollEnded() {
    }

    @Override
    public void onScrollStarted() {
        Log.i(activity.logTag, "********** scoll start");
        if (!activity.slidingDrawer.isOpened()) {
            activity.activityList = activity.loadActivities(activity.currentDate);
            activity.refreshMonthChart(activity.currentDate);
            activity.refreshWeekChart(activity.currentDate);
        }
    }
}
