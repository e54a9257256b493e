/*
 * Callback with a single method, onUnbound, which takes no arguments and returns nothing.
 */
package com.selmemex.paick.main.settings2;

public interface OnUnboundListener{
	public void onUnbound();
}
