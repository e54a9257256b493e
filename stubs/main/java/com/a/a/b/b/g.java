// Stand-in for the messaging app's share SDK image object (served only as an AAR, which Maven
// puts on no class path), written from its callers.
package com.a.a.b.b;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/** An image to share, held as compressed bytes. */
public class g {
	public byte[] imageData;

	public g(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
		imageData = out.toByteArray();
	}
}
