/*
 * Click handler for the me text. It fetches the activity's fragment manager if none is set yet,
 * then passes it to FragmentNavigator.resetSettings; clicks on any other view id are ignored.
 */
package com.selmemex.paick.main;

import android.view.View;

import com.selmemex.halo.R;
import com.selmemex.paick.util.FragmentNavigator;

class MeClickListener implements View.OnClickListener {
	final MainActivity activity;

	MeClickListener(MainActivity mainActivity) {
		super();
		activity=mainActivity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_me:
			if (activity.fragmentManager == null)
				activity.fragmentManager = activity.getFragmentManager();
			FragmentNavigator.resetSettings(activity.fragmentManager);

			break;
		default:
			break;
		}

	}

}
