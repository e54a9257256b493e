/*
 * Host callback that GoalFragment calls after storing the goal and requesting the return to
 * settings.
 */
package com.selmemex.paick.main.settings;

public interface OnGoalUpdateListener  {

	/**
	 * 目标数已改变
	 */
	public void onGoalSaved();
	
}
