/*
 * Timer task that calls scanDevices(false) on the activity's BLEService. If the scan map holds any
 * devices, it hands them to connectUnboundDevice. Otherwise it posts message 11, which MainHandler
 * turns into a no-device toast and the end of the scanning state.
 */
package com.selmemex.paick.main;

import android.util.Log;

import java.util.TimerTask;

class DeviceScanTask extends TimerTask
{
    MainActivity activity;

    DeviceScanTask(MainActivity main)
    {
        this.activity = main;
    }

    @Override
    public void run()
    {
        activity.bleService.scanDevices(false);
        Log.i(activity.TAG, "deviceMap = " + activity.scannedDevices);
        if (activity.scannedDevices != null && activity.scannedDevices.size() > 0)
        {
            activity.connectUnboundDevice(activity, activity.handler, activity.scannedDevices, activity.bleService);
        } else
        {
            if (activity.handler != null)
            {
                Log.i(activity.TAG, "***********************timer nodevice find");
                activity.handler.sendEmptyMessage(11);
            }
        }
    }
}
