/*
 * Timer task that sends an empty message with code 19 to the activity's handler on each run, and
 * does nothing while the handler is null.
 */
package com.selmemex.paick.main;

import java.util.TimerTask;

/**
 * 发送空消息定时器任务
 */
class HandlerPingTask extends TimerTask {
	final MainActivity activity;

	HandlerPingTask(MainActivity mainActivity) {
		super();
		activity=mainActivity;
	}

	@Override
	public void run() {
		if (activity.handler != null)
			activity.handler.sendEmptyMessage(19);
	}
}
