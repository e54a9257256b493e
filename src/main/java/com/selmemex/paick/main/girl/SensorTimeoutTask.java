/*
 * Timer task posting message 31 once more than 60000 ms have passed since lastUvTime; for example,
 * a last sensor broadcast 45000 ms ago posts nothing.
 */
package com.selmemex.paick.main.girl;

import java.util.TimerTask;

class SensorTimeoutTask extends TimerTask {

    final MainActivityGirl activity;

    SensorTimeoutTask(MainActivityGirl activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        long dtime = System.currentTimeMillis() - activity.lastUvTime;
        if (dtime > 60000) {
            activity.handler.sendEmptyMessage(31);
        }
    }
}
