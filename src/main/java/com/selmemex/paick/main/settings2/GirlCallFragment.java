/*
 * Lets the user choose a call reminder time in seconds, or turn the reminder off, with a wheel.
 * initWheel builds the static option list, preselects the stored time and attaches
 * CallWheelListener to keep the label current. saveCallTime parses the selected entry back to a
 * number, stores it and returns to the settings list.
 */
package com.selmemex.paick.main.settings2;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.selmemex.halo.R;
import com.selmemex.paick.main.girl.MainActivityGirl;
import com.selmemex.paick.util.CallTimeStore;
import com.selmemex.paick.util.ChartBuilder;
import com.selmemex.paick.util.FragmentNav;
import com.selmemex.paick.util.WheelPicker;

import kankan.wheel.widget.WheelView;

public class GirlCallFragment extends Fragment {
	
	private kankan.wheel.widget.a.c adapter;
	private WheelView wheel;
	TextView callText;
    /**
     * Static so that CallWheelListener can read it. Each initWheel rebuilds it with the off text
     * at index 0 and 3 to 15 seconds at indexes 1 to 13.
     */
    public static String[] wheelOptions = null;

	private View wheelLayout;
	private TextView defaultText;
	private TextView titleText;
	private TextView saveText;

    private View.OnClickListener clickListener = new CallClickListener(this);
    
    /**
     * 保存提醒时间
     */
    final void saveCallTime() {
		// Index 0 is stored as -1, meaning off. Any other entry is parsed after removing spaces
		// and the seconds text, so the entry "3 " plus the seconds text gives 3.
		int item = wheel.getCurrentItem();
		int result = -1;
		if(item != 0)
			result = Integer.parseInt(wheelOptions[item].replace(" ", "").replace(getString(R.string.second), ""));
		CallTimeStore.setCallTime(getActivity(), result);
		Toast.makeText(getActivity(), getString(R.string.Save_succeeded), Toast.LENGTH_SHORT).show();
		FragmentNav.switchToSettings(this,
				"FRAGMENT_SETTINGS_CALL_GIRL");
	}
    
    private void initViews(View parentView) {
    	((TextView)parentView.findViewById(R.id.button_back))
    	.setOnClickListener(clickListener);
    	saveText = (TextView) parentView.findViewById(R.id.text_save);
		saveText.setOnClickListener(clickListener);
		
    	callText = ((TextView)parentView.findViewById(R.id.text_call));
		wheelLayout = parentView.findViewById(R.id.layout_wheel_call);
		wheel = ((WheelView)parentView.findViewById(R.id.wheel_wheel));
		defaultText = (TextView) parentView.findViewById(R.id.text_call_default);
		titleText = (TextView) parentView.findViewById(R.id.text_title);
		// Typefaces are applied here, so every text view must be looked up before this call.
		applyTypefaces();
	}
    /**
     * 配置滚轮数据
     */
    private void initWheel(){
    	int callTime = CallTimeStore.getCallTime(getActivity());
		// Fourteen entries. The loop raises initial before each use, so index 1 gets 3, index 2
		// gets 4 and index 13 gets 15.
		wheelOptions = new String[14];
		wheelOptions[0] = getString(R.string.close);
		int initial = 2;
		for (int i = 1; i < wheelOptions.length; i++) {
			initial ++;
			wheelOptions[i] = (new StringBuilder()).append(initial).append(" ")
					.append(getString(R.string.second)).toString();
		}
		adapter = new kankan.wheel.widget.a.c(getActivity(), wheelOptions);
		wheel.setViewAdapter(adapter);
		wheel.setValueTextColor(0xffff86d4);
		wheel.setTypeFace(MainActivityGirl.localizedTypeface);
		wheel.setSize(ChartBuilder
				.getScreenDensity(getActivity()) * 5/6);
		// Defaults to the off text. A stored time other than -1 is formatted exactly like the
		// options, so a stored 5 becomes the same label as index 3 and the wheel can be set to it.
		String labeltext = wheelOptions[0];
		Log.i("test", "call time = " + callTime);
		if (callTime != -1) {
			labeltext = (new StringBuilder()).append(callTime).append(" ")
					.append(getString(R.string.second)).toString();
			callText.setText(getString(R.string.remind_me, labeltext));
		} else {
			callText.setText(getString(R.string.close));
		}

		WheelPicker.selectWheelItem(labeltext, wheelOptions, wheel);
		wheel.a(new CallWheelListener(this));
    }

	private void applyTypefaces(){
		callText.setTypeface(MainActivityGirl.localizedTypeface);
		defaultText.setTypeface(MainActivityGirl.localizedTypeface);
		titleText.setTypeface(MainActivityGirl.localizedTypeface);
		saveText.setTypeface(MainActivityGirl.localizedTypeface);
	}
	
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater
                .inflate(R.layout.fragment_girl_settings_call, container, false);
        initViews(view);
        initWheel();
        return view;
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
