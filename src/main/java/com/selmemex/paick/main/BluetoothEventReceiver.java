/*
 * Routes BLE service broadcasts, adapter state changes, date changes and alarm broadcasts to
 * MainActivity by matching the intent's action string. Most actions call an activity method. Three
 * actions read a byte payload from the "UPADTEDATA" extra and handle it here: beacon zone data,
 * data received during a sync, and the watch version. Connect, fail and disconnect are checked in
 * the first if-chain and every other action in the second, and no action string appears in both
 * chains, so at most one branch runs per intent.
 */
package com.selmemex.paick.main;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.selmemex.paick.util.DevicePrefs;
import com.selmemex.paick.util.SyncHelper;
import com.selmemex.paick.util.WristbandPacketCodec;

/**
 * 蓝牙事件广播接收器
 */
class BluetoothEventReceiver extends BroadcastReceiver{
	/**
	 * Activity that every branch calls into or writes through; set once by the constructor.
	 */
	final MainActivity activity;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Each action is compared against literal strings, so a broadcast whose action matches
		// none of them is ignored.
		final String action = intent.getAction();
		if (action.equals("com.selmemex.halo.bluetooth.le.ACTION_GATT_CONNECTED")) {
			activity.refreshProfile();
		} else if (action.equals("com.selmemex.halo.bluetooth.le.ACTION_GATT_CONNECTED_FAIL")) {
			activity.onConnectFail();
		} else if (action.equals("com.selmemex.halo.bluetooth.le.ACTION_GATT_DISCONNECTED")) {
			activity.onDisconnected();
		}
		if (action.equals("com.selmemex.halo.bluetooth.le.READ_REMOVE_RSSI")) {
			activity.handleRssi(intent);
		} else if (action.equals("com.selmemex.halo.bluetooth.le.ACTION_DEVICE_FOUND")) {
			activity.handleDeviceFound(intent);
		} else if (action.equals("com.selmemex.halo.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED")) {
			// Once GATT services are discovered, the device refresh goes through SyncHelper with
			// the activity's bound service rather than through an activity method.
			SyncHelper.refreshDevice(activity.bleService);
		} else if (action.equals("com.selmemex.halo.bluetooth.le.WRITE_DESCRIPTOR")) {
			activity.onConnectSuccess();
		} else if (action.equals("com.selmemex.halo.bluetooth.le.ACTION_RETURN_BATTERY")) {
			activity.handleWriteDone(intent);
		} else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
			activity.handleBluetoothState(intent);
		} else if (action.equals(Intent.ACTION_DATE_CHANGED)) {
			activity.onDateChanged();
		} else if (action.equals("com.selmemex.halo.ACTION_ALARM_TIME_COMING")) {
			activity.onAlarmComing();
		} else if (action.equals("com.selmemex.halo.bluetooth.le.ACTION_RETURN_BEACON_ZOON")) {
			byte[] received = intent.getByteArrayExtra("com.selmemex.halo.le.UPADTEDATA");
			// Beacon zone bytes are stored as the device id.
			DevicePrefs.saveDeviceId(activity, DevicePrefs.encodeBytes(received));
		} else if (action.equals("com.selmemex.halo.bluetooth.le.ACTION_RECEIVE_DATA")) {
			byte[] received = intent.getByteArrayExtra("com.selmemex.halo.le.UPADTEDATA");
			// Replies that arrive when no sync is running are dropped.
			if (MainActivity.isSyncing)
				activity.handleWatchReply(received);
		} else if (action.equals("com.selmemex.halo.bluetooth.le.ACTION_RETURN_BOUND_INFO")) {
			activity.handleUpdateData(intent);
		} else if (action.equals("com.selmemex.halo.bluetooth.le.ACTION_RETURN_VERSION_RESULT")) {
			// The version bytes are decoded to a string and stored under KEY_VERSION_WATCH; commit
			// writes the preference synchronously before onReceive returns.
			byte[] received = intent.getByteArrayExtra("com.selmemex.halo.le.UPADTEDATA");
			String s = WristbandPacketCodec.parseString(received);
			SharedPreferences.Editor e = activity.prefs.edit();
			e.putString("KEY_VERSION_WATCH", s);
			e.commit();
		}
	}

	BluetoothEventReceiver(MainActivity mainActivity) {
		super();
		activity=mainActivity;
	}
}
