/*
 * Runs the scan step of binding. On view creation it stores the profile id, starts the scanning
 * animation, asks the host activity to scan and writes false to "KEY_IS_NEW_START_UP_MAN". The
 * host must implement ScanUpdateListener, which onAttach enforces, and that listener is the only
 * channel this class uses to reach the scanner. showScanning switches the screen between the
 * animated scanning state and the failure state with rescan and help buttons. showHelp hides this
 * fragment and adds a BoundHelpFragment, which later removes itself and shows this one again by
 * tag.
 */
package com.selmemex.paick.main.settings;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmemex.halo.R;
import com.selmemex.paick.main.MainActivity;
import com.selmemex.paick.service.BLEService;
import com.selmemex.paick.util.FragmentNavigator;

/**
 * 扫描手环信息 操作逻辑
 */
public class BoundScanFragment extends Fragment{
	private static String TAG = "SettingsBoundScanFragment";
	
	private TextView boundDefaultText;
	private TextView scanDefaultText;
	private TextView defaultText1;
	private TextView scanFailText;
	private ImageView scanImage;
	private Button rescanButton;
	private Button helpButton;
	
	private FragmentManager fragmentManager;
	
	private SharedPreferences preferences;
	
	/**
	 * Set in onAttach to the host activity, so it is non-null from attach onward; the click
	 * listener and the lifecycle callbacks use it.
	 */
	ScanUpdateListener listener;
	
	private BLEService bleService = null;
	
	
	/**
	 * Starts at -1 and is replaced in onCreateView with MainActivity.getProfileId.
	 */
	private int bindStatus = -1;
	/** 显示手环帮助信息界面 */
	final void showHelp() {
		//隐藏本panel
		if (fragmentManager == null) {
			// Cached on the first call and reused on later ones.
			fragmentManager = getActivity().getFragmentManager();
		}
		// Found by tag rather than through this, so nothing is hidden unless a fragment is
		// registered under that exact tag.
		BoundScanFragment scanFragment = 
			(BoundScanFragment) fragmentManager.findFragmentByTag("FRAGMENT_SETTINGS_BOUND_SCAN");
		
		if (scanFragment != null) {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.hide(scanFragment);
			transaction.commit();
		}
			
			
		// A new help fragment on each call; its back button removes it again.
		BoundHelpFragment helpFragment = new BoundHelpFragment();
		FragmentNavigator.addFragment(fragmentManager, helpFragment, 
				"FRAGMENT_SETTINGS_BOUND_HELP");
	}
	
	private View.OnClickListener clickListener = new BoundScanClickListener(this);
	
	private void initViews(View mainView) {
		TextView backText = (TextView) mainView.findViewById(R.id.button_back);
		backText.setOnClickListener(clickListener); 
		
		scanImage = (ImageView)mainView.findViewById(R.id.image_scan);
		scanFailText = (TextView)mainView.findViewById(R.id.text_scan_fail);
		rescanButton = (Button)mainView.findViewById(R.id.button_rescan);
		rescanButton.setOnClickListener(clickListener);
		helpButton = (Button)mainView.findViewById(R.id.button_help);
		helpButton.setOnClickListener(clickListener);
		boundDefaultText = (TextView)mainView.findViewById(R.id.text_bound_default);
		scanDefaultText = (TextView)mainView.findViewById(R.id.text_scan_default);
		defaultText1 = (TextView)mainView.findViewById(R.id.text_default_1);
	
	}
	
	private void applyTypeface() {
		boundDefaultText.setTypeface(MainActivity.fontCurrent);
		scanDefaultText.setTypeface(MainActivity.fontCurrent);
		defaultText1.setTypeface(MainActivity.fontCurrent);
		scanFailText.setTypeface(MainActivity.fontCurrent);
		rescanButton.setTypeface(MainActivity.fontCurrent);
		helpButton.setTypeface(MainActivity.fontCurrent);
	}
	
	/**
	 * true shows the animated scan image and hides the failure text and both buttons; false stops
	 * the animation, swaps in the failure image and shows them. initViews must have run first.
	 */
	public void showScanning(boolean showScanning) {
		if (showScanning) {
			scanImage.setBackgroundResource(R.drawable.image_bound_scan);
			Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.scaning_anim );
			scanImage.startAnimation(animation);
			
			scanFailText.setVisibility(View.INVISIBLE);
			rescanButton.setVisibility(View.INVISIBLE);
			helpButton.setVisibility(View.INVISIBLE);
		} else {
			scanImage.clearAnimation();
			scanImage.setBackgroundResource(R.drawable.image_bound_scan_fail);
			
			scanFailText.setVisibility(View.VISIBLE);
			rescanButton.setVisibility(View.VISIBLE);
			helpButton.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Rethrows with a clear message, so a host without the interface fails at attach
			// rather than at the first scan call.
			listener = (ScanUpdateListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnScanUpdateListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.fragment_settings_bound_scan, container, false);
		bindStatus = MainActivity.getProfileId(getActivity());
		initViews(mainView);
		applyTypeface();
		// The scanning state is already shown when the activity is asked to scan.
		showScanning(true);
		listener.startScan();
		
		preferences = getActivity().getSharedPreferences("KEY_WRISTBAND", 
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("KEY_IS_NEW_START_UP_MAN", false);
		// commit writes synchronously before the view is returned.
		editor.commit();
		return mainView;
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// listener still refers to the activity here, because onDetach comes after onDestroy.
		listener.setScanActive(false);
		
	} 

	@Override
	public void onHiddenChanged(boolean hidden) {
		Log.i(TAG, "hidden = " +hidden);
		// Only hiding acts, for example when showHelp hides this fragment: the activity's scan
		// flag is set to true and the screen switches to the failure state. Being shown again
		// changes nothing here.
		if(hidden){
			listener.setScanActive(true);
			showScanning(false);
		}
		super.onHiddenChanged(hidden);
	}
}
