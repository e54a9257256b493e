/*
 * Runs the UI side of the activity's timer and worker events. Tasks on other threads post a
 * message number, and this handler applies it to dialogs, toasts and MainActivity state. The
 * no-argument Handler constructor ties it to the constructing thread's looper. Messages 15 and 16
 * both end a sync: each hides syncDialog, stamps lastAutoSyncTime and clears the static isSyncing
 * flag.
 */
package com.selmemex.paick.main;

import android.os.Handler;
import android.os.Message;

import com.selmemex.halo.R;
import com.selmemex.paick.main.settings.BoundScanFragment;
import com.selmemex.paick.util.DialogUtils;
import com.selmemex.paick.util.FragmentNavigator;
import com.selmemex.paick.util.ToastUtil;

// Handler for MainActivity's scan, sync and lock messages.
class MainHandler extends Handler
{
    MainActivity activity;

    MainHandler(MainActivity activity)
    {
        super();
        this.activity = activity;
    }

    public void handleMessage(android.os.Message message)
    {

        switch (message.what)
        {
            // Posted by DeviceScanTask when the scanned device map is null or empty.
            case 11:
                ToastUtil.showToastIfForeground(activity, activity.getString(R.string.Do_not_find_any_device));
                activity.setScanningState(false);
                break;
            case 15:
                activity.setHomeState(true);
                DialogUtils.hideDialog(activity.syncDialog);
                activity.lastAutoSyncTime = System.currentTimeMillis();
                ToastUtil.showToastIfForeground(activity, activity.getString(R.string.sync_finish));
                MainActivity.isSyncing = false;
                break;
            case 16:
                // Cancel and purge the response timer so it cannot fire again, then drop the
                // reference.
                if (activity.responseTimer != null)
                {
                    activity.responseTimer.cancel();
                    activity.responseTimer.purge();
                    activity.responseTimer = null;
                }
                // Leave the bound scan screen if it is attached. findFragmentByTag returns null
                // when no fragment has that tag.
                BoundScanFragment visibleFragment = (BoundScanFragment) activity.fragmentManager.findFragmentByTag("FRAGMENT_SETTINGS_BOUND_SCAN");
                if (visibleFragment != null)
                {
                    FragmentNavigator.returnToSettings(visibleFragment, "FRAGMENT_SETTINGS_BOUND_SCAN");
                }
                DialogUtils.hideDialog(activity.syncDialog);
                // A timeout stamps the time as well, so lastAutoSyncTime records the last attempt
                // and not only successful syncs.
                activity.lastAutoSyncTime = System.currentTimeMillis();
                ToastUtil.showToastIfForeground(activity, activity.getString(R.string.sync_time_out));
                MainActivity.isSyncing = false;
                break;
            case 19:
                DialogUtils.hideDialog(activity.doubleClickDialog);
                // Stop scanning and drop the GATT link before the toast and the scanning state are
                // reset.
                activity.bleService.scanDevices(false);
                activity.bleService.disconnectGatt();
                ToastUtil.showToastIfForeground(activity, activity.getString(R.string.stop_lock));
                activity.setScanningState(false);
                break;
            // obj holds the server version String from VersionCheckThread.
            case 21:
                // The String is passed to showNewVersionDialog unchanged.
                String address = (String) message.obj;
                activity.showNewVersionDialog(address);
                break;
        }
        super.handleMessage(message);
    }
}
