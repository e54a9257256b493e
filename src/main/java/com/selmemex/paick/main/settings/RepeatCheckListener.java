/*
 * Check-change handler for the repeat toggles; its switch has only a default branch, so a change
 * does nothing beyond the toggle's own state.
 */
package com.selmemex.paick.main.settings;

import android.widget.CompoundButton;

class RepeatCheckListener implements CompoundButton.OnCheckedChangeListener {

	final AlarmRepeatFragment fragment;

	RepeatCheckListener(AlarmRepeatFragment fragmentState) {

		fragment = fragmentState;
	}

	@Override
	public void onCheckedChanged(CompoundButton switchButton, boolean checked) {

		switch (switchButton.getId()) {

		default:
			break;
		}
	}
}
