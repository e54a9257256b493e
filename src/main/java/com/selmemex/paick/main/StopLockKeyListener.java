/*
 * When the back key is released in the locate dialog, cancels the pending connect-timeout timer,
 * stops the service's lock operation, clears the scanning state and shows a stop toast. All of
 * this happens only while a BLE service is bound.
 */
package com.selmemex.paick.main;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.selmemex.halo.R;
import com.selmemex.paick.util.ToastUtil;

/**
 * 停止定位对话框消失监听器
 */
class StopLockKeyListener implements DialogInterface.OnKeyListener {
	final MainActivity activity;
	

	StopLockKeyListener(MainActivity mainActivity) {
		super();
		activity=mainActivity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			if (activity.bleService != null) {
				if (activity.connectTimeoutTimer != null) {
					activity.connectTimeoutTimer.cancel();
					activity.connectTimeoutTimer = null;
				}
				activity.bleService.stopLock();
				activity.setScanningState(false);
				ToastUtil.showToastIfForeground(activity, 
						activity.getString(R.string.stop_lock));
			}
		}
		// Returning false leaves the key unconsumed, so the dialog's default back handling still
		// runs.
		return false;
	}
}
