/*
 * Shows a short toast only while the app's own process is in the foreground, as reported by
 * ActivityManager's list of running processes.
 */
package com.selmemex.paick.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.widget.Toast;

import java.util.List;

public class ToastUtil {
	   public static void showToastIfForeground(Context context, String toast) {
		    if(!isAppInBackground(context)) {
		        Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();;
		    }
		}
	   
		/**
		 * 应用是否在后台
		 */
		public static boolean isAppInBackground(Context context) {
			final Context myContext = context;
		    ActivityManager activityManager = (ActivityManager) myContext.getSystemService(Context.ACTIVITY_SERVICE);
		    List<RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
		    // A null process list, or no process named after the package, counts as foreground, so
		    // the toast is still shown.
		    if (runningAppProcesses == null)
		        return false;
		    for (RunningAppProcessInfo appProcess : runningAppProcesses) {
		        if (appProcess.processName.equals(context.getPackageName())) {
		            // Any importance other than IMPORTANCE_FOREGROUND, such as visible or service,
		            // counts as background.
		            return appProcess.importance != RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		        }
		    }
		    return false;
		}
}
