/*
 * Shows the wristband settings screen. It reads the name, goal, battery level, double-click type
 * and device type from the "KEY_WRISTBAND" preferences, the bound address from DevicePrefs and the
 * call reminder from CallTimeStore, and writes them into its views. Tapping a row calls
 * FragmentNavigator.hideSettings and adds a new sub-screen under a fixed tag; the battery screen
 * opens only while the band is connected. A BLEService is bound in onCreateView and unbound in
 * onDestroy. The views are refreshed in onResume and again each time the fragment is shown.
 */
package com.selmemex.paick.main;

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
import com.selmemex.paick.main.settings.AboutFragment;
import com.selmemex.paick.main.settings.AlarmSettingsFragment;
import com.selmemex.paick.main.settings.BatteryFragment;
import com.selmemex.paick.main.settings.BoundScanFragment;
import com.selmemex.paick.main.settings.BoundSettingsFragment;
import com.selmemex.paick.main.settings.CallSettingsFragment;
import com.selmemex.paick.main.settings.DoubleClickFragment;
import com.selmemex.paick.main.settings.GoalFragment;
import com.selmemex.paick.main.settings.PortraitFragment;
import com.selmemex.paick.main.settings.ProfileSettingsFragment;
import com.selmemex.paick.service.BLEService;
import com.selmemex.paick.util.ActivityHelper;
import com.selmemex.paick.util.CallTimeStore;
import com.selmemex.paick.util.DevicePrefs;
import com.selmemex.paick.util.FragmentNavigator;
import com.selmemex.paick.util.ToastUtil;
import com.selmemex.paick.view.MyCircleImageView;

public class SettingsFragment extends Fragment
{
	/**
	 * The host activity, cast in onAttach, which is asked for a battery update on every refresh.
	 */
	private OnSettingsListener				settingsListener;
	/**
	 * Taken from getFragmentManager() by the first open method that needs it, then reused by all
	 * of them.
	 */
	private FragmentManager					fragmentManager;
	/**
	 * The "KEY_WRISTBAND" store, opened in onCreateView. The refresh methods reopen it if it is
	 * still null.
	 */
	private SharedPreferences				preferences;

	private MyCircleImageView				portraitImage;
	private TextView						nameText;
	private TextView						goalText;
	private TextView						batteryText;
	private TextView						boundText;
	private Button							logoutButton;
	private TextView						meDefaultText;
	private TextView						profileText;
	private TextView						callText;
	private TextView						alarmText;
	private TextView						goalDefaultText;			// 目标的默认文字
	private TextView						batteryDefaultText;			// 电量的默认文字
	private TextView						callStateText;				// 来电提醒状态
	private TextView						alarmStateText;				// 失联提醒状态
	private TextView						deviceText;					// 设备类型分类
	private TextView						deviceStateText;			// 设备的状态
	private TextView						doubleText;					// 双击的类型分类
	private TextView						doubleStateText;			// 双击的状态
	private TextView						aboutText;

	/**
	 * Log tag, also read by BleServiceConnection.
	 */
	String tag = "SettingsFragment";
	/**
	 * True when DevicePrefs held a device address at the last refreshProfile. It decides which
	 * screen openBoundSettings shows.
	 */
	private boolean							bound = false;
	/**
	 * Null until BleServiceConnection receives the binder, and null again after the service
	 * disconnects.
	 */
	BLEService bleService = null;

	// Binding layout views.
	private void bindViews(View view)
	{
		portraitImage = (MyCircleImageView) view.findViewById(R.id.image_portrait);
		nameText = (TextView) view.findViewById(R.id.text_name);
		goalText = (TextView) view.findViewById(R.id.text_goal);
		batteryText = (TextView) view.findViewById(R.id.text_battery);
		boundText = (TextView) view.findViewById(R.id.text_bound);
		callStateText = (TextView) view.findViewById(R.id.text_call_state);
		alarmStateText = (TextView) view.findViewById(R.id.text_alarm_state);
		deviceText = (TextView) view.findViewById(R.id.text_device);
		deviceStateText = (TextView) view.findViewById(R.id.text_device_state);

		RelativeLayout portraitLayout = (RelativeLayout) view.findViewById(R.id.layout_portrait);
		portraitLayout.setOnClickListener(clickListener);
		LinearLayout goalLayout = (LinearLayout) view.findViewById(R.id.layout_goal);
		goalLayout.setOnClickListener(clickListener);
		LinearLayout boundLayout = (LinearLayout) view.findViewById(R.id.layout_bound);
		boundLayout.setOnClickListener(clickListener);
		RelativeLayout batteryLayout = (RelativeLayout) view.findViewById(R.id.layout_battery);
		batteryLayout.setOnClickListener(clickListener);

		RelativeLayout profileLayout = (RelativeLayout) view.findViewById(R.id.layout_profile);
		profileLayout.setOnClickListener(clickListener);
		RelativeLayout callLayout = (RelativeLayout) view.findViewById(R.id.layout_call);
		callLayout.setOnClickListener(clickListener);
		RelativeLayout alarmLayout = (RelativeLayout) view.findViewById(R.id.layout_lost);
		alarmLayout.setOnClickListener(clickListener);
		RelativeLayout doubleLayout = (RelativeLayout) view.findViewById(R.id.layout_double);
		doubleLayout.setOnClickListener(clickListener);
		RelativeLayout deviceLayout = (RelativeLayout) view.findViewById(R.id.layout_device);
		deviceLayout.setOnClickListener(clickListener);
		RelativeLayout aboutLayout = (RelativeLayout) view.findViewById(R.id.layout_about);
		aboutLayout.setOnClickListener(clickListener);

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

	// 头像
	final void openPortraitSettings()
	{
		if (fragmentManager == null)
		{
			fragmentManager = getFragmentManager();
		}
		FragmentNavigator.hideSettings(fragmentManager);
		// The portrait screen goes through showOrAddFragment, while the other screens use
		// addFragment.
		PortraitFragment portraitFragment = new PortraitFragment();
		FragmentNavigator.showOrAddFragment(fragmentManager, portraitFragment,
				"FRAGMENT_SETTINGS_PORTRAIT");
	}

	// 目标
	final void openGoalSettings()
	{
		if (fragmentManager == null)
		{
			fragmentManager = getFragmentManager();
		}
		FragmentNavigator.hideSettings(fragmentManager);
		GoalFragment goalFragment = new GoalFragment();
		FragmentNavigator.showOrAddFragment(fragmentManager, goalFragment,
				"FRAGMENT_SETTINGS_GOAL");
	}

	// 绑定
	final void openBoundSettings()
	{
		if (fragmentManager == null)
		{
			fragmentManager = getFragmentManager();
		}
		FragmentNavigator.hideSettings(fragmentManager);
		// With a saved address the bound-settings screen opens, and without one the scan screen
		// opens. MainHandler looks up the scan screen's tag to close it on a sync timeout.
		if (bound)
		{
			BoundSettingsFragment boundSettingsFragment = new BoundSettingsFragment();
			FragmentNavigator.addFragment(fragmentManager, boundSettingsFragment,
					"FRAGMENT_SETTINGS_BOUND");
		}
		else
		{
			BoundScanFragment boundScanFragment = new BoundScanFragment();
			FragmentNavigator.addFragment(fragmentManager, boundScanFragment,
					"FRAGMENT_SETTINGS_BOUND_SCAN");
		}
	}

	// 电量
	final void openBatterySettings()
	{
		// The battery screen needs a live link: the service must be bound and report
		// STATE_CONNECTED. Otherwise only a toast appears, and the settings screen stays visible
		// because hideSettings is not called.
		if (bleService != null && bleService.getConnectionState() == BluetoothProfile.STATE_CONNECTED)
		{
			if (fragmentManager == null)
			{
				fragmentManager = getFragmentManager();
			}
			FragmentNavigator.hideSettings(fragmentManager);
			BatteryFragment batteryFragment = new BatteryFragment();
			FragmentNavigator.addFragment(fragmentManager, batteryFragment,
					"FRAGMENT_SETTINGS_BATTERY");
		}
		else
		{
			Log.i(tag, "not connected to your device");
			ToastUtil.showToastIfForeground(getActivity(), getString(R.string.Please_connect_to_your_band_firstly));
		}
	}

	// 资料
	final void openProfileSettings()
	{
		if (fragmentManager == null)
		{
			fragmentManager = getFragmentManager();
		}
		FragmentNavigator.hideSettings(fragmentManager);
		ProfileSettingsFragment profileSettingsFragment = new ProfileSettingsFragment();
		FragmentNavigator.addFragment(fragmentManager, profileSettingsFragment,
				"FRAGMENT_SETTINGS_PROFILE");
	}

	// 来电提醒
	final void openCallSettings()
	{
		if (fragmentManager == null)
		{
			fragmentManager = getFragmentManager();
		}
		FragmentNavigator.hideSettings(fragmentManager);
		CallSettingsFragment callSettingsFragment = new CallSettingsFragment();
		FragmentNavigator.addFragment(fragmentManager, callSettingsFragment,
				"FRAGMENT_SETTINGS_CALL");
	}

	// 失联提醒
	final void openAlarmSettings()
	{
		if (fragmentManager == null)
		{
			fragmentManager = getFragmentManager();
		}
		FragmentNavigator.hideSettings(fragmentManager);
		AlarmSettingsFragment alarmSettings = new AlarmSettingsFragment();
		FragmentNavigator.addFragment(fragmentManager, alarmSettings, "FRAGMENT_SETTINGS_ALARM");
	}

	// 双击
	final void openDoubleClickSettings()
	{
		if (fragmentManager == null)
		{
			fragmentManager = getFragmentManager();
		}
		FragmentNavigator.hideSettings(fragmentManager);
		DoubleClickFragment doubleClickFragment = new DoubleClickFragment();
		FragmentNavigator.addFragment(fragmentManager, doubleClickFragment, "FRAGMENT_SETTINGS_DOUBLE_CLICK");
	}

	// 关于
	final void openAboutSettings()
	{
		if (fragmentManager == null)
		{
			fragmentManager = getFragmentManager();
		}
		FragmentNavigator.hideSettings(fragmentManager);
		AboutFragment aboutFragment = new AboutFragment();
		FragmentNavigator.addFragment(fragmentManager, aboutFragment, "FRAGMENT_SETTINGS_ABOUT");
	}

	// Refresh view status.
	private void refreshProfile()
	{
		// initialize SharedPreferences
		if (preferences == null)
		{
			preferences = getActivity().getSharedPreferences("KEY_WRISTBAND", Context.MODE_PRIVATE);
		}
		// display name
		String name = preferences.getString("KEY_PROFILE_NAME", getString(R.string.NAME));
		// A stored name equal, ignoring case, to "NAME" or to the localized placeholder shows the
		// placeholder resource. For example, a saved "name" displays R.string.NAME.
		if (name.equalsIgnoreCase("NAME") || name.equalsIgnoreCase(getString(R.string.NAME)))
		{
			nameText.setText(R.string.NAME);
		} else
		{
			nameText.setText(name);
		}
		
		// display portrait
		Bitmap bitmap = BitmapFactory.decodeFile(Constants.portraitPath);
		if(bitmap != null)
		{
			portraitImage.setImageBitmap(bitmap);
		}
		
		// display goal
		if (preferences == null)
		{
			preferences = getActivity().getSharedPreferences("KEY_WRISTBAND", Context.MODE_PRIVATE);
		}
		// Defaults to 10000 steps when no goal was saved.
		int goalStep = preferences.getInt("KEY_GOAL_STEP", 10000);
		goalText.setText(String.valueOf(goalStep));
		// display battery
		refreshBattery();
		
		// bound state
		if (DevicePrefs.getDeviceAddress(getActivity()) == null)
		{
			bound = false;
			boundText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.image_me_unlock);
		} else
		{
			bound = true;
			boundText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.image_me_lock);
		}

        SharedPreferences preferences = getActivity().getSharedPreferences("KEY_WRISTBAND", Activity.MODE_PRIVATE);
        // Uses the same key and default that DoubleClickSyncTask sends to the band. A value of 0
        // shows Goal_Remind; 1 or any other value shows Light.
        int doubleType = preferences.getInt("KEY_DOUBLE_CLICK", 1);
        if(doubleType == 0)
            doubleStateText.setText(getString(R.string.Goal_Remind));
        else
            doubleStateText.setText(getString(R.string.Light));
	}

	private void refreshDevice()
	{
		// initialize SharedPreferences
		if (preferences == null)
		{
			preferences = getActivity().getSharedPreferences("KEY_WRISTBAND", Context.MODE_PRIVATE);
		}
		// Defaults to -1 when unset. A value of 0 or 1 maps to one of the two watch names, and -1
		// or any other value clears the text.
		int deviceType = preferences.getInt("KEY_DEFALUT_DEVICE", -1);
        if(deviceType == 0)
            deviceStateText.setText(getString(R.string.paick_watch));
        else if(deviceType == 1)
            deviceStateText.setText(getString(R.string.paick_watch_light));
        else
            deviceStateText.setText(null);

	}

    private void bindBleService()
    {
        // BIND_AUTO_CREATE creates BLEService if it is not running. bleService stays null until
        // the connection callback, so it can still be null right after this returns.
        Intent bleIntent = new Intent(getActivity(), BLEService.class);
        getActivity().bindService(bleIntent, connection, Context.BIND_AUTO_CREATE);
    }

	private void refreshCallState()
	{
		// -1 means the call reminder is off. Any other number is shown with the second unit: for
		// example, 5 fills remind_me with "5 " followed by the second string.
		int depart = CallTimeStore.getCallTime(getActivity());
		if (depart == -1)
		{
			callStateText.setText(getString(R.string.close));
		}
		else
		{
			callStateText.setText(getString(R.string.remind_me, depart + " " + getString(R.string.second)));
		}
	}

    // Apply all Typefaces.
    private void applyTypefaces()
    {
        // Reads MainActivity's static fonts at call time. goalText alone gets the thin font, and
        // refreshBattery later replaces batteryText's font according to the level.
        meDefaultText.setTypeface(MainActivity.fontCurrent);
        goalDefaultText.setTypeface(MainActivity.fontCurrent);
        batteryDefaultText.setTypeface(MainActivity.fontCurrent);
        goalDefaultText.setTypeface(MainActivity.fontCurrent);
        nameText.setTypeface(MainActivity.fontCurrent);
        logoutButton.setTypeface(MainActivity.fontCurrent);
        boundText.setTypeface(MainActivity.fontCurrent);
        goalText.setTypeface(MainActivity.fontThin);
        batteryText.setTypeface(MainActivity.fontCurrent);
        profileText.setTypeface(MainActivity.fontCurrent);
        callText.setTypeface(MainActivity.fontCurrent);
        alarmText.setTypeface(MainActivity.fontCurrent);
        callStateText.setTypeface(MainActivity.fontCurrent);
        alarmStateText.setTypeface(MainActivity.fontCurrent);
        deviceText.setTypeface(MainActivity.fontCurrent);
        deviceStateText.setTypeface(MainActivity.fontCurrent);
        doubleText.setTypeface(MainActivity.fontCurrent);
        doubleStateText.setTypeface(MainActivity.fontCurrent);
        aboutText.setTypeface(MainActivity.fontCurrent);
    }
    
    public void refreshBattery()
    {    	
		if (preferences == null)
		{
			preferences = getActivity().getSharedPreferences("KEY_WRISTBAND", Context.MODE_PRIVATE);
		}
        // Shows the last stored level. -1 (never stored) shows "-- %" in the thin font, and 0
        // shows the red low-battery text in the regular font. Any other value, such as 80, shows
        // "80 %" in the thin font.
        int level = preferences.getInt("KEY_BATTERY_LEVEL", -1);
        if (level == 0)
        {
            batteryText.setText(getString(R.string.Low_state));
            batteryText.setTextColor(getResources().getColor(R.color.color_red));
            batteryText.setTypeface(MainActivity.fontCurrent);
        } else if(level == -1)
        {
        	batteryText.setText("-- %");
        	batteryText.setTextColor(getResources().getColor(R.color.color_default));
        	batteryText.setTypeface(MainActivity.fontThin);
        } else
        {
            batteryText.setText(level + " %");
            batteryText.setTextColor(getResources().getColor(R.color.color_default));
            batteryText.setTypeface(MainActivity.fontThin);
        }	
    }

    /**
     * Created with the fragment, before onCreateView, so bindViews can attach it.
     */
    private View.OnClickListener				clickListener			= new SettingsClickListener(this);
    
    /**
     * A single instance is kept so bindService and unbindService receive the same connection.
     */
    private ServiceConnection					connection				= new BleServiceConnection(this);
    
	@Override
	public void onAttach(Activity activity)
	{
		// Fails fast with a ClassCastException naming the activity when the host does not
		// implement OnSettingsListener, before super.onAttach runs.
		try
		{
			settingsListener = (OnSettingsListener) activity;
		} catch (ClassCastException e)
		{
			throw new ClassCastException(activity.toString() + " must implement OnSettingsListener");
		}
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_settings, container, false);
		MainActivity.getProfileId(getActivity());
        // Order matters: preferences are opened and views bound before fonts are applied, and the
        // service bind comes last. The refreshes that fill the views run later, in onResume.
        preferences = getActivity().getSharedPreferences("KEY_WRISTBAND", Context.MODE_PRIVATE);
        bindViews(view);
        applyTypefaces();
        bindBleService();
        return view;
	}

	@Override
	public void onDestroy()
	{
		// Unbinds with the same connection passed in bindBleService. getActivity() is still set
		// here because onDetach comes after onDestroy.
		getActivity().unbindService(connection);
		super.onDestroy();
	}

	@Override
	public void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);
		Log.i(tag, "hidden " + hidden);
		// Showing or hiding a fragment does not call onResume, so becoming visible repeats the
		// onResume refresh. Hiding only dismisses the soft keyboard.
		if (hidden)
		{
            ActivityHelper.hideSoftKeyboard(getActivity());
		} else if (!hidden)
		{
			refreshProfile();
			refreshCallState();
            refreshDevice();
			settingsListener.requestBatteryUpdate(false);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MainActivity.getProfileId(getActivity());
		// Refreshes all displayed values on every resume, in the same order as onHiddenChanged.
		refreshProfile();
		refreshCallState();
        refreshDevice();
		settingsListener.requestBatteryUpdate(false);
	}
}
