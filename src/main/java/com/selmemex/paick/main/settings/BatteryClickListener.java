/*
 * Click handler for the battery screen: back returns to settings, leaving under
 * FRAGMENT_SETTINGS_BATTERY, and a tap on the battery image asks the activity for an update with
 * refresh true.
 */
package com.selmemex.paick.main.settings;

import android.view.View;

import com.selmemex.halo.R;
import com.selmemex.paick.util.FragmentNavigator;

class BatteryClickListener implements View.OnClickListener {

	final BatteryFragment fragment;

	BatteryClickListener(BatteryFragment fragmentState) {

		this.fragment = fragmentState;
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {

		case R.id.button_back:

			FragmentNavigator.switchToSettings(fragment,
					"FRAGMENT_SETTINGS_BATTERY");
			break;

		case R.id.image_battery:

			fragment.callback.requestBatteryUpdate(true);
			break;

		default:
			break;
		}
	}
}
