/*
 * Callbacks the host activity implements so the scan page can request scans and report changes.
 */
package com.selmemex.paick.main.settings2;

/**
 * 接口方法，由activity实现这些方法，控制搜索
 * 
 */
public interface ScanUpdateListener {

	// 请求扫描
	public void onScanRequested();

	public void onScanningChanged(boolean scanning);
}
