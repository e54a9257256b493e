/*
 * Per-day summary keyed by a Calendar date. MetricsCalculator.summarizeByDay creates one for each
 * date key and accumulates into its steps. Distance and the active, rest and sleep minutes can
 * only be set, and calories is an int.
 */
package com.selmemex.paick.bean;

import java.util.Calendar;

public class DaySummary {
	
	private Calendar date;
	/**
	 * Starts at 0, so a summary created for a day with no records reports 0 steps.
	 */
	private int steps;
	private double distance;
	private int activeMinutes;
	private int restMinutes;
	private int sleepMinutes;
	private int calories;
	
	public int getSteps() {
		return steps;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public void setSteps(int steps) {
		this.steps = steps;
	}

	public void setDate(Calendar date) {
		this.date = date;
	}

	public int getCalories() {
		return calories;
	}

	public void setActiveMinutes(int activeMinutes) {
		this.activeMinutes = activeMinutes;
	}

	public void setRestMinutes(int restMinutes) {
		this.restMinutes = restMinutes;
	}

	public void setSleepMinutes(int sleepMinutes) {
		this.sleepMinutes = sleepMinutes;
	}

	public void setCalories(int calories) {
		this.calories = calories;
	}
	

}
