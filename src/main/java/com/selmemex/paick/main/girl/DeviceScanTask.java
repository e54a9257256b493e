/*
 * Timer task that runs a BLE scan through scanDevices(false), then passes the activity's
 * foundDevices to connectUnboundDevice if any were found; a null or empty collection instead posts
 * message 11 to the handler, unless the handler is null.
 */
package com.selmemex.paick.main.girl;

import android.util.Log;

import java.util.TimerTask;

class DeviceScanTask extends TimerTask {

    final MainActivityGirl activity;

    DeviceScanTask(MainActivityGirl activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.bleService.scanDevices(false);
        Log.i(activity.logTag, "deviceMap = " + activity.foundDevices);
        if (activity.foundDevices != null && activity.foundDevices.size() > 0) {
            activity.connectUnboundDevice(activity, activity.handler, activity.foundDevices, activity.bleService);
        } else if (activity.handler != null) {
            Log.i(activity.logTag, "***********************timer nodevice find");
            activity.handler.sendEmptyMessage(11);
        }
    }
}
