/*
 * Saves the auto version-check switch to the shared preferences file each time the switch changes.
 */
package com.selmemex.paick.main.settings2;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

class AutoCheckListener implements CompoundButton.OnCheckedChangeListener {

	final GirlAboutFragment aboutFragment;

	AutoCheckListener(GirlAboutFragment aboutFragment) {
		this.aboutFragment = aboutFragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// Preferences are opened on the first toggle and cached on the fragment, so later toggles
		// reuse them.
		if (aboutFragment.preferences == null)
			aboutFragment.preferences = aboutFragment.getActivity()
					.getSharedPreferences("KEY_WRISTBAND",
							Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = aboutFragment.preferences.edit();
		editor.putBoolean("KEY_AUTO_CHECK_VERSION", isChecked);
		// commit writes synchronously before returning.
		editor.commit();
	}
}
