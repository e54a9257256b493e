/*
 * Derives distance and calorie figures from step counts and heart-rate readings, and filters and
 * groups HeartRateRecord lists by date. The profile-based methods read the current profile name
 * from the KEY_WRISTBAND preferences and load that UserProfile through RecordDao. They fall back
 * to 175 cm and 70 kg when no profile is found or a value is 0. computeDistanceKm builds on
 * computeStrideDistance, and fillCalories applies estimateCalories to each record not yet marked
 * calculated.
 */
package com.selmemex.paick.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.selmemex.paick.bean.DaySummary;
import com.selmemex.paick.bean.HeartRateRecord;
import com.selmemex.paick.bean.UserProfile;
import com.selmemex.paick.db.RecordDao;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MetricsCalculator {
	/**
	 * Stride is taken as 0.45 of the height. For 175 cm and 1000 steps that gives 78.75 cm × 1000
	 * = 78,750 cm, which is returned divided by 100 as 787.5.
	 */
	public static double computeStrideDistance(double heightCm, int total_step) {
		double strideInCm = 0.45 * heightCm;
		double pathCm = strideInCm * total_step;
		double kmlight = (pathCm / 100);
		return kmlight;

	}

	public static double estimateCalories(int sex, double heightCm,
			double weightKg, int heartRate) {
		double caloires = 0;
		// For 175 cm, 70 kg and a heart rate of 80: 92.75 + 40.6 + 3.2 − 135 = 1.55. A heart rate
		// of 0 skips the formula, and any result below 0 is clamped to 0.
		if (0 != heartRate) {
			caloires = (0.53 * heightCm + 0.58 * weightKg + 0.04 * heartRate - 135);
			if (caloires < 0) {
				caloires = 0;
			}
		}
		return caloires;
	}

	public static double computeDistanceKm(Context context, int step) {
		String profileName = context.getSharedPreferences("KEY_WRISTBAND",
				Context.MODE_PRIVATE).getString("KEY_PROFILE_NAME", "NAME");
		UserProfile loadProfile = RecordDao.loadProfile(context, profileName);
		double heightCm;
		if (null != loadProfile) {
			heightCm = loadProfile.getHeight();
			if (0 == heightCm) {
				heightCm = 175;
			}
		} else {
			heightCm = 175;
		}
		final double computeStrideDistance = computeStrideDistance(heightCm,
				step);
		// Continuing the 1000-step example, 787.5 / 1000 = 0.7875, and subtracting 0.005 gives
		// 0.7825. Values under 0.005 are returned unchanged, so the result never goes negative.
		final double km = computeStrideDistance / 1000d;
		if (km >= 0.005) {
			return km - 0.005;
		}
		return km;
	}

	public static List fillCalories(Context context, List strList) {
		// A null context, or a null or empty list, returns the input untouched.
		if (null == context || null == strList || strList.size() <= 0) {
			return strList;
		}

		final SharedPreferences sharedPreferences = context
				.getSharedPreferences("KEY_WRISTBAND", Context.MODE_PRIVATE);
		String profileName = sharedPreferences.getString("KEY_PROFILE_NAME",
				"NAME");
		UserProfile loadProfile = RecordDao.loadProfile(context, profileName);
		double weightKg;
		int sex;
		double heightCm;
		if (null != loadProfile) {
			sex = loadProfile.getGender();
			heightCm = loadProfile.getHeight();
			weightKg = loadProfile.getWeight();
			if (0 == heightCm) {
				heightCm = 175;
			}
			if (0 == weightKg) {
				weightKg = 70;
			}
		} else {
			// Without a profile, a gender of 1 is passed on along with the default height and
			// weight.
			sex = 1;
			heightCm = 175;
			weightKg = 70;
		}

		for (HeartRateRecord heartRateRecord : (List<HeartRateRecord>) strList) {

			final int calculated = heartRateRecord.getCalculated();
			// Only records with calculated equal to 0 get a computed value, and the others keep
			// theirs. Records are changed in place and the same list is returned.
			if (0 == calculated) {

				final double estimateCalories = estimateCalories(sex, heightCm,
						weightKg, heartRateRecord.getHeartRate());
				heartRateRecord.setCalories(estimateCalories);
			}
		}
		return strList;
	}

	public static List filterByDay(Calendar day, List srcList) {
		// Keeps only the records inside the range that DateUtils.getWeekRange returns for the
		// given day.
		Calendar[] weekRange = DateUtils.getWeekRange(day);
		return filterByRange(weekRange, srcList);
	}

	public static List filterByRange(Calendar[] rang, List srcList) {
		final long from = rang[0].getTimeInMillis();
		final long to = rang[1].getTimeInMillis();
		final List data = new ArrayList();
		if (null != srcList) {
			for (int i = 0; i < srcList.size(); i++) {
				HeartRateRecord record = (HeartRateRecord) srcList.get(i);

				final long timeInMillis = record.getDate().getTimeInMillis();
				// The start is inclusive and the end exclusive, so a record exactly at the end
				// time belongs to the next range.
				if (timeInMillis >= from && timeInMillis < to) {
					data.add(record);
				}
			}
		}
		return data;
	}

	public static List summarizeByDay(Map map, List srcList) {
		final List daySummarys = new ArrayList();
		if (null == srcList || null == map)
			return daySummarys;

		// Records are grouped by their date truncated with DateUtils.truncateToDay. A record whose
		// day is not already a key in map is dropped, so the caller's keys decide which days
		// appear. Each kept record's getHeartRate value is added to that day's steps, and the
		// summary is created on first use.
		for (Object condition1 : srcList) {
			HeartRateRecord heartRateRecord = (HeartRateRecord) condition1;

			Calendar date = Calendar.getInstance();
			// Works on a copy of the record's date, so the record's own Calendar is left as it is
			// whatever truncateToDay does with its argument.
			date.setTimeInMillis(heartRateRecord.getDate().getTimeInMillis());
			final Calendar key = DateUtils.truncateToDay(date);
			if (map.containsKey(key)) {
				DaySummary daySummary = (DaySummary) map.get(key);
				if (null == daySummary) {
					daySummary = new DaySummary();
					daySummary.setDate(key);
					daySummary.setSteps(heartRateRecord.getHeartRate());
				} else {
					final int steps = daySummary.getSteps();
					daySummary.setSteps(steps + heartRateRecord.getHeartRate());
				}
				map.put(key, daySummary);
			}
		}

		// Days with no matching record get an empty summary that carries only the date. The output
		// follows the map's key iteration order, and the map itself is updated in place.
		Set keySet = map.keySet();
		for (Object key : keySet) {
			DaySummary daySummary = (DaySummary) map.get(key);
			if (null == daySummary) {// 没有数据，初始化一个
				daySummary = new DaySummary();
				daySummary.setDate((Calendar) key);
			}
			daySummarys.add(daySummary);
		}
		
		return daySummarys;
	}

	public static double computeCaloriesKcal(Context context, int step) {
		String profileName = context.getSharedPreferences("KEY_WRISTBAND",
				Context.MODE_PRIVATE).getString("KEY_PROFILE_NAME", "NAME");
		UserProfile loadProfile = RecordDao.loadProfile(context, profileName);
		double heightCm;
		double weightKg;
		if (null != loadProfile) {
			heightCm = loadProfile.getHeight();
			weightKg = loadProfile.getWeight();
			if (0 == heightCm) {
				heightCm = 175;
			}
			if (0 == weightKg) {
				weightKg = 70;
			}
		} else {
			heightCm = 175;
			weightKg = 70;
		}

		double caloires = 0f;
		// For 175 cm, 70 kg and 1000 steps: 92.75 + 40.6 + 40 − 135 = 38.35, and taking off 0.5
		// gives 37.85. Zero steps returns 0, and negative results become 0.
		if (0 != step) {
			caloires = (0.53 * heightCm + 0.58 * weightKg + 0.04 * step - 135);
			if (caloires >= 0.5)
				caloires -= 0.5;

			if (caloires < 0) {
				caloires = 0;
			}

		}
		return caloires;
	}

}
