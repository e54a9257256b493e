/*
 * Holds the container, real position and page object of a page that boundary caching keeps from
 * destruction.
 */
package com.selmemex.paick.view;

import android.view.ViewGroup;

class CachedItem {
	
	ViewGroup container;
	int position;
	Object object;
	
	public CachedItem(ViewGroup container, int position, Object object) {
		this.container = container;
		this.position = position;
		this.object = object;
	}
	
}
