/*
 * Timer task that posts empty message 19 to the activity's handler on each run, skipping it when
 * the handler is null.
 */
package com.selmemex.paick.main.girl;

import java.util.TimerTask;

class ReminderTask extends TimerTask {

    final MainActivityGirl activity;

    ReminderTask(MainActivityGirl activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.handler != null) {
            activity.handler.sendEmptyMessage(19);
        }
    }
}
