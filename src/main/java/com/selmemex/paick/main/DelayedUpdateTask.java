package com.selmemex.paick.main;

import java.util.TimerTask;

class DelayedUpdateTask extends TimerTask {
	final MainActivity activity;
	private final String message;

	DelayedUpdateTask(MainActivity mainActivity, String msg) {
		super();
		this.activity=mainActivity;
		this.message=msg;
	}

	/**
	 * Runs on the timer thread and passes the stored message to connectBoundDevice on the UI thread,
	 * where its toast can show.
	 */
	@Override
	public void run() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				activity.connectBoundDevice(activity, activity.bleService, message);
			}
		});
	}

}
