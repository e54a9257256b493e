/*
 * Click handler for the alarm list screen: back returns to settings, leaving under the tag
 * FRAGMENT_SETTINGS_ALARM, and each of the three alarm rows calls openAlarmSet with its slot
 * number 1, 2 or 3.
 */
package com.selmemex.paick.main.settings;

import android.view.View;

import com.selmemex.halo.R;
import com.selmemex.paick.util.FragmentNavigator;

class AlarmClickListener implements View.OnClickListener {

	final AlarmSettingsFragment alarmFragment;

	AlarmClickListener(AlarmSettingsFragment alarmState) {

		this.alarmFragment = alarmState;
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {

		case R.id.button_back:

			FragmentNavigator.switchToSettings(alarmFragment,
					"FRAGMENT_SETTINGS_ALARM");
			break;

		case R.id.layout_alarm_1:
			alarmFragment.openAlarmSet(1);
			break;

		case R.id.layout_alarm_2:
			alarmFragment.openAlarmSet(2);
			break;

		case R.id.layout_alarm_3:
			alarmFragment.openAlarmSet(3);
			break;

		default:
			break;
		}
	}
}
