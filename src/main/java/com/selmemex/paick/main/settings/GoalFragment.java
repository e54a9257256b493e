/*
 * Lets the user pick a daily step goal with seek bars. The goal is saved both to today's row in
 * the local record database and to the KEY_GOAL_STEP preference. onCreateView reads the profile
 * id, finds the views and attaches listeners, sets the step seek bar from the stored goal, then
 * applies fonts; loadGoal and applyTypeface depend on the views that initViews assigns.
 * GoalSeekBarListener writes the chosen values into stepText and kcalText, and saveGoal parses
 * those labels back, so the labels decide what gets saved. After saving, the screen returns to
 * settings and the host is notified through OnGoalUpdateListener.
 */
package com.selmemex.paick.main.settings;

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
import com.selmemex.paick.main.MainActivity;
import com.selmemex.paick.util.DateUtils;
import com.selmemex.paick.util.FragmentNavigator;

import java.util.Calendar;

/**
 * 目标设置Fragment
 */
public class GoalFragment extends Fragment {
	
	/**
	 * -1 means there is no profile, and saveGoal then skips the database and only updates
	 * preferences. The real value is set from MainActivity.getProfileId in onCreateView.
	 */
	private int userId = -1;
	private OnGoalUpdateListener goalListener;
	
	// 主界面元素
	private TextView meDefaultText;
	private TextView goalStepDefaultText;
	private TextView stepDefaultText;
	
	/**
	 * Package-private so GoalSeekBarListener can write the value that saveGoal later parses.
	 */
	TextView stepText;
	TextView kcalText;
	private SeekBar stepSeek;
	private SeekBar kcalSeek;
	
	private TextView saveText;
	
	/**
	 * 按钮点击监听器类
	 */
	private OnClickListener clickListener = new GoalClickListener(this);
	
	/**
	 * 拖动条监听器类
	 */
	private OnSeekBarChangeListener seekListener = new GoalSeekBarListener(this);
	
	private void initViews(View view) {
		stepText = (TextView)view.findViewById(R.id.text_step);
		kcalText = (TextView)view.findViewById(R.id.text_kcal);
		
		saveText = (TextView)view.findViewById(R.id.text_save);
		saveText.setOnClickListener(clickListener);
		
		TextView backText = (TextView)view.findViewById(R.id.button_back);
		backText.setOnClickListener(clickListener);
		
		stepSeek = (SeekBar)view.findViewById(R.id.seek_step);
		stepSeek.setOnSeekBarChangeListener(seekListener);
		kcalSeek = (SeekBar)view.findViewById(R.id.seek_kcal);
		kcalSeek.setOnSeekBarChangeListener(seekListener);
		
		meDefaultText = (TextView)view.findViewById(R.id.text_me_default);
		goalStepDefaultText = (TextView)view.findViewById(R.id.text_goal_step_default);
		stepDefaultText = (TextView)view.findViewById(R.id.text_step_default);
	}
	
	private void loadGoal() {
		SharedPreferences prefs = getActivity().getSharedPreferences("KEY_WRISTBAND", Context.MODE_PRIVATE);
		// A missing key defaults to 10000 steps.
		int iGoalSteps = prefs.getInt("KEY_GOAL_STEP", 10000);
		
		// This is the inverse of the listener's progress*1000+2000, so 10000 gives
		// (10000-2000)/1000 = 8. Integer division drops the remainder, so a stored 10500 also maps
		// to 8 and saves back as 10000.
		int stepProgress = (iGoalSteps - 2000) / 1000;
		stepSeek.setProgress(stepProgress);
		double kcal = 100.0;
		int kcalProgress = (int) ((kcal - 100) / 25);
		kcalSeek.setProgress(kcalProgress);
	}
	
	private void applyTypeface() {
		meDefaultText.setTypeface(MainActivity.fontCurrent);
		goalStepDefaultText.setTypeface(MainActivity.fontCurrent);
		stepDefaultText.setTypeface(MainActivity.fontCurrent);
		
		saveText.setTypeface(MainActivity.fontCurrent);
		// The step number uses the thin font, unlike the labels around it.
		stepText.setTypeface(MainActivity.fontThin);
	}
	
	protected void saveGoal() {
		String stepStr = stepText.getText().toString();
		String kcalStr = kcalText.getText().toString();
		
		// Both parses throw NumberFormatException if a label holds anything but a number. That is
		// why these labels should be written only through GoalSeekBarListener.
		int goalStep = Integer.parseInt(stepStr);
		double kcal = Double.parseDouble(kcalStr);
		
		/*
		 * 保存数据库
		 */
		Calendar today = DateUtils.getToday();
		DayRecord day = new DayRecord();
		day.setDate(today);
		day.setSteps(goalStep);
		day.setDistance(kcal);
		day.setCalories(0.0);
		// Records today's goal only when a profile exists. loadGoal returning null means there
		// is no row yet for today.
		if (userId != -1) {
			// 当天没有记录则新增，否则更新
			if (RecordDao.loadGoal(getActivity(), userId, today) == null)
				RecordDao.saveGoal(getActivity(), userId, day);
			else
				RecordDao.updateGoal(getActivity(), userId, day);
		}
		
		/*
		 * 保存SharedPreferences
		 */
		Editor editor = getActivity().getSharedPreferences("KEY_WRISTBAND", Context.MODE_PRIVATE).edit();
		// Stored as the step count itself, which loadGoal turns back into a seek position.
		editor.putInt("KEY_GOAL_STEP", goalStep);
		editor.commit();
		
		// 返回Toast
		Toast.makeText(getActivity(), getString(R.string.Save_succeeded), Toast.LENGTH_SHORT).show();
	
		// Navigation is requested before the host is notified, so onGoalSaved runs after the
		// switch back to settings has begun.
		FragmentNavigator.switchToSettings(GoalFragment.this, "FRAGMENT_SETTINGS_GOAL");
		
		// 修改主界面相应元素
		goalListener.onGoalSaved();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// 保证宿主Activity实现了相关接口
		try {
			// saveGoal calls goalListener, so a host without the interface is rejected here
			// instead of failing on save.
			goalListener = (OnGoalUpdateListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnGoalUpdateListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_settings_goal, container, false);
		// Read before the views are set up, so saveGoal has the id whenever this view exists.
		userId = MainActivity.getProfileId(getActivity());

		initViews(view);
		loadGoal();
		applyTypeface();
		Log.i("test", "goal create");
		return view;
	}

	@Override
	public void onDestroy() {
		Log.i("test", "goal destroy");
		super.onDestroy();
	}
	
	
}
