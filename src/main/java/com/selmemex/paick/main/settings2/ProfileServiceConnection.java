/*
 * Hands the bound BLE service to the profile fragment and clears it on disconnect. The fragment's
 * bleService is therefore set only while a connection is up.
 */
package com.selmemex.paick.main.settings2;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.selmemex.paick.service.BLELocalBinder;

class ProfileServiceConnection implements ServiceConnection {

	final ProfileSettingsFragment profileFragment;

	ProfileServiceConnection(ProfileSettingsFragment settingsFragment) {
		this.profileFragment = settingsFragment;
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder binder) {
		// The binder must be a BLELocalBinder; its getService result is stored on the fragment.
		profileFragment.bleService = ((BLELocalBinder) binder).getService();
		Log.i(profileFragment.tag,
				"connect state :" + profileFragment.bleService.getConnectionState());
		profileFragment.bleService.getConnectionState();
	}

	@Override
	public void onServiceDisconnected(ComponentName className) {
		Log.i(profileFragment.getTag(), "*****onServiceDisconnected");
		profileFragment.bleService = null;
	}
}
