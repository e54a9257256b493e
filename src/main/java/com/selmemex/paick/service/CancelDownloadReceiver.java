/*
 * Handles the cancel-download broadcast: it raises the service's cancelled flag, which the
 * download loop checks between chunks, sends message 24, marks the service finished and stops it.
 */
package com.selmemex.paick.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class CancelDownloadReceiver extends BroadcastReceiver{

	final PaickDownloadService service;
	
	CancelDownloadReceiver(PaickDownloadService service){
		this.service = service;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.selmemex.halo.download.ACTION_CANCLE_DOWNLODAD")) {
			Log.i("PaickDownloadService", "click cancle");
			service.binder.cancelDownload();
			service.binder.notifyCancelled();
			service.finished = true;
			service.stopSelf();
		}		
	}

}
