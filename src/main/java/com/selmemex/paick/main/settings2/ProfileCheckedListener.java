/*
 * Recolors the gender radio buttons on the profile screen. The button that becomes checked gets
 * the highlight color, and a button that becomes unchecked returns to the default color. Each
 * color is read through getString and then parsed with Color.parseColor.
 */
package com.selmemex.paick.main.settings2;

import android.graphics.Color;
import android.widget.CompoundButton;

import com.selmemex.halo.R;

class ProfileCheckedListener implements CompoundButton.OnCheckedChangeListener {

	final ProfileSettingsFragment profileFragment;

	ProfileCheckedListener(ProfileSettingsFragment settingsFragment) {
		this.profileFragment = settingsFragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// Both gender buttons share this listener. The view id picks which button to recolor, and
		// isChecked picks which color it gets.
		switch (buttonView.getId()) {
		case R.id.radio_man:
			if (isChecked) {
				profileFragment.manRadio
						.setTextColor(Color
								.parseColor(profileFragment
										.getString(R.color.color_girl_click)));
			} else {
				profileFragment.manRadio
						.setTextColor(Color
								.parseColor(profileFragment
										.getString(R.color.color_default)));
			}
			break;
		case R.id.radio_woman:
			if (isChecked) {
				profileFragment.womanRadio
						.setTextColor(Color
								.parseColor(profileFragment
										.getString(R.color.color_girl_click)));
			} else {
				profileFragment.womanRadio
						.setTextColor(Color
								.parseColor(profileFragment
										.getString(R.color.color_default)));
			}
			break;

		default:
			break;
		}
	}
}
