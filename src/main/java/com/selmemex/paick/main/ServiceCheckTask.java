package com.selmemex.paick.main;

import java.util.TimerTask;

/**
 * 检测蓝牙服务任务
 */
class ServiceCheckTask extends TimerTask {
	final MainActivity activity;
	
	ServiceCheckTask(MainActivity mainActivity) {
		super();
		activity=mainActivity;
	}

	/**
	 * Reads the band's RSSI on every timer tick; skipped while the service is disconnected.
	 */
	@Override
	public void run() {
		if (activity.bleService != null)
			activity.bleService.requestRssi();
	}

}
