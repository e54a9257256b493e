/*
 * Shows the battery level stored in the KEY_WRISTBAND shared preferences as a percentage and as a
 * ten-step icon, plus a pair of warning texts when the level is 0. refreshBatteryLevel runs on
 * every resume and each time the fragment is shown again. Each time, it is followed by
 * onBatteryStateChanged(false) on the host, which must implement BatteryUpdateListener; an icon
 * tap sends true instead.
 */
package com.selmemex.paick.main.settings2;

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
import com.selmemex.paick.main.girl.MainActivityGirl;

public class BatteryFragment extends Fragment {

	/**
	 * Loaded lazily on the first refresh, because getActivity is not yet available when fields are
	 * initialised.
	 */
	private SharedPreferences prefs;

	private ImageView batteryIcon;
	private TextView batteryText;
	private TextView batteryLevelDefault;
	private TextView levelDefaultText;
	private TextView batteryStateText;
	private TextView infoText;

	private View.OnClickListener clickListener = new BatteryClickListener(this);
	/**
	 * Host activity cast in onAttach; BatteryClickListener also calls it.
	 */
	BatteryUpdateListener listener;

	/**
	 * Back and the battery image share one click listener.
	 */
	private void bindViews(View view) {
		batteryIcon = (ImageView) view.findViewById(R.id.image_battery);
		batteryIcon.setOnClickListener(clickListener);
		batteryText = (TextView) view.findViewById(R.id.text_battery);
		((TextView) view.findViewById(R.id.button_back)).setOnClickListener(clickListener);
		batteryLevelDefault = (TextView) view.findViewById(R.id.text_battery_level_default);
		levelDefaultText = (TextView) view.findViewById(R.id.text_level_default);
		batteryStateText = (TextView) view.findViewById(R.id.text_battery_state);
		infoText = (TextView) view.findViewById(R.id.text_info);
	}

	/**
	 * The percentage text uses defaultTypeface, and the labels use localizedTypeface.
	 */
	private void applyTypefaces() {
		batteryText.setTypeface(MainActivityGirl.defaultTypeface);
		batteryLevelDefault.setTypeface(MainActivityGirl.localizedTypeface);
		levelDefaultText.setTypeface(MainActivityGirl.localizedTypeface);
		batteryStateText.setTypeface(MainActivityGirl.localizedTypeface);
		infoText.setTypeface(MainActivityGirl.localizedTypeface);
	}

	/**
	 * A missing KEY_BATTERY_LEVEL reads as -1 and shows "-- %"; a level of 47 shows "47 %".
	 */
	public void refreshBatteryLevel() {
		if (prefs == null) {
			prefs = getActivity().getSharedPreferences("KEY_WRISTBAND", Context.MODE_PRIVATE);
		}
		int batteryLevel = prefs.getInt("KEY_BATTERY_LEVEL", -1);
		if (batteryLevel == -1) {
			batteryText.setText("-- %");
		} else {
			batteryText.setText(String.valueOf(batteryLevel) + " %");
		}
		Log.i("test", "battery level = " + batteryLevel);

		// Each icon covers ten points around a multiple of ten. For example, 47 falls in [45, 55)
		// and gets level_50, 95 and above get level_100, and anything below 5, including the
		// missing value -1, gets level_00.
		if (batteryLevel < 5) {
			batteryIcon.setBackground(getResources().getDrawable(R.drawable.image_settings_battery_level_00));
		} else if (batteryLevel >= 5 && batteryLevel < 15) {
			batteryIcon.setBackground(getResources().getDrawable(R.drawable.image_settings_battery_level_10));
		} else if (batteryLevel >= 15 && batteryLevel < 25) {
			batteryIcon.setBackground(getResources().getDrawable(R.drawable.image_settings_battery_level_20));
		} else if (batteryLevel >= 25 && batteryLevel < 35) {
			batteryIcon.setBackground(getResources().getDrawable(R.drawable.image_settings_battery_level_30));
		} else if (batteryLevel >= 35 && batteryLevel < 45) {
			batteryIcon.setBackground(getResources().getDrawable(R.drawable.image_settings_battery_level_40));
		} else if (batteryLevel >= 45 && batteryLevel < 55) {
			batteryIcon.setBackground(getResources().getDrawable(R.drawable.image_settings_battery_level_50));
		} else if (batteryLevel >= 55 && batteryLevel < 65) {
			batteryIcon.setBackground(getResources().getDrawable(R.drawable.image_settings_battery_level_60));
		} else if (batteryLevel >= 65 && batteryLevel < 75) {
			batteryIcon.setBackground(getResources().getDrawable(R.drawable.image_settings_battery_level_70));
		} else if (batteryLevel >= 75 && batteryLevel < 85) {
			batteryIcon.setBackground(getResources().getDrawable(R.drawable.image_settings_battery_level_80));
		} else if (batteryLevel >= 85 && batteryLevel < 95) {
			batteryIcon.setBackground(getResources().getDrawable(R.drawable.image_settings_battery_level_90));
		} else if (batteryLevel >= 95) {
			batteryIcon.setBackground(getResources().getDrawable(R.drawable.image_settings_battery_level_100));
		}
		// Only an exact 0 shows the state and info texts; -1, meaning no reading, hides them.
		if (batteryLevel == 0) {
			batteryStateText.setVisibility(View.VISIBLE);
			infoText.setVisibility(View.VISIBLE);
		} else {
			batteryStateText.setVisibility(View.GONE);
			infoText.setVisibility(View.GONE);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			listener = (BatteryUpdateListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnBatteryUpdateListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_girl_settings_battery, parent, false);
		bindViews(view);
		applyTypefaces();

		return view;
	}

	/**
	 * Covers show and hide changes that bring no resume, so the displayed level stays current.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		if (!hidden) {
			refreshBatteryLevel();
			listener.onBatteryStateChanged(false);
		}
		super.onHiddenChanged(hidden);
	}

	/**
	 * Refreshes after super.onResume; the views exist because onCreateView comes before onResume.
	 */
	@Override
	public void onResume() {
		super.onResume();
		refreshBatteryLevel();
		listener.onBatteryStateChanged(false);
	}
}
