/*
 * Sets the fragment's isChecking to false whenever the dialog closes, however it is dismissed.
 */
package com.selmemex.paick.main.settings;

import android.content.DialogInterface;

class VersionDismissListener implements DialogInterface.OnDismissListener{
	final BoundSettingsFragment settings;
	
	VersionDismissListener(BoundSettingsFragment settings) {
		this.settings = settings;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		settings.isChecking = false;
	}
}
