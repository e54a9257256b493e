/*
 * Handles the battery screen's clicks. Back returns to settings under the battery tag, and a tap
 * on the battery image calls the host's onBatteryStateChanged with true.
 */
package com.selmemex.paick.main.settings2;

import android.view.View;

import com.selmemex.halo.R;
import com.selmemex.paick.util.FragmentNav;

class BatteryClickListener implements View.OnClickListener {

	final BatteryFragment frag;

	BatteryClickListener(BatteryFragment frag) {
		this.frag = frag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			FragmentNav.switchToSettings(frag, "FRAGMENT_SETTINGS_BATTERY_GIRL");
			break;
		case R.id.image_battery:
			frag.listener.onBatteryStateChanged(true);
			break;
		default:
			break;
		}
	}

}
