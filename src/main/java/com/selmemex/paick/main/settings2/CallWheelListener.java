/*
 * Keeps the reminder label in step with the wheel. b writes the selected option, wrapping it in
 * the remind_me text unless index 0, the off entry, is selected. a does nothing.
 */
package com.selmemex.paick.main.settings2;

import com.selmemex.halo.R;

import kankan.wheel.widget.WheelView;

class CallWheelListener implements kankan.wheel.widget.b{
	final GirlCallFragment fragment;
	CallWheelListener(GirlCallFragment callFragment){
		this.fragment = callFragment;
	}
	
	public void a(WheelView wheelView) {
	}

	public void b(WheelView wheelView) {
		if(wheelView.getCurrentItem() == 0)
			fragment.callText.setText(GirlCallFragment.wheelOptions[wheelView.getCurrentItem()]);
		else
			fragment.callText.setText(fragment.getString(R.string.remind_me,
					GirlCallFragment.wheelOptions[wheelView.getCurrentItem()]));
	}
}
