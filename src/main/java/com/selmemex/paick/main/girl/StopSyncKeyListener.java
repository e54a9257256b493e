/*
 * Back-key listener that aborts a running sync on key release: it clears the static syncing flag,
 * records lastSyncTime, cancels and purges responseTimer, and closes the girl scan fragment back
 * to settings if it is present.
 */
package com.selmemex.paick.main.girl;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.selmemex.halo.R;
import com.selmemex.paick.main.settings2.ScanFragment;
import com.selmemex.paick.util.FragmentNav;
import com.selmemex.paick.util.ToastUtil;

class StopSyncKeyListener implements DialogInterface.OnKeyListener {

    final MainActivityGirl activity;

    StopSyncKeyListener(MainActivityGirl activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == 1) {
            ToastUtil.showToastIfForeground(activity, activity.getString(R.string.stop_synchronizing));
            // With syncing false, BluetoothEventReceiver drops received data and sends sensor data
            // to onSyncComplete instead of handleResponse.
            MainActivityGirl.syncing = false;
            activity.lastSyncTime = System.currentTimeMillis();
            if (activity.responseTimer != null) {
                activity.responseTimer.cancel();
                activity.responseTimer.purge();
                activity.responseTimer = null;
            }
            ScanFragment scanFragment = (ScanFragment) activity.fragmentManager.findFragmentByTag("FRAGMENT_SETTINGS_SCAN_GIRL");
            if (scanFragment != null) {
                FragmentNav.dismissToSettings(scanFragment, "FRAGMENT_SETTINGS_SCAN_GIRL");
            }
        }
        // Returns false so the dialog's default Back handling still runs.
        return false;
    }
}
