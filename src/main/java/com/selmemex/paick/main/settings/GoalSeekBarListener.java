/*
 * Turns seek bar positions into the goal numbers shown on GoalFragment's labels, which saveGoal
 * later parses. Steps start at 2000 and move in 1000-step increments, and calories start at 100
 * and move in steps of 25. Touch start and stop are ignored.
 */
package com.selmemex.paick.main.settings;

import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.selmemex.halo.R;

/**
 * 设置目标SeekBar监听器
 */
class GoalSeekBarListener implements OnSeekBarChangeListener {
	final GoalFragment fragment;
	
	GoalSeekBarListener(GoalFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		switch (seekBar.getId()) {
			case R.id.seek_step:
				// Progress 8 shows 8*1000+2000 = 10000.
				fragment.stepText.setText(String.valueOf(progress * 1000 + 2000));
				break;
			case R.id.seek_kcal:
				// Progress 4 shows 4*25+100 = 200.
				fragment.kcalText.setText(String.valueOf(progress * 25 + 100));
				break;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {}
}
