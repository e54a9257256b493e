/*
 * Lets binder clients drive the download service: startDownload begins a new DownloadThread only
 * when the service holds no live thread, after resetting progress and showing the notification,
 * and cancelDownload raises the flag that the download loop polls.
 */
package com.selmemex.paick.service;

import android.os.Binder;

public class DownloadBinder extends Binder {
	
	final PaickDownloadService service;
	
	public DownloadBinder(PaickDownloadService service){
		this.service = service;
	}
	
		public void startDownload(){
			if (service.downloadThread == null || !service.downloadThread.isAlive()) {
				service.progress = 0;
				service.showNotification();
				new DownloadThread(this).start();
			}
	    }
		
		public void cancelDownload(){
			service.cancelled = true;
		}
		
		public void notifyCancelled(){
			// 通知下载已取消
			service.handler.sendEmptyMessage(24);
		}
	}
