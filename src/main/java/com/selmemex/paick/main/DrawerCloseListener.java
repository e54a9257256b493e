/*
 * Sliding-drawer close callback that holds the activity; its body is empty, so closing the drawer
 * runs no code.
 */
package com.selmemex.paick.main;

import android.widget.SlidingDrawer;

class DrawerCloseListener implements SlidingDrawer.OnDrawerCloseListener {
	final MainActivity activity;

	DrawerCloseListener(MainActivity mainActivity) {
		super();
		activity=mainActivity;
	}

	@Override
	public void onDrawerClosed() {

	}

}
