/*
 * Routes taps on SettingsFragment's rows to the matching show method by view id. Most rows also
 * hide the soft keyboard. The device row instead finishes the host activity and starts
 * TypeActivity.
 */
package com.selmemex.paick.main.girl;

import android.content.Intent;
import android.view.View;

import com.selmemex.halo.R;
import com.selmemex.paick.splash.TypeActivity;
import com.selmemex.paick.util.ActivityHelper;

class SettingsClickListener implements View.OnClickListener {

	private final SettingsFragment settings;

	SettingsClickListener(SettingsFragment settings) {
		this.settings = settings;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layout_portrait:
				settings.showPortraitFragment();
				ActivityHelper.hideSoftKeyboard(settings.getActivity());
				break;

			case R.id.layout_goal:
				settings.showGoalFragment();
				ActivityHelper.hideSoftKeyboard(settings.getActivity());
				break;

			// showBatteryFragment may only show a toast when disconnected; the keyboard is hidden
			// either way.
			case R.id.layout_battery:
				settings.showBatteryFragment();
				ActivityHelper.hideSoftKeyboard(settings.getActivity());
				break;

			case R.id.layout_bound:
				settings.showBoundFragment();
				ActivityHelper.hideSoftKeyboard(settings.getActivity());
				break;

			case R.id.layout_profile:
				settings.showProfileFragment();
				ActivityHelper.hideSoftKeyboard(settings.getActivity());
				break;

			case R.id.layout_call:
				settings.showCallFragment();
				ActivityHelper.hideSoftKeyboard(settings.getActivity());
				break;

			case R.id.layout_lost:
				settings.showAlarmFragment();
				ActivityHelper.hideSoftKeyboard(settings.getActivity());
				break;

			// The double-click and about rows leave the keyboard as it is.
			case R.id.layout_double:
				settings.showDoubleClickFragment();
				break;
			case R.id.layout_about:
				settings.showAboutFragment();
				break;

			case R.id.layout_device:
				// finish() only marks the activity to end, so it can still start the next activity
				// afterwards.
				settings.getActivity().finish();
				Intent intent = new Intent(settings.getActivity(), TypeActivity.class);
				settings.getActivity().startActivity(intent);
				break;

			default:
				break;
		}
	}

}
