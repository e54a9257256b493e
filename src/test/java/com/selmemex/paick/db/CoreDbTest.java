/*
 * Tests RecordDao directly. Hour records saved twice for the same hours must read back once each,
 * with the later values. A sensor reading saved with seconds must be found again from another
 * second of the same minute, and must also appear in its day's range.
 */
package com.selmemex.paick.db;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.selmemex.paick.bean.HeartRateRecord;
import com.selmemex.paick.bean.SleepRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoreDbTest {

	private final Application app = RuntimeEnvironment.getApplication();

	// a band sync (DataLoadTask) saves hour records; a second sync of the same hours updates them
	@Test
	public void hourlyRecordsSavedTwiceReadBackOncePerHour() {
		Calendar day = day(-2);
		// Both saves use profile 1 and the same two hours; the second save changes only the 9
		// o'clock count, from 300 to 320.
		RecordDao.saveDailyRecords(app, Arrays.asList(hour(day, 9, 300), hour(day, 14, 40)), 1);
		RecordDao.saveDailyRecords(app, Arrays.asList(hour(day, 9, 320), hour(day, 14, 40)), 1);

		// The range runs from the saved day's midnight to the next midnight, so both hours fall
		// inside it.
		List<HeartRateRecord> back = RecordDao.loadDailyRecords(app, 1, day(-2), day(-1));
		assertEquals(2, back.size());
		// The test expects hour order, and the stored date keeps the whole hour, so a freshly
		// built 9:00 record compares equal.
		assertEquals(hour(day, 9, 0).getDate().getTime(), back.get(0).getDate().getTime());
		assertEquals(320, back.get(0).getHeartRate());
		assertEquals(hour(day, 14, 0).getDate().getTime(), back.get(1).getDate().getTime());
		assertEquals(40, back.get(1).getHeartRate());
	}

	// the girl screen's UV reading (MainActivityGirl.saveReading) is keyed by its minute
	@Test
	public void uvReadingIsFoundAgainAtItsMinute() {
		Calendar at = day(0);
		at.set(Calendar.HOUR_OF_DAY, 10);
		at.set(Calendar.MINUTE, 37);
		at.set(Calendar.SECOND, 22);
		SleepRecord reading = new SleepRecord();
		// Cloned so the saved date stays apart from at, which is cloned again and changed below.
		reading.setDate((Calendar) at.clone());
		reading.setSleepScore(7);
		RecordDao.saveSensor(app, 1, reading);

		Calendar later = (Calendar) at.clone();
		// Same minute, different second: the lookup has to match by minute rather than by the
		// exact instant.
		later.set(Calendar.SECOND, 50);
		SleepRecord found = RecordDao.loadSensor(app, 1, later);
		assertEquals(7, found.getSleepScore());
		assertEquals(10, found.getDate().get(Calendar.HOUR_OF_DAY));
		assertEquals(at.get(Calendar.DAY_OF_YEAR), found.getDate().get(Calendar.DAY_OF_YEAR));

		// Today's range is midnight to the next midnight; the one reading must appear there once,
		// with its hour.
		List<SleepRecord> today = RecordDao.loadSensorRecords(app, 1, day(0), day(1));
		assertEquals(1, today.size());
		assertEquals(7, today.get(0).getSleepScore());
		assertEquals(10, today.get(0).getDate().get(Calendar.HOUR_OF_DAY));
	}

	/**
	 * Midnight of today moved by offset days, with every field below the day zeroed, so dates
	 * built here compare exactly.
	 */
	private static Calendar day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	// as WristbandPacketCodec builds them: whole hours
	private static HeartRateRecord hour(Calendar day, int hour, int steps) {
		HeartRateRecord r = new HeartRateRecord();
		Calendar c = (Calendar) day.clone();
		c.set(Calendar.HOUR_OF_DAY, hour);
		r.setDate(c);
		// The step count is stored through setHeartRate, the field these hour records use for it.
		r.setHeartRate(steps);
		return r;
	}
}
