/*
 * Handles the back button of the repeat screen, which closes it and returns its day choices to the
 * alarm editor.
 */
package com.selmemex.paick.main.settings;

import android.app.FragmentManager;
import android.view.View;

import com.selmemex.halo.R;
import com.selmemex.paick.util.FragmentNavigator;

/**
 * On back, copies each toggle into the static repeat fields of AlarmRepeatFragment, as 1 for
 * checked and 0 for unchecked, and hands them to the alarm editor's day toggles.
 */
class RepeatClickListener implements View.OnClickListener {

	final AlarmRepeatFragment fragment;

	RepeatClickListener(AlarmRepeatFragment fragmentState) {
		fragment = fragmentState;
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {

		case R.id.button_back:

			// The repeat fragment is removed first; its toggle fields stay readable on this
			// object, so the copy still works. The editor is then looked up under
			// FRAGMENT_SETTINGS_ALARM_SET and cast, so it must still be registered under that tag.
			FragmentManager fm = fragment.getActivity().getFragmentManager();
			FragmentNavigator.removeFragment(
					fm,
					(AlarmRepeatFragment) fm
							.findFragmentByTag("FRAGMENT_SETTINGS_ALARM_REPEAT"));

			// Here 1 means checked; for example, a checked Monday sets monRepeat to 1, which
			// applyRepeat turns back into a checked monToggle.
			if (fragment.monToggle.isChecked()) {
				AlarmRepeatFragment.monRepeat = 1;
			} else {
				AlarmRepeatFragment.monRepeat = 0;
			}
			if (fragment.tueToggle.isChecked()) {
				AlarmRepeatFragment.tueRepeat = 1;
			} else {
				AlarmRepeatFragment.tueRepeat = 0;
			}
			if (fragment.wedToggle.isChecked()) {
				AlarmRepeatFragment.wedRepeat = 1;
			} else {
				AlarmRepeatFragment.wedRepeat = 0;
			}
			if (fragment.thuToggle.isChecked()) {
				AlarmRepeatFragment.thuRepeat = 1;
			} else {
				AlarmRepeatFragment.thuRepeat = 0;
			}
			if (fragment.friToggle.isChecked()) {
				AlarmRepeatFragment.friRepeat = 1;
			} else {
				AlarmRepeatFragment.friRepeat = 0;
			}
			if (fragment.satToggle.isChecked()) {
				AlarmRepeatFragment.satRepeat = 1;
			} else {
				AlarmRepeatFragment.satRepeat = 0;
			}
			if (fragment.sunToggle.isChecked()) {
				AlarmRepeatFragment.sunRepeat = 1;
			} else {
				AlarmRepeatFragment.sunRepeat = 0;
			}
			((AlarmSetFragment) fm.findFragmentByTag("FRAGMENT_SETTINGS_ALARM_SET")).applyRepeat();
			break;

		default:
			break;
		}
	}
}
