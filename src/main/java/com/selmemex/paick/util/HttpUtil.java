package com.selmemex.paick.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.content.Context;
import android.content.pm.PackageManager;

public class HttpUtil {

	/**
	 * Host (and port) of the update server, used by the version check and the APK download. Set by
	 * the system property "paick.server"; the default is the address the app was built for.
	 */
	public static String SERVER_ADDRESS = System.getProperty("paick.server", "203.0.113.10");

	/**
	 * The app's own versionName, or null when the package info can't be read.
	 */
	public static String getCurrentVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * GETs the URL and returns the body without surrounding whitespace. Throws on any failure,
	 * including a response code of 400 or more.
	 */
	public static String httpGet(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) != -1)
				out.write(buf, 0, n);
			in.close();
			return out.toString("UTF-8").trim();
		} finally {
			conn.disconnect();
		}
	}
}
