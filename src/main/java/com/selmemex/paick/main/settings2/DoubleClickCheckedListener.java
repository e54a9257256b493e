/*
 * Recolours the two double-click radio buttons of DoubleClickSettingsFragment: a checked button
 * gets the color_girl_click colour and an unchecked one gets color_default.
 */
package com.selmemex.paick.main.settings2;

import android.graphics.Color;
import android.widget.CompoundButton;

import com.selmemex.halo.R;

class DoubleClickCheckedListener implements CompoundButton.OnCheckedChangeListener {

	final DoubleClickSettingsFragment fragment;

	DoubleClickCheckedListener(DoubleClickSettingsFragment fragment) {

		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// Branches on the id of the button whose state changed and writes to the fragment's
		// package-visible radio fields; any other id is ignored.
		switch (buttonView.getId()) {
		case R.id.radio_light:			
			if(isChecked) {
				fragment.lightRadio.setTextColor(Color.parseColor(fragment.getString(R.color.color_girl_click)));
			}else {
				fragment.lightRadio.setTextColor(Color.parseColor(fragment.getString(R.color.color_default)));
			}
			break;
		case R.id.radio_goal:
			if(isChecked) {
				fragment.goalRadio.setTextColor(Color.parseColor(fragment.getString(R.color.color_girl_click)));
			}else {
				fragment.goalRadio.setTextColor(Color.parseColor(fragment.getString(R.color.color_default)));
			}
			break;
		}
	}
}
