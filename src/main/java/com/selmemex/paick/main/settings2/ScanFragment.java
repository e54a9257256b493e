/*
 * Shows a device scan page that starts scanning as soon as its view is created, and offers rescan
 * and help when a scan ends. The host activity does the scanning through ScanUpdateListener, which
 * onAttach requires; this fragment only requests scans and reports changes. setScanning switches
 * between the animated scan image and the failure controls. Creating the view also sets a start-up
 * flag to false in preferences. When hidden the fragment calls onScanningChanged with true and
 * shows the failure state; when destroyed it calls onScanningChanged with false.
 */
package com.selmemex.paick.main.settings2;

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
import com.selmemex.paick.main.girl.MainActivityGirl;
import com.selmemex.paick.service.BLEService;
import com.selmemex.paick.util.FragmentNav;

public class ScanFragment extends Fragment {

	/**
	 * Opened in onCreateView only to write the start-up flag.
	 */
	private SharedPreferences preferences;

	private static String TAG = "SettingsBoundScanFragment";
	/**
	 * Looked up on first use in showHelp.
	 */
	private FragmentManager fragmentManager;

	private ImageView scanImage;
	private TextView scanFailText;
	private Button rescanButton;
	private Button helpButton;
	private TextView boundDefaultText;
	private TextView scanDefaultText;
	private TextView defaultText;

	// 蓝牙
	private BLEService bleService = null;
	/**
	 * Holds the value returned by MainActivityGirl.getProfileId in onCreateView.
	 */
	private int scanMode = -1;

	/**
	 * Shared by the back, rescan and help buttons.
	 */
	private View.OnClickListener clickListener = new ScanClickListener(this);

	/**
	 * Set from the host in onAttach; package-visible so ScanClickListener can request a rescan.
	 */
	ScanUpdateListener scanListener;

	/**
	 * true starts the scan animation and hides the failure text, rescan and help. false stops the
	 * animation, shows the failure image and reveals those three controls. Views must already be
	 * bound.
	 */
	public void setScanning(boolean isScanning) {
		if (isScanning) {
			scanImage.setBackgroundResource(R.drawable.image_girl_scan);
			Animation scanAnim = AnimationUtils.loadAnimation(getActivity(),
					R.anim.scaning_anim);
			scanImage.startAnimation(scanAnim);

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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_girl_settings_scan,
				container, false);

		scanMode = MainActivityGirl.getProfileId(getActivity());

		bindViews(rootView);

		applyTypeface();

		// 进入该页面自动开始扫描
		setScanning(true);
		// onAttach runs before onCreateView, so scanListener is already set.
		scanListener.onScanRequested();

		preferences = getActivity().getSharedPreferences("KEY_WRISTBAND",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// This flag is written to false every time this view is created.
		editor.putBoolean("KEY_IS_NEW_START_UP_GIRL", false);
		editor.commit();

		return rootView;
	}

	/**
	 * 绑定点击事件的控件
	 * 
	 * @param rootView
	 */
	private void bindViews(View rootView) {
		((TextView) rootView.findViewById(R.id.button_back))
				.setOnClickListener(clickListener);
		scanImage = (ImageView) rootView.findViewById(R.id.image_scan);
		scanFailText = (TextView) rootView.findViewById(R.id.text_scan_fail);
		rescanButton = (Button) rootView.findViewById(R.id.button_rescan);
		rescanButton.setOnClickListener(clickListener);
		helpButton = (Button) rootView.findViewById(R.id.button_help);
		helpButton.setOnClickListener(clickListener);

		boundDefaultText = (TextView) rootView
				.findViewById(R.id.text_bound_default);
		scanDefaultText = (TextView) rootView
				.findViewById(R.id.text_scan_default);
		defaultText = (TextView) rootView.findViewById(R.id.text_default_1);
	}

	/**
	 * 使用字体
	 */
	private void applyTypeface() {
		boundDefaultText.setTypeface(MainActivityGirl.localizedTypeface);
		scanDefaultText.setTypeface(MainActivityGirl.localizedTypeface);
		defaultText.setTypeface(MainActivityGirl.localizedTypeface);
		scanFailText.setTypeface(MainActivityGirl.localizedTypeface);
		rescanButton.setTypeface(MainActivityGirl.localizedTypeface);
		helpButton.setTypeface(MainActivityGirl.localizedTypeface);
	}

	/**
	 * 跳转到帮助
	 */
	final void showHelp() {
		// The fragment manager is cached after the first lookup.
		if (fragmentManager == null)
			fragmentManager = getActivity().getFragmentManager();

		// Hiding the scan page registered under this tag triggers onHiddenChanged, which tells the
		// host and switches the page to its failure state. The help fragment is added in its own
		// step afterwards.
		ScanFragment scannerFragment = (ScanFragment) fragmentManager
				.findFragmentByTag("FRAGMENT_SETTINGS_SCAN_GIRL");
		if (scannerFragment != null) {
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();
			transaction.hide(scannerFragment);
			transaction.commit();
		}

		HelpSettingsFragment helpFragment = new HelpSettingsFragment();
		FragmentNav.addFragment(fragmentManager, helpFragment,
				"FRAGMENT_SETTINGS_HELP_GIRL");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Notifies the host after the fragment's own teardown.
		scanListener.onScanningChanged(false);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		Log.i(TAG, "hidden = " + hidden);

		// Only the hide transition acts. Showing the page again leaves it in its failure state
		// until rescan is pressed.
		if (hidden) {
			scanListener.onScanningChanged(true);
			setScanning(false);
		}

		super.onHiddenChanged(hidden);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			// A host that does not implement ScanUpdateListener fails here with a message naming
			// the activity.
			scanListener = (ScanUpdateListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnScanUpdateListener");
		}
	}

}
