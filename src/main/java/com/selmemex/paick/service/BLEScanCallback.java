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
		Bundle localBundle = new Bundle();
		localBundle.putParcelable("android.bluetooth.device.extra.DEVICE", device);
		localBundle.putInt("android.bluetooth.device.extra.RSSI", rssi);
		Intent localIntent = new Intent();
		localIntent.setAction("com.selmemex.halo.bluetooth.le.ACTION_DEVICE_FOUND");
		localIntent.putExtras(localBundle);
		service.sendBroadcast(localIntent);
	}

}
