/*
 * Gives the settings bound fragment its BLEService reference once the bound service connects,
 * logging the connection state. It clears the reference when the service disconnects.
 */
package com.selmemex.paick.main.settings2;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.selmemex.paick.service.BLELocalBinder;

class BleServiceConnection implements ServiceConnection {
	final GirlSettingsBoundFragment fragment;

	BleServiceConnection(GirlSettingsBoundFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onServiceConnected(ComponentName componentName,
			IBinder binder) {
		// The binder must be a BLELocalBinder; until this runs, bleService on the fragment stays
		// null.
		fragment.bleService = ((BLELocalBinder) binder).getService();
		Log.i(GirlSettingsBoundFragment.TAG, "connect state :" + fragment.bleService.getConnectionState());
		fragment.bleService.getConnectionState();
	}

	@Override
	public void onServiceDisconnected(ComponentName componentName) {
		// Logs under the fragment's own FragmentManager tag, which may be null, unlike the static
		// TAG used on connect.
		Log.i(fragment.getTag(), "*****onServiceDisconnected");
		fragment.bleService = null;
	}
}
