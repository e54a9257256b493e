/*
 * Forwards each LE scan hit from BLEService.scanDevices as a device-found broadcast carrying the
 * device and its RSSI under the standard BluetoothDevice extra keys. No list is kept, so repeated
 * hits reach receivers every time.
 */
package com.selmemex.paick.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;

class BLEScanCallback implements BluetoothAdapter.LeScanCallback {

	final BLEService service;
	
	BLEScanCallback(final BLEService service) {
		this.service = service;
	}
	
	@Override
	public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
		Bundle extras = new Bundle();
		extras.putParcelable(BluetoothDevice.EXTRA_DEVICE, device);
		extras.putInt(BluetoothDevice.EXTRA_RSSI, rssi);
		Intent intent = new Intent();
		intent.setAction("com.selmemex.halo.bluetooth.le.ACTION_DEVICE_FOUND");
		intent.putExtras(extras);
		service.sendBroadcast(intent);
	}

}
