/*
 * Hides each numeric field's hint while it has focus and restores it when focus leaves. On gaining
 * focus the hint text is stored in the view's tag and cleared; on losing focus the tag is written
 * back as the hint. The three cases differ only in the field.
 */
package com.selmemex.paick.main.settings;

import android.util.Log;
import android.view.View;

import com.selmemex.halo.R;

class ProfileFocusListener implements View.OnFocusChangeListener {

	final ProfileSettingsFragment fragment;
	
	ProfileFocusListener(ProfileSettingsFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		//age
		case R.id.edit_age:
			Log.i("test", "hasFocus = "+hasFocus);
			if (hasFocus) {
				String ageHint = fragment.ageEdit.getHint().toString();
				fragment.ageEdit.setTag(ageHint);
				fragment.ageEdit.setHint("");
			} else {
				// Precondition: the field must have gained focus first, because that is the only
				// place the tag is set.
				String age = fragment.ageEdit.getTag().toString();
				fragment.ageEdit.setHint(age);
			}
			break;
			
		//height
		case R.id.edit_height:
			if (hasFocus) {
				String heightHint = fragment.heightEdit.getHint().toString();
				fragment.heightEdit.setTag(heightHint);
				fragment.heightEdit.setHint("");
			} else {
				String height = fragment.heightEdit.getTag().toString();
				fragment.heightEdit.setHint(height);
			}
			break;

		//weight
		case R.id.edit_weight:
			if (hasFocus) {
				String weightHint = fragment.weightEdit.getHint().toString();
				fragment.weightEdit.setTag(weightHint);
				fragment.weightEdit.setHint("");
			} else {
				String weight = fragment.weightEdit.getTag().toString();
				fragment.weightEdit.setHint(weight);
			}
			break;
		}
	}
}
