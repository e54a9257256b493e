/*
 * Computes when an alarm should next fire and arms or cancels it with AlarmManager. scheduleAlarm
 * loads the stored Alarm for the current profile and slot and turns its weekday fields into a
 * comma list. It then asks computeNextTriggerTime, in weekday mode, for the earliest future time.
 * parseLongList and parseDaysAndDates turn the date strings of the repeating modes into numbers. A
 * result of 0 means there is no future time, and scheduleAlarm then leaves the slot unarmed.
 */
package com.selmemex.paick.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.selmemex.paick.common.Constants;
import com.selmemex.paick.bean.Alarm;
import com.selmemex.paick.db.RecordDao;
import com.selmemex.paick.main.MainActivity;
import com.selmemex.paick.receiver.AlarmReceiver;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AlarmScheduler {

	// mode 0 一次模式(dates 为 yyyy-MM-dd), 1 星期模式(dates 为逗号分隔的星期), 2 日期模式(dates 为 月,...|日,...)
	public static long computeNextTriggerTime(int mode, String dates, String hhmm) {

		// One formatter serves both parses; applyPattern switches it so the date is read as
		// yyyy-MM-dd and the time as HH:mm.
		SimpleDateFormat sdf = new SimpleDateFormat();
		Calendar c = Calendar.getInstance();
		// Taken once, so every candidate in a mode is compared with the same instant.
		long timeNow = System.currentTimeMillis();
		try {
			// Only the one-off mode moves the calendar to another date; the repeating modes start
			// from today and change the weekday or month and day below.
			if (mode == 0) {
				sdf.applyPattern("yyyy-MM-dd");
				c.setTimeInMillis(sdf.parse(dates).getTime());
			}
			// For example, "07:05" sets 07:05:00.000, with seconds and milliseconds cleared so the
			// trigger lands exactly on the minute. If parsing fails, the exception is only printed
			// and the calendar keeps whatever was set so far.
			sdf.applyPattern("HH:mm");
			Date disHM = sdf.parse(hhmm);
			c.set(Calendar.HOUR_OF_DAY, disHM.getHours());
			c.set(Calendar.MINUTE, disHM.getMinutes());
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 0 is the no-trigger result, and in the loops below it also marks that no candidate has
		// been seen yet.
		long timeMin = 0;

		if (mode == 0) {// 一次模式
			timeMin = c.getTimeInMillis();
			// A one-off time equal to now counts as past, so it returns 0 instead of firing at
			// once.
			if (timeNow >= timeMin) {// 已过期
				timeMin = 0;
			}
		} else if (1 == mode) {// 星期模式
			long temp = 0;
			// A null result, as from an empty list, skips the loop and leaves timeMin at 0.
			long[] alarmDates = parseLongList(dates);
			if (alarmDates != null) {
				for (long d : alarmDates) {
					// The calendar keeps its current week, and each listed number d moves it to
					// weekday d + 1 at the set time.
					c.set(Calendar.DAY_OF_WEEK, (int) (d + 1));
					long triggerAt = c.getTimeInMillis();
					if (triggerAt <= timeNow) {// 往后挪一周
						// 1000*60*60*24*7 is 604,800,000 ms, which still fits int arithmetic. A
						// candidate at or before now moves to the same weekday of the next week.
						triggerAt += 1000 * 60 * 60 * 24 * 7;
					}
					// Keeps the earliest candidate; candidates on Tuesday 07:00 and Thursday 07:00
					// leave Tuesday.
					if (0 != timeMin) {
						temp = Math.min(triggerAt, timeMin);
					} else {
						temp = triggerAt;
					}
					timeMin = temp;
				}

			}
		} else if (2 == mode) {// 日期模式
			// For example, "3,6|1,15" gives months {3, 6} and days {1, 15}, so four candidates. An
			// unparsable string leaves both rows null, and the check below then skips this mode
			// and returns 0.
			long[][] daysAndDates = parseDaysAndDates(dates);
			long[] days = daysAndDates[0];
			long[] dates2 = daysAndDates[1];
			if (dates2 != null && days != null) {
				long temp2 = 0;
				for (long day : days) {
					// Months are 1-based in the string but Calendar.MONTH is 0-based, so 3 becomes
					// 2, which is March.
					c.set(Calendar.MONTH, (int) (day - 1));
					for (long f : dates2) {
						c.set(Calendar.DAY_OF_MONTH, (int) f);
						long entryTime = c.getTimeInMillis();
						boolean b = false;
						// A date at or before now is tried one year later.
						if (entryTime <= timeNow) {// 往后挪一年
							c.add(Calendar.YEAR, 1);
							entryTime = c.getTimeInMillis();
							b = true;
						}
						// The year is set back so the next month and day pair starts from the
						// current year instead of piling up years.
						if (b) {// 使用完毕后归位
							c.add(Calendar.YEAR, -1);
						}
						if (0 != timeMin) {
							temp2 = Math.min(entryTime, timeMin);
						} else {
							temp2 = entryTime;
						}
						timeMin = temp2;
					}
				}
			}

		}
		return timeMin;
	}

	/**
	 * Re-arms alarm slot whichAlarm. The slot number is the PendingIntent request code, so each
	 * slot replaces only its own earlier alarm. No profile, no stored alarm, a state other than 0,
	 * or no day chosen only cancels the slot.
	 */
	public static void scheduleAlarm(Context context, int whichAlarm) {
		Alarm alarm = null;
		// -1 means there is no current profile; alarm then stays null and the slot is only
		// cancelled.
		int profileId = MainActivity.getProfileId(context);
		if (-1 != profileId) {
			alarm = RecordDao.loadAlarm(context, profileId, whichAlarm);
		}

		if (null != alarm) {
			if (alarm.getState() == 0) {// 开
				// The two-digit hour and minute form the HH:mm string; 7 and 5 give "07:05".
				String hour = Constants.twoDigitFormat.format(alarm.getHour());
				String minute = Constants.twoDigitFormat.format(alarm.getMinute());
				String time = hour + ":" + minute;
				int sunday = alarm.getSunday();
				int monday = alarm.getMonday();
				int tuesday = alarm.getTuesday();
				int wednesday = alarm.getWednesday();
				int thursday = alarm.getThursday();
				int friday = alarm.getFriday();
				int saturday = alarm.getSaturday();
				// If Sunday and Wednesday are 0, the result is "1,4,". The trailing comma is
				// harmless, because split drops trailing empty strings. If no day is chosen the
				// result is "", which parses to null and so to a time of 0.
				String dayOfWeek = "";
				if (sunday == 0) {
					dayOfWeek = dayOfWeek + 1 + ",";
				}
				if (monday == 0) {
					dayOfWeek = dayOfWeek + 2 + ",";
				}
				if (tuesday == 0) {
					dayOfWeek = dayOfWeek + 3 + ",";
				}
				if (wednesday == 0) {
					dayOfWeek = dayOfWeek + 4 + ",";
				}
				if (thursday == 0) {
					dayOfWeek = dayOfWeek + 5 + ",";
				}
				if (friday == 0) {
					dayOfWeek = dayOfWeek + 6 + ",";
				}
				if (saturday == 0) {
					dayOfWeek = dayOfWeek + 7 + ",";
				}

				Intent intent = new Intent(context, AlarmReceiver.class);
				PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
						whichAlarm, intent, 0);
				AlarmManager manager = (AlarmManager) context
						.getSystemService(Context.ALARM_SERVICE);
				// Cancelled before the time is computed, so when nextTime is 0 the slot ends with
				// no alarm at all.
				manager.cancel(pendingIntent);
				// Mode 1 is the weekday mode, so dayOfWeek is read by parseLongList.
				long nextTime = computeNextTriggerTime(1, dayOfWeek, time);
				Log.i("test", "nextTime = " + Constants.LOG_FORMAT.format(nextTime));
				Intent intent2 = new Intent(context, AlarmReceiver.class);
				PendingIntent pendingIntent2 = PendingIntent.getBroadcast(context,
						whichAlarm, intent2, 0);
				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(nextTime);
				AlarmManager manager2 = (AlarmManager) context
						.getSystemService(Context.ALARM_SERVICE);
				// 0: no day is chosen, so the slot stays cancelled
				if (nextTime != 0)
					manager2.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(),
							pendingIntent2);
			} else {// 关
				Intent intent = new Intent(context, AlarmReceiver.class);
				PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
						whichAlarm, intent, 0);
				AlarmManager manager = (AlarmManager) context
						.getSystemService(Context.ALARM_SERVICE);
				manager.cancel(pendingIntent);
			}
		} else {
			Intent intent = new Intent(context, AlarmReceiver.class);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
					whichAlarm, intent, 0);
			AlarmManager manager = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			manager.cancel(pendingIntent);
		}
	}

	/**
	 * Null input, an empty list or a bad entry returns null, so no day is taken from it.
	 */
	public static long[] parseLongList(String dates) {
		long[] data = null;
		try {
			// split drops trailing empty strings, so "1,4," yields two numbers. The string ""
			// yields one empty entry, which makes Long.valueOf throw.
			String[] split = dates.split(",");
			data = new long[split.length];
			int i = 0;
			for (String s : split) {
				data[i++] = Long.valueOf(s);
			}
		} catch (Exception e) {
			e.printStackTrace();
			data = null;
		}

		return data;
	}

	public static long[][] parseDaysAndDates(String str) {
		long[][] daysAndDates = new long[2][];
		try {
			// Months and days are separated by "|", and each side is a comma list. A missing "|"
			// makes split[1] throw. The exception is only printed, and both rows stay null because
			// they are allocated only after both splits succeed.
			String[] split = str.split("\\|");
			String[] split2 = split[0].split(",");
			String[] split3 = split[1].split(",");
			daysAndDates[0] = new long[split2.length];
			daysAndDates[1] = new long[split3.length];
			int i = 0;
			for (String s : split2) {
				daysAndDates[0][i++] = Long.valueOf(s);
			}
			i = 0;
			for (String s : split3) {
				daysAndDates[1][i++] = Long.valueOf(s);
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
		return daysAndDates;
	}

}
