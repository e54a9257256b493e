/*
 * Dialog button listener that starts the update download service and then binds to it through the
 * fragment's downloadConnection. Because the service is started first, it keeps running after that
 * connection is unbound.
 */
package com.selmemex.paick.main.settings2;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.selmemex.paick.service.PaickDownloadService;

/**
 * 开启绑定更新服务
 * 
 */
class ServiceBindClickListener implements DialogInterface.OnClickListener {
	final GirlSettingsBoundFragment fragment;
	ServiceBindClickListener(GirlSettingsBoundFragment bindSettingsFragment) {
		this.fragment = bindSettingsFragment;
	}

	public void onClick(DialogInterface dg, int which) {
		Intent intent = new Intent(fragment.getActivity(), PaickDownloadService.class);
		fragment.getActivity().startService(intent);
		fragment.getActivity().bindService(intent, fragment.downloadConnection,
				Context.BIND_AUTO_CREATE);
	}
}
