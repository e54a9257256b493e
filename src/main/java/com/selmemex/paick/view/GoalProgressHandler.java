/*
 * Drives GoalProgressbar's animation: each message 1 moves current one rate step toward goal,
 * copies it into progress, redraws and reposts itself after 50 ms; once current reaches goal,
 * progress is set to goal and posting stops.
 */
package com.selmemex.paick.view;

import android.os.Handler;
import android.os.Message;

class GoalProgressHandler extends Handler {
	final GoalProgressbar progressBar;

	GoalProgressHandler(GoalProgressbar progressBar) {
		super();
		this.progressBar = progressBar;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// If startAnimation got a cur above goal, rate is negative and this test fails at
			// once, so progress jumps straight to goal.
			if (progressBar.current * 1d < progressBar.goal) {
				progressBar.current += 1d * progressBar.rate;
				progressBar.progress = progressBar.current;
				progressBar.invalidate();
				progressBar.progressHandler.sendEmptyMessageDelayed(1, 50l);

			} else {
				progressBar.progress = progressBar.goal;
				progressBar.invalidate();
			}
			break;
		}
	}
}
