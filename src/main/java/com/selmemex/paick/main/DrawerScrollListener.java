/*
 * When a drag starts on a drawer that is still closed, reloads the records for the selected date
 * and redraws the month and week charts, so the data is current as the drawer opens.
 */
package com.selmemex.paick.main;

import android.util.Log;
import android.widget.SlidingDrawer;

class DrawerScrollListener implements SlidingDrawer.OnDrawerScrollListener {
	final MainActivity activity;

	DrawerScrollListener(MainActivity mainActivity) {
		super();
		activity=mainActivity;
	}

	@Override
	public void onScrollEnded() {
	}

	@Override
	public void onScrollStarted() {
		Log.i(activity.TAG, "********** scoll start");
		// Drags that start on an open drawer skip the reload.
		if (!activity.drawer.isOpened()) {
			activity.dayRecords = activity.loadRecords(activity.selectedDate);
			activity.refreshMonthChart(activity.selectedDate);
			activity.refreshWeekChart(activity.selectedDate);
		}

	}

}
