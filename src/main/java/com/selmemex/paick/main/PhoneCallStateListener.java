/*
 * Follows telephone call state to drive the incoming-call alert, using flags and timers held by
 * MainActivity. Ringing sets callRinging and schedules an alert with the stored call time.
 * Off-hook after a ring marks the call answered and cancels both timers. Idle after an unanswered
 * ring clears callRinging and cancels the timers as well. Every idle resets callAnswered so the
 * next call starts clean.
 */
package com.selmemex.paick.main;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.selmemex.paick.util.CallTimeStore;

class PhoneCallStateListener extends PhoneStateListener {
	final MainActivity activity;

	PhoneCallStateListener(MainActivity mainActivity) {
		super();
		activity=mainActivity;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		Log.i("aaaaa", "*********** main comingaaaaa : " + incomingNumber);
		super.onCallStateChanged(state, incomingNumber);
		// The KEY_WRISTBAND preferences handle is fetched again on every state change and replaces
		// the activity's handle.
		activity.prefs = activity.getSharedPreferences("KEY_WRISTBAND", Context.MODE_PRIVATE);

		int callTime = CallTimeStore.getCallTime(activity);
		// A stored call time of -1 disables the whole feature: no flag or timer is touched for any
		// state.
		if (callTime == -1)
			return;
		switch (state) {
		case TelephonyManager.CALL_STATE_RINGING:
			Log.i(activity.TAG, "phone 来电 " + incomingNumber);
			activity.callRinging = true;
			if (callTime != -1)
				activity.scheduleCallAlert(incomingNumber, callTime);
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:
			Log.i(activity.TAG, "phone 通话中");
			if (activity.callRinging) {
				Log.i(activity.TAG, "phone 接通来电");
				activity.callAnswered = true;
				// The alert timer is cancelled, purged and set to null, so later null checks find
				// no stale timer.
				if (activity.callAlertTimer != null) {
					activity.callAlertTimer.cancel();
					activity.callAlertTimer.purge();
					activity.callAlertTimer = null;
				}
				if (activity.reservedTimer != null)
					activity.reservedTimer.cancel();
			}
			break;
		case TelephonyManager.CALL_STATE_IDLE:
			Log.i(activity.TAG, "phone 空闲");
			// Only a ring that was never answered counts as a call that ended before pickup.
			if (activity.callRinging && !activity.callAnswered) {
				Log.i(activity.TAG, "来电终止");
				activity.callRinging = false;
				if (activity.callAlertTimer != null) {
					activity.callAlertTimer.cancel();
					activity.callAlertTimer.purge();
					activity.callAlertTimer = null;
				}
				if (activity.reservedTimer != null)
					activity.reservedTimer.cancel();
			}
			activity.callAnswered = false;

			break;
		default:
			break;
		}
	}
}
