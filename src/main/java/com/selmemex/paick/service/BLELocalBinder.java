/*
 * Lets a client bound in the same process reach the BLEService instance directly.
 */
package com.selmemex.paick.service;

import android.os.Binder;

public class BLELocalBinder extends Binder {

	final BLEService service;

	public BLELocalBinder(final BLEService service){
		this.service = service;
	}
	public BLEService getService() {
		return service;
	}
}
