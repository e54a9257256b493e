/*
 * Timer task that posts message 16 to the activity handler, which MainHandler treats as a sync
 * timeout. It posts nothing while the handler is null.
 */
package com.selmemex.paick.main;

import android.util.Log;

import java.util.TimerTask;

class SyncTimeoutTask extends TimerTask
{
    MainActivity activity;

    SyncTimeoutTask(MainActivity main)
    {
        this.activity = main;
    }

    @Override
    public void run()
    {
        if (activity.handler != null)
        {
            Log.i(activity.TAG, "***********************timer sync time out");
            activity.handler.sendEmptyMessage(16);
        }
    }
}
