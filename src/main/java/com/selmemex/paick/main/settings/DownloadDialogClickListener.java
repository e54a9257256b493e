/*
 * Starts the download service and binds to it when any button of the dialog is pressed, since the
 * which argument is ignored. The owner's serviceConnection receives the binding.
 */
package com.selmemex.paick.main.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.selmemex.paick.service.PaickDownloadService;

class DownloadDialogClickListener implements DialogInterface.OnClickListener {

	final AboutFragment owner;
	
	DownloadDialogClickListener(AboutFragment owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent serviceIntent = new Intent(owner.getActivity(), PaickDownloadService.class);
		// Started as well as bound, so the service's life is not limited to this one binding.
		owner.getActivity().startService(serviceIntent);
		owner.getActivity().bindService(serviceIntent, owner.serviceConnection, Context.BIND_AUTO_CREATE);
	}
}
