/*
 * On each alarm broadcast, rebroadcasts the alarm-time action to the app, then calls
 * AlarmScheduler.scheduleAlarm with 1, 2 and 3 so the alarms are set again from inside the
 * receiver.
 */
package com.selmemex.paick.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selmemex.paick.util.AlarmScheduler;

/**
 * 定时广播接收器，重复调度闹钟
 *
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, Intent intent) {
		context.sendBroadcast(new Intent("com.selmemex.halo.ACTION_ALARM_TIME_COMING"));
		AlarmScheduler.scheduleAlarm(context, 1);
		AlarmScheduler.scheduleAlarm(context, 2);
		AlarmScheduler.scheduleAlarm(context, 3);
	}
}
