/*
 * Routes clicks on the profile screen. Back returns to settings under the profile tag, and save
 * stores the profile and then hides the soft keyboard.
 */
package com.selmemex.paick.main.settings2;

import android.view.View;

import com.selmemex.halo.R;
import com.selmemex.paick.util.ActivityHelper;
import com.selmemex.paick.util.FragmentNav;

class ProfileClickListener implements View.OnClickListener {

	final ProfileSettingsFragment profileFragment;

	ProfileClickListener(ProfileSettingsFragment profileFragment) {
		this.profileFragment = profileFragment;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.button_back:
			FragmentNav.switchToSettings(profileFragment,
					"FRAGMENT_SETTINGS_PROFILE_GIRL");
			break;

		case R.id.text_save:
			// The keyboard is hidden whether the save succeeds, which navigates back to settings,
			// or fails validation.
			profileFragment.saveProfile();
			ActivityHelper.hideSoftKeyboard(profileFragment.getActivity());
			break;

		default:
			break;
		}
	}
}
