/*
 * Holds one stored alarm setting: an on/off state, an hour and minute, a vibrate value, and one
 * int per weekday. AlarmScheduler arms the alarm only when state is 0, and it adds a weekday only
 * when that day's field is 0.
 */
package com.selmemex.paick.bean;

public class Alarm {

	/**
	 * A value of 0 makes AlarmScheduler.scheduleAlarm arm this alarm; any other value only cancels
	 * it.
	 */
	private int state;
    /**
     * Hour and minute are each formatted to two digits to build the HH:mm string, so 7 and 5
     * become 07:05.
     */
    private int hour;
    private int minute;
    private int vibrate;
    // 0[开],1[关]
    private int sunday;
    private int monday;
    private int tuesday;
    private int wednesday;
    private int thursday;
    private int friday;
    private int saturday;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public int getVibrate() {
		return vibrate;
	}

	public void setVibrate(int vibrate) {
		this.vibrate = vibrate;
	}

	public int getSunday() {
		return sunday;
	}

	public void setSunday(int sunday) {
		this.sunday = sunday;
	}

	public int getMonday() {
		return monday;
	}

	public void setMonday(int monday) {
		this.monday = monday;
	}

	public int getTuesday() {
		return tuesday;
	}

	public void setTuesday(int tuesday) {
		this.tuesday = tuesday;
	}

	public int getWednesday() {
		return wednesday;
	}

	public void setWednesday(int wednesday) {
		this.wednesday = wednesday;
	}

	public int getThursday() {
		return thursday;
	}

	public void setThursday(int thursday) {
		this.thursday = thursday;
	}

	public int getFriday() {
		return friday;
	}

	public void setFriday(int friday) {
		this.friday = friday;
	}

	public int getSaturday() {
		return saturday;
	}

	public void setSaturday(int saturday) {
		this.saturday = saturday;
	}
}
