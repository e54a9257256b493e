/*
 * Handles clicks on the call reminder screen: back switches to settings under the
 * "FRAGMENT_SETTINGS_CALL" tag without saving, and save runs saveCallTime, which stores the value
 * and switches the same way.
 */
package com.selmemex.paick.main.settings;

import android.view.View;

import com.selmemex.halo.R;
import com.selmemex.paick.util.FragmentNavigator;

/** 通话提醒界面的点击事件 */
class CallClickListener implements View.OnClickListener {
	final CallSettingsFragment parent;
	
	CallClickListener(CallSettingsFragment parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_back:
			FragmentNavigator.switchToSettings(parent, "FRAGMENT_SETTINGS_CALL");
			break;
		case R.id.text_save:
			parent.saveCallTime();
			break;
			
		default:
			break;
		}
	}
}
