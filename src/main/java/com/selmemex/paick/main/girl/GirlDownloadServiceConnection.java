/*
 * Starts the download as soon as the download service binds to the girl main activity. It keeps
 * the activity's secondConnectionBound flag matching the binding state, set on connect and cleared
 * on disconnect.
 */
package com.selmemex.paick.main.girl;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.selmemex.paick.service.DownloadBinder;

class GirlDownloadServiceConnection implements ServiceConnection {
	final MainActivityGirl activity;

	GirlDownloadServiceConnection(MainActivityGirl activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		DownloadBinder downloadBinder = (DownloadBinder) binder;
		Log.i(activity.logTag, "下载服务启动!!!");
		activity.secondConnectionBound = true;
		downloadBinder.startDownload();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		activity.secondConnectionBound = false;
	}
}
