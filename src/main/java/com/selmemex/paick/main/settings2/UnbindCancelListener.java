/*
 * Cancel button of the unbind warning dialog. onClick is empty, so the button only closes the
 * dialog and nothing is unbound.
 */
package com.selmemex.paick.main.settings2;

import android.content.DialogInterface;

/**
 * 取消解绑
 * 
 */
class UnbindCancelListener implements DialogInterface.OnClickListener {
	final UnbindClickListener parent;

	UnbindCancelListener(UnbindClickListener settingsBoundListener) {
		this.parent = settingsBoundListener;
	}

	public void onClick(DialogInterface dialogInterface, int i) {
	}
}
