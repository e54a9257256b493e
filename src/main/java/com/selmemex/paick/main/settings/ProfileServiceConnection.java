/*
 * Holds the profile fragment's reference to the BLE service while it is bound. On connect it
 * unwraps the local binder into bleService and logs the connection state; on disconnect it sets
 * bleService back to null.
 */
package com.selmemex.paick.main.settings;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.selmemex.paick.service.BLELocalBinder;

class ProfileServiceConnection implements ServiceConnection {

	final ProfileSettingsFragment fragment;
	
	ProfileServiceConnection(ProfileSettingsFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onServiceConnected(ComponentName className,	IBinder rawBinder) {
		// Casting to a local binder works only when the service runs in the same process and
		// returns a BLELocalBinder.
		fragment.bleService = ((BLELocalBinder) rawBinder).getService();
		Log.i(fragment.TAG,"connect state :"+fragment.bleService.getConnectionState());
		fragment.bleService.getConnectionState();
	}

	@Override
	public void onServiceDisconnected(ComponentName className) {					
		Log.i(fragment.getTag(), "*****onServiceDisconnected");
		fragment.bleService = null;
	}
}
