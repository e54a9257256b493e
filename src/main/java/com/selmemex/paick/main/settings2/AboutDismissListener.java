/*
 * Clears the about fragment's checking flag when its dialog closes, so VersionHandler ignores any
 * version results that arrive afterwards.
 */
package com.selmemex.paick.main.settings2;

import android.content.DialogInterface;

class AboutDismissListener implements DialogInterface.OnDismissListener {

	final GirlAboutFragment aboutFragment;

	AboutDismissListener(GirlAboutFragment aboutFragment) {
		this.aboutFragment = aboutFragment;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		aboutFragment.isChecking = false;
	}

}
