/*
 * Reacts to any of the three alarm toggles. It updates that row's On/Off label, saves the alarm
 * with the row's current time text through saveAlarm, then asks the host to refresh through
 * alarmListener. The three cases differ only in the row index and views; unknown ids are ignored.
 */
package com.selmemex.paick.main.settings;

import android.widget.CompoundButton;

import com.selmemex.halo.R;

class AlarmSwitchListener implements CompoundButton.OnCheckedChangeListener {
	final AlarmSettingsFragment fragment;
	
	AlarmSwitchListener(AlarmSettingsFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.button_switch_1:
			if (isChecked)
				fragment.state1Text.setText(fragment.getString(R.string.On));
			else
				fragment.state1Text.setText(fragment.getString(R.string.Off));
			// The state is read from the switch rather than from the callback argument; both hold
			// the new state when this runs.
			fragment.saveAlarm(1, fragment.alarm1Switch.isChecked(), fragment.time1Text.getText().toString());
			fragment.alarmListener.refresh();
			break;
			
		case R.id.button_switch_2:
			if (isChecked)
				fragment.state2Text.setText(fragment.getString(R.string.On));
			else
				fragment.state2Text.setText(fragment.getString(R.string.Off));
			fragment.saveAlarm(2, fragment.alarm2Switch.isChecked(), fragment.time2Text.getText().toString());
			fragment.alarmListener.refresh();
			break;
			
		case R.id.button_switch_3:
			if (isChecked)
				fragment.state3Text.setText(fragment.getString(R.string.On));
			else
				fragment.state3Text.setText(fragment.getString(R.string.Off));
			fragment.saveAlarm(3, fragment.alarm3Switch.isChecked(), fragment.time3Text.getText().toString());
			fragment.alarmListener.refresh();
			break;
		}
	}
}
