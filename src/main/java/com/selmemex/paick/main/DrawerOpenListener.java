/*
 * Sliding-drawer open callback that holds the activity; its body is empty, so opening the drawer
 * runs no code.
 */
package com.selmemex.paick.main;

import android.widget.SlidingDrawer;

class DrawerOpenListener implements SlidingDrawer.OnDrawerOpenListener {
	final MainActivity activity;

	DrawerOpenListener(MainActivity mainActivity) {
		super();
		activity=mainActivity;
	}

	@Override
	public void onDrawerOpened() {

	}

}
