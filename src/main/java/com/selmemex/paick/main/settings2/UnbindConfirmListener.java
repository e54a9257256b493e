/*
 * Performs the unbind once the warning is confirmed. It clears the stored device, resets the
 * fragment's bound image, label and flag, marks the watch version as unknown, and then notifies
 * the unbound listener.
 */
package com.selmemex.paick.main.settings2;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.selmemex.halo.R;
import com.selmemex.paick.util.DevicePrefs;

/**
 * 确认解绑
 * 
 */
class UnbindConfirmListener implements DialogInterface.OnClickListener {
	final UnbindClickListener parent;
	private final Context context;

	UnbindConfirmListener(UnbindClickListener settingsBoundListener, Context context) {
		this.parent = settingsBoundListener;
		this.context = context;
	}

	public void onClick(DialogInterface dialogInterface, int i) {
		DevicePrefs.clearGirlDevice(parent.fragment.getActivity());
		DevicePrefs.saveGirlDeviceId(parent.fragment.getActivity(), null);
		parent.fragment.boundImage.setImageResource(R.drawable.image_me_unbound);
		parent.fragment.deviceIdText.setText(parent.fragment.getString(R.string.unlocked));
		parent.fragment.bound = false;
		Toast.makeText(context, context.getString(R.string.Unbound_succeeded), Toast.LENGTH_SHORT)
		.show();
		
		// Uses the fragment's preferences without a null check, so they must already be loaded.
		// "--" is stored as the watch version placeholder.
		SharedPreferences.Editor editor = parent.fragment.preferences.edit();
		editor.putString("KEY_VERSION_WATCH", "--");
		editor.commit();
		// Called last, after storage and UI are reset, so the listener sees the unbound state.
		parent.fragment.boundUpdateListener.onUnbound();
	}
}
