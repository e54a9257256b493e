/*
 * Application subclass that keeps one SlidingDrawer reference reachable app-wide through its
 * getter and setter; onCreate adds nothing to the default.
 */
package com.selmemex.paick.bean;

import android.app.Application;
import android.widget.SlidingDrawer;

public class MyApplication extends Application {

	public SlidingDrawer drawer;
	public SlidingDrawer getDrawer() {
		return drawer;
	}

	public void setDrawer(SlidingDrawer drawer) {
		this.drawer = drawer;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

}
