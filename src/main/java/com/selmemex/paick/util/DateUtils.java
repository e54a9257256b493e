/*
 * Calendar helpers for the chart and date views: name lookups, in-place truncation and stepping,
 * and builders for day, week and month ranges and the ordered date or hour keys inside them. The
 * truncate and step methods change the Calendar they receive and return that same object, so the
 * range builders copy the input into a fresh Calendar first. getWeekRange and getMonthRange feed
 * getDatesBetween, whose LinkedHashMap keys keep time order for use as chart label positions,
 * while every map value is null.
 */
package com.selmemex.paick.util;

import android.content.Context;
import android.widget.TextView;

import com.selmemex.halo.R;
import com.selmemex.paick.common.Constants;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

public class DateUtils {
	/**
	 * Takes a 0-based month as Calendar.MONTH returns it; any value outside 0 to 11 gives null.
	 */
	public static String getMonthName(Context context, int month)
	{
		String value=null;
		if(month==0)
		{
			value=context.getString(R.string.JAN);
		}
		else if(month==1)
		{
			value=context.getString(R.string.FEB);
		}
		else if(month==2)
		{
			value=context.getString(R.string.MAR);
		}
		else if(month==3)
		{
			value=context.getString(R.string.APR);
		}
		else if(month==4)
		{
			value=context.getString(R.string.MAY);
		}
		else if(month==5)
		{
			value=context.getString(R.string.JUN);
		}
		else if(month==6)
		{
			value=context.getString(R.string.JUL);
		}
		else if(month==7)
		{
			value=context.getString(R.string.AUG);
		}
		else if(month==8)
		{
			value=context.getString(R.string.SEP);
		}
		else if(month==9)
		{
			value=context.getString(R.string.OCT);
		}
		else if(month==10)
		{
			value=context.getString(R.string.NOV);
		}
		else if(month==11)
		{
			value=context.getString(R.string.DEC);
		}
		return value;
	}
	
	/**
	 * Midnight at the start of the current day in the default time zone.
	 */
	public static Calendar getToday() {
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		return today;
	}
	
	/**
	 * Changes the given Calendar in place and returns it, so callers that need the original must
	 * pass a copy.
	 */
	public static Calendar truncateToDay(Calendar calendar)
	{
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar;
	}
	
	/**
	 * Returns the days after start up to the day before end, e.g. start on the 3rd and end on the
	 * 11th give keys for the 4th through the 10th; a null or wrong-length array gives an empty
	 * map.
	 */
	public static Map getDatesBetween(Calendar[] period) {
		Map dates = new LinkedHashMap();
		
		if(period == null || period.length != 2) {
			return dates;
		}
		
		Calendar start = period[0];
		Calendar end = period[1];
		
		Calendar iter = Calendar.getInstance();
		iter.setTimeInMillis(start.getTimeInMillis());
		
		Calendar next;
		while(true) {
			next = Calendar.getInstance();
			// nextDay changes iter itself, which is what moves the loop forward; copying into next
			// keeps each stored key separate from iter.
			next.setTimeInMillis(nextDay(iter).getTimeInMillis());
			// The loop stops only when a step lands exactly on end, so end must be reachable by
			// whole-day steps from start with the same time fields, as the range builders give
			// with their midnights.
			if(next.equals(end)) {
				break;
			}
			dates.put(next, null);
		}
		return dates;
		
	}
	
	/**
	 * Writes text such as weekday, two-digit day, month only when both names resolve; otherwise
	 * the TextView keeps its old text.
	 */
	public static void showDate(Context context,Calendar calendar,TextView textview){   
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int month = calendar.get(Calendar.MONTH);
		int week_of_the_day= calendar.get(Calendar.DAY_OF_WEEK) ;
		String week_ofDay=DateUtils.getWeekdayName(context,week_of_the_day);
		String known_month=DateUtils.getMonthName(context,month);
		
		if(week_ofDay!=null&&known_month!=null){	
			StringBuilder datetext=new StringBuilder();
			datetext.append(week_ofDay);
			datetext.append(" ");
			datetext.append(Constants.twoDigitFormat.format(day));
			datetext.append(" ");
			datetext.append(known_month);
			textview.setText(datetext.toString());		
		}			
	}
	/**
	 * Matches the Calendar.DAY_OF_WEEK constants, so any other value gives null.
	 */
	public static String getWeekdayName(Context context,int weekday) {
		String value=null;
		if (weekday == Calendar.MONDAY) {
			value = context.getString(R.string.MON);   
		} else if (weekday == Calendar.TUESDAY) {
			value = context.getString(R.string.TUE);
		} else if (weekday == Calendar.WEDNESDAY) {
			value = context.getString(R.string.WED);
		} else if (weekday == Calendar.THURSDAY) {
			value = context.getString(R.string.THU);
		} else if (weekday == Calendar.FRIDAY) {
			value = context.getString(R.string.FRI);
		} else if (weekday == Calendar.SATURDAY) {
			value = context.getString(R.string.SAT);
		} else if (weekday == Calendar.SUNDAY) {
			value = context.getString(R.string.SUN);
		}
		return value;
	}
	
	public static Calendar truncateToHour(Calendar calendar) {
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar;
	}
	
	public static Calendar truncateToMinute(Calendar calendar) {
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar;
	}
	
	/**
	 * Relies on the lenient default Calendar to roll over, e.g. the 31st of January becomes the
	 * 1st of February; the argument itself is changed.
	 */
	public static Calendar nextDay(Calendar calendar) {
		calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 1);
		return calendar;
	}
	
	public static Calendar previousDay(Calendar calendar) {
		calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 1);
		return calendar;
	}
	
	public static Calendar nextHour(Calendar calendar) {
		calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY) + 1);
		return calendar;
	}
	
	/**
	 * The start is the caller's own object, untruncated, while the end is the next midnight made
	 * from a copy.
	 */
	public static Calendar[] getDayRange(Calendar day) {
		Calendar startTime = day;
		Calendar iter = Calendar.getInstance();
		iter.setTimeInMillis(startTime.getTimeInMillis());
		Calendar endTime = truncateToDay(nextDay(iter));
		return new Calendar[] { startTime, endTime };
	}

	/**
	 * Goes back 7 days for the start, e.g. a day on the 10th at 15:20 gives the 3rd at 00:00 to
	 * the 11th at 00:00, which getDatesBetween turns into seven days.
	 */
	public static Calendar[] getWeekRange(Calendar day) {
		Calendar iter = Calendar.getInstance();
		iter.setTimeInMillis(day.getTimeInMillis());
		iter.set(Calendar.DAY_OF_MONTH, iter.get(Calendar.DAY_OF_MONTH) - 7);
		Calendar startTime = truncateToDay(iter);
		Calendar iter2 = Calendar.getInstance();
		iter2.setTimeInMillis(day.getTimeInMillis());
		Calendar endTime = truncateToDay(nextDay(iter2));
		return new Calendar[] { startTime, endTime };
	}

	/**
	 * Goes back 31 days for the start, giving 31 dates from getDatesBetween.
	 */
	public static Calendar[] getMonthRange(Calendar day) {
		Calendar iter = Calendar.getInstance();
		iter.setTimeInMillis(day.getTimeInMillis());
		iter.set(Calendar.DAY_OF_MONTH, iter.get(Calendar.DAY_OF_MONTH) - 31);
		Calendar startTime = truncateToDay(iter);
		Calendar iter2 = Calendar.getInstance();
		iter2.setTimeInMillis(day.getTimeInMillis());
		Calendar endTime = truncateToDay(nextDay(iter2));
		return new Calendar[] { startTime, endTime };
	}

	/**
	 * The first key is the given Calendar as passed, then each whole hour after it, e.g. 10:30
	 * gives 10:30, 11:00 through 23:00; a midnight input gives 24 keys.
	 */
	public static Map getHoursOfDay(Calendar day) {
		Map hoursOfDay = new LinkedHashMap();
		if(day != null) {
			hoursOfDay.put(day, null);
			
			Calendar iter = Calendar.getInstance();
			iter.setTimeInMillis(day.getTimeInMillis());
			
			while(true){
				Calendar curr = Calendar.getInstance();
				curr.setTimeInMillis(nextHour(iter).getTimeInMillis());
				curr = truncateToHour(curr);
				// Only the day of month is compared, so the loop ends at the first hour that falls
				// on the next day.
				if(curr.get(Calendar.DAY_OF_MONTH) != day.get(Calendar.DAY_OF_MONTH)) {
					break;
				}
				hoursOfDay.put(curr, null);
			}
		}
		return hoursOfDay;
	}
	
	/**
	 * Produces the same keys as getHoursOfDay, the given Calendar followed by each later whole
	 * hour of that day.
	 */
	public static Map getHourLabels(Calendar day) {
		/**
		 *  build the hours of day map(as hour labels)
		 */
		Map hourLabels = new LinkedHashMap();
		if(day != null) {
			hourLabels.put(day, null);
			Calendar iter = Calendar.getInstance();
			iter.setTimeInMillis(day.getTimeInMillis());
			
			while(true){
				Calendar curr = Calendar.getInstance();
				curr.setTimeInMillis(nextHour(iter).getTimeInMillis());
				curr = truncateToHour(curr);
				if(curr.get(Calendar.DAY_OF_MONTH) != day.get(Calendar.DAY_OF_MONTH)) {
					break;
				}
				hourLabels.put(curr, null);	
			}
		}
		return hourLabels;
	}
	
}
