/*
 * Timer task that, on each run, tells the activity's BLE service to write its finish-sync command,
 * but only while a service is bound and its state reports connected.
 */
package com.selmemex.paick.main;

import android.bluetooth.BluetoothProfile;

import java.util.TimerTask;

/**
 * 连接检测定时器任务
 */
class ConnectionCheckTask extends TimerTask {
	final MainActivity activity;
	

	ConnectionCheckTask(MainActivity mainActivity) {
		super();
		activity=mainActivity;
	}

	@Override
	public void run() {
		if (activity.bleService != null){
			if (activity.bleService.getConnectionState() == BluetoothProfile.STATE_CONNECTED)
				activity.bleService.writeFinishSync();
		}
	}
}
