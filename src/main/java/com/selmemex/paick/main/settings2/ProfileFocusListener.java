/*
 * Hides the hint of the age, height or weight field while that field has focus, and restores the
 * hint when focus leaves. On focus gain the hint is parked in the view's tag; on focus loss it is
 * read back from that tag. Other views fall through untouched.
 */
package com.selmemex.paick.main.settings2;

import android.util.Log;
import android.view.View;

import com.selmemex.halo.R;

class ProfileFocusListener implements View.OnFocusChangeListener {

	final ProfileSettingsFragment profileFragment;

	ProfileFocusListener(ProfileSettingsFragment profileFragment) {
		this.profileFragment = profileFragment;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		switch (v.getId()) {

		case R.id.edit_age:

			// Only the age branch logs its focus changes.
			Log.i("test", "hasFocus = " + hasFocus);
			if (hasFocus) {
				String temp = profileFragment.ageEdit.getHint().toString();
				profileFragment.ageEdit.setTag(temp);
				profileFragment.ageEdit.setHint("");
			} else {
				// This relies on a focus gain having stored the hint in the tag first.
				String temp = profileFragment.ageEdit.getTag().toString();
				profileFragment.ageEdit.setHint(temp);
			}

			break;
		case R.id.edit_height:
			if (hasFocus) {
				String temp = profileFragment.heightEdit.getHint().toString();
				profileFragment.heightEdit.setTag(temp);
				profileFragment.heightEdit.setHint("");
			} else {
				String temp = profileFragment.heightEdit.getTag().toString();
				profileFragment.heightEdit.setHint(temp);
			}

			break;
		case R.id.edit_weight:
			if (hasFocus) {
				String temp = profileFragment.weightEdit.getHint().toString();
				profileFragment.weightEdit.setTag(temp);
				profileFragment.weightEdit.setHint("");
			} else {
				String temp = profileFragment.weightEdit.getTag().toString();
				profileFragment.weightEdit.setHint(temp);
			}

			break;
		default:
			break;
		}
	}// end of onFocusChange()
}
