/*
 * Applies a day picked in the date dialog to HomeFragment. The pick overwrites currentDate and is
 * clamped to today. While the drawer is open, the home view is refreshed directly. Otherwise the
 * pager moves one page toward the new day, with isLooping set so the pager adapter redraws the
 * chosen day instead of stepping it.
 */
package com.selmemex.paick.main;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.selmemex.paick.util.DateUtils;

import java.util.Calendar;

class DateSetListener implements DatePickerDialog.OnDateSetListener
{
    HomeFragment owner;

	DateSetListener(HomeFragment owner)
	{
		this.owner = owner;
	}

	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
	{
		// Copy of the previously shown date, truncated to the day.
		Calendar truncateToDay = DateUtils.truncateToDay(Calendar.getInstance());
        truncateToDay.set(Calendar.YEAR, owner.currentDate.get(Calendar.YEAR));
        truncateToDay.set(Calendar.MONTH, owner.currentDate.get(Calendar.MONTH));
        truncateToDay.set(Calendar.DATE, owner.currentDate.get(Calendar.DATE));
        owner.currentDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        owner.currentDate.set(Calendar.MONTH, monthOfYear);
        owner.currentDate.set(Calendar.YEAR, year);
		// Future days are not allowed, so a pick after today is replaced by today's date.
		if (owner.currentDate.after(owner.today))
		{
            owner.currentDate.set(Calendar.DAY_OF_MONTH, owner.today.get(Calendar.DAY_OF_MONTH));
            owner.currentDate.set(Calendar.MONTH, owner.today.get(Calendar.MONTH));
            owner.currentDate.set(Calendar.YEAR, owner.today.get(Calendar.YEAR));
		}
		if (owner.app.getDrawer().isOpened())
		{
            owner.listener.onDateChanged(owner.currentDate);
			owner.updateHome(false);
		} else
		{
			// Example: with the 10th shown and the 3rd picked, currentDate is before the copy, so
			// the pager moves back a page. Picking the same day changes nothing.
			if (owner.currentDate.after(truncateToDay))
			{
				owner.isLooping = true;
				owner.moveToNextDay();
			} else if (owner.currentDate.before(truncateToDay))
			{
				owner.isLooping = true;
				owner.moveToPreviousDay();
			}
		}
	}
}
