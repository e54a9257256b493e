/*
 * Callback the host activity implements to learn that a new goal was saved.
 */
package com.selmemex.paick.main.settings2;

public interface GoalUpdateListener {

	/**
	 * 目标值被更新时调用
	 */
	void onGoalChanged();
}
