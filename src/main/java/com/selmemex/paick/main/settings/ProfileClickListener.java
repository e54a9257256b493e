/*
 * Handles the profile screen's toolbar. Back returns to settings without saving and passes the
 * profile fragment's tag; save runs saveProfile and then hides the soft keyboard.
 */
package com.selmemex.paick.main.settings;

import android.view.View;

import com.selmemex.halo.R;
import com.selmemex.paick.util.ActivityHelper;
import com.selmemex.paick.util.FragmentNavigator;

class ProfileClickListener implements View.OnClickListener {
	
	final ProfileSettingsFragment fragment;
	
	ProfileClickListener(ProfileSettingsFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
			case R.id.button_back : 
				FragmentNavigator.switchToSettings(fragment, "FRAGMENT_SETTINGS_PROFILE");
				break;
				
			case R.id.text_save : 
				fragment.saveProfile();
				// The keyboard is hidden whether or not the save passed validation.
				ActivityHelper.hideSoftKeyboard(fragment.getActivity());
				break;
		}
	}
}
