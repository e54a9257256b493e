/*
 * Connects the download service binding to the about fragment. On connect it marks the fragment as
 * bound and starts the download through the binder; on disconnect it clears the bound flag.
 */
package com.selmemex.paick.main.settings2;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.selmemex.paick.service.DownloadBinder;

class AboutServiceConnection implements ServiceConnection {

	final GirlAboutFragment aboutFragment;

	AboutServiceConnection(GirlAboutFragment aboutFragment) {
		this.aboutFragment = aboutFragment;
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {

		DownloadBinder downloadBinder = (DownloadBinder) service;
		aboutFragment.isServiceBound = true;
		downloadBinder.startDownload();
	}

	@Override
	public void onServiceDisconnected(ComponentName className) {

		aboutFragment.isServiceBound = false;
	}
}
