/*
 * Handles download events on the looper thread it was created on and applies them to
 * PaickDownloadService's notification through the service's fields and its static
 * notificationManager. Message 25 updates the progress view, or at 100 and above swaps in a
 * completed notification and stops the service; 24 cancels the notification and stops; 23 cancels
 * it and launches the installer.
 */
package com.selmemex.paick.service;

import android.app.Notification;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;

import com.selmemex.halo.R;

class DownloadHandler extends Handler {
	DownloadHandler(final PaickDownloadService service) {
		this.service = service;
	}

	final PaickDownloadService service;
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		case 25: // progress update
			if (PaickDownloadService.notificationManager == null) // sent after a cancel (24)
				break;
			int progress = msg.arg1;
			// arg1 is a percentage: 42 shows "42%" and fills the bar to 42 of 100, while 100
			// switches to the completed notification.
			if (progress < 100) {
				
				RemoteViews contentView = service.notification.contentView;
				contentView.setTextViewText(R.id.tv_progress,progress + "%");
				contentView.setProgressBar(R.id.progressbar, 100,
						progress, false);
			} else {
				System.out.println("下载完毕!!!!!!!!!!!");
				service.notification.flags = Notification.FLAG_AUTO_CANCEL;
				service.notification.contentView = null;
				// The builder's arguments read the old notification's icon, ticker and time before
				// the field is replaced.
				service.notification = new Notification.Builder(service.context).setSmallIcon(service.notification.icon)
						.setTicker(service.notification.tickerText).setWhen(service.notification.when).setAutoCancel(true)
						.setContentTitle("下载完成").setContentText("文件已下载完毕").setContentIntent(null).build();
				service.finished = true;
				service.stopSelf();
			}
			PaickDownloadService.notificationManager.notify(0, service.notification);
			break;
		case 24: // download failed
			if(PaickDownloadService.notificationManager!= null){
				PaickDownloadService.notificationManager.cancel(0);
				PaickDownloadService.notificationManager = null;
			}
			service.stopSelf();
			break;
		case 23: // download finished, install
			PaickDownloadService.notificationManager.cancel(0);
			PaickDownloadService.notificationManager = null;
			service.installApk();
			break;
		default:
			break;
		}
	}
}
