/*
 * Aborts a running sync when the back key is released in the sync dialog. It shows a toast, clears
 * the static isSyncing flag so BluetoothEventReceiver drops later watch replies, and records the
 * abort time in lastAutoSyncTime. It then cancels the response timer and, if the bound-scan
 * fragment is present, returns to settings.
 */
package com.selmemex.paick.main;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.selmemex.halo.R;
import com.selmemex.paick.main.settings.BoundScanFragment;
import com.selmemex.paick.util.FragmentNavigator;
import com.selmemex.paick.util.ToastUtil;

/**
 * 停止同步数据对话框消失监听器
 **/
class StopSyncKeyListener implements DialogInterface.OnKeyListener {
	final MainActivity activity;
	

	StopSyncKeyListener(MainActivity mainActivity) {
		super();
		activity=mainActivity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

		// Checking for ACTION_UP makes this run once per press rather than on both key down and
		// key up.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {

			ToastUtil.showToastIfForeground(activity, 
					activity.getString(R.string.stop_synchronizing));
			MainActivity.isSyncing = false;
			activity.lastAutoSyncTime = System.currentTimeMillis();
			// The response timer is cancelled, purged and set to null, so it cannot fire after the
			// abort.
			if (activity.responseTimer != null) {
				activity.responseTimer.cancel();
				activity.responseTimer.purge();
				activity.responseTimer = null;
			}

			BoundScanFragment bsf = (BoundScanFragment) activity.fragmentManager
					.findFragmentByTag("FRAGMENT_SETTINGS_BOUND_SCAN");
			if (bsf != null)
				FragmentNavigator.returnToSettings(bsf,
						"FRAGMENT_SETTINGS_BOUND_SCAN");
		}
		return false;
	}
}
