/*
 * Routes the goal screen's clicks. Save goes to GoalFragment.saveGoal, which stores the goal and
 * then navigates. Back returns to settings with this screen's tag without saving. Other view ids
 * are ignored.
 */
package com.selmemex.paick.main.settings;

import android.view.View;
import android.view.View.OnClickListener;

import com.selmemex.halo.R;
import com.selmemex.paick.util.FragmentNavigator;

class GoalClickListener implements OnClickListener {
	final GoalFragment fragment;
	
	GoalClickListener(GoalFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 保存目标
		case R.id.text_save:
			fragment.saveGoal();
			break;
		
		// 切换到设置
		case R.id.button_back:
			FragmentNavigator.switchToSettings(fragment, "FRAGMENT_SETTINGS_GOAL");
			break;
			
		default:
			break;
		}
	}
}
