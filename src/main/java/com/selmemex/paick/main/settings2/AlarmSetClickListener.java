/*
 * Handles the alarm editor's two buttons. Back removes the editor fragment, found by its tag,
 * without saving. Save hands off to AlarmSetFragment.saveAndClose, which stores the alarm before
 * removing the fragment.
 */
package com.selmemex.paick.main.settings2;

import android.app.FragmentManager;
import android.view.View;

import com.selmemex.halo.R;
import com.selmemex.paick.util.FragmentNav;

class AlarmSetClickListener implements View.OnClickListener {

	final AlarmSetFragment frag;

	AlarmSetClickListener(AlarmSetFragment frag) {
		this.frag = frag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			FragmentManager fragMgr = frag.getActivity().getFragmentManager();
			AlarmSetFragment currentFrag = (AlarmSetFragment) fragMgr.findFragmentByTag("FRAGMENT_SETTINGS_ALARM_SET_GIRL");
			FragmentNav.removeFragment(fragMgr, currentFrag);
			break;
		case R.id.text_save:
			frag.saveAndClose();
			break;
		default:
			break;
		}
	}

}
