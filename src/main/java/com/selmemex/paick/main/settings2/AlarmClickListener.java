/*
 * Routes clicks on the alarm list screen. The back button returns to settings under the alarm
 * list's tag, and each of the three alarm rows opens the editor for that alarm's number.
 */
package com.selmemex.paick.main.settings2;

import android.view.View;

import com.selmemex.halo.R;
import com.selmemex.paick.util.FragmentNav;

class AlarmClickListener implements View.OnClickListener {

	final AlarmListFragment frag;

	AlarmClickListener(AlarmListFragment frag) {
		this.frag = frag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			FragmentNav.switchToSettings(frag, "FRAGMENT_SETTINGS_ALARM_GIRL");
			break;
		case R.id.layout_alarm_1:
			frag.openAlarmSet(1);
			break;
		case R.id.layout_alarm_2:
			frag.openAlarmSet(2);
			break;
		case R.id.layout_alarm_3:
			frag.openAlarmSet(3);
			break;
		default:
			break;
		}
	}

}
