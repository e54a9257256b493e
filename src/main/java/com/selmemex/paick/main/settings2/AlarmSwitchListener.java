/*
 * Reacts to the three alarm switches on AlarmListFragment. It sets that alarm's label to On or
 * Off, saves the alarm through saveAlarm with the switch state and the shown time, then tells the
 * host through onAlarmChanged. It also fires when refreshAlarm calls setChecked with a changed
 * value, not only on user taps, so loading can trigger a save and a host callback.
 */
package com.selmemex.paick.main.settings2;

import android.widget.CompoundButton;

import com.selmemex.halo.R;

class AlarmSwitchListener implements CompoundButton.OnCheckedChangeListener {

	final AlarmListFragment frag;

	AlarmSwitchListener(AlarmListFragment frag) {
		this.frag = frag;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.button_switch_1:
			if (isChecked) {
				frag.alarm1State.setText(frag.getString(R.string.On));
			} else {
				frag.alarm1State.setText(frag.getString(R.string.Off));
			}
			frag.saveAlarm(1, frag.alarm1Switch.isChecked(), frag.alarm1Time.getText().toString());
			frag.listener.onAlarmChanged();
			break;
		case R.id.button_switch_2:
			if (isChecked) {
				frag.alarm2State.setText(frag.getString(R.string.On));
			} else {
				frag.alarm2State.setText(frag.getString(R.string.Off));
			}
			frag.saveAlarm(2, frag.alarm2Switch.isChecked(), frag.alarm2Time.getText().toString());
			frag.listener.onAlarmChanged();
			break;
		case R.id.button_switch_3:
			if (isChecked) {
				frag.alarm3State.setText(frag.getString(R.string.On));
			} else {
				frag.alarm3State.setText(frag.getString(R.string.Off));
			}
			frag.saveAlarm(3, frag.alarm3Switch.isChecked(), frag.alarm3Time.getText().toString());
			frag.listener.onAlarmChanged();
			break;
		default:
			break;
		}
	}
}
