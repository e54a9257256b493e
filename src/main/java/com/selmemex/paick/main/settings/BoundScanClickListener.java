package com.selmemex.paick.main.settings;

import android.view.View;

import com.selmemex.halo.R;
import com.selmemex.paick.util.FragmentNavigator;

class BoundScanClickListener implements View.OnClickListener {
	final BoundScanFragment parent;
	
	BoundScanClickListener(BoundScanFragment parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Back returns to settings under this fragment's own tag.
		case R.id.button_back:
			FragmentNavigator.returnToSettings(parent, "FRAGMENT_SETTINGS_BOUND_SCAN");
			break;
		
		// The scan is started before the view switches to the scanning state.
		case R.id.button_rescan:
			parent.listener.startScan();
			parent.showScanning(true);
			break;
			
		case R.id.button_help:
			parent.showHelp();
			break;
			
		default:
			break;
		}
	}
}
