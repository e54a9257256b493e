/*
 * Holds one day's totals of steps, distance and calories against a Calendar date, as a plain
 * get/set value object. Distance and calories are doubles, so fractional values are kept.
 */
package com.selmemex.paick.bean;

import java.util.Calendar;

public class DayRecord {

	private Calendar date;
	private int steps;
	private double distance;
	private double calories;

	public Calendar getDate() {
		return date;
	}

	public void setDate(Calendar date) {
		this.date = date;
	}

	public int getSteps() {
		return steps;
	}

	public void setSteps(int steps) {
		this.steps = steps;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public double getCalories() {
		return calories;
	}

	public void setCalories(double calories) {
		this.calories = calories;
	}

}
