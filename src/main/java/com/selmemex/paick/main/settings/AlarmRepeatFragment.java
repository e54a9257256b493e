/*
 * Shows seven day toggles for the alarm slot held in AlarmSettingsFragment.currentAlarmIndex, and
 * sets them from the stored Alarm on each resume. The toggles carry no logic of their own.
 * RepeatCheckListener ignores changes. On back, RepeatClickListener copies their states into the
 * public static repeat fields and hands them to AlarmSetFragment.applyRepeat. Those static fields
 * are shared by every instance and keep their last values between visits.
 */
package com.selmemex.paick.main.settings;

import android.app.Fragment;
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
import com.selmemex.paick.main.MainActivity;

public class AlarmRepeatFragment extends Fragment {

	// Text views.
	private TextView titleText, text1, text2, text3, text4, text5, text6, text7;
	// Toggle buttons.
	ToggleButton monToggle, tueToggle, wedToggle, thuToggle, friToggle,
			satToggle, sunToggle;
	// Temporary value sets.
	public static int monRepeat = 0, tueRepeat = 0, wedRepeat = 0,
			thuRepeat = 0, friRepeat = 0, satRepeat = 0, sunRepeat = 0;
	// Listeners.
	private CompoundButton.OnCheckedChangeListener checkListener = new RepeatCheckListener(
			this);
	/**
	 * Both listeners are built with this fragment when it is constructed, before any view exists;
	 * they read the toggle fields only when a click or check arrives.
	 */
	private View.OnClickListener clickListener = new RepeatClickListener(this);

	/**
	 * Replaced by currentAlarmIndex in loadRepeatState before it is used.
	 */
	private int alarmIndex = 1;

	/**
	 * applyTypeface runs last because it dereferences every text field, which would still be null
	 * before the lookups above.
	 */
	private void bindViews(View view) {

		TextView backText = (TextView) view.findViewById(R.id.button_back);
		backText.setOnClickListener(clickListener);

		titleText = (TextView) view.findViewById(R.id.text_title);

		text1 = (TextView) view.findViewById(R.id.text_1);
		text2 = (TextView) view.findViewById(R.id.text_2);
		text3 = (TextView) view.findViewById(R.id.text_3);
		text4 = (TextView) view.findViewById(R.id.text_4);
		text5 = (TextView) view.findViewById(R.id.text_5);
		text6 = (TextView) view.findViewById(R.id.text_6);
		text7 = (TextView) view.findViewById(R.id.text_7);

		monToggle = (ToggleButton) view.findViewById(R.id.button_switch_1);
		monToggle.setOnCheckedChangeListener(checkListener);
		tueToggle = (ToggleButton) view.findViewById(R.id.button_switch_2);
		tueToggle.setOnCheckedChangeListener(checkListener);
		wedToggle = (ToggleButton) view.findViewById(R.id.button_switch_3);
		wedToggle.setOnCheckedChangeListener(checkListener);
		thuToggle = (ToggleButton) view.findViewById(R.id.button_switch_4);
		thuToggle.setOnCheckedChangeListener(checkListener);
		friToggle = (ToggleButton) view.findViewById(R.id.button_switch_5);
		friToggle.setOnCheckedChangeListener(checkListener);
		satToggle = (ToggleButton) view.findViewById(R.id.button_switch_6);
		satToggle.setOnCheckedChangeListener(checkListener);
		sunToggle = (ToggleButton) view.findViewById(R.id.button_switch_7);
		sunToggle.setOnCheckedChangeListener(checkListener);

		applyTypeface();
	}

	private void applyTypeface() {

		titleText.setTypeface(MainActivity.fontCurrent);
		text1.setTypeface(MainActivity.fontCurrent);
		text2.setTypeface(MainActivity.fontCurrent);
		text3.setTypeface(MainActivity.fontCurrent);
		text4.setTypeface(MainActivity.fontCurrent);
		text5.setTypeface(MainActivity.fontCurrent);
		text6.setTypeface(MainActivity.fontCurrent);
		text7.setTypeface(MainActivity.fontCurrent);
	}

	private void loadRepeatState() {

		// Taken from the static index on every resume, so the screen follows whichever slot was
		// chosen last.
		alarmIndex = AlarmSettingsFragment.currentAlarmIndex;

		int profileId = MainActivity.getProfileId(getActivity());

		// With no profile (-1) or no stored alarm, the toggles keep whatever state they already
		// had, from the layout or a previous visit.
		if (profileId != -1) {

			Alarm alarm = RecordDao.loadAlarm(getActivity(), profileId,
					alarmIndex);

			if (null != alarm) {

				// These locals hide the static fields of the same names, so loading never changes
				// the static repeat values. Each toggle reads the previous day's getter (monToggle
				// from getSunday, and so on), matching how AlarmSetFragment stores them.
				int monRepeat = alarm.getSunday();
				int tueRepeat = alarm.getMonday();
				int wedRepeat = alarm.getTuesday();
				int thuRepeat = alarm.getWednesday();
				int firRepeat = alarm.getThursday();
				int satRepeat = alarm.getFriday();
				int sunRepeat = alarm.getSaturday();

				// A stored 0 means the day is on, so 0 checks the toggle; for example, getSunday
				// returning 0 leaves monToggle checked.
				if (monRepeat == 0)
					monToggle.setChecked(true);
				else
					monToggle.setChecked(false);

				if (tueRepeat == 0)
					tueToggle.setChecked(true);
				else
					tueToggle.setChecked(false);

				if (wedRepeat == 0)
					wedToggle.setChecked(true);
				else
					wedToggle.setChecked(false);

				if (thuRepeat == 0)
					thuToggle.setChecked(true);
				else
					thuToggle.setChecked(false);

				if (firRepeat == 0)
					friToggle.setChecked(true);
				else
					friToggle.setChecked(false);

				if (satRepeat == 0)
					satToggle.setChecked(true);
				else
					satToggle.setChecked(false);

				if (sunRepeat == 0)
					sunToggle.setChecked(true);
				else
					sunToggle.setChecked(false);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_settings_alarm_repeat,
				container, false);

		// Only binds views; onResume fills the toggles after the view exists.
		bindViews(view);

		return view;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {

		Log.i("test", "alarm hid = " + hidden);

		super.onHiddenChanged(hidden);
	}

	@Override
	public void onResume() {

		loadRepeatState();

		super.onResume();
	}
}
