/*
 * Dispatches numbered messages to MainActivityGirl on the handler's looper thread. Each case
 * updates the activity's dialogs, timer, fragments, sync stamp or static syncing flag directly.
 * Codes not listed fall through to the base handler.
 */
package com.selmemex.paick.main.girl;

import android.os.Handler;
import android.os.Message;

import com.selmemex.halo.R;
import com.selmemex.paick.main.settings2.ScanFragment;
import com.selmemex.paick.util.DialogUtils;
import com.selmemex.paick.util.FragmentNav;
import com.selmemex.paick.util.ToastUtil;

class MainHandler extends Handler {

	private final MainActivityGirl activity;

	MainHandler(MainActivityGirl activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			// 同步数据
			case 15:
				activity.refreshHomeFragment(true);
				DialogUtils.hideDialog(activity.syncDialog);
				activity.lastSyncTime = System.currentTimeMillis();
				ToastUtil.showToastIfForeground(activity, activity.getString(R.string.sync_finish));
				MainActivityGirl.syncing = false;
				break;
			// 没找到一个可用设备
			case 11:
				ToastUtil.showToastIfForeground(activity, activity.getString(R.string.Do_not_find_any_device));
				activity.updateScanFragment(false);
				break;
			// 开始同步数据
			case 31:
				activity.syncData();
				break;
			// 搜索结束
			case 16:
				// Cancelling, purging and nulling the timer lets later null checks treat it as
				// gone.
				if (activity.responseTimer != null) {
					activity.responseTimer.cancel();
					activity.responseTimer.purge();
					activity.responseTimer = null;
				}
				// The scan screen is dismissed only if it is still registered under that tag,
				// which SettingsFragment uses when it adds it.
				ScanFragment scanningFragment = (ScanFragment) activity.fragmentManager
						.findFragmentByTag("FRAGMENT_SETTINGS_SCAN_GIRL");
				if (scanningFragment != null)
					FragmentNav.dismissToSettings(scanningFragment,
							"FRAGMENT_SETTINGS_SCAN_GIRL");
				DialogUtils.hideDialog(activity.syncDialog);
				activity.lastSyncTime = System.currentTimeMillis();
				ToastUtil.showToastIfForeground(activity, activity.getString(R.string.sync_time_out));
				MainActivityGirl.syncing = false;
				break;
			// 双击解除绑定
			case 19:
				DialogUtils.hideDialog(activity.doubleClickDialog);
				// bleService must be non-null when message 19 arrives, or these calls throw.
				activity.bleService.scanDevices(false);
				activity.bleService.disconnectGatt();
				ToastUtil.showToastIfForeground(activity, activity.getString(R.string.stop_lock));
				activity.updateScanFragment(false);
				break;
			// 检测到新版本更新
			case 21:
				// msg.obj must be a String or null; any other type throws ClassCastException.
				String obsoluteVersion = (String) msg.obj;
				activity.showNewVersionDialog(obsoluteVersion);
				break;
			default:
				break;
		}
		super.handleMessage(msg);
	}
}
