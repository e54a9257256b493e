/*
 * Keeps the girl main activity's bleService field in step with the bound BLE service. On connect
 * it stores the service; if no band is connected, it either restarts scanning (when the scan
 * fragment is already added) or asks the activity to check the band connection. On disconnect it
 * clears the reference.
 */
package com.selmemex.paick.main.girl;

import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.selmemex.paick.main.settings2.ScanFragment;
import com.selmemex.paick.service.BLELocalBinder;

class GirlBleServiceConnection implements ServiceConnection {
	final MainActivityGirl activity;

	GirlBleServiceConnection(MainActivityGirl activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName componentName,
			IBinder binder) {
		// The binder is cast to BLELocalBinder, so this connection only works with a service that
		// returns that binder type.
		activity.bleService = ((BLELocalBinder) binder).getService();
		if (activity.bleService.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
			Log.i(activity.logTag, "connected to device");
		} else {
			Log.i(activity.logTag, "disconnected to device");
			// Whether a fragment with this tag exists decides which recovery path runs.
			ScanFragment scanFragment = (ScanFragment) activity.fragmentManager
					.findFragmentByTag("FRAGMENT_SETTINGS_SCAN_GIRL");
			if (scanFragment != null) {
				// the scan fragment is already shown
				activity.onScanRequested();
			} else {
				activity.checkBandConnection();
			}
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName componentName) {
		activity.bleService = null;
	}
}
