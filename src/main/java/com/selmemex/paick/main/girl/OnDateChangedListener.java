/*
 * Callback that receives the selected chart date, or a notice that it was reset.
 */
package com.selmemex.paick.main.girl;

import java.util.Calendar;

public interface OnDateChangedListener {

	void onDateChanged(Calendar date);

	void onDateReset();

}
