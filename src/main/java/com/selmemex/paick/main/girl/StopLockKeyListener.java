/*
 * Back-key listener for a dialog: on key release (ACTION_UP) with a BLE service present, it
 * cancels and clears unbindTimer, tells the service to stop locking, reports scanning as off and
 * shows a stop toast.
 */
package com.selmemex.paick.main.girl;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.selmemex.halo.R;
import com.selmemex.paick.util.ToastUtil;

class StopLockKeyListener implements DialogInterface.OnKeyListener {

    final MainActivityGirl activity;

    StopLockKeyListener(MainActivityGirl activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == 1) {
            if (activity.bleService != null) {
                if (activity.unbindTimer != null) {
                    activity.unbindTimer.cancel();
                    activity.unbindTimer = null;
                }
                activity.bleService.stopLock();
                activity.onScanningChanged(false);
                ToastUtil.showToastIfForeground(activity, activity.getString(R.string.stop_lock));
            }
        }
        // Returning false leaves the key unconsumed, so the dialog's own Back handling still runs.
        return false;
    }
}
