/*
 * Receives version check results on the handler's thread and updates the settings fragment. Code
 * 21 shows the update dialog, 22 a latest-version toast, and 27 a failure toast.
 */
package com.selmemex.paick.main.settings2;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.selmemex.halo.R;
import com.selmemex.paick.util.DialogUtils;

class SettingsHandler extends Handler {
	final GirlSettingsBoundFragment fragment;

	SettingsHandler(GirlSettingsBoundFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// a newer version is available
		case 21:
			// Each case acts only while checkingVersion is true and then clears it. A result after
			// dismissal, hiding or destruction is dropped, and a repeated message is handled once.
			if (fragment.checkingVersion) {
				fragment.showNewVersionDialog();
				DialogUtils.hideDialog(fragment.progressDialog);
				fragment.checkingVersion = false;
			}
			break;

		// already the latest version
		case 22:
			if (fragment.checkingVersion) {
				DialogUtils.hideDialog(fragment.progressDialog);
				Toast.makeText(
						fragment.getActivity(),
						fragment.getString(R.string.Is_already_the_latest_version),
						Toast.LENGTH_SHORT).show();
				fragment.checkingVersion = false;
			}
			break;

		// version check failed
		case 27:
			if (fragment.checkingVersion) {
				DialogUtils.hideDialog(fragment.progressDialog);
				Toast.makeText(fragment.getActivity(),
						fragment.getString(R.string.Check_fail), Toast.LENGTH_SHORT)
						.show();
				fragment.checkingVersion = false;
			}
			break;

		}
		// Message codes other than these three reach only the base Handler.
		super.handleMessage(msg);
	}
}
