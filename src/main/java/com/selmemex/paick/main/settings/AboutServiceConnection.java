/*
 * Marks the owner as bound and starts a download as soon as the download service connects. On
 * disconnect it only clears the bound flag. The cast requires the service to return a
 * DownloadBinder.
 */
package com.selmemex.paick.main.settings;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.selmemex.paick.service.DownloadBinder;

class AboutServiceConnection implements ServiceConnection {

	final AboutFragment owner;
	
	AboutServiceConnection(AboutFragment owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		DownloadBinder binder = (DownloadBinder) service;
		owner.bound = true;
		binder.startDownload();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		owner.bound = false;
	}
}
