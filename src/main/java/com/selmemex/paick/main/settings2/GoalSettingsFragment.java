/*
 * Edits the daily step goal and a kcal value through two seek bars, whose positions
 * GoalSeekListener shows as numbers in two labels. On creation it reads the profile id, binds the
 * views, then sets the bars from the stored step goal. saveGoal parses the labels and writes
 * today's goal record through RecordDao when a profile id is known. It always stores the step goal
 * in the "KEY_WRISTBAND" preferences, then navigates back and notifies the host through
 * GoalUpdateListener, which onAttach requires the activity to implement.
 */
package com.selmemex.paick.main.settings2;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.selmemex.halo.R;
import com.selmemex.paick.bean.DayRecord;
import com.selmemex.paick.db.RecordDao;
import com.selmemex.paick.main.girl.MainActivityGirl;
import com.selmemex.paick.util.DateUtils;
import com.selmemex.paick.util.FragmentNav;

import java.util.Calendar;

public class GoalSettingsFragment extends Fragment {
	

	/**
	 * Package-visible so GoalSeekListener can write the numbers that saveGoal later parses.
	 */
	TextView stepText, kcalText;
	private TextView saveText;
	private SeekBar stepSeek, kcalSeek;
	private TextView meDefaultText,goalStepDefaultText,stepDefaultText;
	
	
	
	private GoalUpdateListener updateListener;

	private OnClickListener clickListener = new GoalClickListener(this);
	private OnSeekBarChangeListener seekListener = new GoalSeekListener(this);
	
	/**
	 * -1 means no profile; saveGoal then skips the database write.
	 */
	private int userId = -1;
	
	private void bindViews(View view) {
		

		stepText = (TextView) view.findViewById(R.id.text_step);
		kcalText = (TextView) view.findViewById(R.id.text_kcal);
	
	
		saveText = (TextView) view.findViewById(R.id.text_save);
		saveText.setOnClickListener(clickListener);
		((TextView) view.findViewById(R.id.button_back)).setOnClickListener(clickListener);
		

		stepSeek = (SeekBar) view.findViewById(R.id.seek_step);
		// Listeners are set here, before restoreProgress moves the bars, so the labels follow the
		// restored positions.
		stepSeek.setOnSeekBarChangeListener(seekListener);
		kcalSeek = (SeekBar) view.findViewById(R.id.seek_kcal);
		kcalSeek.setOnSeekBarChangeListener(seekListener);
		
		
		meDefaultText = (TextView) view.findViewById(R.id.text_me_default);
		goalStepDefaultText = (TextView) view.findViewById(R.id.text_goal_step_default);
		stepDefaultText = (TextView) view.findViewById(R.id.text_step_default);
		
	}

	private void restoreProgress() {
		SharedPreferences preferences = getActivity().getSharedPreferences("KEY_WRISTBAND", Context.MODE_PRIVATE);
		int step_goal = preferences.getInt("KEY_GOAL_STEP", 10000);
		// Inverts the listener's formula with integer division: the default 10000 gives 8, and a
		// stored 10500 also gives 8, which shows as 10000.
		stepSeek.setProgress((step_goal - 2000)/1000);
		// The expression is always 0, so the kcal bar starts at its first notch, which the
		// listener shows as 100.
		kcalSeek.setProgress((int) (100D - 100D) / 25);
	}
	
	private void applyTypeface() {
		meDefaultText.setTypeface(MainActivityGirl.localizedTypeface);
		goalStepDefaultText.setTypeface(MainActivityGirl.localizedTypeface);
		stepDefaultText.setTypeface(MainActivityGirl.localizedTypeface);
		saveText.setTypeface(MainActivityGirl.localizedTypeface);
		stepText.setTypeface(MainActivityGirl.defaultTypeface);
	}

	protected void saveGoal() {

		String step = stepText.getText().toString();
		String kcal = kcalText.getText().toString();
		int nstep = Integer.parseInt(step);
		double kcalPerMile = Double.parseDouble(kcal);
		Calendar calendar = DateUtils.getToday();
		DayRecord dayRecord = new DayRecord();
		dayRecord.setDate(calendar);
		dayRecord.setSteps(nstep);
		// The kcal label's value goes into the record's distance field, and calories is fixed at
		// 0.0.
		dayRecord.setDistance(kcalPerMile);
		dayRecord.setCalories(0.0);
		
		if (userId != -1) {
			// Inserts when no goal exists for this profile and today; otherwise the existing one
			// is updated.
			if(RecordDao.loadGoal(getActivity(), userId, calendar)==null){
				RecordDao.saveGoal(getActivity(), userId, dayRecord);
			}else{
				RecordDao.updateGoal(getActivity(), userId, dayRecord);
			}
		}
		
		
		
		SharedPreferences preferences = getActivity().getSharedPreferences("KEY_WRISTBAND", Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putInt("KEY_GOAL_STEP", nstep);
		editor.commit();
		
		Toast.makeText(getActivity(), getString(R.string.Save_succeeded), Toast.LENGTH_SHORT).show();
		FragmentNav.switchToSettings(GoalSettingsFragment.this, "FRAGMENT_SETTINGS_GOAL_GIRL");
		// Runs after the commit above, so the new step goal is already stored when the host is
		// told.
		updateListener.onGoalChanged();
	}
	
	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);
		
		try {
			updateListener = (GoalUpdateListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnGoalUpdateListener");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		

		View view = inflater.inflate(R.layout.fragment_girl_settings_goal, container, false);
		
		// Read before bindViews on each view creation, so a changed profile is picked up when the
		// screen is rebuilt.
		userId = MainActivityGirl.getProfileId(getActivity());
		
	
		bindViews(view);
		
		restoreProgress();
		
		applyTypeface();
		
		Log.i("test","goal create");
		return view;
	}
	
	@Override
	public void onDestroy() {
		Log.i("test","goal destroy");
		super.onDestroy();
	}

}
