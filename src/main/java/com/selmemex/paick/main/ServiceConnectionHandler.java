/*
 * Binds MainActivity to the BLE service. On connect it takes the service from the local binder; if
 * the link is not connected, it either starts a scan or reconnects the bound band. On disconnect
 * it clears the reference, which the timer tasks and key listeners null-check before use.
 */
package com.selmemex.paick.main;

import android.bluetooth.BluetoothGatt;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.selmemex.paick.main.settings.BoundScanFragment;
import com.selmemex.paick.service.BLELocalBinder;

/**
 * 服务连接处理
 * 
 */
class ServiceConnectionHandler implements ServiceConnection {
	final MainActivity activity;

	ServiceConnectionHandler(MainActivity mainActivity) {
		super();
		activity=mainActivity;
	}

	/**
	 * 当服务连接上后触发的方法
	 */
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// The binder must be a BLELocalBinder; any other binder type throws ClassCastException
		// here.
		activity.bleService = ((BLELocalBinder) service).getService();
		if (activity.bleService.getConnectionState() == BluetoothGatt.STATE_CONNECTED) {
			Log.i(activity.TAG, "connected to device");

		} else {
			Log.i(activity.TAG, "disconnected to device");
			// While the bound-scan fragment exists a new scan starts; otherwise the saved band is
			// reconnected.
			BoundScanFragment bsf = (BoundScanFragment) activity
					.fragmentManager
					.findFragmentByTag("FRAGMENT_SETTINGS_BOUND_SCAN");
			if (bsf != null)
				activity.startScan();
			else
				activity.reconnectBound();
		}

	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		activity.bleService = null;

	}

}
