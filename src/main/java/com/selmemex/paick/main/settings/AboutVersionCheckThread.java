/*
 * Checks for a newer app version off the UI thread. It reads the installed version, fetches the
 * server's version string over HTTP into the owner's newVersion field, then posts a result code to
 * the owner's handler.
 */
package com.selmemex.paick.main.settings;

import android.util.Log;

import com.selmemex.paick.util.HttpUtil;

//检查更新线程
	class AboutVersionCheckThread extends Thread {

		final AboutFragment owner;
		
		AboutVersionCheckThread(AboutFragment owner) {
			super();
			this.owner = owner;
		}

		@Override
		public void run() {
			String currentVersion = HttpUtil.getCurrentVersion(owner.getActivity());
			// Cleared first so that a failed request leaves null rather than a result from an
			// earlier run.
			owner.newVersion = null;
			try {
				String newVersionURL = "http://" + HttpUtil.SERVER_ADDRESS + "/GPSManager/servlet/GetVersions?flag=" + "0";
				owner.newVersion = HttpUtil.httpGet(newVersionURL);
			} catch (Exception e) {
				e.printStackTrace();
			}

			Log.i("mytest", "currentVersion= " + currentVersion
					+ "   serviceVersion = " + owner.newVersion);
			// Code 27 is sent when either version is missing, including after a failed request.
			// Otherwise 21 is sent if the installed version does not start with the server string,
			// else 22; e.g. installed "1.2.3" and server "1.2" gives 22.
			if (currentVersion == null || owner.newVersion == null)
				owner.handler.sendEmptyMessage(27);
			else {
				if (!currentVersion.startsWith(owner.newVersion))
					owner.handler.sendEmptyMessage(21);
				else
					owner.handler.sendEmptyMessage(22);
			}

			super.run();
		}
	}
