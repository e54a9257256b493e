/*
 * Stores and reads an int call time in the private "KEY_WRISTBAND" preferences; a read gives -1
 * when nothing is saved, and commit writes synchronously.
 */
package com.selmemex.paick.util;

import android.content.Context;
import android.content.SharedPreferences;

public class CallTimeStore
{
	public static int getCallTime(Context context)
    {
		SharedPreferences pref = context.getSharedPreferences("KEY_WRISTBAND", Context.MODE_PRIVATE); 
		return pref.getInt("KEY_CALL_TIME", -1);
	}

	public static void setCallTime(Context context, int time) {
		SharedPreferences pref = context.getSharedPreferences("KEY_WRISTBAND", Context.MODE_PRIVATE);
		pref.edit().putInt("KEY_CALL_TIME", time).commit();
	}
}
