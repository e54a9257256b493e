package com.selmemex.paick.main.girl;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.selmemex.paick.util.CallTimeStore;

/**
 * callRinging marks a ringing call and callAnswered marks that it was answered. Both decide
 * which timers get cancelled.
 */
class CallStateListener extends PhoneStateListener {

    final MainActivityGirl activity;

    CallStateListener(MainActivityGirl activity) {
        this.activity = activity;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        Log.i("aaaaa", "*********** main comingaaaaa : " + incomingNumber);
        super.onCallStateChanged(state, incomingNumber);
        // Prefs are reloaded on every state change.
        this.activity.prefs = this.activity.getSharedPreferences("KEY_WRISTBAND", Context.MODE_PRIVATE);
        int callTime = CallTimeStore.getCallTime(this.activity);
        // A call time of -1 disables all handling, including the flag updates.
        if (callTime != -1) {
            switch(state) {
                // A ring that stopped without being answered cancels the call alert and aux timers.
                case TelephonyManager.CALL_STATE_IDLE:
                    Log.i(this.activity.logTag, "phone 空闲");
                    if (this.activity.callRinging && !this.activity.callAnswered) {
                        Log.i(this.activity.logTag, "来电终止");
                        this.activity.callRinging = false;
                        if (this.activity.callAlertTimer != null) {
                            this.activity.callAlertTimer.cancel();
                            this.activity.callAlertTimer.purge();
                            this.activity.callAlertTimer = null;
                        }
                        if (this.activity.auxTimer != null) {
                            this.activity.auxTimer.cancel();
                        }
                    }
                    // Reset on every idle, so the next call starts out as unanswered.
                    this.activity.callAnswered = false;
                    break;
                // Marks the call ringing and schedules the alert using the stored call time.
                case TelephonyManager.CALL_STATE_RINGING:
                    Log.i(this.activity.logTag, "phone 来电 " + incomingNumber);
                    this.activity.callRinging = true;
                    if (callTime != -1) {
                        this.activity.scheduleCallAlert(incomingNumber, callTime);
                    }
                    break;
                // Answering a ringing call cancels the same timers, while off-hook without a ring
                // changes nothing.
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    Log.i(this.activity.logTag, "phone 通话中");
                    if (this.activity.callRinging) {
                        Log.i(this.activity.logTag, "phone 接通来电");
                        this.activity.callAnswered = true;
                        if (this.activity.callAlertTimer != null) {
                            this.activity.callAlertTimer.cancel();
                            this.activity.callAlertTimer.purge();
                            this.activity.callAlertTimer = null;
                        }
                        if (this.activity.auxTimer != null) {
                            this.activity.auxTimer.cancel();
                        }
                    }
            }
        }
    }
}
