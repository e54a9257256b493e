// Stand-in for the messaging app's share SDK send request (served only as an AAR, which Maven
// puts on no class path), written from its callers.
package com.a.a.b.b;

/** A request to share a message. */
public class d {
	/** Transaction id. */
	public String a;
	/** The message. */
	public h b;
	/** Scene: 0 a chat, 1 the moments timeline. */
	public int c;
}
