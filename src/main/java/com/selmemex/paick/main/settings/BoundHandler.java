/*
 * Turns version-check result codes into UI on the looper the handler was created on: an update
 * dialog for a new version, or a toast otherwise.
 */
package com.selmemex.paick.main.settings;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.selmemex.halo.R;
import com.selmemex.paick.util.DialogUtils;

class BoundHandler extends Handler {
	final BoundSettingsFragment fragment;

	BoundHandler(BoundSettingsFragment bindSettingsFragment) {
		this.fragment = bindSettingsFragment;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		// 检测到新版本
		case 21:
			// Each result is acted on only while a check is running. Clearing the flag afterwards
			// turns a duplicate reply into a no-op. A fragment that was hidden or destroyed has
			// already cleared the flag, so late replies are dropped too.
			if (fragment.isChecking) {
				fragment.showNewVersionDialog();
				DialogUtils.hideDialog(fragment.loadingDialog);
				fragment.isChecking = false;
			}
			break;
		// 已是最新版本
		case 22:
			if (fragment.isChecking) {
				DialogUtils.hideDialog(fragment.loadingDialog);
				Toast.makeText(fragment.getActivity(),
						fragment.getString(R.string.Is_already_the_latest_version),
						Toast.LENGTH_SHORT).show();
				fragment.isChecking = false;
			}
			break;
		// 读取版本失败
		case 27:
			if (fragment.isChecking) {
				DialogUtils.hideDialog(fragment.loadingDialog);
				Toast.makeText(fragment.getActivity(),
						fragment.getString(R.string.Check_fail), Toast.LENGTH_SHORT)
						.show();
				fragment.isChecking = false;
			}
			break;
		}
		super.handleMessage(msg);
	}
}
