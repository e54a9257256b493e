/*
 * Handles a click on any dialog button by starting the download service and binding the activity's
 * secondConnection to it.
 */
package com.selmemex.paick.main.girl;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.selmemex.paick.service.PaickDownloadService;

class DownloadDialogClickListener implements DialogInterface.OnClickListener {

	private final MainActivityGirl activity;

	DownloadDialogClickListener(MainActivityGirl activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent downloadIntent = new Intent(activity, PaickDownloadService.class);
		// A started service keeps running after its binding is released, unlike one created only
		// by BIND_AUTO_CREATE.
		activity.startService(downloadIntent);
		activity.bindService(downloadIntent, activity.secondConnection, Context.BIND_AUTO_CREATE);
	}

}
