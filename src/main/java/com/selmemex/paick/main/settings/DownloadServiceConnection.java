/*
 * Connection for the download service. When the binder arrives it is cast to DownloadBinder, the
 * fragment's isServiceBound is set and the download starts at once. A lost connection clears the
 * flag.
 */
package com.selmemex.paick.main.settings;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.selmemex.paick.service.DownloadBinder;

class DownloadServiceConnection implements ServiceConnection {
	final BoundSettingsFragment settings;
	
	DownloadServiceConnection(BoundSettingsFragment settings) {
		this.settings = settings;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		DownloadBinder downloadBinder = (DownloadBinder) service;
		Log.i(BoundSettingsFragment.TAG, "下载服务启动!!!");
		settings.isServiceBound = true;
		downloadBinder.startDownload();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		settings.isServiceBound = false;
	}
}
