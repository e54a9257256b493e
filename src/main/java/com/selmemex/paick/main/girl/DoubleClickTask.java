/*
 * Timer task that, only while the BLE service exists and reports STATE_CONNECTED, sends the stored
 * double-click setting to the wristband and then starts the refresh timer; when disconnected the
 * refresh timer is not started either.
 */
package com.selmemex.paick.main.girl;

import android.bluetooth.BluetoothProfile;

import java.util.TimerTask;

class DoubleClickTask extends TimerTask {

    final MainActivityGirl activity;

    DoubleClickTask(MainActivityGirl activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.bleService != null && activity.bleService.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
            // An unset preference sends 1, the default the settings pages show.
            int doubleClick = activity.prefs.getInt("KEY_DOUBLE_CLICK", 1);
            activity.bleService.sendDoubleClick(doubleClick);
            activity.startRefreshTimer();
        }
    }
}
