/*
 * Edits one alarm's time and weekdays with two wheels and seven day toggles. onCreateView binds
 * the views and fills the static hourValues and minuteValues. onResume then runs loadAlarm, which
 * reads selectedAlarm from AlarmListFragment and sets the toggles and wheels from the stored alarm
 * or from defaults. Save goes through AlarmSetClickListener to saveAndClose, which writes through
 * persistAlarm, reschedules, removes this fragment and passes the edited alarm number to the host,
 * which must implement AlarmSetUpdateListener.
 */
package com.selmemex.paick.main.settings2;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.selmemex.halo.R;
import com.selmemex.paick.bean.Alarm;
import com.selmemex.paick.common.Constants;
import com.selmemex.paick.db.RecordDao;
import com.selmemex.paick.main.girl.MainActivityGirl;
import com.selmemex.paick.util.AlarmScheduler;
import com.selmemex.paick.util.ChartBuilder;
import com.selmemex.paick.util.FragmentNav;
import com.selmemex.paick.util.WheelPicker;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.a.c;

public class AlarmSetFragment extends Fragment {

	private TextView titleText;
	private TextView saveText;
	private TextView defaultText;
	private ToggleButton mondayToggle;
	private ToggleButton tuesdayToggle;
	private ToggleButton wednesdayToggle;
	private ToggleButton thursdayToggle;
	private ToggleButton fridayToggle;
	private ToggleButton saturdayToggle;
	private ToggleButton sundayToggle;

	private WheelView hourWheel;
	private WheelView minuteWheel;
	private c hourAdapter;
	private c minuteAdapter;

	private View.OnClickListener clickListener = new AlarmSetClickListener(this);

	/**
	 * Host activity cast in onAttach; saveAndClose reports the edited alarm to it.
	 */
	private AlarmSetUpdateListener alarmSetListener;

	/**
	 * Built in setupWheels, where entry i is i formatted with Constants.twoDigitFormat, so a wheel
	 * index picks the value at that position. Both arrays are null until the first onCreateView.
	 */
	public static String[] hourValues = null;
	public static String[] minuteValues = null;
	/**
	 * The alarm being edited, set from AlarmListFragment.selectedAlarm on each onResume.
	 */
	private int alarmId = 1;

	/**
	 * Persists before the removal so that the host's onAlarmSetChanged, called last, sees the
	 * stored alarm.
	 */
	final void saveAndClose() {
		persistAlarm();
		Toast.makeText(getActivity(), getString(R.string.Save_succeeded), Toast.LENGTH_SHORT).show();
		FragmentManager fragMgr = getActivity().getFragmentManager();
		AlarmSetFragment frag = (AlarmSetFragment) fragMgr.findFragmentByTag("FRAGMENT_SETTINGS_ALARM_SET_GIRL");

		FragmentNav.removeFragment(fragMgr, frag);
		alarmSetListener.onAlarmSetChanged(alarmId);
	}

	/**
	 * Only back and save get click handlers; the day toggles just keep their checked state for
	 * persistAlarm to read.
	 */
	private void bindViews(View view) {
		((TextView) view.findViewById(R.id.button_back)).setOnClickListener(clickListener);

		mondayToggle = (ToggleButton) view.findViewById(R.id.button_mon);
		tuesdayToggle = (ToggleButton) view.findViewById(R.id.button_tue);
		wednesdayToggle = (ToggleButton) view.findViewById(R.id.button_wed);
		thursdayToggle = (ToggleButton) view.findViewById(R.id.button_thu);
		fridayToggle = (ToggleButton) view.findViewById(R.id.button_fri);
		saturdayToggle = (ToggleButton) view.findViewById(R.id.button_sat);
		sundayToggle = (ToggleButton) view.findViewById(R.id.button_sun);

		saveText = (TextView) view.findViewById(R.id.text_save);
		saveText.setOnClickListener(clickListener);

		defaultText = (TextView) view.findViewById(R.id.text_default);

		hourWheel = (WheelView) view.findViewById(R.id.wheel_hour);
		minuteWheel = (WheelView) view.findViewById(R.id.wheel_minute);

		titleText = (TextView) view.findViewById(R.id.text_title);

		applyTypefaces();
	}

	/**
	 * Reads the wheels and toggles into a new Alarm. The wheel positions index hourValues and
	 * minuteValues, so setupWheels must already have run; entry i parses back to i, so minute
	 * position 30 gives minute 30.
	 */
	private void persistAlarm() {
		Alarm alarm = new Alarm();

		String hourStr = hourValues[hourWheel.getCurrentItem()];
		String minuteStr = minuteValues[minuteWheel.getCurrentItem()];
		int hour = Integer.parseInt(hourStr);
		int minute = Integer.parseInt(minuteStr);

		alarm.setHour(hour);
		alarm.setMinute(minute);
		alarm.setVibrate(alarmId);
		// day value 0 means enabled, 1 means disabled
		if (mondayToggle.isChecked()) {
			alarm.setSunday(0);
		} else {
			alarm.setSunday(1);
		}
		if (tuesdayToggle.isChecked()) {
			alarm.setMonday(0);
		} else {
			alarm.setMonday(1);
		}
		if (wednesdayToggle.isChecked()) {
			alarm.setTuesday(0);
		} else {
			alarm.setTuesday(1);
		}
		if (thursdayToggle.isChecked()) {
			alarm.setWednesday(0);
		} else {
			alarm.setWednesday(1);
		}
		if (fridayToggle.isChecked()) {
			alarm.setThursday(0);
		} else {
			alarm.setThursday(1);
		}
		if (saturdayToggle.isChecked()) {
			alarm.setFriday(0);
		} else {
			alarm.setFriday(1);
		}
		if (sundayToggle.isChecked()) {
			alarm.setSaturday(0);
		} else {
			alarm.setSaturday(1);
		}
		int profileId = MainActivityGirl.getProfileId(getActivity());
		// Without a profile (-1), nothing is written or scheduled.
		if (profileId != -1) {
			Alarm oAlarm = RecordDao.loadAlarm(getActivity(), profileId, alarmId);
			// A new alarm starts on (state 0), while an existing one keeps its stored on/off
			// state, so an edit never flips the list's switch.
			if (oAlarm == null) {
				alarm.setState(0);
				RecordDao.saveAlarm(getActivity(), profileId, alarm);
			} else {
				alarm.setState(oAlarm.getState());
				RecordDao.updateAlarm(getActivity(), profileId, alarm);
			}
			AlarmScheduler.scheduleAlarm(getActivity(), alarmId);
		}
	}

	/**
	 * Must run before loadAlarm and persistAlarm, which index these arrays; onCreateView calls it,
	 * and onResume comes after.
	 */
	private void setupWheels() {
		hourValues = new String[24];
		for (int i = 0; i < hourValues.length; i++) {
			hourValues[i] = Constants.twoDigitFormat.format(i);
		}
		hourAdapter = new c(getActivity(), hourValues);
		hourWheel.setViewAdapter(hourAdapter);
		hourWheel.setUint(getString(R.string.H));
		hourWheel.setValueTextColor(0xffff86d4);
		hourWheel.setTypeFace(MainActivityGirl.localizedTypeface);
		// Multiplies before dividing so integer division keeps precision: a density of 3 gives 15
		// / 6 = 2, whereas 5 / 6 first would give 0.
		int len = ChartBuilder.getScreenDensity(getActivity()) * 5 / 6;
		hourWheel.setSize(len);

		minuteValues = new String[60];
		for (int i = 0; i < minuteValues.length; i++) {
			minuteValues[i] = Constants.twoDigitFormat.format(i);
		}
		minuteAdapter = new c(getActivity(), minuteValues);
		minuteWheel.setViewAdapter(minuteAdapter);
		minuteWheel.setUint(getString(R.string.M));
		minuteWheel.setValueTextColor(0xffff86d4);
		minuteWheel.setTypeFace(MainActivityGirl.localizedTypeface);
		minuteWheel.setSize(ChartBuilder.getScreenDensity(getActivity()) * 5 / 6);
	}

	private void applyTypefaces() {
		titleText.setTypeface(MainActivityGirl.localizedTypeface);
		saveText.setTypeface(MainActivityGirl.localizedTypeface);
		defaultText.setTypeface(MainActivityGirl.localizedTypeface);
	}

	/**
	 * Falls back to 8:00 with the Monday to Friday toggles on when there is no profile or no
	 * stored alarm. A stored day value of 0 checks its toggle, and any other value clears it.
	 */
	private void loadAlarm() {
		alarmId = AlarmListFragment.selectedAlarm;

		String hour = Constants.twoDigitFormat.format(8L);
		String minute = Constants.twoDigitFormat.format(0L);

		int profileId = MainActivityGirl.getProfileId(getActivity());
		if (profileId != -1) {
			Alarm alarm = RecordDao.loadAlarm(getActivity(), profileId, alarmId);
			if (alarm != null) {
				hour = Constants.twoDigitFormat.format(alarm.getHour());
				minute = Constants.twoDigitFormat.format(alarm.getMinute());
				int sunday = alarm.getSunday();
				int monday = alarm.getMonday();
				int tuesday = alarm.getTuesday();
				int wednesday = alarm.getWednesday();
				int thursday = alarm.getThursday();
				int friday = alarm.getFriday();
				int saturday = alarm.getSaturday();

				if (sunday == 0) {
					mondayToggle.setChecked(true);
				} else {
					mondayToggle.setChecked(false);
				}
				if (monday == 0) {
					tuesdayToggle.setChecked(true);
				} else {
					tuesdayToggle.setChecked(false);
				}
				if (tuesday == 0) {
					wednesdayToggle.setChecked(true);
				} else {
					wednesdayToggle.setChecked(false);
				}
				if (wednesday == 0) {
					thursdayToggle.setChecked(true);
				} else {
					thursdayToggle.setChecked(false);
				}
				if (thursday == 0) {
					fridayToggle.setChecked(true);
				} else {
					fridayToggle.setChecked(false);
				}
				if (friday == 0) {
					saturdayToggle.setChecked(true);
				} else {
					saturdayToggle.setChecked(false);
				}
				if (saturday == 0) {
					sundayToggle.setChecked(true);
				} else {
					sundayToggle.setChecked(false);
				}
			} else {
				mondayToggle.setChecked(true);
				tuesdayToggle.setChecked(true);
				wednesdayToggle.setChecked(true);
				thursdayToggle.setChecked(true);
				fridayToggle.setChecked(true);
				saturdayToggle.setChecked(false);
				sundayToggle.setChecked(false);
			}
		} else {
			mondayToggle.setChecked(true);
			tuesdayToggle.setChecked(true);
			wednesdayToggle.setChecked(true);
			thursdayToggle.setChecked(true);
			fridayToggle.setChecked(true);
			saturdayToggle.setChecked(false);
			sundayToggle.setChecked(false);
		}

		// hour and minute use the same twoDigitFormat as the wheel entries, so the strings can be
		// matched against hourValues and minuteValues.
		WheelPicker.selectWheelItem(hour, hourValues, hourWheel);
		WheelPicker.selectWheelItem(minute, minuteValues, minuteWheel);
	}

	/**
	 * Fails at attach if the host does not implement AlarmSetUpdateListener, which saveAndClose
	 * relies on.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			alarmSetListener = (AlarmSetUpdateListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnAlarmSetUpdateListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_girl_settings_alarm_set, parent, false);
		bindViews(view);
		setupWheels();
		return view;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	/**
	 * loadAlarm runs on every resume, after onCreateView has bound the views and built the wheel
	 * arrays, so a reused instance picks up a newly selected alarm.
	 */
	@Override
	public void onResume() {
		loadAlarm();
		super.onResume();
	}

}
