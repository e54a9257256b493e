/*
 * Runs the service's startDownload, so that work happens off the caller's thread.
 */
package com.selmemex.paick.service;

class DownloadThread extends Thread {

	final DownloadBinder binder;
	
	DownloadThread(DownloadBinder binder){
		this.binder = binder;
	}
	
	@Override
	public void run(){
		binder.service.startDownload();
	}
	
}
