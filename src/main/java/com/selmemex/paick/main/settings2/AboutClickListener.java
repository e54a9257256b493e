/*
 * Routes clicks on the about screen. The back button returns to settings under the about
 * fragment's tag, and the version row asks the fragment to check for a newer version.
 */
package com.selmemex.paick.main.settings2;

import android.view.View;

import com.selmemex.halo.R;
import com.selmemex.paick.util.FragmentNav;

class AboutClickListener implements View.OnClickListener {

	final GirlAboutFragment aboutFragment;

	AboutClickListener(GirlAboutFragment aboutFragment) {
		this.aboutFragment = aboutFragment;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.button_back:
			FragmentNav.switchToSettings(aboutFragment,
					"FRAGMENT_SETTINGS_ABOUT_GIRL");
			break;
		case R.id.layout_check_version:
			aboutFragment.checkVersion();
			break;

		default:
			break;
		}
	}
}
