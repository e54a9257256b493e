package com.selmemex.paick.util;

import java.util.Timer;

public class TimerUtil {

	// cancel or finish the timer
	public static void cancelTimer(Timer timer) {
		// Accepts null. A cancelled Timer cannot schedule new tasks, so callers need a new
		// instance afterwards.
		if (timer != null) {
			// Terminates this timer, discarding any currently scheduled tasks.
			timer.cancel();
			// Removes all canceled tasks from the task queue
			timer.purge();
		}
	}
}
