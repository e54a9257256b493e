/*
 * Routes clicks on the goal settings screen: back returns to settings without saving, and save
 * runs the fragment's saveGoal, which stores the goal and navigates back.
 */
package com.selmemex.paick.main.settings2;

import android.view.View;

import com.selmemex.halo.R;
import com.selmemex.paick.util.FragmentNav;

class GoalClickListener implements View.OnClickListener {
	
	final GoalSettingsFragment fragment;

	GoalClickListener(GoalSettingsFragment fragment) {
		
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		
		switch(view.getId()) {
		case R.id.button_back:
			FragmentNav.switchToSettings(fragment, "FRAGMENT_SETTINGS_GOAL_GIRL");
			break;
		case R.id.text_save:
			fragment.saveGoal();
			break;
		}
	}

}
