/*
 * Resets the owner's checkingVersion flag to false whenever the dialog this listener is attached
 * to is dismissed, however it closes.
 */
package com.selmemex.paick.main.settings;

import android.content.DialogInterface;

class AboutDismissListener implements DialogInterface.OnDismissListener {

	final AboutFragment owner;
	
	AboutDismissListener(AboutFragment owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		owner.checkingVersion = false;
	}
}
