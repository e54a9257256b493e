/*
 * Callback pair: onDateChanged receives a Calendar day, and onDateReset takes nothing.
 */
package com.selmemex.paick.main;

import java.util.Calendar;

public interface OnDateChangeListener
{
	public void onDateChanged(Calendar currentDate);

    public void onDateReset();
}
