/*
 * Routes clicks on the double-click settings screen: back returns to settings without saving, and
 * save hands off to the fragment's save, which also navigates back.
 */
package com.selmemex.paick.main.settings2;

import android.view.View;

import com.selmemex.halo.R;
import com.selmemex.paick.util.FragmentNav;

class DoubleClickClickListener implements View.OnClickListener {
	
	final DoubleClickSettingsFragment fragment;

	DoubleClickClickListener(DoubleClickSettingsFragment fragment) {
		
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		
		switch(view.getId()) {
		case R.id.button_back:
			FragmentNav.switchToSettings(fragment, "FRAGMENT_SETTINGS_DOUBLE_CLICK_GIRL");
			break;
		case R.id.text_save:
			fragment.save();
			break;
		}
	}

}
