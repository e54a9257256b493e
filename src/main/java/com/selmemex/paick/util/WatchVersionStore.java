/*
 * Reads the watch version string from the private "KEY_WRISTBAND" preferences, giving "--" when
 * none is stored.
 */
package com.selmemex.paick.util;

import android.content.Context;
import android.content.SharedPreferences;

public class WatchVersionStore {
	public static String getWatchVersion(Context context) {
		SharedPreferences pref = context.getSharedPreferences("KEY_WRISTBAND", Context.MODE_PRIVATE); 
		return pref.getString("KEY_VERSION_WATCH", "--");
	}
}
