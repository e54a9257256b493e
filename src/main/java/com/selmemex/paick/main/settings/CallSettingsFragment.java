/*
 * Lets the user pick a call reminder time in seconds, or the close entry, on a wheel picker, and
 * saves it through CallTimeStore. onCreateView binds the views, then initWheel fills the shared
 * static timeOptions, preselects the stored value and registers WheelChangeListener, which copies
 * the selection into callText. saveCallTime converts the selected label back to a number, stores
 * it and returns to settings. In both directions, -1 means the close entry.
 */
package com.selmemex.paick.main.settings;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.selmemex.halo.R;
import com.selmemex.paick.main.MainActivity;
import com.selmemex.paick.util.CallTimeStore;
import com.selmemex.paick.util.ChartBuilder;
import com.selmemex.paick.util.FragmentNavigator;
import com.selmemex.paick.util.WheelPicker;

import kankan.wheel.widget.WheelView;

/**
 * 通话提醒操作功能
 */
public class CallSettingsFragment extends Fragment{
	/**
	 * Static and read directly by WheelChangeListener; null until the first initWheel, and rebuilt
	 * on each call.
	 */
	public static String[] timeOptions = null;
	
	private View callLayout;
	private WheelView wheel;
	private kankan.wheel.widget.a.c wheelAdapter;
	private TextView callDefaultText;
	private TextView titleText;
	/**
	 * Package-visible because WheelChangeListener writes the current selection into it.
	 */
	TextView callText;
	private TextView saveText;
	
	
	private View.OnClickListener clickListener = new CallClickListener(this);
	
	final void saveCallTime() {
		// Index 0 is the close entry and saves -1. For another entry, spaces and the unit string
		// are stripped before parsing; for example index 3 is "5", a space and the unit, which
		// leaves "5" and stores 5.
		int time = -1;
		int index = wheel.getCurrentItem();
		if (index != 0) {
			time = Integer.parseInt(timeOptions[index].replace(" ", 
					"").replace(getString(R.string.second), ""));
		}
		
		CallTimeStore.setCallTime(getActivity(), time);
		
		Toast.makeText(getActivity(), getString(R.string.Save_succeeded), Toast.LENGTH_SHORT).show();
		FragmentNavigator.switchToSettings(this, "FRAGMENT_SETTINGS_CALL");
	}
	
	private void initViews(View mainView) {
		TextView backText = (TextView) mainView.findViewById(R.id.button_back);
		backText.setOnClickListener(clickListener); 
		
		saveText = (TextView)mainView.findViewById(R.id.text_save);
		saveText.setOnClickListener(clickListener);
		
		callText = (TextView)mainView.findViewById(R.id.text_call);
		callLayout = mainView.findViewById(R.id.layout_wheel_call);
		wheel =  (WheelView)mainView.findViewById(R.id.wheel_wheel);
		callDefaultText = (TextView)mainView.findViewById(R.id.text_call_default);
		titleText = (TextView)mainView.findViewById(R.id.text_title);
		
		// Runs here, after all four styled views are bound.
		applyTypeface();
	}
	
	
	private void initWheel() {
		int time = CallTimeStore.getCallTime(getActivity());
		// Fourteen entries: index 0 is the close label, and indexes 1 to 13 hold 3 to 15 seconds,
		// because offset starts at 2 and is incremented before use (i = 1 gives 3, i = 13 gives
		// 15).
		timeOptions = new String[14];
		timeOptions[0] = getString(R.string.close);
		int offset = 2;
		for (int i = 1; i < 14; i++) {
			offset++;
			timeOptions[i] = new StringBuilder().append(offset).append(" ").append(getString(R.string.second)).toString();
		}
		wheelAdapter = new kankan.wheel.widget.a.c(getActivity(), timeOptions);
		wheel.setViewAdapter(wheelAdapter);
		wheel.setValueTextColor(0xff8cc63e);
		wheel.setTypeFace(MainActivity.fontCurrent);
		// Text size is five sixths of the value ChartBuilder.getScreenDensity returns.
		wheel.setSize(ChartBuilder.getScreenDensity(getActivity()) * 5 / 6);
		
		String defaultText = timeOptions[0];
		Log.i("test", "call time = "+time);
		// A stored time is rebuilt in the same label format as the wheel entries, so
		// selectWheelItem receives comparable text; -1 keeps the close label.
		if (time != -1) {
			defaultText = new StringBuilder().append(time).
					append(" ").append(getString(R.string.second)).toString();
			callText.setText(getString(R.string.remind_me, defaultText));
		} else {
			callText.setText(getString(R.string.close));
		}
		WheelPicker.selectWheelItem(defaultText, timeOptions, wheel);
		// Registered after the preselection. From then on, changes of selection update callText.
		wheel.a(new WheelChangeListener(this));
	}
	

	
	private void applyTypeface() {
		callText.setTypeface(MainActivity.fontCurrent);
		callDefaultText.setTypeface(MainActivity.fontCurrent);
		titleText.setTypeface(MainActivity.fontCurrent);
		saveText.setTypeface(MainActivity.fontCurrent);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.fragment_settings_call, container, false);
		initViews(mainView);
		initWheel();
		return mainView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	
}
