/*
 * Handles the confirm button of the unbind prompt, choosing between a second warning and an
 * immediate unbound callback.
 */
package com.selmemex.paick.main.settings2;

import android.app.AlertDialog;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.DialogInterface;

import com.selmemex.halo.R;

/**
 * 解绑点击监听
 * 
 */
class UnbindClickListener implements DialogInterface.OnClickListener {
	final GirlSettingsBoundFragment fragment;
	private final Context context;

	UnbindClickListener(GirlSettingsBoundFragment bindSettingsFragment, Context context) {
		this.fragment = bindSettingsFragment;
		this.context = context;
	}

	public void onClick(DialogInterface dg, int which) {
		// With no BLE service or no live connection, the user is warned and must press Continue
		// before UnbindConfirmListener clears the device. When connected, only onUnbound is called
		// here and the stored device is left as it is.
		if (fragment.bleService == null
				|| fragment.bleService.getConnectionState() != BluetoothProfile.STATE_CONNECTED) {
			new AlertDialog.Builder(context)
			.setTitle(R.string.Notice)
			.setMessage(
					fragment.getString(R.string.unbinding))
			.setPositiveButton(fragment.getString(R.string.Continue),
					new UnbindConfirmListener(this, context))
			.setNegativeButton(R.string.Cancel,
					new UnbindCancelListener(this)).show();
		}else
			fragment.boundUpdateListener.onUnbound();
	}
}
