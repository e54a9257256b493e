package com.selmemex.paick.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.widget.EditText;

import com.selmemex.paick.bean.Alarm;
import com.selmemex.paick.bean.DaySummary;
import com.selmemex.paick.bean.HeartRateRecord;
import com.selmemex.paick.db.RecordDao;
import com.selmemex.paick.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class CoreUtilTest {

	private final Application app = RuntimeEnvironment.getApplication();

	// the profile screens set the age field up with setInputRange(ageEdit, 0, 150)
	@Test
	public void typedAgeAboveRangeIsClampedToMax() {
		EditText age = new EditText(app);
		ActivityHelper.setInputRange(age, 0, 150);
		age.append("1");
		age.append("9");
		age.append("9");
		assertEquals("150", age.getText().toString());
	}

	// an alarm set for tomorrow's weekday rings tomorrow, not a day off
	@Test
	public void alarmIsScheduledOnTheWeekdayTheEditorStored() {
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		try {
			Calendar tomorrow = Calendar.getInstance();
			tomorrow.add(Calendar.DAY_OF_MONTH, 1);
			tomorrow.set(Calendar.HOUR_OF_DAY, 7);
			tomorrow.set(Calendar.MINUTE, 30);
			tomorrow.set(Calendar.SECOND, 0);
			tomorrow.set(Calendar.MILLISECOND, 0);
			// The alarm editors (settings and settings2 AlarmSetFragment) store the Mon toggle in
			// the sunday field, Tue in monday ... Sun in saturday; 0 = rings that day.
			int[] days = { 1, 1, 1, 1, 1, 1, 1 };
			days[(tomorrow.get(Calendar.DAY_OF_WEEK) + 5) % 7] = 0;
			Alarm alarm = new Alarm();
			alarm.setHour(7);
			alarm.setMinute(30);
			alarm.setVibrate(1); // slot 1
			alarm.setSunday(days[0]);
			alarm.setMonday(days[1]);
			alarm.setTuesday(days[2]);
			alarm.setWednesday(days[3]);
			alarm.setThursday(days[4]);
			alarm.setFriday(days[5]);
			alarm.setSaturday(days[6]);
			RecordDao.saveTotals(app, MainActivity.getProfileId(app), alarm);

			AlarmScheduler.scheduleAlarm(app, 1);

			AlarmManager manager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
			assertEquals(tomorrow.getTime(), new Date(
					shadowOf(manager).getNextScheduledAlarm().getTriggerAtMs()));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	// the week chart (MainActivity.refreshWeekChart): hourly steps summed per day, 7 days up to today
	@Test
	public void weekSummaryAddsHourlyStepsPerDay() {
		Calendar today = Calendar.getInstance();
		List records = new ArrayList();
		records.add(steps(today, 0, 9, 100));
		records.add(steps(today, 0, 15, 50));
		records.add(steps(today, 6, 10, 30));
		records.add(steps(today, 7, 10, 999)); // outside the week

		List week = MetricsCalculator.summarizeByDay(DateUtils.getDatesBetween(
				DateUtils.getWeekRange(today)), MetricsCalculator.filterByDay(today, records));

		assertEquals(7, week.size());
		assertEquals(30, ((DaySummary) week.get(0)).getSteps());
		assertEquals(0, ((DaySummary) week.get(3)).getSteps());
		assertEquals(150, ((DaySummary) week.get(6)).getSteps());
	}

	private HeartRateRecord steps(Calendar today, int daysAgo, int hour, int steps) {
		Calendar c = DateUtils.truncateToHour((Calendar) today.clone());
		c.add(Calendar.DAY_OF_MONTH, -daysAgo);
		c.set(Calendar.HOUR_OF_DAY, hour);
		HeartRateRecord r = new HeartRateRecord();
		r.setDate(c);
		r.setHeartRate(steps);
		return r;
	}
}
