/*
 * Routes clicks on the bound settings screen by view id. Back returns to the settings list, the
 * version row starts a version check, and the bound image starts binding or unbinding.
 */
package com.selmemex.paick.main.settings;

import android.view.View;

import com.selmemex.halo.R;
import com.selmemex.paick.util.FragmentNavigator;

class BoundClickListener implements View.OnClickListener {
	final BoundSettingsFragment fragment;
	BoundClickListener(BoundSettingsFragment bindSettingsFragment) {
		this.fragment = bindSettingsFragment;
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_back:
			FragmentNavigator.switchToSettings(fragment, "FRAGMENT_SETTINGS_BOUND");
			break;
		case R.id.layout_check_version:
			fragment.checkVersion();
			break;
		case R.id.image_bound:
			fragment.onBoundClicked();
			break;
		}
	}
}
