// Stand-in for the messaging app's share SDK media message (served only as an AAR, which Maven
// puts on no class path), written from its callers.
package com.a.a.b.b;

/** A message to share: title, thumbnail bytes and the shared object. */
public class h {
	/** Title. */
	public String b;
	/** Thumbnail as image bytes. */
	public byte[] d;
	/** The shared object. */
	public g e;
}
