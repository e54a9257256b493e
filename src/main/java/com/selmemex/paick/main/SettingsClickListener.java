/*
 * Routes taps on the settings rows to SettingsFragment, where each row id opens its matching
 * sub-screen. The portrait, goal, battery, bound, profile, call and lost rows then hide the soft
 * keyboard; the double and about rows do not. Ids without a case are ignored.
 */
package com.selmemex.paick.main;

import android.content.Intent;
import android.view.View;

import com.selmemex.halo.R;
import com.selmemex.paick.splash.TypeActivity;
import com.selmemex.paick.util.ActivityHelper;

/**
 * Click listener for the items of SettingsFragment.
 * 
 */
class SettingsClickListener implements View.OnClickListener
{

	SettingsFragment	fragment;

	SettingsClickListener(SettingsFragment home)
	{
		this.fragment = home;
	}

	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.layout_portrait:
				fragment.openPortraitSettings();
				ActivityHelper.hideSoftKeyboard(fragment.getActivity());
				break;
			case R.id.layout_goal:
				fragment.openGoalSettings();
				ActivityHelper.hideSoftKeyboard(fragment.getActivity());
				break;
			// When the band is not connected, the battery row only shows a toast, and the keyboard
			// is hidden either way.
			case R.id.layout_battery:
				fragment.openBatterySettings();
				ActivityHelper.hideSoftKeyboard(fragment.getActivity());
				break;
			case R.id.layout_bound:
				fragment.openBoundSettings();
				ActivityHelper.hideSoftKeyboard(fragment.getActivity());
				break;
			case R.id.layout_profile:
				fragment.openProfileSettings();
				ActivityHelper.hideSoftKeyboard(fragment.getActivity());
				break;
			case R.id.layout_call:
				fragment.openCallSettings();
				ActivityHelper.hideSoftKeyboard(fragment.getActivity());
				break;
			case R.id.layout_lost:
				fragment.openAlarmSettings();
				ActivityHelper.hideSoftKeyboard(fragment.getActivity());
				break;
			case R.id.layout_double:
				fragment.openDoubleClickSettings();
				break;
			case R.id.layout_about:
				fragment.openAboutSettings();
				break;
			case R.id.layout_device:
				// The device row leaves the settings screen entirely. Calling finish() after
				// startActivity removes the current activity, so Back from TypeActivity does not
				// return here.
				Intent homeIntent = new Intent(fragment.getActivity(), TypeActivity.class);
				fragment.getActivity().startActivity(homeIntent);
				fragment.getActivity().finish();
				break;
		}
	}
}
