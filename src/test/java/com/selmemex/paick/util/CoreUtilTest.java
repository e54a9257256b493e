/*
 * Tests two helpers with their callers' settings. One checks that an age field limited to 0–150
 * clamps a typed value. The other builds a week of daily step totals from hourly records with
 * DateUtils and MetricsCalculator.
 */
package com.selmemex.paick.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.EditText;

import com.selmemex.paick.bean.DaySummary;
import com.selmemex.paick.bean.HeartRateRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoreUtilTest {

	private final Application app = RuntimeEnvironment.getApplication();

	// the profile screens set the age field up with setInputRange(ageEdit, 0, 150)
	@Test
	public void typedAgeAboveRangeIsClampedToMax() {
		EditText age = new EditText(app);
		ActivityHelper.setInputRange(age, 0, 150);
		// Each append is a separate edit, so the range is applied at "1", "19" and then "199",
		// which ends as "150".
		age.append("1");
		age.append("9");
		age.append("9");
		assertEquals("150", age.getText().toString());
	}

	// the week chart (MainActivity.refreshWeekChart): hourly steps summed per day, 7 days up to today
	@Test
	public void weekSummaryAddsHourlyStepsPerDay() {
		// Records: today 09:00 with 100, today 15:00 with 50, six days ago with 30, and seven days
		// ago with 999.
		Calendar today = Calendar.getInstance();
		List records = new ArrayList();
		records.add(steps(today, 0, 9, 100));
		records.add(steps(today, 0, 15, 50));
		records.add(steps(today, 6, 10, 30));
		records.add(steps(today, 7, 10, 999)); // outside the week

		// The week runs from six days ago at index 0 to today at index 6. That gives 30, then 0 on
		// days with no records, then 100 + 50 = 150 today. The record from seven days ago is left
		// out.
		List week = MetricsCalculator.summarizeByDay(DateUtils.getDatesBetween(
				DateUtils.getWeekRange(today)), MetricsCalculator.filterByDay(today, records));

		assertEquals(7, week.size());
		assertEquals(30, ((DaySummary) week.get(0)).getSteps());
		assertEquals(0, ((DaySummary) week.get(3)).getSteps());
		assertEquals(150, ((DaySummary) week.get(6)).getSteps());
	}

	/**
	 * Builds a step record on the day daysAgo before today at the given hour. Truncating to the
	 * hour drops minutes and seconds, and the step count is stored through setHeartRate.
	 */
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
