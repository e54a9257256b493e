/*
 * Callbacks the host activity of BoundScanFragment must implement, used to start a scan and to set
 * the scan-active flag.
 */
package com.selmemex.paick.main.settings;

public interface ScanUpdateListener {
	/** 通知父Activity开始扫描 */
	public void startScan();
	
	/** 通知父Activity设置扫描状态 */
	public void setScanActive(boolean isActive);
}
