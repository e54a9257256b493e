/*
 * Pairs a calendar date with a count for that date as a plain get/set value.
 */
package com.selmemex.paick.bean;

import java.util.Calendar;

public class DailyCount {
	
	private Calendar date;
	private int count;
	
	public Calendar getDate() {
		return date;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public void setDate(Calendar date) {
		this.date = date;
	}
	public int getCount() {
		return count;
	}
	
}
