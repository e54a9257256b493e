/*
 * Handles clicks on the call-reminder screen. Back returns to the settings list under the
 * FRAGMENT_SETTINGS_CALL_GIRL tag without saving, and the save text stores the chosen time.
 */
package com.selmemex.paick.main.settings2;

import android.view.View;

import com.selmemex.halo.R;
import com.selmemex.paick.util.FragmentNav;

class CallClickListener implements View.OnClickListener {
	final GirlCallFragment fragment;
	CallClickListener(GirlCallFragment settingsCallFragment) {
		this.fragment = settingsCallFragment;
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_back:
			FragmentNav.switchToSettings(fragment,
					"FRAGMENT_SETTINGS_CALL_GIRL");
			break;
		case R.id.text_save:
			fragment.saveCallTime();
			break;
		}
	}
}
