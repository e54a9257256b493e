/*
 * Shows the wristband settings page: name, portrait, step goal, battery, binding, call reminder,
 * double-click mode and device type. Values come from the "KEY_WRISTBAND" shared preferences and
 * helper stores. onCreateView inflates the layout, binds views, applies typefaces and binds
 * BLEService. onResume, and becoming visible again, reload every label. Row taps go through
 * SettingsClickListener to the show methods, each of which adds a sub-screen under a fixed tag.
 * SettingsServiceConnection fills bleService, which is checked only before opening the battery
 * screen.
 */
package com.selmemex.paick.main.girl;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmemex.halo.R;
import com.selmemex.paick.common.Constants;
import com.selmemex.paick.main.settings2.AlarmListFragment;
import com.selmemex.paick.main.settings2.BatteryFragment;
import com.selmemex.paick.main.settings2.DoubleClickSettingsFragment;
import com.selmemex.paick.main.settings2.GirlAboutFragment;
import com.selmemex.paick.main.settings2.GirlCallFragment;
import com.selmemex.paick.main.settings2.GirlSettingsBoundFragment;
import com.selmemex.paick.main.settings2.GoalSettingsFragment;
import com.selmemex.paick.main.settings2.PortraitSettingsFragment;
import com.selmemex.paick.main.settings2.ProfileSettingsFragment;
import com.selmemex.paick.main.settings2.ScanFragment;
import com.selmemex.paick.service.BLEService;
import com.selmemex.paick.util.ActivityHelper;
import com.selmemex.paick.util.CallTimeStore;
import com.selmemex.paick.util.DevicePrefs;
import com.selmemex.paick.util.FragmentNav;
import com.selmemex.paick.util.ToastUtil;
import com.selmemex.paick.view.MyCircleImageView;

public class SettingsFragment extends Fragment {

	private TextView goalText;
	private TextView nameText, batteryText;
	private TextView meDefaultText, goalDefaultText, batteryDefaultText;
	private TextView boundText;
	private TextView profileText, callText, alarmText;
	private TextView callStateText, alarmStateText;
	private MyCircleImageView portraitImage;
	/**
	 * The host activity, cast in onAttach; each time the page is shown it is asked to refresh
	 * battery state without forcing.
	 */
	private OnSettingsDeviceListener settingsListener;
	private TextView deviceText, deviceStateText;
	private Button logoutButton;
	/**
	 * Fetched lazily by the first show method that runs.
	 */
	private FragmentManager fragmentManager;
	/**
	 * Package-visible so SettingsServiceConnection can log under the same tag.
	 */
	String TAG = "SettingsFragment";
	/**
	 * Set in onCreateView; the update methods fetch it again if it is still null.
	 */
	private SharedPreferences preferences;
	/**
	 * True when a girl device address is stored; set by updateProfile and read by
	 * showBoundFragment. Stays false until the first update.
	 */
	private boolean isBound = false;
	/**
	 * Set by SettingsServiceConnection on connect and cleared on disconnect; null until the
	 * asynchronous binding completes.
	 */
	BLEService bleService = null;
	private TextView doubleText, doubleStateText;
	private TextView aboutText;

	/**
	 * Both helpers are built when the fragment is constructed and hold this fragment, before any
	 * view exists.
	 */
	private View.OnClickListener clickListener = new SettingsClickListener(this);
	private ServiceConnection serviceConnection = new SettingsServiceConnection(this);

	/**
	 * Looks up every label and attaches the one shared click listener to ten rows. Each cast must
	 * match the view type in the layout, or a ClassCastException is thrown.
	 */
	private void bindViews(View view) {
		portraitImage = (MyCircleImageView) view.findViewById(R.id.image_portrait);
		nameText = (TextView) view.findViewById(R.id.text_name);
		goalText = (TextView) view.findViewById(R.id.text_goal);
		batteryText = (TextView) view.findViewById(R.id.text_battery);
		boundText = (TextView) view.findViewById(R.id.text_bound);
		callStateText = (TextView) view.findViewById(R.id.text_call_state);
		alarmStateText = (TextView) view.findViewById(R.id.text_alarm_state);
		deviceText = (TextView) view.findViewById(R.id.text_device);
		deviceStateText = (TextView) view.findViewById(R.id.text_device_state);

		((RelativeLayout) view.findViewById(R.id.layout_portrait))
				.setOnClickListener(clickListener);
		((LinearLayout) view.findViewById(R.id.layout_goal))
				.setOnClickListener(clickListener);
		((LinearLayout) view.findViewById(R.id.layout_bound))
				.setOnClickListener(clickListener);
		((RelativeLayout) view.findViewById(R.id.layout_battery))
				.setOnClickListener(clickListener);
		((RelativeLayout) view.findViewById(R.id.layout_profile))
				.setOnClickListener(clickListener);
		((RelativeLayout) view.findViewById(R.id.layout_call))
				.setOnClickListener(clickListener);
		((RelativeLayout) view.findViewById(R.id.layout_lost))
				.setOnClickListener(clickListener);
		((RelativeLayout) view.findViewById(R.id.layout_double)).setOnClickListener(clickListener);
		((RelativeLayout) view.findViewById(R.id.layout_device)).setOnClickListener(clickListener);
		((RelativeLayout) view.findViewById(R.id.layout_about)).setOnClickListener(clickListener);

		profileText = (TextView) view.findViewById(R.id.text_profile);
		callText = (TextView) view.findViewById(R.id.text_call);
		alarmText = (TextView) view.findViewById(R.id.text_alarm);

		meDefaultText = (TextView) view.findViewById(R.id.text_me_default);
		goalDefaultText = (TextView) view.findViewById(R.id.text_goal_default);
		batteryDefaultText = (TextView) view.findViewById(R.id.text_battery_default);
		logoutButton = (Button) view.findViewById(R.id.button_logout);
		doubleText = (TextView) view.findViewById(R.id.text_double);
		doubleStateText = (TextView) view.findViewById(R.id.text_double_state);
		aboutText = (TextView) view.findViewById(R.id.text_about);
	}

	/**
	 * The portrait and goal screens go through showOrAddFragment, while the other screens use
	 * addFragment with a new instance each time.
	 */
	final void showPortraitFragment() {
		if (fragmentManager == null)
			fragmentManager = getFragmentManager();
		// Each show method calls hideSettingsFragment first, then registers a fresh sub-fragment
		// under a fixed tag. Other code looks fragments up by these tags; MainHandler, for
		// example, finds the scan screen by FRAGMENT_SETTINGS_SCAN_GIRL.
		FragmentNav.hideSettingsFragment(fragmentManager);
		PortraitSettingsFragment fragment = new PortraitSettingsFragment();
		FragmentNav.showOrAddFragment(fragmentManager, fragment,
				"FRAGMENT_SETTINGS_PORTRAIT_GIRL");
	}

	final void showGoalFragment() {
		if (fragmentManager == null)
			fragmentManager = getFragmentManager();
		FragmentNav.hideSettingsFragment(fragmentManager);
		GoalSettingsFragment fragment = new GoalSettingsFragment();
		FragmentNav.showOrAddFragment(fragmentManager, fragment,
				"FRAGMENT_SETTINGS_GOAL_GIRL");
	}

	final void showBoundFragment() {
		if (fragmentManager == null)
			fragmentManager = getFragmentManager();
		FragmentNav.hideSettingsFragment(fragmentManager);

		// isBound reflects the last updateProfile; before the first one it is false, so the scan
		// screen opens.
		if (isBound) {
			GirlSettingsBoundFragment fragment = new GirlSettingsBoundFragment();
			FragmentNav.addFragment(fragmentManager, fragment,
					"FRAGMENT_SETTINGS_BOUND_GIRL");
		} else {
			ScanFragment fragment = new ScanFragment();
			FragmentNav.addFragment(fragmentManager, fragment,
					"FRAGMENT_SETTINGS_SCAN_GIRL");
		}
	}

	/**
	 * The battery screen opens only when the bound service reports STATE_CONNECTED. While
	 * bleService is still null, before the binding completes, the toast is shown instead.
	 */
	final void showBatteryFragment() {
		// state 2: connected to the band
		if (bleService != null && bleService.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
			if (fragmentManager == null)
				fragmentManager = getFragmentManager();
			FragmentNav.hideSettingsFragment(fragmentManager);
			BatteryFragment fragment = new BatteryFragment();
			FragmentNav.addFragment(fragmentManager, fragment,
					"FRAGMENT_SETTINGS_BATTERY_GIRL");
		} else {
			Log.i(TAG,"not connected to your device");
			ToastUtil.showToastIfForeground(getActivity(), getString(R.string.Please_connect_to_your_band_firstly));
		}
	}

	final void showProfileFragment() {
		if (fragmentManager == null)
			fragmentManager = getFragmentManager();
		FragmentNav.hideSettingsFragment(fragmentManager);
		ProfileSettingsFragment fragment = new ProfileSettingsFragment();
		FragmentNav.addFragment(fragmentManager, fragment,
				"FRAGMENT_SETTINGS_PROFILE_GIRL");
	}

	final void showCallFragment() {
		if (fragmentManager == null)
			fragmentManager = getFragmentManager();
		FragmentNav.hideSettingsFragment(fragmentManager);
		GirlCallFragment fragment = new GirlCallFragment();
		FragmentNav.addFragment(fragmentManager, fragment,
				"FRAGMENT_SETTINGS_CALL_GIRL");
	}

	final void showAlarmFragment() {
		if (fragmentManager == null)
			fragmentManager = getFragmentManager();
		FragmentNav.hideSettingsFragment(fragmentManager);
		AlarmListFragment fragment = new AlarmListFragment();
		FragmentNav.addFragment(fragmentManager, fragment,
				"FRAGMENT_SETTINGS_ALARM_GIRL");
	}

	final void showDoubleClickFragment() {
		if (fragmentManager == null)
			fragmentManager = getFragmentManager();
		FragmentNav.hideSettingsFragment(fragmentManager);
		DoubleClickSettingsFragment fragment = new DoubleClickSettingsFragment();
		FragmentNav.addFragment(fragmentManager, fragment,
				"FRAGMENT_SETTINGS_DOUBLE_CLICK_GIRL");
	}

	final void showAboutFragment() {
		if (fragmentManager == null)
			fragmentManager = getFragmentManager();
		FragmentNav.hideSettingsFragment(fragmentManager);
		GirlAboutFragment fragment = new GirlAboutFragment();
		FragmentNav.addFragment(fragmentManager, fragment,
				"FRAGMENT_SETTINGS_ABOUT_GIRL");
	}

	/**
	 * Reloads name, portrait, goal, battery, binding icon and double-click label from preferences
	 * and files.
	 */
	private void updateProfile() {
		if (preferences == null)
			preferences = getActivity().getSharedPreferences("KEY_WRISTBAND",
					Context.MODE_PRIVATE);
		String name = preferences.getString("KEY_PROFILE_NAME", getString(R.string.NAME));
		// A stored name equal to "NAME" in any letter case, or to the localized default, shows the
		// localized default. For example, a stored "name" is shown as R.string.NAME.
		if (name.equalsIgnoreCase("NAME")
				|| name.equalsIgnoreCase(getString(R.string.NAME))) {
			nameText.setText(R.string.NAME);
		} else {
			nameText.setText(name);
		}
		// The portrait is replaced only when the file decodes; otherwise the current image stays.
		Bitmap bitmap = BitmapFactory.decodeFile(Constants.portraitPath);
		if (bitmap != null) {
			portraitImage.setImageBitmap(bitmap);
		}
		if (preferences == null)
			preferences = getActivity().getSharedPreferences("KEY_WRISTBAND",
					Context.MODE_PRIVATE);
		// Shows 10000 when no goal has been stored.
		int goalStepNumber = preferences.getInt("KEY_GOAL_STEP", 10000);
		goalText.setText(String.valueOf(goalStepNumber));
		updateBattery();
		String address = DevicePrefs.getGirlDeviceAddress(getActivity());
		// A null stored address counts as unbound and shows the unlock icon; any non-null address
		// counts as bound.
		if (address == null) {
			isBound = false;
			boundText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.image_me_unlock);
		} else {
			isBound = true;
			boundText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.image_girl_me_lock);
		}
		// A missing key reads as 1 and shows Light; only 0 shows Goal_Remind.
		int doubleClickState = getActivity().getSharedPreferences(
				"KEY_WRISTBAND", Context.MODE_PRIVATE).getInt(
				"KEY_DOUBLE_CLICK", 1);
		if (doubleClickState == 0) {
			doubleStateText.setText(getString(R.string.Goal_Remind));
		} else {
			doubleStateText.setText(getString(R.string.Light));
		}
	}

	private void updateDevice() {
		if (preferences == null)
			preferences = getActivity().getSharedPreferences("KEY_WRISTBAND",
					Context.MODE_PRIVATE);
		// Reads -1 when unset; any value other than 0 or 1 clears the label.
		int deviceId = preferences.getInt("KEY_DEFALUT_DEVICE", -1);
		if (deviceId == 0) {
			deviceStateText.setText(getString(R.string.paick_watch));
		} else if (deviceId == 1) {
			deviceStateText.setText(getString(R.string.paick_watch_light));
		} else {
			deviceStateText.setText(null);
		}
	}

	/**
	 * BIND_AUTO_CREATE creates the service if needed; bleService stays null until
	 * onServiceConnected runs later. The binding is released in onDestroy.
	 */
	private void bindBleService() {
		Intent gattServiceIntent = new Intent(getActivity(), BLEService.class);
		getActivity().bindService(gattServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * -1 shows the close label. Any other value, for example 5, builds "5 " plus the second string
	 * and passes it to the remind_me format.
	 */
	private void updateCallState() {
		int callState = CallTimeStore.getCallTime(getActivity());
		if (callState == -1) {
			callStateText.setText(getString(R.string.close));
		} else {
			StringBuilder builder = new StringBuilder();
			builder.append(callState).append(" ").append(getString(R.string.second));
			callStateText.setText(getString(R.string.remind_me, builder.toString()));
		}
	}

	/**
	 * goalText alone gets defaultTypeface. batteryText's typeface is later set again by
	 * updateBattery according to the level.
	 */
	private void applyTypefaces() {
		meDefaultText.setTypeface(MainActivityGirl.localizedTypeface);
		goalDefaultText.setTypeface(MainActivityGirl.localizedTypeface);
		batteryDefaultText.setTypeface(MainActivityGirl.localizedTypeface);
		goalDefaultText.setTypeface(MainActivityGirl.localizedTypeface);
		nameText.setTypeface(MainActivityGirl.localizedTypeface);
		logoutButton.setTypeface(MainActivityGirl.localizedTypeface);
		boundText.setTypeface(MainActivityGirl.localizedTypeface);
		goalText.setTypeface(MainActivityGirl.defaultTypeface);
		batteryText.setTypeface(MainActivityGirl.localizedTypeface);
		profileText.setTypeface(MainActivityGirl.localizedTypeface);
		callText.setTypeface(MainActivityGirl.localizedTypeface);
		alarmText.setTypeface(MainActivityGirl.localizedTypeface);
		callStateText.setTypeface(MainActivityGirl.localizedTypeface);
		alarmStateText.setTypeface(MainActivityGirl.localizedTypeface);
		deviceText.setTypeface(MainActivityGirl.localizedTypeface);
		deviceStateText.setTypeface(MainActivityGirl.localizedTypeface);
		doubleText.setTypeface(MainActivityGirl.localizedTypeface);
		doubleStateText.setTypeface(MainActivityGirl.localizedTypeface);
		aboutText.setTypeface(MainActivityGirl.localizedTypeface);

	}

	/**
	 * Public, and safe to call only once the views are bound. Level 0 shows the low label in red
	 * with the localized typeface. -1 shows "-- %". Any other value, for example 57, shows "57 %"
	 * in the default colour and typeface.
	 */
	public void updateBattery() {
		if (preferences == null)
			preferences = getActivity().getSharedPreferences("KEY_WRISTBAND",
					Context.MODE_PRIVATE);
		// -1: level unknown, 0: low
		int batteryLevel = preferences.getInt("KEY_BATTERY_LEVEL", -1);
		if (batteryLevel == 0) {
			batteryText.setText(getString(R.string.Low_state));
			batteryText.setTextColor(getResources().getColor(R.color.color_red));
			batteryText.setTypeface(MainActivityGirl.localizedTypeface);
		} else if (batteryLevel == -1) {
			batteryText.setText("-- %");
			batteryText.setTextColor(getResources().getColor(R.color.color_default));
			batteryText.setTypeface(MainActivityGirl.defaultTypeface);
		} else {
			batteryText.setText(String.valueOf(batteryLevel) + " %");
			batteryText.setTextColor(getResources().getColor(R.color.color_default));
			batteryText.setTypeface(MainActivityGirl.defaultTypeface);
		}
	}

	/**
	 * The host must implement OnSettingsDeviceListener; otherwise the cast failure is rethrown
	 * with a message naming the activity, before super.onAttach runs.
	 */
	@Override
	public void onAttach(Activity activity) {
		try {
			settingsListener = (OnSettingsDeviceListener) activity;
		} catch (final ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnSettingsDeviceListener");
		}
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		final View rootView = inflater.inflate(R.layout.fragment_girl_settings, container, false);
		MainActivityGirl.getProfileId(getActivity());
		preferences = getActivity().getSharedPreferences("KEY_WRISTBAND",
				Context.MODE_PRIVATE);
		bindViews(rootView);
		applyTypefaces();
		// Paired with unbindService in onDestroy.
		bindBleService();
		return rootView;
	}

	@Override
	public void onDestroy() {
		getActivity().unbindService(serviceConnection);
		super.onDestroy();
	}

	/**
	 * Fragments hidden and shown in a transaction get no onResume, so showing the page again
	 * repeats onResume's reloads here. Hiding closes the soft keyboard.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		Log.i(TAG,"hidden "+hidden);
		if (hidden) {
			ActivityHelper.hideSoftKeyboard(getActivity());
		} else if (!hidden) {
			updateProfile();
			updateCallState();
			updateDevice();
			settingsListener.onBatteryStateChanged(false);
		}
	}

	/**
	 * Reloads every label each time the fragment resumes, including after a sub-screen's activity
	 * changes.
	 */
	@Override
	public void onResume() {
		super.onResume();

		MainActivityGirl.getProfileId(getActivity());
		updateProfile();
		updateCallState();
		updateDevice();
		// false asks for a battery refresh without forcing it.
		settingsListener.onBatteryStateChanged(false);
	}

}
