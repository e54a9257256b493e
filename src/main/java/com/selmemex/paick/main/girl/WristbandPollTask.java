/*
 * Timer task that calls writeFinishSync on the BLE service, only while the service exists and is
 * connected; otherwise the tick is a no-op.
 */
package com.selmemex.paick.main.girl;

import android.bluetooth.BluetoothProfile;

import java.util.TimerTask;

class WristbandPollTask extends TimerTask {

    final MainActivityGirl activity;

    WristbandPollTask(MainActivityGirl activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.bleService != null && activity.bleService.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
            activity.bleService.writeFinishSync();
        }
    }
}
