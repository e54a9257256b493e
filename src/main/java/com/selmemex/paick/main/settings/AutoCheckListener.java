/*
 * Saves the auto-check-version switch state each time it is toggled. It writes to the bound
 * settings fragment's shared preferences and loads those preferences first if the fragment has not
 * done so yet.
 */
package com.selmemex.paick.main.settings;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

/**
 * 自启动检测版本状态监听
 * 
 */
class AutoCheckListener implements CompoundButton.OnCheckedChangeListener {
	final BoundSettingsFragment fragment;
	AutoCheckListener(BoundSettingsFragment bindSettingsFragment) {
		this.fragment = bindSettingsFragment;
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(fragment.preferences == null)
			fragment.preferences = fragment.getActivity()
					.getSharedPreferences("KEY_WRISTBAND", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = fragment.preferences.edit();
	    editor.putBoolean("KEY_AUTO_CHECK_VERSION", isChecked);
	    editor.commit();
	}
}
