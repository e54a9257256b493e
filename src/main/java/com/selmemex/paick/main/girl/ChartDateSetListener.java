/*
 * Applies a date picked in a dialog to HomeFragment's currentDate, pulling any future pick back to
 * today. It then either refreshes the open drawer's view in place or turns the chart pager one
 * page toward the new date. It reads and writes the fragment's fields directly, so currentDate and
 * today must already be set when the dialog fires.
 */
package com.selmemex.paick.main.girl;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.selmemex.paick.util.DateUtils;

import java.util.Calendar;

class ChartDateSetListener implements DatePickerDialog.OnDateSetListener {

	private final HomeFragment fragment;

	ChartDateSetListener(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// A separate Calendar keeps the previously selected year, month and day before currentDate
		// is overwritten; it is the reference for choosing the paging direction below.
		Calendar date = DateUtils.truncateToDay(Calendar.getInstance());
		date.set(Calendar.YEAR, fragment.currentDate.get(Calendar.YEAR));
		date.set(Calendar.MONTH, fragment.currentDate.get(Calendar.MONTH));
		date.set(Calendar.DAY_OF_MONTH, fragment.currentDate.get(Calendar.DAY_OF_MONTH));
		fragment.currentDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		fragment.currentDate.set(Calendar.MONTH, monthOfYear);
		fragment.currentDate.set(Calendar.YEAR, year);
		// A pick after today is replaced by today's fields; picking tomorrow, for example, leaves
		// currentDate showing today.
		if (fragment.currentDate.after(fragment.today)) {
			fragment.currentDate.set(Calendar.DAY_OF_MONTH,
					fragment.today.get(Calendar.DAY_OF_MONTH));
			fragment.currentDate.set(Calendar.MONTH,
					fragment.today.get(Calendar.MONTH));
			fragment.currentDate.set(Calendar.YEAR,
					fragment.today.get(Calendar.YEAR));
		}
		// With the drawer open the listener is told and the view refreshed without paging.
		// Otherwise pageChanged is set before turning the page, so ChartPagerAdapter loads
		// currentDate as it is rather than stepping it by a day. Picking the same day as before
		// changes nothing.
		if (fragment.app.getDrawer().isOpened()) {
			fragment.listener.onDateChanged(fragment.currentDate);
			fragment.refresh(false);
		} else {
			if (fragment.currentDate.after(date)) {
				fragment.pageChanged = true;
				fragment.showNextDay();
			} else if (fragment.currentDate.before(date)) {
				fragment.pageChanged = true;
				fragment.showPreviousDay();
			}
		}
	}

}
