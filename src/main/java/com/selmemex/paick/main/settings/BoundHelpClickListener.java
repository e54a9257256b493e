/*
 * Routes clicks on the binding help screen: the back button returns to the scan screen through the
 * parent fragment, and any other view is ignored.
 */
package com.selmemex.paick.main.settings;

import android.view.View;

import com.selmemex.halo.R;

class BoundHelpClickListener implements View.OnClickListener {
	final BoundHelpFragment parent;
	
	BoundHelpClickListener(BoundHelpFragment parent) {
		this.parent = parent;
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_back:
			parent.openScanFragment();
			break;
			
		default:
			break;
		}
	}
}
