/*
 * Starts the download once the download service binds to the settings fragment, and records the
 * binding in the fragment's downloadServiceBound flag.
 */
package com.selmemex.paick.main.settings2;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.selmemex.paick.service.DownloadBinder;

class DownloadServiceConnection implements ServiceConnection {
	final GirlSettingsBoundFragment fragment;

	DownloadServiceConnection(GirlSettingsBoundFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		DownloadBinder downloadBinder = (DownloadBinder) binder;
		Log.i(GirlSettingsBoundFragment.TAG, "下载服务启动!!!");
		// onDestroy unbinds downloadConnection only while this flag is true, so it is set here and
		// cleared on disconnect.
		fragment.downloadServiceBound = true;
		downloadBinder.startDownload();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		fragment.downloadServiceBound = false;
	}
}
