/*
 * Saves the auto-check-version switch into the fragment's private KEY_WRISTBAND preferences each
 * time the switch changes.
 */
package com.selmemex.paick.main.settings2;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

class AutoCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
	final GirlSettingsBoundFragment fragment;

	AutoCheckChangeListener(GirlSettingsBoundFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Loads the preferences lazily and reuses the fragment's cached instance if bindViews
		// already set it; getActivity() must not be null here.
		fragment.preferences = fragment.preferences == null ? fragment
				.getActivity().getSharedPreferences(
						"KEY_WRISTBAND", Context.MODE_PRIVATE)
				: fragment.preferences;
		SharedPreferences.Editor edit = fragment.preferences.edit();
		edit.putBoolean("KEY_AUTO_CHECK_VERSION", isChecked);
		// commit writes synchronously, so the value is stored before the callback returns.
		edit.commit();
	}
}
