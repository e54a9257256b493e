/*
 * Applies version-check results to the about fragment. Message 21 shows the new-version dialog, 22
 * shows the already-latest toast and 27 shows the check-failed toast. Each of these closes the
 * loading dialog and clears isChecking. Results arriving while isChecking is false, for example
 * after the dialog was dismissed, are dropped.
 */
package com.selmemex.paick.main.settings2;

import android.os.Handler;
import android.os.Message;

import com.selmemex.halo.R;
import com.selmemex.paick.util.DialogUtils;
import com.selmemex.paick.util.ToastUtil;

class VersionHandler extends Handler {

	final GirlAboutFragment aboutFragment;

	VersionHandler(GirlAboutFragment aboutFragment) {
		this.aboutFragment = aboutFragment;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 21:
			// For 21 the new-version dialog is shown before the loading dialog is hidden.
			if (aboutFragment.isChecking) {
				aboutFragment.showNewVersionDialog();
				DialogUtils.hideDialog(aboutFragment.loadingDialog);
				aboutFragment.isChecking = false;
			}
			break;
		case 22:
			if (aboutFragment.isChecking) {
				DialogUtils.hideDialog(aboutFragment.loadingDialog);
				ToastUtil
						.showToastIfForeground(aboutFragment.getActivity(),
								aboutFragment
										.getString(R.string.Is_already_the_latest_version));
				aboutFragment.isChecking = false;
			}
			break;
		case 27:
			if (aboutFragment.isChecking) {
				DialogUtils.hideDialog(aboutFragment.loadingDialog);
				ToastUtil.showToastIfForeground(aboutFragment.getActivity(),
						aboutFragment.getString(R.string.Check_fail));
				aboutFragment.isChecking = false;
			}
			break;
		}
		// Codes other than these three are left to Handler's own handling.
		super.handleMessage(msg);
	}
}
