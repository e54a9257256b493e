/*
 * Edits one alarm slot with an hour wheel, a minute wheel and seven day toggles. loadAlarm fills
 * them from the stored Alarm on every resume and unhide, or uses hour 8, minute 0 and Monday to
 * Friday when nothing is stored. Save runs collectAndSave, which writes a new or updated Alarm for
 * the current profile and schedules it; it then closes this fragment and reports the slot to the
 * activity through AlarmSetUpdateListener. The repeat row opens AlarmRepeatFragment, whose back
 * button pushes its choices here through applyRepeat.
 */
package com.selmemex.paick.main.settings;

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
import com.selmemex.paick.main.MainActivity;
import com.selmemex.paick.util.AlarmScheduler;
import com.selmemex.paick.util.ChartBuilder;
import com.selmemex.paick.util.FragmentNavigator;
import com.selmemex.paick.util.WheelPicker;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.a.c;

public class AlarmSetFragment extends Fragment {

	// Text views.
	private TextView titleText, saveText, defaultText;
	// Toggle buttons.
	private ToggleButton monToggle, tueToggle, wedToggle, thuToggle, friToggle,
			satToggle, sunToggle;
	// Wheel views.
	private WheelView hourWheel, minuteWheel;
	// Wheel view adapters.
	private c<String> hourAdapter, minuteAdapter;
	// Wheel view values.
	public static String[] hourValues = null;
	/**
	 * Both label arrays are static and are rebuilt by setupWheels on each onCreateView;
	 * collectAndSave and loadAlarm index them by wheel position, so they must exist before either
	 * runs.
	 */
	public static String[] minuteValues = null;
	// Callback listener.
	private AlarmSetUpdateListener callback;
	// View click listener.
	private View.OnClickListener clickListener = new AlarmSetClickListener(this);

	/**
	 * Holds 1 only until loadAlarm copies currentAlarmIndex; saving uses whatever value is here.
	 */
	private int alarmIndex = 1;

	/**
	 * Hides the settings screens, then shows the repeat fragment already registered under its tag,
	 * or adds a new one when none is found.
	 */
	void openRepeatFragment() {
		FragmentManager fm = getActivity().getFragmentManager();
		FragmentNavigator.hideSettings(fm);

		Fragment settingsFragment = fm
				.findFragmentByTag("FRAGMENT_SETTINGS_ALARM_REPEAT");
		if (settingsFragment != null) {
			FragmentNavigator.showOrAddFragment(fm, settingsFragment,
					"FRAGMENT_SETTINGS_ALARM_REPEAT");
		} else {
			FragmentNavigator.addFragment(fm, new AlarmRepeatFragment(),
					"FRAGMENT_SETTINGS_ALARM_REPEAT");
		}
	}

	/**
	 * Sets the day toggles from the repeat screen's fields, each day to the same day; Save stores
	 * them as its own.
	 */
	void applyRepeat() {
		// The static fields hold 1 for checked, the reverse of stored alarms, where 0 means on. A
		// later loadAlarm, on resume or unhide, replaces these toggles with the stored values.
		monToggle.setChecked(AlarmRepeatFragment.monRepeat == 1);
		tueToggle.setChecked(AlarmRepeatFragment.tueRepeat == 1);
		wedToggle.setChecked(AlarmRepeatFragment.wedRepeat == 1);
		thuToggle.setChecked(AlarmRepeatFragment.thuRepeat == 1);
		friToggle.setChecked(AlarmRepeatFragment.friRepeat == 1);
		satToggle.setChecked(AlarmRepeatFragment.satRepeat == 1);
		sunToggle.setChecked(AlarmRepeatFragment.sunRepeat == 1);
	}

	/**
	 * Storage and the toast happen while the fragment is still attached, since getString and
	 * getActivity need that. Only then is it removed and the activity told which slot changed. The
	 * toast and callback follow even when profileId is -1 and nothing was stored.
	 */
	void saveAlarm() {
		collectAndSave();
		Toast.makeText(getActivity(), getString(R.string.Save_succeeded),
				Toast.LENGTH_SHORT).show();

		FragmentManager fm = getActivity().getFragmentManager();
		FragmentNavigator.removeFragment(
				fm,
				(AlarmSetFragment) fm
						.findFragmentByTag("FRAGMENT_SETTINGS_ALARM_SET"));

		callback.onAlarmSetUpdate(alarmIndex);
	}

	/**
	 * The day toggles get no listener; their state is read only when saving. applyTypeface comes
	 * last because it needs the three text views bound.
	 */
	private void bindViews(View view) {

		TextView backText = (TextView) view.findViewById(R.id.button_back);
		backText.setOnClickListener(clickListener);

		monToggle = (ToggleButton) view.findViewById(R.id.button_mon);
		tueToggle = (ToggleButton) view.findViewById(R.id.button_tue);
		wedToggle = (ToggleButton) view.findViewById(R.id.button_wed);
		thuToggle = (ToggleButton) view.findViewById(R.id.button_thu);
		friToggle = (ToggleButton) view.findViewById(R.id.button_fri);
		satToggle = (ToggleButton) view.findViewById(R.id.button_sat);
		sunToggle = (ToggleButton) view.findViewById(R.id.button_sun);

		saveText = (TextView) view.findViewById(R.id.text_save);
		saveText.setOnClickListener(clickListener);
		view.findViewById(R.id.layout_repeat).setOnClickListener(clickListener);
		defaultText = (TextView) view.findViewById(R.id.text_default);

		hourWheel = (WheelView) view.findViewById(R.id.wheel_hour);
		minuteWheel = (WheelView) view.findViewById(R.id.wheel_minute);
		titleText = (TextView) view.findViewById(R.id.text_title);
		applyTypeface();
	}

	private void collectAndSave() {

		Alarm alarm = new Alarm();

		// Wheel positions index the label arrays; for example, hour position 7 selects
		// hourValues[7], which is parsed back to an int.
		String hour = hourValues[hourWheel.getCurrentItem()];
		String minute = minuteValues[minuteWheel.getCurrentItem()];

		alarm.setHour(Integer.parseInt(hour));
		alarm.setMinute(Integer.parseInt(minute));
		alarm.setVibrate(alarmIndex);

		// A checked day is stored as 0, an unchecked one as 1.
		if (monToggle.isChecked()) {
			// Each toggle goes to the preceding day's setter: monToggle to setSunday, tueToggle to
			// setMonday, through sunToggle to setSaturday. loadAlarm and AlarmRepeatFragment read
			// back with the same shift, so each toggle round-trips to itself.
			alarm.setSunday(0);
		} else {
			alarm.setSunday(1);
		}
		if (tueToggle.isChecked()) {
			alarm.setMonday(0);
		} else {
			alarm.setMonday(1);
		}
		if (wedToggle.isChecked()) {
			alarm.setTuesday(0);
		} else {
			alarm.setTuesday(1);
		}
		if (thuToggle.isChecked()) {
			alarm.setWednesday(0);
		} else {
			alarm.setWednesday(1);
		}
		if (friToggle.isChecked()) {
			alarm.setThursday(0);
		} else {
			alarm.setThursday(1);
		}
		if (satToggle.isChecked()) {
			alarm.setFriday(0);
		} else {
			alarm.setFriday(1);
		}
		if (sunToggle.isChecked()) {
			alarm.setSaturday(0);
		} else {
			alarm.setSaturday(1);
		}

		int profileId = MainActivity.getProfileId(getActivity());

		// Without a profile (-1), nothing is stored or scheduled.
		if (profileId != -1) {

			/* Load alarm before saving */
			Alarm oldAlarm = RecordDao.loadAlarm(getActivity(), profileId,
					alarmIndex);

			// A new alarm starts with state 0. An edited one keeps its stored state, so changing
			// the time or days leaves the state as it was.
			if (null == oldAlarm) {

				/* new alarm */
				alarm.setState(0);
				RecordDao.saveAlarm(getActivity(), profileId, alarm);
			} else {

				/* modify old */
				alarm.setState(oldAlarm.getState());
				RecordDao.updateAlarm(getActivity(), profileId, alarm);
			}

			AlarmScheduler.scheduleAlarm(getActivity(), alarmIndex);
		}
	}

	/**
	 * Builds 24 hour and 60 minute labels with twoDigitFormat, wraps each array in a c passed to
	 * setViewAdapter, and sizes each wheel at the screen density times 5/6.
	 */
	private void setupWheels() {

		hourValues = new String[24];
		for (int i = 0; i < hourValues.length; i++) {
			hourValues[i] = Constants.twoDigitFormat.format(i);
		}

		hourAdapter = new c<String>(getActivity(), hourValues);
		hourWheel.setViewAdapter(hourAdapter);
		hourWheel.setUint(getString(R.string.H));
		hourWheel.setValueTextColor(getResources().getColor(
				R.color.color_click));
		hourWheel.setTypeFace(MainActivity.fontCurrent);
		hourWheel.setSize(ChartBuilder.getScreenDensity(getActivity()) * 5 / 6);

		minuteValues = new String[60];
		for (int i = 0; i < minuteValues.length; i++) {
			minuteValues[i] = Constants.twoDigitFormat.format(i);
		}

		minuteAdapter = new c<String>(getActivity(), minuteValues);
		minuteWheel.setViewAdapter(minuteAdapter);
		minuteWheel.setUint(getString(R.string.M));
		minuteWheel.setValueTextColor(getResources().getColor(
				R.color.color_click));
		minuteWheel.setTypeFace(MainActivity.fontCurrent);
		minuteWheel.setSize(ChartBuilder.getScreenDensity(getActivity()) * 5 / 6);
	}

	private void applyTypeface() {

		titleText.setTypeface(MainActivity.fontCurrent);
		saveText.setTypeface(MainActivity.fontCurrent);
		defaultText.setTypeface(MainActivity.fontCurrent);
	}

	private void loadAlarm() {

		// Re-read on every resume and show, so the screen follows the slot chosen most recently.
		alarmIndex = AlarmSettingsFragment.currentAlarmIndex;

		// These are the fallbacks when there is no profile or no stored alarm; in both cases the
		// days default to Monday through Friday on and the weekend off.
		String hour = Constants.twoDigitFormat.format(8L);
		String minute = Constants.twoDigitFormat.format(0L);

		int profileId = MainActivity.getProfileId(getActivity());

		if (profileId != -1) {

			Alarm alarm = RecordDao.loadAlarm(getActivity(), profileId,
					alarmIndex);

			if (null != alarm) {

				hour = Constants.twoDigitFormat.format(alarm.getHour());
				minute = Constants.twoDigitFormat.format(alarm.getMinute());

				int sunRepeat = alarm.getSunday();
				int monRepeat = alarm.getMonday();
				int tueRepeat = alarm.getTuesday();
				int wedRepeat = alarm.getWednesday();
				int thuRepeat = alarm.getThursday();
				int friRepeat = alarm.getFriday();
				int satRepeat = alarm.getSaturday();

				// Stored 0 checks the toggle, read with the same one-day shift used in
				// collectAndSave.
				if (sunRepeat == 0)
					monToggle.setChecked(true);
				else
					monToggle.setChecked(false);
				if (monRepeat == 0)
					tueToggle.setChecked(true);
				else
					tueToggle.setChecked(false);

				if (tueRepeat == 0)
					wedToggle.setChecked(true);
				else
					wedToggle.setChecked(false);

				if (wedRepeat == 0)
					thuToggle.setChecked(true);
				else
					thuToggle.setChecked(false);

				if (thuRepeat == 0)
					friToggle.setChecked(true);
				else
					friToggle.setChecked(false);

				if (friRepeat == 0)
					satToggle.setChecked(true);
				else
					satToggle.setChecked(false);

				if (satRepeat == 0)
					sunToggle.setChecked(true);
				else
					sunToggle.setChecked(false);

			} else {

				monToggle.setChecked(true);
				tueToggle.setChecked(true);
				wedToggle.setChecked(true);
				thuToggle.setChecked(true);
				friToggle.setChecked(true);
				satToggle.setChecked(false);
				sunToggle.setChecked(false);
			}
		} else {

			monToggle.setChecked(true);
			tueToggle.setChecked(true);
			wedToggle.setChecked(true);
			thuToggle.setChecked(true);
			friToggle.setChecked(true);
			satToggle.setChecked(false);
			sunToggle.setChecked(false);
		}

		// Positions both wheels last, once hour and minute are settled, using the arrays built in
		// setupWheels.
		WheelPicker.selectWheelItem(hour, hourValues, hourWheel);
		WheelPicker.selectWheelItem(minute, minuteValues, minuteWheel);
	}

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);

		try {
			// callback must be set here before saveAlarm runs. An activity that does not implement
			// the interface makes attaching fail with a ClassCastException.
			callback = (AlarmSetUpdateListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnAlarmSetUpdateListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_settings_alarm_set,
				container, false);

		bindViews(view);
		// Runs after bindViews because it configures hourWheel and minuteWheel.
		setupWheels();

		return view;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {

		// Unhiding does not trigger onResume, so the reload is repeated here.
		if (!hidden)
			loadAlarm();
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onResume() {

		loadAlarm();

		super.onResume();
	}
}
