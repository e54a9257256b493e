/*
 * Background thread that fetches the latest app version from the server and compares it with the
 * current one. It posts result code 21, 22 or 27 to the fragment's handler, which runs the result
 * on that handler's looper.
 */
package com.selmemex.paick.main.settings2;

import android.util.Log;

import com.selmemex.paick.util.HttpUtil;

/**
 * 请求版本线程
 * 
 */
class VersionCheckThread extends Thread {
	final GirlSettingsBoundFragment fragment;
	VersionCheckThread(GirlSettingsBoundFragment bindSettingsFragment) {
		this.fragment = bindSettingsFragment;
	}

	public void run() {
		final String currentVersion = HttpUtil.getCurrentVersion(fragment.getActivity());
		// Reset first so that a failed or throwing request leaves null and ends in code 27.
		fragment.latestVersion = null;
		try {
			fragment.latestVersion = HttpUtil
					.httpGet("http://" + HttpUtil.SERVER_ADDRESS + "/GPSManager/servlet/GetVersions?flag=0");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i("mytest","currentVersion= "+currentVersion
				+"   serviceVersion = "+ fragment.latestVersion);
		if (currentVersion == null || fragment.latestVersion == null) {
			
			fragment.handler.sendEmptyMessage(27);
		} else {
			// A prefix match counts as up to date. With current "1.2.3", a latest of "1.2" gives
			// 22 and a latest of "1.3" gives 21.
			if (!currentVersion.startsWith(fragment.latestVersion)) {
				fragment.handler.sendEmptyMessage(21);
			} else {
				fragment.handler.sendEmptyMessage(22);
			}
		}
		super.run();
	}
}
