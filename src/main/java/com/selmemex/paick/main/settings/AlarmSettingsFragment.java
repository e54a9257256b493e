/*
 * Shows three alarm rows, each with a time label, an on/off label and a toggle, and keeps them in
 * step with the database for the current profile. onCreateView binds the views and fills each row
 * from the stored alarm. When a toggle changes, AlarmSwitchListener calls saveAlarm, which stores
 * the alarm and schedules it. openAlarmSet switches to the alarm-set fragment and records the
 * chosen row in the static currentAlarmIndex. The host activity must implement
 * AlarmRefreshListener, which is checked in onAttach.
 */
package com.selmemex.paick.main.settings;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.selmemex.halo.R;
import com.selmemex.paick.bean.Alarm;
import com.selmemex.paick.db.RecordDao;
import com.selmemex.paick.common.Constants;
import com.selmemex.paick.main.MainActivity;
import com.selmemex.paick.util.AlarmScheduler;
import com.selmemex.paick.util.FragmentNavigator;

public class AlarmSettingsFragment extends Fragment {

	/**
	 * Static, so it is shared by all instances and outlives any one fragment; it holds the 1-based
	 * row last passed to openAlarmSet.
	 */
	static public int currentAlarmIndex = 1;
	
	private TextView titleView;
	/**
	 * The toggles and labels are package-private so that AlarmSwitchListener can read and update
	 * them directly.
	 */
	ToggleButton alarm1Switch;
	ToggleButton alarm2Switch;
	ToggleButton alarm3Switch;
	TextView time1Text;
	TextView time2Text;
	TextView time3Text;
	TextView state1Text;
	TextView state2Text;
	TextView state3Text;
	
	/**
	 * Set in onAttach from the host activity; the switch listener calls refresh on it after every
	 * save.
	 */
	AlarmRefreshListener alarmListener;
	private CompoundButton.OnCheckedChangeListener switchListener = new AlarmSwitchListener(this);
	private View.OnClickListener clickListener = new AlarmClickListener(this);
	
	
	//set fonts
	private void applyTypeface() {
		titleView.setTypeface(MainActivity.fontCurrent);
		time1Text.setTypeface(MainActivity.fontCurrent);
		state1Text.setTypeface(MainActivity.fontCurrent);
		time2Text.setTypeface(MainActivity.fontCurrent);
		state2Text.setTypeface(MainActivity.fontCurrent);
		time3Text.setTypeface(MainActivity.fontCurrent);
		state3Text.setTypeface(MainActivity.fontCurrent);
	}
	
	/**
	 * Builds an Alarm from a row's on/off state and "HH:mm" text, then inserts or updates it for
	 * the current profile. Nothing is stored when the profile id is -1. The text must hold a colon
	 * followed by two digits: "07:30" gives hour 7 and minute 30, while other text makes substring
	 * or parseInt throw.
	 */
	final void saveAlarm(int index, boolean isOn, String time){
		
		Alarm alarm = new Alarm();
		// state 0 means on, 1 means off
		if (isOn){
			alarm.setState(0);
		}
		else
			alarm.setState(1);
		
		int position = time.indexOf(":");
		String hour = time.substring(0, position);
		String minute = time.substring(position+1, position+1+2);
		alarm.setHour(Integer.parseInt(hour));
		alarm.setMinute(Integer.parseInt(minute));
		// The row index is passed through setVibrate; it is the only place the index is put on the
		// Alarm before it is saved.
		alarm.setVibrate(index);
		
		int profId = MainActivity.getProfileId(getActivity());
		if (profId != -1){
			//query alarm
			final Alarm storedAlarm = RecordDao.loadAlarm(getActivity(), profId, index);
			// First save for this index creates a row with Friday and Saturday set to 1 and the
			// other days set to 0.
			if (storedAlarm == null) {
				alarm.setSunday(0);
				alarm.setMonday(0);
				alarm.setTuesday(0);
				alarm.setWednesday(0);
				alarm.setThursday(0);
				alarm.setFriday(1);
				alarm.setSaturday(1);
				RecordDao.saveAlarm(getActivity(), profId, alarm);
			} else {
				alarm.setSunday(storedAlarm.getSunday());
				alarm.setMonday(storedAlarm.getMonday());
				alarm.setTuesday(storedAlarm.getTuesday());
				alarm.setWednesday(storedAlarm.getWednesday());
				alarm.setThursday(storedAlarm.getThursday());
				alarm.setFriday(storedAlarm.getFriday());
				alarm.setSaturday(storedAlarm.getSaturday());
				RecordDao.updateAlarm(getActivity(), profId, alarm);
			}
			
			// Scheduling happens only after the database write, and only when a profile exists.
			AlarmScheduler.scheduleAlarm(getActivity(), index);
		}
	}
	
	//bring life to views
	private void bindViews(View rootView) {
		
		TextView backButton = (TextView) rootView.findViewById(R.id.button_back);
		backButton.setOnClickListener(clickListener);
		
		titleView = (TextView) rootView.findViewById(R.id.text_title);
		
		//alarm 1
		time1Text = (TextView) rootView.findViewById(R.id.text_time_1);
		state1Text = (TextView) rootView.findViewById(R.id.text_state_1);
		alarm1Switch = (ToggleButton) rootView.findViewById(R.id.button_switch_1);
		alarm1Switch.setOnCheckedChangeListener(switchListener);
		// Tapping anywhere on a row goes to the click listener, separately from the toggle.
		rootView.findViewById(R.id.layout_alarm_1).setOnClickListener(clickListener);
		
		//alarm 2
		time2Text = (TextView) rootView.findViewById(R.id.text_time_2);
		state2Text = (TextView) rootView.findViewById(R.id.text_state_2);
		alarm2Switch = (ToggleButton) rootView.findViewById(R.id.button_switch_2);
		alarm2Switch.setOnCheckedChangeListener(switchListener);
		rootView.findViewById(R.id.layout_alarm_2).setOnClickListener(clickListener);
		
		//alarm 3
		time3Text = (TextView) rootView.findViewById(R.id.text_time_3);
		state3Text = (TextView) rootView.findViewById(R.id.text_state_3);
		alarm3Switch = (ToggleButton) rootView.findViewById(R.id.button_switch_3);
		alarm3Switch.setOnCheckedChangeListener(switchListener);
		rootView.findViewById(R.id.layout_alarm_3).setOnClickListener(clickListener);
		
		// Must run after every findViewById above, because it dereferences all the label fields.
		applyTypeface();
	}
	
	
	/**
	 * Hides the settings fragments and shows the tagged alarm-set fragment, creating and adding it
	 * only the first time it is needed.
	 */
	final void openAlarmSet(int index) {
		
		FragmentManager manager = getActivity().getFragmentManager();
		FragmentNavigator.hideSettings(manager);
		
		Fragment fragment = manager.findFragmentByTag("FRAGMENT_SETTINGS_ALARM_SET");
		if (fragment != null)
			FragmentNavigator.showOrAddFragment(manager, fragment, "FRAGMENT_SETTINGS_ALARM_SET");
		else {
			fragment = new AlarmSetFragment();
			FragmentNavigator.addFragment(manager, fragment, "FRAGMENT_SETTINGS_ALARM_SET");
		}
		
		currentAlarmIndex = index;
	}
	
	/**
	 * Fills one row from the stored alarm, or shows 08:00 and Off when there is no profile or no
	 * stored alarm. State 0 shows On and checks the toggle; any other state shows Off. An index
	 * outside 1 to 3 changes nothing.
	 */
	private void updateAlarmView(int index){
		
		String stateText = getString(R.string.Off);
		String hour = Constants.twoDigitFormat.format(8L);
		String minute = Constants.twoDigitFormat.format(0L);
		
		int state = 1;
		int profId = MainActivity.getProfileId(getActivity());
		
		if (profId != -1){
			final Alarm storedAlarm = RecordDao.loadAlarm(getActivity(), profId, index);
			if (storedAlarm != null){
				state = storedAlarm.getState();
				hour = Constants.twoDigitFormat.format(storedAlarm.getHour());
				minute = Constants.twoDigitFormat.format(storedAlarm.getMinute());
			}
		}
		String timeText = new StringBuilder().append(hour).append(":").append(minute).toString();
		
		switch (index) {
			case 1:
				time1Text.setText(timeText);
				state1Text.setText(stateText);
				
				// setChecked calls AlarmSwitchListener when the checked value actually changes,
				// which saves the alarm again and calls refresh.
				if (state == 0) {
					stateText = getString(R.string.On);
					alarm1Switch.setChecked(true);
				}
				else {
					alarm1Switch.setChecked(false);
				}
				state1Text.setText(stateText);
				break;
				
			case 2:
				time2Text.setText(timeText);
				state2Text.setText(stateText);
				
				if (state == 0){
					stateText = getString(R.string.On);
					alarm2Switch.setChecked(true);
				}
				else{
					alarm2Switch.setChecked(false);
				}
				state2Text.setText(stateText);
				break;
			case 3:
				time3Text.setText(timeText);
				state3Text.setText(stateText);
				
				if (state == 0){
					stateText = getString(R.string.On);
					alarm3Switch.setChecked(true);
				}
				else{
					alarm3Switch.setChecked(false);
				}
				state3Text.setText(stateText);
				break;
		}
	}
	
	/**
	 * Public entry point that redraws one row from storage.
	 */
	public void refreshAlarm(int index){
		updateAlarmView(index);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		try {
			// The failed cast is rethrown with the activity named, so a host without
			// AlarmRefreshListener fails at attach time rather than on the first toggle.
			alarmListener = (AlarmRefreshListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnAlarmUpdateListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_settings_alarm, container, false);
		
		bindViews(rootView);
		// Listeners are already attached at this point, so loading a stored On state fires the
		// switch listener.
		updateAlarmView(1);
		updateAlarmView(2);
		updateAlarmView(3);
		return rootView;
	}
	
	@Override
	public void onHiddenChanged(boolean hidden){
		Log.i("test", "alarm hid = "+ hidden);
		super.onHiddenChanged(hidden);
	}
}
