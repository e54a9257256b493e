/*
 * Timer task that pushes the saved double-click type to the band, but only while a BLEService is
 * bound and reports STATE_CONNECTED. Otherwise the run does nothing.
 */
package com.selmemex.paick.main;

import android.bluetooth.BluetoothProfile;

import java.util.TimerTask;

/**
 * 手环连接时发送已保存的双击设置。
 */
class DoubleClickSyncTask extends TimerTask
{
    MainActivity activity;

    DoubleClickSyncTask(MainActivity main)
    {
        this.activity = main;
    }

    @Override
    public void run()
    {
        // 如果手环已经连接:
        if (activity.bleService != null && activity.bleService.getConnectionState() == BluetoothProfile.STATE_CONNECTED)
        {
            // Defaults to 1 when nothing was saved, the same default SettingsFragment displays.
            int type = activity.prefs.getInt("KEY_DOUBLE_CLICK", 1);
            // 马上进行同步。
            activity.bleService.sendDoubleClick(type);
            activity.scheduleDrawerScroll();
        }
    }
}
