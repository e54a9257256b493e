/*
 * Routes clicks on the scan screen. Back dismisses to settings, rescan asks the host to scan and
 * switches to the scanning view, and help opens the help page.
 */
package com.selmemex.paick.main.settings2;

import android.view.View;

import com.selmemex.halo.R;
import com.selmemex.paick.util.FragmentNav;

class ScanClickListener implements View.OnClickListener {

	final ScanFragment scanFragment;

	ScanClickListener(ScanFragment scanFragment) {
		this.scanFragment = scanFragment;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.button_back:
			FragmentNav.dismissToSettings(scanFragment,
					"FRAGMENT_SETTINGS_SCAN_GIRL");
			break;
		case R.id.button_rescan:
			scanFragment.scanListener.onScanRequested();
			scanFragment.setScanning(true);
			break;
		case R.id.button_help:
			scanFragment.showHelp();
			break;
		default:
			break;
		}
	}
}
