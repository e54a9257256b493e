/*
 * Handles the unbind click. When bleService is null or not in STATE_CONNECTED, it asks again in an
 * AlertDialog whose Continue button runs UnbindConfirmListener and whose Cancel button does
 * nothing. When the device is connected, it skips the dialog and only calls resetState on the
 * fragment's updateListener.
 */
package com.selmemex.paick.main.settings;

import android.app.AlertDialog;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.DialogInterface;

import com.selmemex.halo.R;

class UnbindClickListener implements DialogInterface.OnClickListener {
	final BoundSettingsFragment settings;
	
	private final Context context;
	
	UnbindClickListener(BoundSettingsFragment settings, Context context) {
		this.settings = settings;
		this.context = context;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (settings.bleService == null || settings.bleService.getConnectionState() != BluetoothProfile.STATE_CONNECTED) {
			new AlertDialog.Builder(context)
			.setTitle(R.string.Notice)
			.setMessage(settings.getString(R.string.unbinding))
			.setPositiveButton(
				settings.getString(R.string.Continue), new UnbindConfirmListener(this, context))
			.setNegativeButton(R.string.Cancel,	new UnbindCancelListener(this))
			.show();
		} else {
			//手环已经连接的情况下则主动恢复到为初始化状态
			settings.updateListener.resetState();
		}
	}
}
