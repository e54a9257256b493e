/*
 * Routes clicks on the About screen. The back button returns to settings and passes this
 * fragment's tag. The version row starts a check through the owner's checkVersion. Other view ids
 * are ignored.
 */
package com.selmemex.paick.main.settings;

import android.view.View;

import com.selmemex.halo.R;
import com.selmemex.paick.util.FragmentNavigator;

class AboutClickListener implements View.OnClickListener {
	
	final AboutFragment owner;
	
	AboutClickListener(AboutFragment owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_back:
				FragmentNavigator.switchToSettings(owner, "FRAGMENT_SETTINGS_ABOUT");
				break;
				
			case R.id.layout_check_version:
				owner.checkVersion();
				break;
		}
	}
}
