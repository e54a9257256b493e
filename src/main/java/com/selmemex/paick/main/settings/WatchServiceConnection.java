/*
 * Keeps the fragment's bleService in step with the binding: on connect it is set from
 * BLELocalBinder.getService and the connection state is logged; on disconnect it is set to null.
 * UnbindClickListener reads this field to decide whether a device is connected.
 */
package com.selmemex.paick.main.settings;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.selmemex.paick.service.BLELocalBinder;

class WatchServiceConnection implements ServiceConnection {
	final BoundSettingsFragment settings;
	
	WatchServiceConnection(BoundSettingsFragment settings) {
		this.settings = settings;
	}
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		settings.bleService = ((BLELocalBinder) service).getService();
		Log.i(BoundSettingsFragment.TAG, "connect state :"+settings.bleService.getConnectionState());
		settings.bleService.getConnectionState();
	}
	
	@Override
	public void onServiceDisconnected(final ComponentName componentName) {
		Log.i(settings.getTag(), "*****onServiceDisconnected");
		settings.bleService = null;
	}
}
