/*
 * Host activity callback that DoubleClickFragment calls once the double-click preference has been
 * committed.
 */
package com.selmemex.paick.main.settings;

public interface OnDoubleClickUpdateListener {

	/**
	 * 设置已保存
	 */
	public void onSettingsSaved();
}
