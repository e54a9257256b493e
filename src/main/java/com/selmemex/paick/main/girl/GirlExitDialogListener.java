/*
 * Handles the exit dialog's choices for the girl main activity: item 0 finishes the activity, item
 * 1 sends its task to the background, and any other value does nothing.
 */
package com.selmemex.paick.main.girl;

import android.content.DialogInterface;

class GirlExitDialogListener implements DialogInterface.OnClickListener {
	final MainActivityGirl activity;

	GirlExitDialogListener(MainActivityGirl activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			activity.finish();
			break;
		case 1:
			// keep the app running in the background
			activity.moveTaskToBack(false);
			break;
		default:
			break;
		}
	}
}
