/*
 * Routes each broadcast from the BLE service, the Bluetooth adapter and the system date change to
 * a method on the owning MainActivityGirl by comparing the intent action against a fixed chain of
 * strings; actions that match none are ignored. Two pieces of shared state steer it: the static
 * MainActivityGirl.syncing flag decides whether wristband payloads go to handleResponse, and each
 * sensor broadcast stamps lastUvTime, which SensorTimeoutTask checks. Firmware version results are
 * written straight into the activity's preferences.
 */
package com.selmemex.paick.main.girl;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.selmemex.paick.util.DevicePrefs;
import com.selmemex.paick.util.SyncHelper;
import com.selmemex.paick.util.WristbandPacketCodec;

class BluetoothEventReceiver extends BroadcastReceiver {

    final MainActivityGirl activity;

    BluetoothEventReceiver(MainActivityGirl activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.selmemex.halo.bluetooth.le.ACTION_GATT_CONNECTED")) {
            // A bare GATT connection only reloads the profile; onConnected waits for the
            // descriptor-write broadcast further down.
            this.activity.reloadProfile();
        } else if (action.equals("com.selmemex.halo.bluetooth.le.ACTION_GATT_CONNECTED_FAIL")) {
            this.activity.onConnectFail();
        } else if (action.equals("com.selmemex.halo.bluetooth.le.ACTION_GATT_DISCONNECTED")) {
            this.activity.onConnectCancelled();
        } else if (action.equals("com.selmemex.halo.bluetooth.le.READ_REMOVE_RSSI")) {
            this.activity.handleRssi(intent);
        } else if (action.equals("com.selmemex.halo.bluetooth.le.ACTION_DEVICE_FOUND")) {
            this.activity.handleDeviceFound(intent);
        } else if (action.equals("com.selmemex.halo.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED")) {
            SyncHelper.refreshDevice(this.activity.bleService);
        } else if (action.equals("com.selmemex.halo.bluetooth.le.WRITE_DESCRIPTOR")) {
            this.activity.onConnected();
        } else if (action.equals("com.selmemex.halo.bluetooth.le.ACTION_RETURN_BATTERY")) {
            this.activity.handleSyncData(intent);
        } else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
            this.activity.handleBluetoothState(intent);
        } else if (action.equals(Intent.ACTION_DATE_CHANGED)) {
            this.activity.onDateChanged();

        } else if (action.equals("com.selmemex.halo.ACTION_ALARM_TIME_COMING")) {

            this.activity.onAlarmTimeComing();
        } else if (action.equals("com.selmemex.halo.bluetooth.le.ACTION_RETURN_BEACON_ZOON")) {

            // The payload bytes are turned into a string by DevicePrefs.encodeBytes and saved as
            // the girl device id.
            DevicePrefs.saveGirlDeviceId(this.activity, DevicePrefs.encodeBytes(intent.getByteArrayExtra("com.selmemex.halo.le.UPADTEDATA")));
        } else if (action.equals("com.selmemex.halo.bluetooth.le.ACTION_RECEIVE_DATA")) {
            byte[] data = intent.getByteArrayExtra("com.selmemex.halo.le.UPADTEDATA");
            // Outside a sync, plain received data is dropped.
            if (MainActivityGirl.syncing) {
                this.activity.handleResponse(data);
            }
        } else if (action.equals("com.selmemex.halo.bluetooth.le.ACTION_RETURN_SENSOR_DATA")) {
            byte[] data = intent.getByteArrayExtra("com.selmemex.halo.le.UPADTEDATA");
            // Sensor data is never dropped: during a sync it feeds the response handler, otherwise
            // it is passed to onSyncComplete.
            if (MainActivityGirl.syncing) {
                this.activity.handleResponse(data);
            } else {

                this.activity.onSyncComplete(data);
            }
            // Stamped in both branches, so SensorTimeoutTask only fires after 60000 ms with no
            // sensor broadcast at all.
            this.activity.lastUvTime = System.currentTimeMillis();
        } else if (action.equals("com.selmemex.halo.bluetooth.le.ACTION_RETURN_BOUND_INFO")) {

            this.activity.handleUpdateData(intent);
        } else if (action.equals("com.selmemex.halo.bluetooth.le.ACTION_RETURN_VERSION_RESULT")) {
            String verion = WristbandPacketCodec.parseString(intent.getByteArrayExtra("com.selmemex.halo.le.UPADTEDATA"));
            SharedPreferences.Editor edit = this.activity.prefs.edit();
            edit.putString("KEY_VERSION_WATCH", verion);
            // commit writes synchronously, so the version is stored before onReceive returns.
            edit.commit();
        }
    }
}
