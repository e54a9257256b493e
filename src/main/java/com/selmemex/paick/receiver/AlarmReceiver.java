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
	public void onReceive(final Context paramContext, Intent paramIntent) {
		paramContext.sendBroadcast(new Intent("com.selmemex.halo.ACTION_ALARM_TIME_COMING"));
		AlarmScheduler.scheduleAlarm(paramContext, 1);
		AlarmScheduler.scheduleAlarm(paramContext, 2);
		AlarmScheduler.scheduleAlarm(paramContext, 3);
	}
}
