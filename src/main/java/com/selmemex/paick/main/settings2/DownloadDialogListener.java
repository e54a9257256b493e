/*
 * Handles a click in the download dialog: it starts the download service and then binds to it with
 * the fragment's service connection.
 */
package com.selmemex.paick.main.settings2;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.selmemex.paick.service.PaickDownloadService;

class DownloadDialogListener implements DialogInterface.OnClickListener {

	final GirlAboutFragment aboutFragment;

	DownloadDialogListener(GirlAboutFragment aboutFragment) {
		this.aboutFragment = aboutFragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		Intent intent = new Intent(aboutFragment.getActivity(),
				PaickDownloadService.class);
		// Starting the service before binding keeps it running after the binding is released.
		aboutFragment.getActivity().startService(intent);
		aboutFragment.getActivity().bindService(intent,
				aboutFragment.serviceConnection, Context.BIND_AUTO_CREATE);
	}
}
