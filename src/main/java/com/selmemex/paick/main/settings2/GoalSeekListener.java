/*
 * Turns the goal screen's seek-bar positions into the numbers shown in its step and kcal labels,
 * which saveGoal later parses.
 */
package com.selmemex.paick.main.settings2;

import android.widget.SeekBar;

import com.selmemex.halo.R;

class GoalSeekListener implements SeekBar.OnSeekBarChangeListener {
	
	final GoalSettingsFragment fragment;

	GoalSeekListener(GoalSettingsFragment fragment) {
		
		this.fragment = fragment;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		
		switch(seekBar.getId()) {
		case R.id.seek_step:
			// The step goal is 2000 plus 1000 per notch, so progress 8 shows 10000.
			fragment.stepText.setText(String.valueOf(2000 + progress * 1000));
			break; 
		case R.id.seek_kcal:
			// Each kcal notch adds 25 to 100, so progress 4 shows 200.
			fragment.kcalText.setText(String.valueOf(100 + progress * 25));
			break;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

}
