/*
 * Handles version-check results for AboutFragment on the looper of the thread that created it. It
 * shares the fragment's checkingVersion flag and progressDialog: it hides the dialog and then
 * shows a toast or the new-version dialog.
 */
package com.selmemex.paick.main.settings;

import android.os.Handler;
import android.os.Message;

import com.selmemex.halo.R;
import com.selmemex.paick.util.DialogUtils;
import com.selmemex.paick.util.ToastUtil;

class UpdateHandler extends Handler {
	final AboutFragment fragment;
	
	UpdateHandler(AboutFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void handleMessage(Message msg) {
		// Each handled code acts only while checkingVersion is set and then clears it, so any
		// result after the first is ignored. Other codes only reach super.
		switch (msg.what) {
		// 已是最新版本
		case 22:
			if (fragment.checkingVersion) {
				DialogUtils.hideDialog(fragment.progressDialog);
				ToastUtil.showToastIfForeground(fragment.getActivity(), fragment.getString(R.string.Is_already_the_latest_version));
				fragment.checkingVersion = false;
			}
			break;
		// 有新版本
		case 21:
			if (fragment.checkingVersion) {
				// The new-version dialog is shown before the progress dialog is hidden.
				fragment.showNewVersionDialog();
				DialogUtils.hideDialog(fragment.progressDialog);
				fragment.checkingVersion = false;
			}
			break;
		// 检查失败
		case 27:
			if (fragment.checkingVersion) {
				DialogUtils.hideDialog(fragment.progressDialog);
				ToastUtil.showToastIfForeground(fragment.getActivity(), fragment.getString(R.string.Check_fail));
				fragment.checkingVersion = false;
			}
			break;
		}
		super.handleMessage(msg);
	}
}
