/*
 * Wraps one SQLite database, reached through DatabaseHelper, with insert, update and query methods
 * for profile, alarm, hourly history, daily history, sensor and goal tables. Every insert, update
 * and query goes through the shared database field, which only open() sets, so open must be called
 * before any of them and close afterwards. Rows are built as ContentValues keyed by literal column
 * names. Most updates and exact-match queries select rows by profile id plus a millisecond
 * timestamp, so callers must pass a Calendar set to exactly the instant used when the row was
 * written; range queries select a half-open time span in ascending order.
 */
package com.selmemex.paick.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.selmemex.paick.common.Constants;

import java.util.Calendar;

public class DatabaseAdapter {
	/**
	 * Tag for the Log.i calls that trace queries and hourly inserts.
	 */
	private static String logTag = "DatabaseAdapter";

	private DatabaseHelper dbHelper;
	/**
	 * Null until open() runs; every insert, update and query dereferences it, so calling one first
	 * throws NullPointerException.
	 */
	private SQLiteDatabase database;
	private final Context context;

	public DatabaseAdapter(Context context) {
		this.context = context;
		// The helper is built with the database name "halo" and version 4; no database is opened
		// until open().
		this.dbHelper = new DatabaseHelper(this.context,
				"halo", null, 4);
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}

	/**
	 * Returns this so construction and opening can be chained, for example new
	 * DatabaseAdapter(ctx).open().
	 */
	public DatabaseAdapter open() {
		if (dbHelper != null)
			database = dbHelper.getWritableDatabase();
		return this;
	}

	/**
	 * Closes through the helper only; the database field keeps its reference, so a later call
	 * needs open() again.
	 */
	public void close() {
		this.dbHelper.close();
	}

	/**
	 * Returns the new row id from SQLiteDatabase.insert, which is -1 when the insert fails.
	 */
	public long insertProfile(String name, String language, int age,
			int gender, double height, double weight, int begin, int end) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("KEY_NAME", name);
		initialValues.put("KEY_LANGUAGE", language);
		initialValues.put("KEY_AGE", age);
		initialValues.put("KEY_GENDER", gender);
		initialValues.put("KEY_HEIGHT", height);
		initialValues.put("KEY_WEIGHT", weight);
		initialValues.put("KEY_DATETIME_BEGIN", begin);
		initialValues.put("KEY_DATETIME_END", end);

		return database.insert("TABLE_PROFILE", null, initialValues);
	}

	/**
	 * Rows are found by their current name, so passing a new name renames the profile; the return
	 * value is the number of rows changed, 0 when no row has that name.
	 */
	public int updateProfile(String oldName, String name, String language,
			int age, int gender, double height, double weight, int begin, int end) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("KEY_NAME", name);
		initialValues.put("KEY_LANGUAGE", language);
		initialValues.put("KEY_AGE", age);
		initialValues.put("KEY_GENDER", gender);
		initialValues.put("KEY_HEIGHT", height);
		initialValues.put("KEY_WEIGHT", weight);
		initialValues.put("KEY_DATETIME_BEGIN", begin);
		initialValues.put("KEY_DATETIME_END", end);

		return database.update("TABLE_PROFILE", initialValues,
				"KEY_NAME=?", new String[] { String.valueOf(oldName) });
	}

	/**
	 * 查询指定值的闹钟信息
	 * 
	 * @param profile_id
	 *            用户ID(第几个)
	 * @param duration
	 *            闹钟长度
	 */
	public Cursor queryAlarm(int profile_id, int duration) {
		// Alarms are keyed by the pair of profile id and duration, which the selection below uses.
		Log.i(logTag, "query alarm: " + duration);
		String[] columns = new String[] { "KEY_STATE",
				"KEY_HOUR", "KEY_MINUTE",
				"KEY_DURATION", "KEY_MONDAY",
				"KEY_TUESDAY", "KEY_WEDNESDAY",
				"KEY_THURSDAY", "KEY_FRIDAY",
				"KEY_SATURDAY", "KEY_SUNDAY" };
		// The selection is built by concatenating two ints, so no user text enters the SQL; the
		// first argument true asks for distinct rows.
		Cursor mCursor = database.query(true, "TABLE_ALARM", columns,
				"KEY_PROFILE_ID" + "=" + profile_id + " and "
						+ "KEY_DURATION" + "=" + duration, null, null,
				null, null, null, null);
		if (mCursor != null) {
			// Moves onto the first row so a single alarm can be read without advancing; on an
			// empty result moveToFirst returns false and the caller must check getCount before
			// reading.
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * 
	 * @param profile_id
	 *            用户ID(第几个)
	 * @param state
	 *            闹钟开关状态
	 * @param hour
	 *            时
	 * @param minute
	 *            分
	 * @param duration
	 *            闹钟长度
	 */
	public long insertAlarm(int profile_id, int state, int hour, int minute,
			int duration, int monday, int tuesday, int wednesday,
			int thursday, int friday, int saturday, int sunday) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("KEY_STATE", state);
		initialValues.put("KEY_HOUR", hour);
		initialValues.put("KEY_MINUTE", minute);
		initialValues.put("KEY_DURATION", duration);
		initialValues.put("KEY_MONDAY", monday);
		initialValues.put("KEY_TUESDAY", tuesday);
		initialValues.put("KEY_WEDNESDAY", wednesday);
		initialValues.put("KEY_THURSDAY", thursday);
		initialValues.put("KEY_FRIDAY", friday);
		initialValues.put("KEY_SATURDAY", saturday);
		initialValues.put("KEY_SUNDAY", sunday);

		initialValues.put("KEY_PROFILE_ID", profile_id);

		// The row gets profile_id as its owner; nothing here prevents a second row with the same
		// profile and duration, which updateAlarm would then change together.
		return database.insert("TABLE_ALARM", null, initialValues);
	}

	/**
	 * 
	 * @param profile_id
	 *            用户ID(第几个)
	 * @param state
	 *            闹钟开关状态
	 * @param hour
	 *            时
	 * @param minute
	 *            分
	 * @param duration
	 *            闹钟长度
	 */
	public int updateAlarm(int profile_id, int state, int hour, int minute,
			int duration, int monday, int tuesday, int wednesday,
			int thursday, int friday, int saturday, int sunday) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("KEY_STATE", state);
		initialValues.put("KEY_HOUR", hour);
		initialValues.put("KEY_MINUTE", minute);
		initialValues.put("KEY_DURATION", duration);
		initialValues.put("KEY_MONDAY", monday);
		initialValues.put("KEY_TUESDAY", tuesday);
		initialValues.put("KEY_WEDNESDAY", wednesday);
		initialValues.put("KEY_THURSDAY", thursday);
		initialValues.put("KEY_FRIDAY", friday);
		initialValues.put("KEY_SATURDAY", saturday);
		initialValues.put("KEY_SUNDAY", sunday);

		// Duration is part of both the new values and the selection, so an update can never change
		// an alarm's duration; for profile 1 and duration 30 it rewrites only rows with
		// KEY_PROFILE_ID=1 and KEY_DURATION=30.
		return database.update("TABLE_ALARM", initialValues,
				"KEY_PROFILE_ID" + "=" + profile_id + " and "
						+ "KEY_DURATION" + "=" + duration, null);
	}

	/**
	 * 查询用户信息
	 */
	public Cursor queryProfile(String name) {
		// A null name returns null without querying, so callers must null-check before using the
		// cursor.
		if (name != null) {
			String[] columns = new String[] { "KEY_NAME",
					"KEY_LANGUAGE", "KEY_AGE",
					"KEY_GENDER", "KEY_HEIGHT",
					"KEY_WEIGHT", "KEY_DATETIME_BEGIN",
					"KEY_DATETIME_END", "_id" };

			// Unlike most queries here, this cursor is not moved to the first row; callers start
			// before it and must call moveToFirst or moveToNext.
			Cursor mCursor = database.query(true, "TABLE_PROFILE",
					columns, "KEY_NAME=?", new String[] { name },
					null, null, null, null, null);
			return mCursor;
		}
		return null;
	}

	/**
	 * 查询每天的历史记录
	 * 
	 * @param profile_id
	 *            用户ID
	 * @param date
	 *            日期
	 */
	public Cursor queryHistoryDay(int profile_id, Calendar date) {
		Log.i(logTag, "query history day_ date:" + date.getTime());
		String[] columns = new String[] { "KEY_DATE", "KEY_STEP",
				"KEY_BURN", "KEY_SLEEP_QUALITY",
				"KEY_SLEEP_DEEP_HOUR", "KEY_SLEEP_LIGHT_HOUR",
				"KEY_ACTIVE_HOUR" };

		// Matches KEY_DATE_LONG exactly against the Calendar's milliseconds, so the date must
		// carry the same time of day as when the row was stored, such as midnight.
		Cursor mCursor = database.query(true, "TABLE_HISTORY_DAY",
				columns,
				"KEY_DATE_LONG" + "=" + date.getTimeInMillis() + " and "
						+ "KEY_PROFILE_ID" + "=" + profile_id, null, null,
				null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * 插入小时历史记录数据
	 * 
	 * @param profile_id
	 *            用户ID(第几个)
	 * @param datetime
	 *            DateTime
	 * @param step
	 *            步数
	 * @param burn
	 *            能耗
	 * @param sleep_move
	 *            睡眠监测码
	 */
	public long insertHistoryHour(int profile_id, Calendar datetime, int step,
			double burn, int sleep_move) {
		Log.i(logTag, "insert history hour_ datetime:" + datetime.getTime()
				+ ", step:" + step + ", burn:" + burn + ", " + sleep_move);
		ContentValues initialValues = new ContentValues();
		// The same instant is stored three ways: as a formatted date, a formatted date and time,
		// and raw milliseconds; only the milliseconds column is used in selections.
		initialValues.put("KEY_DATE",
				Constants.dateFormat.format(datetime.getTime()));
		initialValues.put("KEY_DATETIME",
				Constants.dateTimeFormat.format(datetime.getTime()));
		initialValues.put("KEY_DATETIME_LONG",
				datetime.getTimeInMillis());
		initialValues.put("KEY_STEP", step);
		initialValues.put("KEY_BURN", burn);
		initialValues.put("KEY_SLEEP_MOVE", sleep_move);
		initialValues.put("KEY_PROFILE_ID", profile_id);

		// Returns the new row id, or -1 if the insert fails.
		return database.insert("TABLE_HISTORY_HOUR", null, initialValues);
	}

	/**
	 * 更新小时历史记录数据
	 * 
	 * @param profile_id
	 *            用户ID(第几个)
	 * @param datetime
	 *            DateTime
	 * @param step
	 *            步数
	 * @param burn
	 *            能耗
	 * @param sleep_move
	 *            睡眠监测码
	 */
	public int updateHistoryHour(int profile_id, Calendar datetime, int step,
			double burn, double sleep_move) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("KEY_DATE",
				Constants.dateFormat.format(datetime.getTime()));
		initialValues.put("KEY_DATETIME",
				Constants.dateTimeFormat.format(datetime.getTime()));
		initialValues.put("KEY_DATETIME_LONG",
				datetime.getTimeInMillis());
		initialValues.put("KEY_STEP", step);
		initialValues.put("KEY_BURN", burn);
		// sleep_move is a double here and an int in insertHistoryHour, so ContentValues stores a
		// real value for this column on update.
		initialValues.put("KEY_SLEEP_MOVE", sleep_move);

		// KEY_DATETIME_LONG is rewritten with the same value used to find the row, so the hour's
		// key never changes; KEY_PROFILE_ID is not in the values and stays as it was.
		return database.update("TABLE_HISTORY_HOUR", initialValues,
				"KEY_DATETIME_LONG" + "=" + datetime.getTimeInMillis()
						+ " and " + "KEY_PROFILE_ID" + "=" + profile_id,
				null);
	}

	/**
	 * 查询指定日期小时历史记录数据
	 * 
	 * @param profile_id
	 *            用户ID(第几个)
	 * @param datetime
	 *            DateTime
	 */
	public Cursor queryHistoryHourDate(int profile_id, Calendar datetime) {
		Log.i(logTag, "query history hour_ date:" + datetime.getTime());
		String[] columns = new String[] { "KEY_DATETIME", "KEY_STEP",
				"KEY_BURN", "KEY_SLEEP_MOVE" };

		// Returns only the row whose stored milliseconds equal the given instant exactly, already
		// moved to its first row.
		Cursor mCursor = database.query(true, "TABLE_HISTORY_HOUR",
				columns,
				"KEY_DATETIME_LONG" + "=" + datetime.getTimeInMillis() + " and "
						+ "KEY_PROFILE_ID" + "=" + profile_id, null, null,
				null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * 查询指定日期小时历史记录数据
	 * 
	 * @param profile_id
	 *            用户ID(第几个)
	 * @param start
	 *            DateTime的开始
	 * @param end
	 *            DateTime的结束
	 */
	public Cursor queryHistoryHourRange(int profile_id, Calendar start,
			Calendar end) {
		Log.i(logTag, "query history hour_ begin:" + start.getTime()
				+ ", end:" + end.getTime());
		String[] columns = new String[] { "KEY_DATETIME", "KEY_STEP",
				"KEY_BURN", "KEY_SLEEP_MOVE" };

		// Selects the half-open range [start, end) in ascending time: with start at 1000 ms and
		// end at 4600 ms, a row at 1000 is included and one at 4600 is not.
		Cursor mCursor = database.query(true, "TABLE_HISTORY_HOUR",
				columns,
				"KEY_DATETIME_LONG" + ">=" + start.getTimeInMillis()
						+ " and " + "KEY_DATETIME_LONG" + "<"
						+ end.getTimeInMillis() + " and "
						+ "KEY_PROFILE_ID" + "=" + profile_id, null,
						null, null, "KEY_DATETIME_LONG" + " asc", null,
						null);
		// This cursor is left before its first row, so a while (moveToNext()) loop reads every
		// row.
		return mCursor;
	}

	/**
	 * 
	 * @param profile_id
	 *            用户ID(第几个)
	 * @param date
	 *            日期
	 * @param temperature
	 *            环境温度
	 * @param humidity
	 *            环境湿度
	 * @param altitude
	 *            海拔高度
	 * @param uv
	 *            紫外线指数
	 * @param presure
	 *            光线强度
	 */
	public long insertSensor(int profile_id, Calendar date, int temperature,
			int humidity, int altitude, int uv, int presure) {
		// The date is stored both as formatted text and as milliseconds, the same layout as the
		// hourly history rows.
		ContentValues initialValues = new ContentValues();
		initialValues.put("KEY_DATE",
				Constants.dateFormat.format(date.getTime()));
		initialValues.put("KEY_DATETIME",
				Constants.dateTimeFormat.format(date.getTime()));
		initialValues.put("KEY_DATETIME_LONG", date.getTimeInMillis());
		initialValues.put("KEY_SENSOR_TEMPERATURE", temperature);
		initialValues.put("KEY_SENSOR_HUMITIDY", humidity);
		initialValues.put("KEY_SENSOR_ALTITUED", altitude);
		initialValues.put("KEY_SENSOR_UV", uv);
		// The value passed as presure is written to the KEY_SENSOR_LIGHT column.
		initialValues.put("KEY_SENSOR_LIGHT", presure);
		initialValues.put("KEY_PROFILE_ID", profile_id);
		return database.insert("TABLE_SENSOR", null, initialValues);
	}

	/**
	 * 
	 * @param profile_id
	 *            用户ID(第几个)
	 * @param date
	 *            日期
	 * @param temperature
	 *            环境温度
	 * @param humidity
	 *            环境湿度
	 * @param altitude
	 *            海拔高度
	 * @param uv
	 *            紫外线指数
	 * @param presure
	 *            光线强度
	 */
	public int updateSensor(int profile_id, Calendar date, int temperature,
			int humidity, int altitude, int uv, int presure) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("KEY_DATE",
				Constants.dateFormat.format(date.getTime()));
		initialValues.put("KEY_DATETIME",
				Constants.dateTimeFormat.format(date.getTime()));
		initialValues.put("KEY_DATETIME_LONG", date.getTimeInMillis());
		initialValues.put("KEY_SENSOR_TEMPERATURE", temperature);
		initialValues.put("KEY_SENSOR_HUMITIDY", humidity);
		initialValues.put("KEY_SENSOR_ALTITUED", altitude);
		initialValues.put("KEY_SENSOR_UV", uv);
		initialValues.put("KEY_SENSOR_LIGHT", presure);

		// Selects by exact milliseconds and profile, as in updateHistoryHour; the profile id is
		// not rewritten.
		return database.update("TABLE_SENSOR", initialValues,
				"KEY_DATETIME_LONG" + "=" + date.getTimeInMillis()
						+ " and " + "KEY_PROFILE_ID" + "=" + profile_id,
				null);
	}

	/**
	 * 查询环境变化
	 * 
	 * @param profile_id
	 *            用户ID(第几个)
	 * @param date
	 *            日期
	 */
	public Cursor querySensorDay(int profile_id, Calendar date) {
		String[] columns = new String[] { "KEY_DATETIME",
				"KEY_SENSOR_TEMPERATURE", "KEY_SENSOR_HUMITIDY",
				"KEY_SENSOR_ALTITUED", "KEY_SENSOR_UV",
				"KEY_SENSOR_LIGHT" };
		// Despite the day-level name, this matches only rows whose KEY_DATETIME_LONG equals the
		// given instant exactly, not every row within that day.
		Cursor mCursor = database.query(true, "TABLE_SENSOR", columns,
				"KEY_DATETIME_LONG" + "=" + date.getTimeInMillis() + " and "
						+ "KEY_PROFILE_ID" + "=" + profile_id, null,
						null, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;

	}

	/**
	 * 查询指定日期小时环境变化数据
	 * 
	 * @param profile_id
	 *            用户ID(第几个)
	 * @param start
	 *            DateTime的开始
	 * @param end
	 *            DateTime的结束
	 */
	public Cursor querySensorRange(int profile_id, Calendar start, Calendar end) {
		Log.i(logTag, "query history hour_ begin:" + start.getTime()
				+ ", end:" + end.getTime());
		String[] columns = new String[] { "KEY_DATETIME",
				"KEY_SENSOR_TEMPERATURE", "KEY_SENSOR_HUMITIDY",
				"KEY_SENSOR_ALTITUED", "KEY_SENSOR_UV",
				"KEY_SENSOR_LIGHT" };
		// Same [start, end) ascending selection as queryHistoryHourRange, and it logs with the
		// same history hour text.
		Cursor mCursor = database.query(true, "TABLE_SENSOR", columns,
				"KEY_DATETIME_LONG" + ">=" + start.getTimeInMillis()
						+ " and " + "KEY_DATETIME_LONG" + "<"
						+ end.getTimeInMillis() + " and "
						+ "KEY_PROFILE_ID" + "=" + profile_id, null,
						null, null, "KEY_DATETIME_LONG" + " asc", null,
						null);
		// Unlike queryHistoryHourRange, this cursor is moved onto the first row, so callers must
		// read the current row before advancing or they skip it.
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * The parameter order here is date, step, burn, sleep, profile_id, while updateGoal takes
	 * date, profile_id, step, burn, sleep; because profile_id and step are both int, swapping them
	 * still compiles.
	 */
	public long insertGoal(Calendar date, int step, double burn, double sleep,
			int profile_id) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("KEY_DATE",
				Constants.dateFormat.format(date.getTime()));
		// KEY_DATE_LONG is the key that updateGoal and queryGoal match on exactly.
		initialValues.put("KEY_DATE_LONG", date.getTimeInMillis());
		initialValues.put("KEY_GOAL_STEP", step);
		initialValues.put("KEY_GOAL_BURN", burn);
		initialValues.put("KEY_GOAL_SLEEP", sleep);
		initialValues.put("KEY_PROFILE_ID", profile_id);

		return database.insert("TABLE_GOAL", null, initialValues);
	}

	/**
	 * 指定日期运动目标
	 */
	public int updateGoal(Calendar date, int profile_id, int step, double burn,
			double sleep) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("KEY_DATE",
				Constants.dateFormat.format(date.getTime()));
		initialValues.put("KEY_DATE_LONG", date.getTimeInMillis());
		initialValues.put("KEY_GOAL_STEP", step);
		initialValues.put("KEY_GOAL_BURN", burn);
		initialValues.put("KEY_GOAL_SLEEP", sleep);

		// Returns the number of goal rows changed; 0 means no goal exists yet for that profile and
		// instant, and the caller can then use insertGoal.
		return database.update("TABLE_GOAL", initialValues,
				"KEY_DATE_LONG" + "=" + date.getTimeInMillis() + " and "
						+ "KEY_PROFILE_ID" + "=" + profile_id, null);
	}

	/**
	 * 运动目标信息
	 */
	public Cursor queryGoal(int profile_id, Calendar date) {
		Log.i(logTag, "query history goal date:" + date.getTime());
		String[] columns = new String[] { "KEY_DATE",
				"KEY_GOAL_STEP", "KEY_GOAL_BURN",
				"KEY_GOAL_SLEEP" };

		// Matches one exact day timestamp and profile, and the returned cursor sits on its first
		// row when any row exists.
		Cursor mCursor = database.query(true, "TABLE_GOAL", columns,
				"KEY_DATE_LONG" + "=" + date.getTimeInMillis() + " and "
						+ "KEY_PROFILE_ID" + "=" + profile_id, null,
						null, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;

	}
}
