/*
 * Timer task that logs a sync timeout and posts message 16 to the activity's handler, doing
 * nothing when the handler is null.
 */
package com.selmemex.paick.main.girl;

import android.util.Log;

import java.util.TimerTask;

class SyncTimeoutTask extends TimerTask {

    final MainActivityGirl activity;

    SyncTimeoutTask(MainActivityGirl activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.handler != null) {
            Log.i(activity.logTag, "***********************timer sync time out");
            activity.handler.sendEmptyMessage(16);
        }
    }
}
