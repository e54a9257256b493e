package com.selmemex.paick.main.girl;

import java.util.TimerTask;

class CallAlertTask extends TimerTask {

    final MainActivityGirl activity;
    private final String incomingNumber;

    CallAlertTask(MainActivityGirl activity, String incomingNumber) {
        this.activity = activity;
        this.incomingNumber = incomingNumber;
    }

    /**
     * Runs on the timer thread and hands the alert to sendCallAlert on the UI thread, where its toast
     * can show.
     */
    @Override
    public void run() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                activity.sendCallAlert(activity, activity.bleService, incomingNumber);
            }
        });
    }
}
