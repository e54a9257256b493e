/*
 * One timestamped heart-rate reading, together with the calories derived from it and a calculated
 * flag.
 */
package com.selmemex.paick.bean;

import java.util.Calendar;

public class HeartRateRecord {
	
	
	private Calendar date;
	private int heartRate;
	private double calories;
	/**
	 * MetricsCalculator.fillCalories fills calories only when this is 0; any other value keeps the
	 * stored calories.
	 */
	private int calculated;

	public Calendar getDate() {
		return date;
	}
        

	public int getHeartRate() {
		return heartRate;
	}

	public void setHeartRate(int heartRate) {
		this.heartRate = heartRate;
	}

	public void setDate(Calendar date) {
		this.date = date;
	}

	public void setCalculated(int calculated) {
		this.calculated = calculated;
	}

	public double getCalories() {
		return calories;
	}

	public void setCalories(double calories) {
		this.calories = calories;
	}

	public int getCalculated() {
		return calculated;
	}
	
}
