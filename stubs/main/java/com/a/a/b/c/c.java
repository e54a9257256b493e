// Stand-in for the messaging app's share SDK bitmap helper (served only as an AAR, which Maven
// puts on no class path), written from its callers.
package com.a.a.b.c;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class c {
	/** The bitmap compressed to PNG bytes; the bitmap is recycled afterwards if recycle is set. */
	public static byte[] a(Bitmap bitmap, boolean recycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		if (recycle) {
			bitmap.recycle();
		}
		return out.toByteArray();
	}
}
