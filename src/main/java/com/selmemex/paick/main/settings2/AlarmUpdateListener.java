/*
 * Callback the alarm list's host receives after each switch save.
 */
package com.selmemex.paick.main.settings2;

public interface AlarmUpdateListener {

	void onAlarmChanged();

}
