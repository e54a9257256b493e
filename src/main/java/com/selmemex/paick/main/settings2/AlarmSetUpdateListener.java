/*
 * Callback the alarm editor's host receives with the saved alarm number.
 */
package com.selmemex.paick.main.settings2;

public interface AlarmSetUpdateListener {

	void onAlarmSetChanged(int alarmId);

}
