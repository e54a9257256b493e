/*
 * Writes a picked date into GirlUvFragment's currentDate, shows it in textDate and refreshes the
 * view. Unlike the chart picker, it neither caps the date at today nor turns any page.
 */
package com.selmemex.paick.main.girl;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.selmemex.paick.util.DateUtils;

import java.util.Calendar;

class ToolbarDateSetListener implements DatePickerDialog.OnDateSetListener {

	private final GirlUvFragment fragment;

	ToolbarDateSetListener(GirlUvFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// currentDate is changed in place, so every holder of this Calendar sees the new date.
		fragment.currentDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		fragment.currentDate.set(Calendar.MONTH, monthOfYear);
		fragment.currentDate.set(Calendar.YEAR, year);
		DateUtils.showDate(fragment.getActivity(), fragment.currentDate, fragment.textDate);
		fragment.refreshView();
	}

}
