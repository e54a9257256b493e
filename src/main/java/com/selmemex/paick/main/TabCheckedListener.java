/*
 * Handles the two bottom tabs. Checking home shows the home fragment, highlights its label and
 * shows the sliding drawer. Checking me shows the me text, then either opens the bound-scan screen
 * on the first visit with no saved band or restores the settings fragments. Unchecking a tab turns
 * its label back to the default color and hides the drawer or the me text. Any other button id is
 * ignored.
 */
package com.selmemex.paick.main;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.widget.CompoundButton;

import com.selmemex.halo.R;
import com.selmemex.paick.main.settings.BoundScanFragment;
import com.selmemex.paick.util.DevicePrefs;
import com.selmemex.paick.util.FragmentNavigator;

/**
 * 底部Tab切换
 **/
class TabCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final MainActivity activity;

	TabCheckedListener(MainActivity mainActivity) {
		super();
		activity=mainActivity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.radio_home:
			if (isChecked) {
				if (activity.fragmentManager == null)
					activity.fragmentManager = activity.getFragmentManager();
				FragmentNavigator.showHome(activity.fragmentManager);

				// Color resources are read as strings and parsed, so each must hold text
				// Color.parseColor accepts, such as #RRGGBB.
				activity.homeRadio
						.setTextColor(Color.parseColor(activity
								.getString(R.color.color_click)));
				activity.drawer.setVisibility(View.VISIBLE);
			} else {
				activity.homeRadio
						.setTextColor(Color.parseColor(activity
								.getString(R.color.color_default)));
				activity.drawer.setVisibility(View.GONE);
			}
			break;
		case R.id.radio_me:
			if (isChecked) {
				activity.meText.setVisibility(View.VISIBLE);
				activity.meRadio
						.setTextColor(Color.parseColor(activity
								.getString(R.color.color_click)));
				// The first-start flag defaults to true, so on a fresh install with no saved band
				// address the me tab goes straight to the scan screen.
				MainActivity.isNewStartUp = activity.prefs.getBoolean(
						"KEY_IS_NEW_START_UP_MAN", true);
				if (MainActivity.isNewStartUp
						&& DevicePrefs.getDeviceAddress(activity) == null) {
					Fragment _f = activity.fragmentManager
							.findFragmentByTag("FRAGMENT_SETTINGS_BOUND_SCAN");
					// An existing scan fragment is found by tag and shown again, so a second copy
					// is never added.
					if (_f == null) {
						BoundScanFragment scanFragment = new BoundScanFragment();
						FragmentNavigator.addFragment(
								activity.fragmentManager, scanFragment,
								"FRAGMENT_SETTINGS_BOUND_SCAN");
					} else {
						FragmentNavigator.showFragment(
								activity.fragmentManager, _f);
					}
					if (activity.prefs == null)
						activity.prefs = activity
								.getSharedPreferences("KEY_WRISTBAND",

										Context.MODE_PRIVATE);
					// Clearing the flag limits the forced scan screen to the first visit; later
					// visits take the restore branch even if no band is saved.
					SharedPreferences.Editor e = activity.prefs.edit();
					e.putBoolean("KEY_IS_NEW_START_UP_MAN", false);
					e.commit();
				} else {
					if (activity.fragmentManager == null)
						activity.fragmentManager = activity.getFragmentManager();

					FragmentNavigator.restoreSettings(activity.fragmentManager);

				}
			} else {
				activity.meText.setVisibility(View.INVISIBLE);
				activity.meRadio
						.setTextColor(Color.parseColor(activity
								.getString(R.color.color_default)));
			}
			break;
		default:
			break;
		}
	}

}
