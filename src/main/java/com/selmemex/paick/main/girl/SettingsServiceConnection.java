/*
 * Receives BLEService binding callbacks for SettingsFragment. It stores the service in the
 * fragment's bleService on connect and clears it on disconnect; showBatteryFragment checks that
 * field.
 */
package com.selmemex.paick.main.girl;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.selmemex.paick.service.BLELocalBinder;

class SettingsServiceConnection implements ServiceConnection {

	private final SettingsFragment settings;

	SettingsServiceConnection(SettingsFragment settings) {
		this.settings = settings;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// The cast works only for a local binder, so the service must run in this process.
		BLELocalBinder localBinder = (BLELocalBinder) service;
		settings.bleService = localBinder.getService();
		Log.i(settings.TAG,"connect state :"+settings.bleService.getConnectionState());
		settings.bleService.getConnectionState();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Android calls this only when the service's process is lost, not after unbindService.
		Log.i(settings.getTag(), "*****onServiceDisconnected");
		settings.bleService = null;
	}

}
