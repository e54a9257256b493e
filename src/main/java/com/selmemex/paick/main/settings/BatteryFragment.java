/*
 * Shows the wristband battery level stored in the KEY_WRISTBAND preferences under
 * KEY_BATTERY_LEVEL, as a percentage text and one of eleven level images. Each time the screen is
 * resumed or unhidden, it redraws from preferences and then asks the activity, through
 * BatteryUpdateListener, for an update with refresh false. A tap on the image sends the same
 * request with true. The activity must implement that interface, or attaching fails.
 */
package com.selmemex.paick.main.settings;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmemex.halo.R;
import com.selmemex.paick.main.MainActivity;

public class BatteryFragment extends Fragment {

	// Shared preferences.
	private SharedPreferences preferences;
	// Image views.
	private ImageView batteryImage;
	// Text views.
	private TextView batteryText, batteryLevelDefault, levelDefault,
			batteryState, infoText;
	// View click listener.
	private View.OnClickListener clickListener = new BatteryClickListener(this);
	// Call-back interface.
	BatteryUpdateListener callback;

	private void bindViews(View view) {

		batteryImage = (ImageView) view.findViewById(R.id.image_battery);
		batteryImage.setOnClickListener(clickListener);
		batteryText = (TextView) view.findViewById(R.id.text_battery);
		TextView backText = (TextView) view.findViewById(R.id.button_back);
		backText.setOnClickListener(clickListener);
		batteryLevelDefault = (TextView) view
				.findViewById(R.id.text_battery_level_default);
		levelDefault = (TextView) view.findViewById(R.id.text_level_default);
		batteryState = (TextView) view.findViewById(R.id.text_battery_state);
		infoText = (TextView) view.findViewById(R.id.text_info);
	}

	/**
	 * The level digits use the thin font; the other labels use the current font.
	 */
	private void applyTypeface() {

		batteryText.setTypeface(MainActivity.fontThin);
		batteryLevelDefault.setTypeface(MainActivity.fontCurrent);
		levelDefault.setTypeface(MainActivity.fontCurrent);
		batteryState.setTypeface(MainActivity.fontCurrent);
		infoText.setTypeface(MainActivity.fontCurrent);
	}

	/**
	 * Public, so it can redraw at any point after the views are bound; it reads only the stored
	 * preference value.
	 */
	public void refreshBattery() {

		// Fetched once, lazily, because getActivity is usable only once attached.
		if (preferences == null) {
			preferences = getActivity().getSharedPreferences(
					"KEY_WRISTBAND", Context.MODE_PRIVATE);
		}

		// -1 marks a missing value: the text shows "-- %", and because -1 is below 5 the empty
		// image is shown.
		int battery = preferences.getInt("KEY_BATTERY_LEVEL", -1);

		if (battery == -1) {
			batteryText.setText("-- %");
		} else {
			batteryText.setText(String.valueOf(battery) + " %");
		}

		Log.i("test", "battery level = " + battery);

		// Images round to the nearest ten, with halves going up: 4 gives level_00, 44 gives
		// level_40, 45 gives level_50, and 95 or more gives level_100.
		if (battery < 5) {

			batteryImage
					.setBackground(getResources().getDrawable(
							R.drawable.image_settings_battery_level_00));

		} else if (battery >= 5 && battery < 15) {

			batteryImage
					.setBackground(getResources().getDrawable(
							R.drawable.image_settings_battery_level_10));

		} else if (battery >= 15 && battery < 25) {

			batteryImage
					.setBackground(getResources().getDrawable(
							R.drawable.image_settings_battery_level_20));

		} else if (battery >= 25 && battery < 35) {

			batteryImage
					.setBackground(getResources().getDrawable(
							R.drawable.image_settings_battery_level_30));

		} else if (battery >= 35 && battery < 45) {

			batteryImage
					.setBackground(getResources().getDrawable(
							R.drawable.image_settings_battery_level_40));

		} else if (battery >= 45 && battery < 55) {

			batteryImage
					.setBackground(getResources().getDrawable(
							R.drawable.image_settings_battery_level_50));

		} else if (battery >= 55 && battery < 65) {

			batteryImage
					.setBackground(getResources().getDrawable(
							R.drawable.image_settings_battery_level_60));

		} else if (battery >= 65 && battery < 75) {

			batteryImage
					.setBackground(getResources().getDrawable(
							R.drawable.image_settings_battery_level_70));

		} else if (battery >= 75 && battery < 85) {

			batteryImage
					.setBackground(getResources().getDrawable(
							R.drawable.image_settings_battery_level_80));

		} else if (battery >= 85 && battery < 95) {

			batteryImage
					.setBackground(getResources().getDrawable(
							R.drawable.image_settings_battery_level_90));

		} else if (battery >= 95) {

			batteryImage
					.setBackground(getResources().getDrawable(
							R.drawable.image_settings_battery_level_100));

		}

		// The state and info texts appear only for a reading of exactly 0, not for the -1 marker.
		if (battery == 0) {

			batteryState.setVisibility(View.VISIBLE);
			infoText.setVisibility(View.VISIBLE);

		} else {

			batteryState.setVisibility(View.GONE);
			infoText.setVisibility(View.GONE);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Must be set here, because onResume calls callback without a null check.
			callback = (BatteryUpdateListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnBatteryUpdateListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_settings_battery,
				container, false);

		// applyTypeface needs the bound text views, so it follows bindViews.
		bindViews(view);
		applyTypeface();

		return view;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Showing a hidden fragment does not resume it, so the same redraw and request run here.
		if (!hidden) {
			refreshBattery();
			callback.requestBatteryUpdate(false);
		}
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onResume() {

		super.onResume();

		// The stored value is drawn before a new one is requested.
		refreshBattery();
		callback.requestBatteryUpdate(false);
	}
}
