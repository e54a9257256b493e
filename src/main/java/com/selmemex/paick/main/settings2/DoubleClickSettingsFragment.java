/*
 * Lets the user choose what a double click means, goal or light, and stores the choice as an int
 * in the "KEY_WRISTBAND" preferences. onCreateView inflates the layout, and bindViews wires both
 * listeners, sets typefaces and then restores the saved choice. Restoring the choice fires the
 * checked listener, which colours the radios. Saving writes 0 for goal or 1 for light, notifies
 * the host activity through DoubleClickUpdateListener and returns to the settings screen. The host
 * must implement that interface, or onAttach throws.
 */
package com.selmemex.paick.main.settings2;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.selmemex.halo.R;
import com.selmemex.paick.main.girl.MainActivityGirl;
import com.selmemex.paick.util.FragmentNav;

public class DoubleClickSettingsFragment extends Fragment {

	/**
	 * Package-visible so DoubleClickCheckedListener can recolour them.
	 */
	RadioButton goalRadio, lightRadio;
	
	
	private TextView saveText, titleText, defaultText,lightDefaultText,goalDefaultText,tipLightText,tipGoalText;
	private CompoundButton.OnCheckedChangeListener checkedListener = new DoubleClickCheckedListener(this);
	private OnClickListener clickListener = new DoubleClickClickListener(this);
	
	
	/**
	 * Host activity, set in onAttach; save calls it, so onAttach must have run first.
	 */
	private DoubleClickUpdateListener updateListener;
	


	final void save() {

		SharedPreferences preferences = getActivity().getSharedPreferences("KEY_WRISTBAND", Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		// Goal is tested first, so if both were checked the stored value is 0; with neither
		// checked nothing is put and the old value is kept.
		if(goalRadio.isChecked()) {
			editor.putInt("KEY_DOUBLE_CLICK", 0);
		}else if(lightRadio.isChecked()) {
			editor.putInt("KEY_DOUBLE_CLICK", 1);
		}
		
		// commit writes synchronously, so the value is in storage before onDoubleClickUpdate runs.
		editor.commit();
		
		updateListener.onDoubleClickUpdate();
		Toast.makeText(getActivity(), getString(R.string.Save_succeeded), Toast.LENGTH_SHORT).show();
		FragmentNav.switchToSettings(DoubleClickSettingsFragment.this, "FRAGMENT_SETTINGS_DOUBLE_CLICK_GIRL");
	}

	private void bindViews(View view) {
		
		((TextView) view.findViewById(R.id.button_back)).setOnClickListener(clickListener);
		saveText = (TextView) view.findViewById(R.id.text_save);
		saveText.setOnClickListener(clickListener);
		titleText = (TextView) view.findViewById(R.id.text_title);
		defaultText = (TextView) view.findViewById(R.id.text_default);
		
		lightDefaultText = (TextView) view.findViewById(R.id.text_light_default);
		goalDefaultText = (TextView) view.findViewById(R.id.text_goal_default);
		tipLightText = (TextView) view.findViewById(R.id.text_tip_light);
		tipGoalText  = (TextView) view.findViewById(R.id.text_tip_goal);
		
		lightRadio = (RadioButton) view.findViewById(R.id.radio_light);
		lightRadio.setOnCheckedChangeListener(checkedListener);
		goalRadio  = (RadioButton) view.findViewById(R.id.radio_goal);
		goalRadio.setOnCheckedChangeListener(checkedListener);
		
		
		
		applyTypeface();
		
		// Runs after the listeners are attached, so checking the restored radio also sets its text
		// colour.
		restoreSelection();
	}
	
	private void applyTypeface() {

		saveText.setTypeface(MainActivityGirl.localizedTypeface);
		goalRadio.setTypeface(MainActivityGirl.localizedTypeface);
		lightRadio.setTypeface(MainActivityGirl.localizedTypeface);
		titleText.setTypeface(MainActivityGirl.localizedTypeface);
		defaultText.setTypeface(MainActivityGirl.localizedTypeface);
		lightDefaultText.setTypeface(MainActivityGirl.localizedTypeface);
		goalDefaultText.setTypeface(MainActivityGirl.localizedTypeface);
		tipLightText.setTypeface(MainActivityGirl.localizedTypeface);
		tipGoalText.setTypeface(MainActivityGirl.localizedTypeface);
	}
	

	private void restoreSelection() {

		SharedPreferences preferences = getActivity().getSharedPreferences("KEY_WRISTBAND", Context.MODE_PRIVATE);
		// A missing key defaults to 1, so a fresh install shows light; any value other than 0 also
		// selects light.
		int double_click = preferences.getInt("KEY_DOUBLE_CLICK", 1);
		if(double_click == 0) {
			goalRadio.setChecked(true);
		}else {
			lightRadio.setChecked(true);
		}
	}
	

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			updateListener = (DoubleClickUpdateListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnDoubleClickUpdateListener");
		}
	}
	
	

	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container.
		View view = inflater.inflate(R.layout.fragment_girl_settings_double_click, container, false);
		
		bindViews(view);
		
		return view;
	}


	@Override
	public void onHiddenChanged(boolean hidden) {

		super.onHiddenChanged(hidden);
		
	}

	



}
