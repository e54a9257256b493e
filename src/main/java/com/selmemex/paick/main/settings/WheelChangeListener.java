package com.selmemex.paick.main.settings;

import com.selmemex.halo.R;

import kankan.wheel.widget.WheelView;

/**
 * Wheel callback whose b method copies the selected entry into callText: index 0 shows the close
 * label as it is, and any other index wraps its label in the remind_me string. Its a method is
 * empty.
 */
class WheelChangeListener implements kankan.wheel.widget.b {
	final CallSettingsFragment parent;
	
	WheelChangeListener(CallSettingsFragment parent) {
		this.parent = parent;
	}
	@Override
	public void a(WheelView wheel) {
	}
	
	@Override
	public void b(WheelView wheel) {
		if (wheel.getCurrentItem() == 0) {
			parent.callText.setText(CallSettingsFragment.timeOptions[wheel.getCurrentItem()]);
		} else {
			parent.callText.setText(parent.
					getString(R.string.remind_me, CallSettingsFragment.timeOptions[wheel.getCurrentItem()]));
		}
	}
}
