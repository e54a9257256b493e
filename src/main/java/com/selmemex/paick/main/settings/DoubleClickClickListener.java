/*
 * Routes this screen's clicks. Save goes to saveSettings, which stores the choice, notifies the
 * host and navigates itself. Back returns to settings with this screen's tag and stores nothing.
 * Other ids are ignored.
 */
package com.selmemex.paick.main.settings;

import android.view.View;
import android.view.View.OnClickListener;

import com.selmemex.halo.R;
import com.selmemex.paick.util.FragmentNavigator;

class DoubleClickClickListener implements OnClickListener {
	final DoubleClickFragment fragment;

	DoubleClickClickListener(DoubleClickFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_save:
			fragment.saveSettings();
			break;
		case R.id.button_back:
			FragmentNavigator.switchToSettings(fragment, "FRAGMENT_SETTINGS_DOUBLE_CLICK");
			break;
		default:
			break;
		}
	}

}
