/*
 * Holds one sleep breakdown for a Calendar date: minutes per sleep phase plus a sleep score. Each
 * value is a plain stored int with a getter and setter. Nothing is summed or scored here, so any
 * total of the phases is left to callers.
 */
package com.selmemex.paick.bean;

import java.util.Calendar;

public class SleepRecord {
	
	private Calendar date;
	public Calendar getDate() {
		return date;
	}
	private int deepSleepMinutes;
	private int lightSleepMinutes;
	private int awakeMinutes;
	private int remMinutes;
	private int sleepScore;
	public void setDeepSleepMinutes(int deepSleepMinutes) {
		this.deepSleepMinutes = deepSleepMinutes;
	}
	public void setDate(Calendar date) {
		this.date = date;
	}
	public int getDeepSleepMinutes() {
		return deepSleepMinutes;
	}
	public void setLightSleepMinutes(int lightSleepMinutes) {
		this.lightSleepMinutes = lightSleepMinutes;
	}
	public int getLightSleepMinutes() {
		return lightSleepMinutes;
	}
	public void setAwakeMinutes(int awakeMinutes) {
		this.awakeMinutes = awakeMinutes;
	}
	public int getAwakeMinutes() {
		return awakeMinutes;
	}
	public void setRemMinutes(int remMinutes) {
		this.remMinutes = remMinutes;
	}
	public int getRemMinutes() {
		return remMinutes;
	}
	public void setSleepScore(int sleepScore) {
		this.sleepScore = sleepScore;
	}
	public int getSleepScore() {
		return sleepScore;
	}

}
