package com.selmemex.paick.main;

import java.util.TimerTask;

class CallAlertTask extends TimerTask {
	final MainActivity activity;
	private final String incomingNumber;

	CallAlertTask(MainActivity mainActivity, String incomingNumber) {
		super();
		this.activity=mainActivity;
		this.incomingNumber=incomingNumber;
	}

	/**
	 * Runs on the timer thread and passes the stored number to sendCallAlert on the UI thread,
	 * where its toast can show.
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
