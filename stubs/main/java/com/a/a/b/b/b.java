// Stand-in for the messaging app's share SDK api (served only as an AAR, which Maven puts on no
// class path), written from its callers. It asks the package manager whether the messaging app
// is installed and hands a request to it by its launch intent.
package com.a.a.b.b;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class b {
	private static final String APP_PACKAGE = "com.tencent.mm";

	private final Context context;
	private String appId;

	b(Context context, String appId) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.appId = appId;
	}

	/** Whether the messaging app is installed. */
	public boolean a() {
		try {
			context.getPackageManager().getPackageInfo(APP_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Registers the app id used for later requests; false if the messaging app is missing. */
	public boolean a(String appId) {
		this.appId = appId;
		return a();
	}

	/** Hands the request to the messaging app; false if it can't be started. */
	public boolean a(d request) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(APP_PACKAGE);
		if (intent == null || request == null || request.b == null) {
			return false;
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("appId", appId);
		intent.putExtra("transaction", request.a);
		intent.putExtra("scene", request.c);
		intent.putExtra("title", request.b.b);
		intent.putExtra("thumbData", request.b.d);
		if (request.b.e != null) {
			intent.putExtra("imageData", request.b.e.imageData);
		}
		context.startActivity(intent);
		return true;
	}
}
