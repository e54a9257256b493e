package com.selmemex.paick.main.girl;

import android.telephony.PhoneStateListener;
import android.util.Log;

import com.selmemex.paick.util.CallTimeStore;

/**
 * pendingFlagN marks a ringing call and pendingAction marks that it was answered. Both decide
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
        // Mode 0 is Context.MODE_PRIVATE. Prefs are reloaded on every state change.
        this.activity.prefs = this.activity.getSharedPreferences("KEY_WRISTBAND", 0);
        int callTime = CallTimeStore.getCallTime(this.activity);
        // A call time of -1 disables all handling, including the flag updates.
        if (callTime != -1) {
            switch(state) {
                // CALL_STATE_IDLE. A ring that stopped without being answered cancels the connect
                // and aux timers.
                case 0:
                    Log.i(this.activity.logTag, "phone 空闲");
                    if (this.activity.pendingFlagN && !this.activity.pendingAction) {
                        Log.i(this.activity.logTag, "来电终止");
                        this.activity.pendingFlagN = false;
                        if (this.activity.connectTimer != null) {
                            this.activity.connectTimer.cancel();
                            this.activity.connectTimer.purge();
                            this.activity.connectTimer = null;
                        }
                        if (this.activity.auxTimer != null) {
                            this.activity.auxTimer.cancel();
                        }
                    }
                    // Reset on every idle, so the next call starts out as unanswered.
                    this.activity.pendingAction = false;
                    break;
                // CALL_STATE_RINGING. Marks the call pending and schedules using the stored call
                // time.
                case 1:
                    Log.i(this.activity.logTag, "phone 来电 " + incomingNumber);
                    this.activity.pendingFlagN = true;
                    if (callTime != -1) {
                        this.activity.scheduleConnect(incomingNumber, callTime);
                    }
                    break;
                // CALL_STATE_OFFHOOK. Answering a pending call cancels the same timers, while
                // off-hook without a ring changes nothing.
                case 2:
                    Log.i(this.activity.logTag, "phone 通话中");
                    if (this.activity.pendingFlagN) {
                        Log.i(this.activity.logTag, "phone 接通来电");
                        this.activity.pendingAction = true;
                        if (this.activity.connectTimer != null) {
                            this.activity.connectTimer.cancel();
                            this.activity.connectTimer.purge();
                            this.activity.connectTimer = null;
                        }
                        if (this.activity.auxTimer != null) {
                            this.activity.auxTimer.cancel();
                        }
                    }
            }
        }
    }
}
