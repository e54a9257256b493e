/*
 * Callback the host activity implements to learn that the double-click choice was saved.
 */
package com.selmemex.paick.main.settings2;

public interface DoubleClickUpdateListener {

	/**
	 * 当双击被更新时调用
	 */
	void onDoubleClickUpdate();
}
