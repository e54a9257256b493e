/*
 * Timer task that asks the BLE service for an RSSI reading via requestRssi, only while the service
 * exists and is connected; otherwise the tick is a no-op.
 */
package com.selmemex.paick.main.girl;

import android.bluetooth.BluetoothProfile;

import java.util.TimerTask;

class WristbandSyncTask extends TimerTask {

    final MainActivityGirl activity;

    WristbandSyncTask(MainActivityGirl activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.bleService != null && activity.bleService.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
            activity.bleService.requestRssi();
        }
    }
}
