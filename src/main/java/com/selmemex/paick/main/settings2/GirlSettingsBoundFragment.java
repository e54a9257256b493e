/*
 * Shows the bound-wristband settings screen: the bound device address, app and watch versions, a
 * manual version check and an auto-check switch. onCreateView binds the views, restores the saved
 * switch state and binds to BLEService; onResume and onHiddenChanged refresh the bound state from
 * DevicePrefs. Clicks go through SettingsClickListener to unbind, scan or version-check actions. A
 * version check shows a progress dialog and starts VersionCheckThread, and SettingsHandler acts on
 * a result only while checkingVersion is true. Dismissing the dialog, hiding the fragment or
 * destroying it clears that flag, so later results are dropped.
 */
package com.selmemex.paick.main.settings2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.selmemex.halo.R;
import com.selmemex.paick.main.girl.MainActivityGirl;
import com.selmemex.paick.service.BLEService;
import com.selmemex.paick.util.DevicePrefs;
import com.selmemex.paick.util.DialogUtils;
import com.selmemex.paick.util.FragmentNav;
import com.selmemex.paick.util.ShareHelper;
import com.selmemex.paick.util.WatchVersionStore;

public class GirlSettingsBoundFragment extends Fragment {

	/**
	 * Shared log tag, also read by the connection and handler classes in this package.
	 */
	static String TAG = "SettingsBoundFragment";

	ImageView boundImage;
	ProgressDialog progressDialog;
	/**
	 * True when a device address is stored; decides whether tapping the image offers unbinding or
	 * opens the scan screen.
	 */
	boolean bound = false;

	/**
	 * Cached KEY_WRISTBAND preferences, filled lazily by bindViews or AutoCheckChangeListener,
	 * whichever runs first.
	 */
	SharedPreferences preferences = null;
	@SuppressWarnings("unused")
	OnUnboundListener boundUpdateListener;

	// service
	BLEService bleService = null;

	// version check
	boolean checkingVersion = false;

	/**
	 * Created when the fragment is constructed, so it uses that thread's looper and handles result
	 * messages there.
	 */
	@SuppressLint("HandlerLeak")
	public Handler handler = new SettingsHandler(this);

	private android.view.View.OnClickListener clickListener = new SettingsClickListener(
			this);

	private CompoundButton.OnCheckedChangeListener checkedChangeListener = new AutoCheckChangeListener(
			this);
	private DialogInterface.OnDismissListener dismissListener = new SettingsDismissListener(
			this);

	/**
	 * Appended after the app name in the update dialog's text.
	 */
	String latestVersion = null;

	public static boolean sDeviceBound = false;

	private FragmentManager fragmentManager;

	/**
	 * True only between DownloadServiceConnection's connect and disconnect callbacks; guards the
	 * download unbind in onDestroy.
	 */
	boolean downloadServiceBound = false;

	/**
	 * Confirmation dialog for unbinding: the positive button passes the context to
	 * UnbindClickListener, and the negative one closes the dialog without other action.
	 */
	private void showUnbindDialog(Context context) {
		AlertDialog.Builder unboundDialog = new AlertDialog.Builder(context);
		unboundDialog.setTitle(R.string.Notice)
				.setMessage(getString(R.string.notice_unbound))
				.setPositiveButton(R.string.Commit,
						new UnbindClickListener(this, context))
				.setNegativeButton(R.string.Cancel, new SettingsCancelListener(this))
				.show();
	}

	// view
	TextView deviceIdText;
	private TextView boundDefaultText;
	private TextView versionText;
	private TextView versionCodeText;
	private TextView checkVersionText;
	private TextView autoCheckText;
	private ToggleButton autoCheckSwitch;
	private TextView watchVersionText;
	private TextView watchVersionCodeText;

	/**
	 * Must run before applyTypefaces, onResume and onHiddenChanged, since they dereference the
	 * views assigned here.
	 */
	private void bindViews(View view) {
		((TextView) view.findViewById(R.id.button_back))
				.setOnClickListener(clickListener);
		boundImage = (ImageView) view.findViewById(R.id.image_bound);
		boundImage.setOnClickListener(clickListener);
		deviceIdText = (TextView) view.findViewById(R.id.text_device_id);
		watchVersionText = (TextView) view
				.findViewById(R.id.text_version_watch);
		watchVersionCodeText = (TextView) view
				.findViewById(R.id.text_version_code_watch);
		boundDefaultText = (TextView) view
				.findViewById(R.id.text_bound_default);
		versionText = (TextView) view.findViewById(R.id.text_version);
		versionCodeText = (TextView) view.findViewById(R.id.text_version_code);
		checkVersionText = (TextView) view
				.findViewById(R.id.text_check_version);
		autoCheckText = (TextView) view.findViewById(R.id.text_auto_check);

		autoCheckSwitch = (ToggleButton) view
				.findViewById(R.id.button_switch_1);
		// The listener is attached before setChecked below. If the saved value differs from the
		// layout's initial state, AutoCheckChangeListener fires and writes the same value back.
		autoCheckSwitch.setOnCheckedChangeListener(checkedChangeListener);

		view.findViewById(R.id.layout_check_version).setOnClickListener(
				clickListener);

		// Reuses the cached preferences if AutoCheckChangeListener already loaded them.
		preferences = preferences == null ? getActivity()
				.getSharedPreferences("KEY_WRISTBAND",
						Context.MODE_PRIVATE) : preferences;
		// Defaults to off when the key was never written.
		boolean autoCheck = preferences.getBoolean(
				"KEY_AUTO_CHECK_VERSION", false);
		autoCheckSwitch.setChecked(autoCheck);
	}

	/**
	 * With a device bound, asks the user to confirm unbinding. Otherwise it removes this screen
	 * (found by tag) and adds a ScanFragment under the tag GirlBleServiceConnection looks for.
	 */
	final void onBoundImageClick() {
		if (bound) {
			showUnbindDialog(getActivity());
		} else {
			// Fetched from the activity on first use and then kept.
			if (fragmentManager == null) {
				fragmentManager = getActivity().getFragmentManager();
			}
			// remove this fragment if it is still attached
			GirlSettingsBoundFragment boundFragment = (GirlSettingsBoundFragment) fragmentManager
					.findFragmentByTag("FRAGMENT_SETTINGS_BOUND_GIRL");
			// Null when this fragment was added under another tag; the scan screen is added either
			// way.
			if (null != boundFragment) {
				FragmentTransaction transaction = fragmentManager
						.beginTransaction();
				transaction.remove(boundFragment);
				transaction.commit();
			}

			// show the scan fragment
			ScanFragment scanFragment = new ScanFragment();
			FragmentNav.addFragment(fragmentManager, scanFragment,
					"FRAGMENT_SETTINGS_SCAN_GIRL");

		}
	}

	/**
	 * With network, checkingVersion is raised before the thread starts, so an early result is
	 * still accepted by SettingsHandler. Without network, the flag is cleared and only a toast is
	 * shown.
	 */
	final void checkVersion() {
		if (ShareHelper.isNetworkConnected(getActivity())) {
			progressDialog = DialogUtils.createProgressDialog(getActivity(),
					getString(R.string.loading_version_info));
			progressDialog.setOnDismissListener(dismissListener);
			progressDialog.show();
			checkingVersion = true;
			// check the version on a background thread
			requestVersion();
		} else {
			checkingVersion = false;
			Toast.makeText(getActivity(), getString(R.string.no_network),
					Toast.LENGTH_SHORT).show();
		}
	}

	private void requestVersion() {
		new VersionCheckThread(this).start();
	}

	/**
	 * The update dialog's confirm action is handled by ServiceBindClickListener.
	 */
	final void showNewVersionDialog() {
		DialogUtils.showUpdateDialog(getActivity(),
				getString(R.string.Detects_new_version), getString(R.string.app_name)
						+ "  " + latestVersion, new ServiceBindClickListener(this),
				null);
	}

	/**
	 * BIND_AUTO_CREATE creates BLEService if needed. BleServiceConnection fills bleService
	 * asynchronously, so it is null until the callback arrives.
	 */
	private void bindBleService() {
		Intent bleIntent = new Intent(getActivity(), BLEService.class);
		getActivity().bindService(bleIntent, bleConnection,
				Context.BIND_AUTO_CREATE);
	}

	/**
	 * onDestroy unbinds this connection only while downloadServiceBound is true.
	 */
	ServiceConnection downloadConnection = new DownloadServiceConnection(this);
	private ServiceConnection bleConnection = new BleServiceConnection(this);

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The hosting activity must implement OnUnboundListener; otherwise attaching fails
			// with a ClassCastException naming the activity.
			boundUpdateListener = (OnUnboundListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnBoundUpdateListener");
		}
	}

	/**
	 * Empty public constructor, which the framework needs to re-create the fragment.
	 */
	public GirlSettingsBoundFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_girl_settings_bound,
				container, false);
		// bind view and set click listeners
		bindViews(view);
		// Binds after bindViews, so the views exist before any service callback.
		bindBleService();
		applyTypefaces();
		return view;
	}

	private void applyTypefaces() {
		// Uses the activity's static typefaces; only the app version code gets the default one.
		watchVersionText.setTypeface(MainActivityGirl.localizedTypeface);
		watchVersionCodeText.setTypeface(MainActivityGirl.localizedTypeface);
		boundDefaultText.setTypeface(MainActivityGirl.localizedTypeface);
		deviceIdText.setTypeface(MainActivityGirl.localizedTypeface);
		versionText.setTypeface(MainActivityGirl.localizedTypeface);
		versionCodeText.setTypeface(MainActivityGirl.defaultTypeface);
		checkVersionText.setTypeface(MainActivityGirl.localizedTypeface);
		autoCheckText.setTypeface(MainActivityGirl.localizedTypeface);
	}

	/**
	 * Clearing checkingVersion makes SettingsHandler ignore any result still pending.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		checkingVersion = false;
		if (downloadServiceBound) {
			getActivity().unbindService(downloadConnection);
		}
		getActivity().unbindService(bleConnection);
	}

	
	/**
	 * Showing or hiding a fragment through a transaction does not call onResume, so the bound
	 * state is refreshed here when the fragment is shown. Hiding it abandons a running version
	 * check.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			String macAdd = DevicePrefs.getGirlDeviceAddress(getActivity());
			// A null stored address means no device is bound; the image and text then show the
			// unbound state.
			if (macAdd == null) {
				bound = false;
				boundImage.setImageResource(R.drawable.image_me_unbound);
				deviceIdText.setText(getString(R.string.unlocked));
			} else {
				bound = true;
				boundImage.setImageResource(R.drawable.image_girl_me_bound);
				deviceIdText.setText(getString(R.string.Lock) + " " + macAdd);
			}
			// The watch version text comes from WatchVersionStore, not from the live device.
			watchVersionCodeText.setText(WatchVersionStore
					.getWatchVersion(getActivity()));
		} else if (hidden) {
			checkingVersion = false;
		}
	}

	/**
	 * Same refresh as onHiddenChanged, run each time the fragment resumes.
	 */
	@Override
	public void onResume() {
		super.onResume();
		String macAdd = DevicePrefs.getGirlDeviceAddress(getActivity());
		if (macAdd == null) {
			bound = false;
			boundImage.setImageResource(R.drawable.image_me_unbound);
			deviceIdText.setText(getString(R.string.unlocked));
		} else {
			bound = true;
			boundImage.setImageResource(R.drawable.image_girl_me_bound);
			deviceIdText.setText(getString(R.string.Lock) + " " + macAdd);
		}
		watchVersionCodeText.setText(WatchVersionStore
				.getWatchVersion(getActivity()));
	}

	/**
	 * Resets only the views and the flag. The stored address is untouched, so the next onResume or
	 * show reads DevicePrefs again.
	 */
	public void resetToUnbound() {
		boundImage.setImageResource(R.drawable.image_me_unbound);
		deviceIdText.setText(getString(R.string.unlocked));
		bound = false;
	}


}
