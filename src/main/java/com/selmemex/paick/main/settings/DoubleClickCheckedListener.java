/*
 * Colours the two double-click radio labels by their state: the click colour when checked and the
 * default colour when unchecked. It reads the fragment's package-private radio fields, so
 * initViews must assign them before any check event arrives. Events from other view ids are
 * ignored, and Color.parseColor throws IllegalArgumentException if a colour resource string cannot
 * be parsed.
 */
package com.selmemex.paick.main.settings;

import android.graphics.Color;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.selmemex.halo.R;

/**
 * 双击设置单选框监听器
 */
class DoubleClickCheckedListener implements OnCheckedChangeListener {
	final DoubleClickFragment fragment;
	
	DoubleClickCheckedListener(DoubleClickFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
			case R.id.radio_light:		// 熄亮屏
				if (isChecked)
					fragment.lightRadio.setTextColor(Color.parseColor(fragment.getString(R.color.color_click)));
				else
					fragment.lightRadio.setTextColor(Color.parseColor(fragment.getString(R.color.color_default)));
				break;
				
			case R.id.radio_goal:		// 目标进度
				if (isChecked)
					fragment.goalRadio.setTextColor(Color.parseColor(fragment.getString(R.color.color_click)));
				else
					fragment.goalRadio.setTextColor(Color.parseColor(fragment.getString(R.color.color_default)));
				break;
		}
	}
}
