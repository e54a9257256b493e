/*
 * Click handler for the alarm editor: back removes the editor fragment found under
 * FRAGMENT_SETTINGS_ALARM_SET without saving, Save calls saveAlarm, and the repeat row calls
 * openRepeatFragment.
 */
package com.selmemex.paick.main.settings;

import android.app.FragmentManager;
import android.view.View;

import com.selmemex.halo.R;
import com.selmemex.paick.util.FragmentNavigator;

class AlarmSetClickListener implements View.OnClickListener {

	final AlarmSetFragment fragment;

	AlarmSetClickListener(AlarmSetFragment fragmentState) {

		this.fragment = fragmentState;
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {

		case R.id.button_back:

			FragmentManager fm = fragment.getActivity().getFragmentManager();
			FragmentNavigator.removeFragment(
					fm,
					(AlarmSetFragment) fm
							.findFragmentByTag("FRAGMENT_SETTINGS_ALARM_SET"));
			break;

		case R.id.text_save:
			fragment.saveAlarm();
			break;

		case R.id.layout_repeat:
			fragment.openRepeatFragment();
			break;

		default:
			break;
		}
	}
}
