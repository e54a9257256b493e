/*
 * Carries out the unbind once confirmed. It clears the stored device and its id through
 * DevicePrefs, sets the fragment's image and id text to the unbound state, sets isBound to false,
 * shows a toast, writes "--" as the stored watch version and finally calls resetState. It reaches
 * the fragment through the parent's settings field, so the fragment's views and preferences must
 * still exist when the button is pressed.
 */
package com.selmemex.paick.main.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.selmemex.halo.R;
import com.selmemex.paick.util.DevicePrefs;

class UnbindConfirmListener implements DialogInterface.OnClickListener {
	final UnbindClickListener parent;
	
	private final Context context;
	
	UnbindConfirmListener(UnbindClickListener parent, Context context) {
		this.parent = parent;
		this.context = context;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 清除绑定信息
		DevicePrefs.clearDevice(parent.settings.getActivity());
		DevicePrefs.saveDeviceId(parent.settings.getActivity(), null);
		
		parent.settings.boundImage.setImageResource(R.drawable.image_me_unbound);
		parent.settings.deviceIdText.setText(parent.settings.getString(R.string.unlocked));
		parent.settings.isBound = false;
		Toast.makeText(context, context.getString(R.string.Unbound_succeeded), Toast.LENGTH_SHORT).show();
		//重置手表版本号
		SharedPreferences.Editor editor = parent.settings.preferences.edit();
		editor.putString("KEY_VERSION_WATCH", "--");
		editor.commit();
		parent.settings.updateListener.resetState();
	}
}
