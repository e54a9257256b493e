// Stand-in for the messaging app's share SDK api factory (served only as an AAR, which Maven
// puts on no class path), written from its callers.
package com.a.a.b.b;

import android.content.Context;

public class e {
	/** An api for the given app id. */
	public static b a(Context context, String appId, boolean checkSignature) {
		return new b(context, appId);
	}
}
