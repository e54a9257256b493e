/*
 * Persists the automatic version-check toggle. Each change writes the checked state under
 * KEY_AUTO_CHECK_VERSION in the private KEY_WRISTBAND preferences, creating the owner's cached
 * preferences object on first use.
 */
package com.selmemex.paick.main.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

class AboutAutoCheckListener implements CompoundButton.OnCheckedChangeListener {

	final AboutFragment owner;
	
	AboutAutoCheckListener(AboutFragment owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		if (owner.preferences == null)
			owner.preferences = owner.getActivity().getSharedPreferences("KEY_WRISTBAND", Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = owner.preferences.edit();
		editor.putBoolean("KEY_AUTO_CHECK_VERSION", isChecked);
		// commit writes synchronously on the calling thread and returns only once the value is
		// stored.
		editor.commit();
	}
}
