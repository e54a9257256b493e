/*
 * Static helpers that store and load alarm settings, daily goals, user profiles, hourly heart-rate
 * rows, sleep sensor rows and day summaries in the app's SQLite database. Each call builds its own
 * DatabaseAdapter, opens it, runs the adapter's insert, update or query, and closes it again, so
 * calls can come in any order and share nothing but the database. Writes pass bean getters as
 * adapter arguments. Reads map cursor columns by fixed position back into beans, parsing stored
 * date strings with the formats in Constants. The heart-rate batch save and the profile and
 * heart-rate loads run inside a transaction.
 */
package com.selmemex.paick.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.selmemex.paick.common.Constants;
import com.selmemex.paick.bean.Alarm;
import com.selmemex.paick.bean.DayRecord;
import com.selmemex.paick.bean.DaySummary;
import com.selmemex.paick.bean.HeartRateRecord;
import com.selmemex.paick.bean.SleepRecord;
import com.selmemex.paick.bean.UserProfile;
import com.selmemex.paick.util.DateUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Holds no fields; every method is static and takes the Context it needs to open the database
 * itself.
 */
public class RecordDao {
	
	/**
	 * 保存闹钟设置
	 */
	public static void saveAlarm(Context c, int type, Alarm alarm) {
		// A null alarm returns before the database is opened; type goes first, followed by eleven
		// alarm fields: state, hour, minute, vibrate, then Sunday through Saturday.
		if (alarm == null)
			return;
		
		DatabaseAdapter da = new DatabaseAdapter(c);
		da.open();
		da.insertAlarm(type,
				alarm.getState(),
				alarm.getHour(),
				alarm.getMinute(),
				alarm.getVibrate(),
				alarm.getSunday(),
				alarm.getMonday(),
				alarm.getTuesday(),
				alarm.getWednesday(),
				alarm.getThursday(),
				alarm.getFriday(),
				alarm.getSaturday());
		da.close();
	}
	
	public static void updateAlarm(Context c, int type, Alarm alarm) {
		// Uses the same argument order as saveAlarm and does no existence check, so the caller
		// chooses between inserting and updating.
		if (alarm == null)
			return;
		
		DatabaseAdapter da = new DatabaseAdapter(c);
		da.open();
		da.updateAlarm(type,
					   alarm.getState(),
					   alarm.getHour(),
					   alarm.getMinute(),	
					   alarm.getVibrate(),	
					   alarm.getSunday(),
					   alarm.getMonday(),
					   alarm.getTuesday(),
					   alarm.getWednesday(),
					   alarm.getThursday(),
					   alarm.getFriday(),	
					   alarm.getSaturday());
		da.close();
	}
	
	/**
	 * 保存每日的统计数据
	 */
	public static void saveGoal(Context c, int type, DayRecord record) {
		if (record == null)
			return;
		
		DatabaseAdapter da = new DatabaseAdapter(c);
		da.open();
		// insertGoal takes type last while updateGoal takes it second; keep each call's order when
		// editing.
		da.insertGoal(record.getDate(), 
				record.getSteps(),
				record.getDistance(),
				record.getCalories(),
				type);
		da.close();
	}
	
	public static void updateGoal(Context c, int type, DayRecord record) {
		if (record == null)
			return;
		
		DatabaseAdapter da = new DatabaseAdapter(c);
		da.open();
		da.updateGoal(record.getDate(), 
				type,
				record.getSteps(),
				record.getDistance(),
				record.getCalories());
		da.close();
	}
	
	public static void saveProfile(Context c, UserProfile profile){
		if(profile == null)
			return ;
		
		DatabaseAdapter da = new DatabaseAdapter(c);
		da.open();
		// Eight fields are written here; loadProfile also reads a ninth column into age.
		da.insertProfile(profile.getName(),
				profile.getPhotoPath(),
				profile.getUnitSystem(),
				profile.getGender(),
				profile.getHeight(),
				profile.getWeight(),
				profile.getStepGoal(),
				profile.getSleepGoal());
		da.close();
	}
	
	public static void saveNamedProfile(Context c, String pro, UserProfile profile){
		// A null key or profile returns before the database is opened.
		if(profile == null || pro == null)
			return ;
		
		DatabaseAdapter da = new DatabaseAdapter(c);
		da.open();
		da.updateProfile(pro,
						profile.getName(),
						profile.getPhotoPath(),
						profile.getUnitSystem(),
						profile.getGender(),
						profile.getHeight(),
						profile.getWeight(),
						profile.getStepGoal(),
						profile.getSleepGoal());
		da.close();
	}
	
	/**
	 * 保存所有心率记录，已存在的记录则更新
	 */ 
	public static void saveDailyRecords(Context c, List<HeartRateRecord> records, int type){
		// A type of -1 or a null list returns at once; null entries inside the list are skipped
		// one by one.
		if(type == -1 || records == null)
			return ;
		
		DatabaseAdapter da = new DatabaseAdapter(c);
		da.open();
		SQLiteDatabase db = da.getDatabase();
		// One transaction covers the whole batch: if any query or write throws,
		// setTransactionSuccessful is never reached and endTransaction rolls back every record of
		// the call.
		db.beginTransaction();
		try {
			for(HeartRateRecord record : records){
				if (record != null){
					// Whether this query finds a row decides between updateHistoryHour and
					// insertHistoryHour for each record.
					Cursor c1 = da.queryHistoryHourDate(type, record.getDate());
					try {
						if(c1.moveToFirst()){
							// The written date goes through truncateToHour, so a reading at
							// 14:37:20 is stored under 14:00:00.
							da.updateHistoryHour(type,
								DateUtils.truncateToHour(record.getDate()),
								record.getHeartRate(),
								record.getCalories(),
								record.getCalculated());
						}else {
							da.insertHistoryHour(
									type,
									DateUtils.truncateToHour(record.getDate()),
									record.getHeartRate(),
									record.getCalories(),
									record.getCalculated());
						}
					} finally {
						
						// Each cursor is closed before the next record, so a long list does not
						// keep cursors open until the transaction ends.
						if (null != c1) {
							c1.close();
						}
					}
				}
			}
			db.setTransactionSuccessful();
		} finally {
			// The transaction ends before the adapter closes.
			db.endTransaction();
			da.close();
		}
	}
	
	public static void saveSensor(Context c, int type, SleepRecord record){
		if(record == null)
			return ;
		
		DatabaseAdapter da = new DatabaseAdapter(c);
		da.open();
		// The date is truncated to the minute, which is the same key loadSensor looks up.
		da.insertSensor(type,
				DateUtils.truncateToMinute(record.getDate()),
				record.getDeepSleepMinutes(),
				record.getLightSleepMinutes(),
				record.getAwakeMinutes(),
				record.getRemMinutes(),
				record.getSleepScore());
		da.close();
	}
	
	public static void updateSensor(Context c, int type, SleepRecord record){
		if(record == null)
			return ;
		
		DatabaseAdapter da = new DatabaseAdapter(c);
		da.open();
		// The same minute truncation as saveSensor, so an update addresses the key the insert
		// wrote.
		da.updateSensor(type,
				DateUtils.truncateToMinute(record.getDate()),
				record.getDeepSleepMinutes(),
				record.getLightSleepMinutes(),
				record.getAwakeMinutes(),
				record.getRemMinutes(),
				record.getSleepScore());
		da.close();
	}
	
	/**
	 * 根据日期查询每日的统计数据
	 */
	public static DayRecord loadGoal(Context c, int type, Calendar date) {
		if (c == null || date == null)
			return null;
		
		Calendar day = DateUtils.truncateToDay(date);
		DayRecord result = null;
		DatabaseAdapter da = new DatabaseAdapter(c);
		da.open();
		Cursor cursor = da.queryGoal(type, day);
		
		// With a null or empty cursor the result stays null, so a day without a goal row yields
		// null.
		if (cursor != null && cursor.getCount() != 0) {
			Date date1 = new Date();
			Log.i("test", "a = " +cursor.getString(0) + "   b = "  + cursor.getInt(1) + "   c = "  + cursor.getInt(2));
			result = new DayRecord();
			try {
				// Column 0 holds a day string in Constants.dateFormat; on ParseException date1
				// keeps its new Date() value, so the record gets the current time.
				date1 = Constants.dateFormat.parse(cursor.getString(0));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			Calendar date2 = Calendar.getInstance();
			date2.setTime(date1);
			result.setDate(date2);
			// Column 1 is steps; columns 2 and 3 are distance and calories, read as doubles.
			result.setSteps(cursor.getInt(1));
			result.setDistance(cursor.getDouble(2));
			result.setCalories(cursor.getDouble(3));
		}
		if (cursor != null)
			cursor.close();
		da.close();
		return result;
	}
	
	/**
	 * prof is not checked for null; the result is null when no row comes back.
	 */
	public static UserProfile loadProfile(Context c, String prof){
		UserProfile profile = null;
		DatabaseAdapter da = new DatabaseAdapter(c);
		da.open();
		SQLiteDatabase db = da.getDatabase();
		// The read runs in a transaction, which is committed only after the cursor is closed.
		db.beginTransaction();
		try {
			Cursor cursor =  da.queryProfile(prof);
			try {
				if(cursor != null && cursor.getCount() != 0){
					cursor.moveToFirst();
					
					// Fixed positions: 0 name, 1 photo path, 2 unit system, 3 gender, 4 height, 5
					// weight, 6 step goal, 7 sleep goal, 8 age; any change to the query's column
					// order must be mirrored here.
					String aa = cursor.getString(0);
					String bb = cursor.getString(1);
					int cc = cursor.getInt(2);
					int dd = cursor.getInt(3);
					double ee = cursor.getDouble(4);
					double ff = cursor.getDouble(5);
					int gg = cursor.getInt(6);
					int hh = cursor.getInt(7);
					int ii = cursor.getInt(8);
					
					profile = new UserProfile();
					profile.setName(aa);
					profile.setPhotoPath(bb);
					profile.setUnitSystem(cc);
					profile.setGender(dd);
					profile.setHeight(ee);
					profile.setWeight(ff);
					profile.setStepGoal(gg);
					profile.setSleepGoal(hh);
					profile.setAge(ii);
				}	
			} finally {
				if (null != cursor) {
					cursor.close();
				}
			}
			
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			da.close();
		}
		return profile;
	}
	
	/**
	 * 根据日期区间查询记录
	 */
	public static List<SleepRecord> loadSensorRecords(Context c, int type, Calendar from, Calendar to) {
		// Never returns null: null arguments or no rows give an empty list.
		List<SleepRecord> result = new ArrayList<SleepRecord>();
		if (c == null || from == null || to == null)
			return result;
		
		// Both ends are cut to midnight, so day 3 at 22:10 through day 5 at 01:00 becomes day 3
		// 00:00 through day 5 00:00 before the range query.
		Calendar dayFrom = DateUtils.truncateToDay(from);
		Calendar dayTo = DateUtils.truncateToDay(to);
		DatabaseAdapter da = new DatabaseAdapter(c);
		da.open();
		Cursor cursor = da.querySensorRange(type, dayFrom, dayTo);
		if(cursor.moveToFirst()){
			do{
				SleepRecord ress = new SleepRecord();
				Date date1 = new Date();
				try {
					// Sensor rows store a full date-time, so dateTimeFormat is used here instead
					// of dateFormat.
					date1 = Constants.dateTimeFormat.parse(cursor.getString(0));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
				Calendar date2 = Calendar.getInstance();
				date2.setTime(date1);
				ress.setDate(date2);
				
				// Columns 1 to 5 are deep, light, awake and REM minutes, then the sleep score.
				ress.setDeepSleepMinutes(cursor.getInt(1));
				ress.setLightSleepMinutes(cursor.getInt(2));
				ress.setAwakeMinutes(cursor.getInt(3));
				ress.setRemMinutes(cursor.getInt(4));
				ress.setSleepScore(cursor.getInt(5));
				result.add(ress);
			}while(cursor.moveToNext());
		}
		cursor.close();
		da.close();
		
		return result;
	}
	
	/**
	 * 根据时间查询单条记录
	 */
	public static SleepRecord loadSensor(Context c, int type, Calendar date) {
		if (c == null || date == null)
			return null;
		
		// Seconds and below are dropped so the lookup matches the minute key written by
		// saveSensor.
		Calendar minute = DateUtils.truncateToMinute(date);
		DatabaseAdapter da = new DatabaseAdapter(c);
		da.open();
		Cursor cursor = da.querySensorDay(type, minute);
		try {
			// Only the first matching row is read; any further rows under the same minute key are
			// ignored.
			if (cursor.moveToFirst()) {
				SleepRecord result = new SleepRecord();
				Date date1 = new Date();
				try {
					date1 = Constants.dateTimeFormat.parse(cursor.getString(0));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
				Calendar date2 = Calendar.getInstance();
				date2.setTime(date1);
				result.setDate(date2);
				
				result.setDeepSleepMinutes(cursor.getInt(1));
				result.setLightSleepMinutes(cursor.getInt(2));
				result.setAwakeMinutes(cursor.getInt(3));
				result.setRemMinutes(cursor.getInt(4));
				result.setSleepScore(cursor.getInt(5));
				// The adapter is closed once on each exit: here when a row is found, and after the
				// finally when none is.
				da.close();
				return result;
			}
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		da.close();
		return null;
	}
	
	/**
	 * 根据日期区间查询心率记录
	 */
	
	public static List<HeartRateRecord> loadDailyRecords(Context c, int type, Calendar from, Calendar to) {
		// Same empty-list result as loadSensorRecords for null arguments or no rows.
		List<HeartRateRecord> result = new ArrayList<HeartRateRecord>();
		if (c == null || from == null || to == null) {
			return result;
		}
		
		Calendar dayFrom = DateUtils.truncateToDay(from);
		Calendar dayTo = DateUtils.truncateToDay(to);
		DatabaseAdapter da = new DatabaseAdapter(c);
		da.open();
		SQLiteDatabase db = da.getDatabase();
		db.beginTransaction();
		// Declared outside the inner try so its finally can close it; if the query throws first,
		// it stays null and is skipped.
		Cursor cursor = null;
		try {
			try {
				cursor = da.queryHistoryHourRange(type, dayFrom, dayTo);
				if(cursor.moveToFirst()){
					do {
						HeartRateRecord ress = new HeartRateRecord();
						Date date1 = new Date();
						try {
							date1 = Constants.dateTimeFormat.parse(cursor.getString(0));
						} catch (ParseException e) {
							e.printStackTrace();
						}
						
						Calendar date2 = Calendar.getInstance();
						date2.setTime(date1);
						ress.setDate(date2);
						
						// Column 1 is the heart rate, 2 calories as a double, 3 the calculated
						// flag as an int.
						ress.setHeartRate(cursor.getInt(1));
						ress.setCalories(cursor.getDouble(2));
						ress.setCalculated(cursor.getInt(3));
						
						result.add(ress);
					} while (cursor.moveToNext());
				}	
			} finally {
				if (null != cursor) {
					cursor.close();
				}
			}
			
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			da.close();
		}
		
		return result;
	}
	
	/**
	 * 根据日期查询每天的统计数据
	 */
	public static DaySummary loadMeasure(Context c, int type, Calendar date) {
		if (c == null ||  date == null)
			return null;
		
		// Truncated to the day so any time on that day finds the same row; null is returned when
		// there is none.
		Calendar day = DateUtils.truncateToDay(date);
		DaySummary result = null;
		DatabaseAdapter da = new DatabaseAdapter(c);
		da.open();
		Cursor cursor = da.queryHistoryDay(type, day);
		if(cursor.moveToFirst()){
			result = new DaySummary();
			
			Date date1 = new Date();
			try {
				date1 = Constants.dateFormat.parse(cursor.getString(0));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			Calendar date2 = Calendar.getInstance();
			date2.setTime(date1);
			result.setDate(date2);
			// Columns 1 to 6 are steps, distance, active, rest and sleep minutes, then calories,
			// which is read with getInt here, while loadGoal reads calories as a double.
			result.setSteps(cursor.getInt(1));
			result.setDistance(cursor.getDouble(2));
			result.setActiveMinutes(cursor.getInt(3));
			result.setRestMinutes(cursor.getInt(4));
			result.setSleepMinutes(cursor.getInt(5));
			result.setCalories(cursor.getInt(6));
		}
		cursor.close();
		da.close();
		return result;
	}
	
	/**
	 * 根据类型和编号查询闹钟设置
	 */

	public static Alarm loadAlarm(Context c, int type, int id) {
		// Null is returned when the query yields no rows; otherwise columns 0 to 10 map in the
		// same order as saveAlarm's arguments.
		Alarm result = null;
		DatabaseAdapter da = new DatabaseAdapter(c);
		da.open();
		Cursor cursor = da.queryAlarm(type, id);
		if(cursor.getCount() != 0){
			int a = cursor.getInt(0);
			int b = cursor.getInt(1);
			int cc = cursor.getInt(2);
			int d = cursor.getInt(3);
			int e = cursor.getInt(4);
			int f = cursor.getInt(5);
			int g = cursor.getInt(6);
			int h = cursor.getInt(7);
			int i = cursor.getInt(8);
			int j = cursor.getInt(9);
			int k = cursor.getInt(10);
			
			result = new Alarm();
			
			result.setState(a);
			result.setHour(b);
			result.setMinute(cc);
			result.setVibrate(d);
			result.setSunday(e);
			result.setMonday(f);
			result.setTuesday(g);
			result.setWednesday(h);
			result.setThursday(i);
			result.setFriday(j);
			result.setSaturday(k);
		}
		cursor.close();
		da.close();
		
		return result;
	}
	
	
}
