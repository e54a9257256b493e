/*
 * Colors each gender radio button by its checked state, using the click color when checked and the
 * default color otherwise. The colors are read as strings through getString and parsed with
 * Color.parseColor, so each value must be a form it accepts, such as #RRGGBB, or it throws
 * IllegalArgumentException.
 */
package com.selmemex.paick.main.settings;

import android.graphics.Color;
import android.widget.CompoundButton;

import com.selmemex.halo.R;

class ProfileGenderCheckListener implements CompoundButton.OnCheckedChangeListener {

	final ProfileSettingsFragment fragment;
	
	ProfileGenderCheckListener(ProfileSettingsFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
			case R.id.radio_man:
				if(isChecked){
					fragment.manRadio.setTextColor(Color.parseColor(fragment.getString(R.color.color_click)));
				}else{
					fragment.manRadio.setTextColor(Color.parseColor(fragment.getString(R.color.color_default)));
				}
				break;
			case R.id.radio_woman:
				if(isChecked){
					fragment.womanRadio.setTextColor(Color.parseColor(fragment.getString(R.color.color_click)));
				}else{
					fragment.womanRadio.setTextColor(Color.parseColor(fragment.getString(R.color.color_default)));
				}
				break;
			default : break;
		}
	}
}
