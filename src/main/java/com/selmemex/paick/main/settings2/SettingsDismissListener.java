/*
 * Clears the fragment's checkingVersion flag when the version progress dialog is dismissed, so
 * SettingsHandler ignores any result that arrives afterwards.
 */
package com.selmemex.paick.main.settings2;

import android.content.DialogInterface;

class SettingsDismissListener implements DialogInterface.OnDismissListener {
	final GirlSettingsBoundFragment fragment;

	SettingsDismissListener(GirlSettingsBoundFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		fragment.checkingVersion = false;
	}
}
