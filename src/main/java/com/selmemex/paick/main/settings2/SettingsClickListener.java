/*
 * Routes clicks on the bound-settings screen by view id. Back returns to settings under the bound
 * fragment's tag, the version row starts a version check, and the bound image leads to unbinding
 * or scanning. Other ids are ignored.
 */
package com.selmemex.paick.main.settings2;

import android.view.View;

import com.selmemex.halo.R;
import com.selmemex.paick.util.FragmentNav;

class SettingsClickListener implements android.view.View.OnClickListener {
	final GirlSettingsBoundFragment fragment;

	SettingsClickListener(GirlSettingsBoundFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.button_back:
			FragmentNav.switchToSettings(fragment,
					"FRAGMENT_SETTINGS_BOUND_GIRL");
			break;
		case R.id.layout_check_version:
			fragment.checkVersion();
			break;
		case R.id.image_bound:
			fragment.onBoundImageClick();
			break;
		default:
			break;
			
		}
		
	}
}
