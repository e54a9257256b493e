package com.selmemex.paick.main.settings;

/**
 * The callback interface used by AlarmSetFragment to inform its container
 * activity that an alarm was saved.
 */
public interface AlarmSetUpdateListener {

	/**
	 * Triggered when AlarmSetFragment has saved the alarm and closed.
	 */
	public void onAlarmSetUpdate(int alarmIndex);
}
