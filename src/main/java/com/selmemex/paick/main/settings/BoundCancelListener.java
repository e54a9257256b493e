/*
 * Negative-button listener for the unbind dialog. Its onClick is empty, so pressing Cancel only
 * closes the dialog.
 */
package com.selmemex.paick.main.settings;

import android.content.DialogInterface;

/**
 * 解绑对话框取消监听
 * 
 */
class BoundCancelListener implements DialogInterface.OnClickListener {
	final BoundSettingsFragment fragment;
	BoundCancelListener(BoundSettingsFragment bindSettingsFragment) {
		this.fragment = bindSettingsFragment;
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
