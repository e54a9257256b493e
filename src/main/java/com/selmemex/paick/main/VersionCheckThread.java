/*
 * Background thread that compares the installed app version with the version string returned by an
 * HTTP GET to the update servlet. Any exception leaves a version null and no message is sent. The
 * check is a prefix test: installed 1.2.3 against server 1.2 counts as current, while server 1.3
 * sends message code 21 with the server version to the activity's handler.
 */
package com.selmemex.paick.main;

import android.os.Message;
import android.util.Log;

import com.selmemex.paick.util.HttpUtil;

/**
 * 检测更新线程
 */
class VersionCheckThread extends Thread {
	final MainActivity activity;

	VersionCheckThread(MainActivity mainActivity) {
		super();
		activity=mainActivity;
	}

	@Override
	public void run() {
		String currentVersion = null, serviceVersion = null;
		try {
			currentVersion = HttpUtil.getCurrentVersion(activity);
			serviceVersion=
					HttpUtil.httpGet("http://" + HttpUtil.SERVER_ADDRESS + "/GPSManager/servlet/GetVersions?flag=0");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i("mytest", "currentVersion= " + currentVersion
				+ "   serviceVersion = " + serviceVersion);
		if (currentVersion != null && serviceVersion != null
				&& !currentVersion.startsWith(serviceVersion)) {
			// 通知主界面有新版本
			Message msg = new Message();
			msg.what = 21;
			msg.obj = serviceVersion;
			activity.handler.sendMessage(msg);
		}
		super.run();
	}
}
