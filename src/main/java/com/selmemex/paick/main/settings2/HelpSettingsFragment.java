/*
 * Shows a static help page whose text views all get the localized typeface and whose back button
 * leads to the scan screen. onCreateView inflates the layout, binds the views and sets the
 * typeface; HelpClickListener calls openScanFragment when back is pressed.
 */
package com.selmemex.paick.main.settings2;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selmemex.halo.R;
import com.selmemex.paick.main.girl.MainActivityGirl;
import com.selmemex.paick.util.FragmentNav;

public class HelpSettingsFragment extends Fragment {



	/**
	 * Held only so applyTypeface can style them after bindViews.
	 */
	private TextView helpText, defaultText1,defaultText2,
							defaultText3,defaultText4,defaultText5,defaultText6;
	
	private OnClickListener clickListener = new HelpClickListener(this);
	

	/**
	 * Removes this fragment first, then shows the scan fragment already registered under its tag,
	 * or adds a new ScanFragment under that tag, so an existing one is reused rather than added
	 * again.
	 */
	final void openScanFragment() {
		FragmentManager fragmentManager = getActivity().getFragmentManager();
		FragmentNav.removeFragment(fragmentManager, this);
		
		
		Fragment fragment = fragmentManager.findFragmentByTag("FRAGMENT_SETTINGS_SCAN_GIRL");
		if (fragment != null) {
			FragmentNav.showFragment(fragmentManager, fragment);
		} else {
			FragmentNav.addFragment(fragmentManager, new ScanFragment(), "FRAGMENT_SETTINGS_SCAN_GIRL");
		}
	}

	private void bindViews(View view) {
		
		((TextView) view.findViewById(R.id.button_back)).setOnClickListener(clickListener);
		
		helpText = (TextView) view.findViewById(R.id.text_help_default);
		defaultText1 = (TextView) view.findViewById(R.id.text_default_1);
		defaultText2 = (TextView) view.findViewById(R.id.text_default_2);
		defaultText3 = (TextView) view.findViewById(R.id.text_default_3);
		defaultText4 = (TextView) view.findViewById(R.id.text_default_4);
		defaultText5 = (TextView) view.findViewById(R.id.text_default_5);
		defaultText6 = (TextView) view.findViewById(R.id.text_default_6);
	}
	
	private void applyTypeface() {
		helpText.setTypeface(MainActivityGirl.localizedTypeface);
		defaultText1.setTypeface(MainActivityGirl.localizedTypeface);
		defaultText2.setTypeface(MainActivityGirl.localizedTypeface);
		defaultText3.setTypeface(MainActivityGirl.localizedTypeface);
		defaultText4.setTypeface(MainActivityGirl.localizedTypeface);
		defaultText5.setTypeface(MainActivityGirl.localizedTypeface);
		defaultText6.setTypeface(MainActivityGirl.localizedTypeface);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {


		// attachToRoot is false; the fragment manager attaches the returned view.
		View view = inflater.inflate(R.layout.fragment_girl_settings_help, container, false);
		bindViews(view);
		// Must follow bindViews, which fills the fields it styles.
		applyTypeface();
		
		return view;
	}


}
