/*
 * Shows the About settings screen with the app and watch version labels, a manual version-check
 * row and an auto-check toggle. onCreateView inflates the layout, binds the views to the shared
 * click and checked-change listeners, loads the toggle from the "KEY_WRISTBAND" preferences and
 * applies the app fonts. A manual check shows a progress dialog and starts a background check
 * thread. The handler, dismiss listener, thread and service connection are separate objects built
 * with this fragment, and they share its package-visible fields such as newVersion,
 * checkingVersion and bound. The watch version text is reloaded from WatchVersionStore on resume
 * and whenever the fragment is shown again.
 */
package com.selmemex.paick.main.settings;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.selmemex.halo.R;
import com.selmemex.paick.main.MainActivity;
import com.selmemex.paick.util.DialogUtils;
import com.selmemex.paick.util.ShareHelper;
import com.selmemex.paick.util.ToastUtil;
import com.selmemex.paick.util.WatchVersionStore;

/**
 * 关于fragment   关于和检查版本功能的展示
 */
public class AboutFragment extends Fragment{
	private TextView watchVersionText;
	private TextView watchVersionCodeText;
	private TextView versionText;
	private TextView versionCodeText;
	private TextView checkVersionText;
	private TextView autoCheckText;
	private TextView titleText;
	
	private ToggleButton autoCheckSwitch;
	
	/**
	 * Opened lazily in initViews; a rebuilt view reuses the same object because of the null check
	 * there.
	 */
	SharedPreferences preferences = null;
	ProgressDialog progressDialog;
	
	/**
	 * Appended after the app name in the update dialog; StringBuilder.append writes "null" if it
	 * is still unset at that point.
	 */
	String newVersion = null;
	/**
	 * True only from the moment the progress dialog is shown until it is reset; it is cleared at
	 * once when there is no network, and again in onDestroy.
	 */
	boolean checkingVersion = false;
	/**
	 * onDestroy unbinds serviceConnection only when this is true.
	 */
	boolean bound = false;
	

	/**
	 * Public handler constructed with this fragment; the lint suppression covers the non-static
	 * handler warning.
	 */
	@SuppressLint("HandlerLeak")
	public Handler handler = new UpdateHandler(this);
	
	private DialogInterface.OnDismissListener dismissListener =  new AboutDismissListener(this);
	
	private View.OnClickListener clickListener = new AboutClickListener(this);
	
	private CompoundButton.OnCheckedChangeListener checkedListener = 
			new AboutAutoCheckListener(this);
	
	/** 手动检查版本 */
	final void checkVersion() {
		// The dialog and its dismiss listener are in place before the thread starts. Without a
		// network only a toast appears and no thread is created.
		if (ShareHelper.isNetworkConnected(getActivity())) {
			progressDialog = DialogUtils.
					createProgressDialog(getActivity(), getString(R.string.loading_version_info));
			progressDialog.setOnDismissListener(dismissListener);
			progressDialog.show();
			checkingVersion = true;
			startVersionCheck();
		} else {
			checkingVersion = false;
			ToastUtil.showToastIfForeground(getActivity(), getString(R.string.no_network));
		}	
	}
	
	private void initViews(View mainView) {
		TextView backText = (TextView) mainView.findViewById(R.id.button_back);
		backText.setOnClickListener(clickListener); 
		
		watchVersionText = (TextView)mainView.findViewById(R.id.text_version_watch);
		watchVersionCodeText = (TextView)mainView.findViewById(R.id.text_version_code_watch);
		titleText = (TextView)mainView.findViewById(R.id.text_title);
		versionText = (TextView)mainView.findViewById(R.id.text_version);
		versionCodeText = (TextView)mainView.findViewById(R.id.text_version_code);
		
		checkVersionText = (TextView)mainView.findViewById(R.id.text_check_version);
		autoCheckText = (TextView)mainView.findViewById(R.id.text_auto_check);
		
		autoCheckSwitch = (ToggleButton) mainView.findViewById(R.id.button_switch);
		autoCheckSwitch.setOnCheckedChangeListener(checkedListener);
		
		View checkVersionLayout = mainView.findViewById(R.id.layout_check_version);
		checkVersionLayout.setOnClickListener(clickListener);
		
		// Null only on the first view creation.
		if (preferences == null) {
			preferences = getActivity().getSharedPreferences("KEY_WRISTBAND", 
					Context.MODE_PRIVATE);
		}
		
		// Unchecked when the key was never written. The listener is already attached, so a stored
		// true also fires checkedListener here, because setChecked reports changes of the checked
		// state.
		autoCheckSwitch.setChecked(
			preferences.getBoolean("KEY_AUTO_CHECK_VERSION", false));
	}
	
	private void startVersionCheck() {
		// A new Thread object for each check, since a Thread can be started only once.
		AboutVersionCheckThread checkThread = new AboutVersionCheckThread(this);
		checkThread.start();
	}
	
	/**
	 * The message is the app name, two spaces, then newVersion; the final argument is passed as
	 * null.
	 */
	final void showNewVersionDialog() {
		DialogUtils.showUpdateDialog(getActivity(), 
				getString(R.string.Detects_new_version),
				new StringBuilder(getString(R.string.app_name)).
				append("  ").append(newVersion).toString(), 
				new DownloadDialogClickListener(this), null);
	}

	/**
	 * Must run after initViews because it dereferences the fields bound there; only the version
	 * code label uses the thin font.
	 */
	private void applyTypeface() {
		watchVersionText.setTypeface(MainActivity.fontCurrent);
		watchVersionCodeText.setTypeface(MainActivity.fontCurrent);
		titleText.setTypeface(MainActivity.fontCurrent);
		versionText.setTypeface(MainActivity.fontCurrent);
		versionCodeText.setTypeface(MainActivity.fontThin);
		
		checkVersionText.setTypeface(MainActivity.fontCurrent);
		autoCheckText.setTypeface(MainActivity.fontCurrent);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.fragment_settings_about, container, false);
		initViews(mainView);
		applyTypeface();
		return mainView;
	}

	/**
	 * Unbound in onDestroy only while bound is true.
	 */
	ServiceConnection serviceConnection =new AboutServiceConnection(this);
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		checkingVersion = false;
		if (bound)
			getActivity().unbindService(serviceConnection);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Show and hide transactions do not call onResume, so this keeps the watch version current
		// when the fragment becomes visible again.
		if (!hidden)
			watchVersionCodeText.setText(WatchVersionStore.getWatchVersion(getActivity()));
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onResume() {
		watchVersionCodeText.setText(WatchVersionStore.getWatchVersion(getActivity()));
		super.onResume();
	}

	
}
