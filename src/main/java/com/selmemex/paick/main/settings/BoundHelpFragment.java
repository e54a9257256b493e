/*
 * Displays a static step-by-step help page for binding the device: a heading and six help lines,
 * all set in the app's current font. Its only action is the back button. BoundHelpClickListener
 * handles that click and calls openScanFragment, which removes this page and brings back the scan
 * screen.
 */
package com.selmemex.paick.main.settings;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selmemex.halo.R;
import com.selmemex.paick.main.MainActivity;
import com.selmemex.paick.util.FragmentNavigator;

/**
 * 绑定手环的demo流程fragment
 */

public class BoundHelpFragment extends Fragment{
	private TextView bindHelpText;
	private TextView helpText1;
	private TextView helpText2;
	private TextView helpText3;
	private TextView helpText4;
	private TextView helpText5;
	private TextView helpText6;
	
	
	private View.OnClickListener clickListener =  new BoundHelpClickListener(this);
	
	/**
	 * Removes this page first. It then reuses the scan fragment found by tag, which is still held
	 * because BoundScanFragment.showHelp only hides it, or adds a new one if none is found. The
	 * tag must match the one BoundScanFragment looks up, or the two screens cannot find each
	 * other.
	 */
	final void openScanFragment() {
		FragmentManager fragmentManager = getActivity().getFragmentManager();
		FragmentNavigator.removeFragment(fragmentManager, this);
		
		Fragment scanFragment = fragmentManager.findFragmentByTag("FRAGMENT_SETTINGS_BOUND_SCAN");
		if (scanFragment != null) {
			FragmentNavigator.showFragment(fragmentManager, scanFragment);
		} else {
			scanFragment = new BoundScanFragment();
			FragmentNavigator.addFragment(fragmentManager, scanFragment,
					"FRAGMENT_SETTINGS_BOUND_SCAN");
		}
	}
	
	private void initViews(View mainView) {
		TextView backText = (TextView) mainView.findViewById(R.id.button_back);
		backText.setOnClickListener(clickListener); 
		
		bindHelpText = (TextView)mainView.findViewById(R.id.text_help_default);
		helpText1 = (TextView)mainView.findViewById(R.id.text_default_1);
		helpText2 = (TextView)mainView.findViewById(R.id.text_default_2);
		helpText3 = (TextView)mainView.findViewById(R.id.text_default_3);
		helpText4= (TextView)mainView.findViewById(R.id.text_default_4);
		helpText5= (TextView)mainView.findViewById(R.id.text_default_5);
		helpText6= (TextView)mainView.findViewById(R.id.text_default_6);
	}

	
	/**
	 * Call only after initViews, because every label is dereferenced here.
	 */
	private void applyTypeface() {
		bindHelpText.setTypeface(MainActivity.fontCurrent);
		
		helpText1.setTypeface(MainActivity.fontCurrent);
		helpText2.setTypeface(MainActivity.fontCurrent);
		helpText3.setTypeface(MainActivity.fontCurrent);
		helpText4.setTypeface(MainActivity.fontCurrent);
		helpText5.setTypeface(MainActivity.fontCurrent);
		helpText6.setTypeface(MainActivity.fontCurrent);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.fragment_settings_bound_help, container, false);
		initViews(mainView);
		applyTypeface();
		return mainView;
	}

	
	
}
