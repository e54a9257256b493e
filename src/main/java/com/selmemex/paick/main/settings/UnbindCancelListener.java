/*
 * Negative button handler for the unbind dialog. It does nothing, so the dialog simply closes and
 * the binding data stays unchanged.
 */
package com.selmemex.paick.main.settings;

import android.content.DialogInterface;

class UnbindCancelListener implements DialogInterface.OnClickListener {
	final UnbindClickListener parent;
	
	UnbindCancelListener(UnbindClickListener parent) {
		this.parent = parent;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		return;
	}
}
