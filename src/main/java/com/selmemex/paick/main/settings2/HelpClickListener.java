/*
 * Handles the help screen's back button, which leads to the scan screen rather than to settings;
 * other clicks are ignored.
 */
package com.selmemex.paick.main.settings2;

import android.view.View;

import com.selmemex.halo.R;

class HelpClickListener implements View.OnClickListener {
	
	final HelpSettingsFragment fragment;

	HelpClickListener(HelpSettingsFragment fragment) {
		
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		
		switch(view.getId()) {
		case R.id.button_back:
			fragment.openScanFragment();
			break;
		}
	}

}
