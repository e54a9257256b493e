/*
 * Negative-button handler for the unbind confirmation dialog. It does nothing, so the dialog just
 * closes and the device stays bound.
 */
package com.selmemex.paick.main.settings2;

import android.content.DialogInterface;

class SettingsCancelListener implements DialogInterface.OnClickListener {
	final GirlSettingsBoundFragment fragment;

	SettingsCancelListener(GirlSettingsBoundFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
}
