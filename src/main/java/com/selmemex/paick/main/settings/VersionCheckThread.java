/*
 * Background thread that compares the app's own version with the version text fetched over HTTP
 * and posts one of three message codes to the fragment's handler. Any fetch exception leaves
 * serviceVersion null; the fetched text stays in that field after the thread ends.
 */
package com.selmemex.paick.main.settings;

import android.util.Log;

import com.selmemex.paick.util.HttpUtil;

/**
 * APP版本号检查线程
 */
class VersionCheckThread extends Thread {
	final BoundSettingsFragment settings;
	
	VersionCheckThread(BoundSettingsFragment settings) {
		this.settings = settings;
	}
	
	@Override
	public void run() {
		// 得到本地的版本信息
		String versionName = HttpUtil.getCurrentVersion(settings.getActivity());
		
		// 得到服务器版本信息
		settings.serviceVersion = null;
		try {
			settings.serviceVersion = HttpUtil.
					httpGet("http://" + HttpUtil.SERVER_ADDRESS + "/GPSManager/servlet/GetVersions?flag=0");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i("mytest", "currentVersion= "+versionName+"   serviceVersion = "+settings.serviceVersion);
		// A missing local or server version is checked first. Otherwise the local name must begin
		// with the server text: "1.2.0" against "1.3" counts as different, and "1.2.0" against
		// "1.2" counts as equal.
		if (versionName == null || settings.serviceVersion == null) {
			settings.handler.sendEmptyMessage(27);
		} else if (!versionName.startsWith(settings.serviceVersion)) {
			settings.handler.sendEmptyMessage(21);
		}else {
			settings.handler.sendEmptyMessage(22);
		}
		super.run();
	}
}
