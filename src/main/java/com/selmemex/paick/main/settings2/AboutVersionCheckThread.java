/*
 * Fetches the server's published version on a background thread, compares it with the app's own
 * versionName, and reports the result to the fragment's handler as message 27, 21 or 22.
 */
package com.selmemex.paick.main.settings2;

import android.util.Log;

import com.selmemex.paick.util.HttpUtil;

class AboutVersionCheckThread extends Thread {

	final GirlAboutFragment aboutFragment;

	AboutVersionCheckThread(GirlAboutFragment aboutFragment) {
		this.aboutFragment = aboutFragment;
	}

	@Override
	public void run() {
		String currentVersion = HttpUtil.getCurrentVersion(aboutFragment
				.getActivity());
		// Cleared first, so a failed request leaves it null and ends in message 27.
		aboutFragment.serviceVersion = null;
		try {
			aboutFragment.serviceVersion = HttpUtil
					.httpGet("http://" + HttpUtil.SERVER_ADDRESS + "/GPSManager/servlet/GetVersions?flag=0");
		} catch (Exception e) {
			e.printStackTrace();
		}

		Log.i("mytest", "currentVersion= " + currentVersion
				+ "   serviceVersion = " + aboutFragment.serviceVersion);
		// The server value need only be a prefix: current "2.0.1" with server "2.0" sends 22, and
		// with server "2.1" sends 21.
		if ((currentVersion == null) || (aboutFragment.serviceVersion == null))
			aboutFragment.handler.sendEmptyMessage(27);
		else if (!currentVersion.startsWith(aboutFragment.serviceVersion))
			aboutFragment.handler.sendEmptyMessage(21);
		else
			aboutFragment.handler.sendEmptyMessage(22);

		super.run();
	}
}
