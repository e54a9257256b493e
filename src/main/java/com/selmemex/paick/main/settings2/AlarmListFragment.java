/*
 * Shows three numbered alarms, each as a time, an On/Off label and a switch, loaded from RecordDao
 * for the current profile. onCreateView binds the views, then refreshAlarm fills in alarms 1 to 3.
 * A switch flip goes through AlarmSwitchListener to saveAlarm, which stores and reschedules that
 * alarm. A row tap goes through AlarmClickListener to openAlarmSet. The chosen number reaches
 * AlarmSetFragment through the static selectedAlarm, and the host activity must implement
 * AlarmUpdateListener.
 */
package com.selmemex.paick.main.settings2;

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
import com.selmemex.paick.common.Constants;
import com.selmemex.paick.db.RecordDao;
import com.selmemex.paick.main.girl.MainActivityGirl;
import com.selmemex.paick.util.AlarmScheduler;
import com.selmemex.paick.util.FragmentNav;

public class AlarmListFragment extends Fragment {

	private TextView titleText;
	/**
	 * Package-visible so AlarmSwitchListener can read the time text and the switch, and can set
	 * the label.
	 */
	TextView alarm1Time, alarm1State, alarm2Time, alarm2State, alarm3Time, alarm3State;
	ToggleButton alarm1Switch, alarm2Switch, alarm3Switch;
	private CompoundButton.OnCheckedChangeListener switchListener = new AlarmSwitchListener(this);
	private View.OnClickListener clickListener = new AlarmClickListener(this);
	AlarmUpdateListener listener;

	/**
	 * Alarm number, 1 to 3, last opened for editing; it is static so that
	 * AlarmSetFragment.loadAlarm can read it.
	 */
	public static int selectedAlarm = 1;

	private void applyTypeface() {
		titleText.setTypeface(MainActivityGirl.localizedTypeface);
		this.alarm1Time.setTypeface(MainActivityGirl.localizedTypeface);
		this.alarm1State.setTypeface(MainActivityGirl.localizedTypeface);
		this.alarm2Time.setTypeface(MainActivityGirl.localizedTypeface);
		this.alarm2State.setTypeface(MainActivityGirl.localizedTypeface);
		this.alarm3Time.setTypeface(MainActivityGirl.localizedTypeface);
		this.alarm3State.setTypeface(MainActivityGirl.localizedTypeface);
	}

	/**
	 * Stores the alarm with the given on/off state and the displayed time for the current profile,
	 * then schedules it. The text after the colon must have at least two characters, or substring
	 * throws. For example, "07:45" gives colon index 2, hour "07" = 7, and minute substring(3, 5)
	 * = "45" = 45.
	 */
	final void saveAlarm(int alarmId, boolean isOpen, String time) {
		Alarm alarm = new Alarm();
		// state 0 means on, 1 means off
		if (isOpen) {
			alarm.setState(0);
		} else {
			alarm.setState(1);
		}
		int leftHour = time.indexOf(":");
		String textHour = time.substring(0, leftHour);
		String textMinute = time.substring(leftHour + 1, leftHour + 1 + 2);
		int hour = Integer.parseInt(textHour);
		int minute = Integer.parseInt(textMinute);
		alarm.setHour(hour);
		alarm.setMinute(minute);
		alarm.setVibrate(alarmId);
		int profileId = MainActivityGirl.getProfileId(getActivity());
		// With no profile (-1), nothing is stored or scheduled.
		if (profileId != -1) {
			Alarm oAlarm = RecordDao.loadAlarm(getActivity(), profileId, alarmId);
			// A first save sets Sunday to Thursday to 0 and Friday and Saturday to 1, which is
			// what AlarmSetFragment.persistAlarm stores from the toggles loadAlarm checks by
			// default. An existing alarm keeps its stored days.
			if (oAlarm == null) {
				alarm.setSunday(0);
				alarm.setMonday(0);
				alarm.setTuesday(0);
				alarm.setWednesday(0);
				alarm.setThursday(0);
				alarm.setFriday(1);
				alarm.setSaturday(1);
				RecordDao.saveAlarm(getActivity(), profileId, alarm);
			} else {
				alarm.setSunday(oAlarm.getSunday());
				alarm.setMonday(oAlarm.getMonday());
				alarm.setTuesday(oAlarm.getTuesday());
				alarm.setWednesday(oAlarm.getWednesday());
				alarm.setThursday(oAlarm.getThursday());
				alarm.setFriday(oAlarm.getFriday());
				alarm.setSaturday(oAlarm.getSaturday());
				RecordDao.updateAlarm(getActivity(), profileId, alarm);
			}
			AlarmScheduler.scheduleAlarm(getActivity(), alarmId);
		}
	}

	/**
	 * The switch listeners are attached here, before onCreateView runs refreshAlarm.
	 */
	private void bindViews(View view) {
		((TextView) view.findViewById(R.id.button_back)).setOnClickListener(clickListener);

		titleText = (TextView) view.findViewById(R.id.text_title);

		alarm1Time = (TextView) view.findViewById(R.id.text_time_1);
		alarm1State = (TextView) view.findViewById(R.id.text_state_1);
		alarm1Switch = (ToggleButton) view.findViewById(R.id.button_switch_1);
		alarm1Switch.setOnCheckedChangeListener(switchListener);
		view.findViewById(R.id.layout_alarm_1).setOnClickListener(clickListener);

		alarm2Time = (TextView) view.findViewById(R.id.text_time_2);
		alarm2State = (TextView) view.findViewById(R.id.text_state_2);
		alarm2Switch = (ToggleButton) view.findViewById(R.id.button_switch_2);
		alarm2Switch.setOnCheckedChangeListener(switchListener);
		view.findViewById(R.id.layout_alarm_2).setOnClickListener(clickListener);

		alarm3Time = (TextView) view.findViewById(R.id.text_time_3);
		alarm3State = (TextView) view.findViewById(R.id.text_state_3);
		alarm3Switch = (ToggleButton) view.findViewById(R.id.button_switch_3);
		alarm3Switch.setOnCheckedChangeListener(switchListener);
		view.findViewById(R.id.layout_alarm_3).setOnClickListener(clickListener);

		applyTypeface();
	}

	/**
	 * Hides settings, shows the cached editor or adds a new one, and records alarmId so the
	 * editor's onResume loads that alarm.
	 */
	final void openAlarmSet(int alarmId) {
		FragmentManager fragMgr = getActivity().getFragmentManager();

		FragmentNav.hideSettingsFragment(fragMgr);

		Fragment fragment = fragMgr.findFragmentByTag("FRAGMENT_SETTINGS_ALARM_SET_GIRL");
		if (fragment != null) {
			FragmentNav.showOrAddFragment(fragMgr, fragment, "FRAGMENT_SETTINGS_ALARM_SET_GIRL");
		} else {
			FragmentNav.addFragment(fragMgr, new AlarmSetFragment(), "FRAGMENT_SETTINGS_ALARM_SET_GIRL");
		}
		AlarmListFragment.selectedAlarm = alarmId;
	}

	/**
	 * Shows alarm 1, 2 or 3; other numbers change nothing. Without a profile or a stored alarm it
	 * shows hour 8, minute 0 and Off (status 1).
	 */
	private void refreshAlarm(int alarmId) {
		String hour = Constants.twoDigitFormat.format(8L);
		String minute = Constants.twoDigitFormat.format(0L);
		String state = this.getString(R.string.Off);
		int status = 1;
		int profileId = MainActivityGirl.getProfileId(getActivity());
		if (profileId != -1) {
			Alarm alarm = RecordDao.loadAlarm(getActivity(), profileId, alarmId);
			if (alarm != null) {
				status = alarm.getState();
				hour = Constants.twoDigitFormat.format(alarm.getHour());
				minute = Constants.twoDigitFormat.format(alarm.getMinute());
			}
		}

		// The time text is set before setChecked because a changed checked state fires
		// AlarmSwitchListener, whose saveAlarm parses that text, so it must already hold the
		// loaded time.
		switch (alarmId) {
		case 1:
			alarm1Time.setText(hour + ":" + minute);
			alarm1State.setText(state);
			// Only status 0 relabels to On; any other value stays Off.
			if (status == 0) {
				state = this.getString(R.string.On);
				alarm1Switch.setChecked(true);
			} else {
				alarm1Switch.setChecked(false);
			}
			alarm1State.setText(state);
			break;
		case 2:
			alarm2Time.setText(hour + ":" + minute);
			alarm2State.setText(state);
			if (status == 0) {
				state = this.getString(R.string.On);
				alarm2Switch.setChecked(true);
			} else {
				alarm2Switch.setChecked(false);
			}
			alarm2State.setText(state);
			break;
		case 3:
			alarm3Time.setText(hour + ":" + minute);
			alarm3State.setText(state);
			if (status == 0) {
				state = this.getString(R.string.On);
				alarm3Switch.setChecked(true);
			} else {
				alarm3Switch.setChecked(false);
			}
			alarm3State.setText(state);
			break;
		default:
			break;
		}
	}

	public void updateAlarm(int index) {
		refreshAlarm(index);
	}

	/**
	 * Throws ClassCastException at attach if the host does not implement AlarmUpdateListener.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			listener = (AlarmUpdateListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnAlarmUpdateListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_girl_settings_alarm, parent, false);

		bindViews(view);
		refreshAlarm(1);
		refreshAlarm(2);
		refreshAlarm(3);

		return view;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		Log.i("test", "alarm hid = " + hidden);
		super.onHiddenChanged(hidden);
	}

}
