package com.selmemex.paick.main.girl;

import java.util.TimerTask;

class ConnectTask extends TimerTask {

    final MainActivityGirl activity;
    private final String tag;

    ConnectTask(MainActivityGirl activity, String tag) {
        this.activity = activity;
        // The tag is fixed at construction and passed unchanged to every connect attempt.
        this.tag = tag;
    }

    /**
     * Runs on the timer thread and hands the alert to sendToBand on the UI thread, where its toast
     * can show.
     */
    @Override
    public void run() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                activity.sendToBand(activity, activity.bleService, tag);
            }
        });
    }
}
