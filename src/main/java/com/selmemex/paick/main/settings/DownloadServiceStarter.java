/*
 * Dialog button handler that starts PaickDownloadService and then binds to it with the fragment's
 * downloadConnection. A started service keeps running after unbinding, and BIND_AUTO_CREATE
 * creates it if it is not running.
 */
package com.selmemex.paick.main.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.selmemex.paick.service.PaickDownloadService;

class DownloadServiceStarter implements  DialogInterface.OnClickListener{
	final BoundSettingsFragment settings;
	
	DownloadServiceStarter(BoundSettingsFragment settings) {
		this.settings = settings;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(settings.getActivity(), PaickDownloadService.class);
		// 启动下载服务
		settings.getActivity().startService(intent);
		settings.getActivity().bindService(intent, settings.downloadConnection, Context.BIND_AUTO_CREATE);
	}
}
