/*
 * Shows the app and watch versions, runs a manual version check and stores the auto-check
 * preference on the about screen. checkVersion shows a loading dialog, sets isChecking and starts
 * AboutVersionCheckThread. The handler, the dismiss listener and the download listener then work
 * with the isChecking, loadingDialog and serviceVersion fields held here. The watch version text
 * is re-read from WatchVersionStore whenever the fragment resumes or is shown again. The download
 * service connection is unbound in onDestroy only when isServiceBound is set.
 */
package com.selmemex.paick.main.settings2;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.selmemex.paick.main.girl.MainActivityGirl;
import com.selmemex.paick.util.DialogUtils;
import com.selmemex.paick.util.ShareHelper;
import com.selmemex.paick.util.ToastUtil;
import com.selmemex.paick.util.WatchVersionStore;

public class GirlAboutFragment extends Fragment {
	/**
	 * Replaced with a new dialog each time a check is started.
	 */
	ProgressDialog loadingDialog;
	
	private TextView versionText;
    private TextView versionCodeText;
    private TextView titleText;
    private TextView checkVersionText;
	private TextView autoCheckText;
    private TextView watchVersionText;
    private TextView watchVersionCodeText;
    private ToggleButton autoCheckSwitch;
    
    /**
     * Loaded lazily from the KEY_WRISTBAND file in initViews, before the switch reads its stored
     * state.
     */
    SharedPreferences preferences = null;
    /**
     * 是否在检测版本中
     */
    boolean isChecking = false;
    /**
     * The handler holds this fragment strongly and receives the replies of AboutVersionCheckThread.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new VersionHandler(this);
    private DialogInterface.OnDismissListener dismissListener = new AboutDismissListener(this);
    private View.OnClickListener clickListener = new AboutClickListener(this);
    private CompoundButton.OnCheckedChangeListener checkedListener = new AutoCheckListener(this);
    
    final void checkVersion(){
    	// Without a network no dialog or thread is created and the flag is cleared.
    	if(ShareHelper.isNetworkConnected((Context) getActivity())){
    		loadingDialog = DialogUtils.createProgressDialog(getActivity(), getString(R.string.loading_version_info));
			loadingDialog.setOnDismissListener(dismissListener);
			loadingDialog.show();
    		isChecking = true;
    		startVersionThread();
    	}else{
    		isChecking = false;
    		ToastUtil.showToastIfForeground(getActivity(),
					getString(R.string.no_network));
    	}
    }
    private void initViews(View parentView) {
    	((TextView)parentView.findViewById(R.id.button_back)).setOnClickListener(clickListener);
    	
    	watchVersionText = (TextView) parentView.findViewById(R.id.text_version_watch);
    	watchVersionCodeText = (TextView) parentView.findViewById(R.id.text_version_code_watch);
    	
		titleText = ((TextView)parentView.findViewById(R.id.text_title));

    	versionText = ((TextView)parentView.findViewById(R.id.text_version));
    	versionCodeText = ((TextView)parentView.findViewById(R.id.text_version_code));
    	
    	checkVersionText = ((TextView)parentView.findViewById(R.id.text_check_version));
    	autoCheckText = ((TextView)parentView.findViewById(R.id.text_auto_check));
    	autoCheckSwitch = ((ToggleButton)parentView.findViewById(R.id.button_switch));
    	autoCheckSwitch.setOnCheckedChangeListener(checkedListener);
    	
    	parentView.findViewById(R.id.layout_check_version).setOnClickListener(clickListener);
    	
    	// The preferences are loaded before setChecked, which can fire the listener attached
    	// above. The stored default is off.
    	if(preferences == null)
    		preferences = getActivity().getSharedPreferences("KEY_WRISTBAND", Activity.MODE_PRIVATE);
    	autoCheckSwitch.setChecked(preferences.getBoolean("KEY_AUTO_CHECK_VERSION",false));
	}
    /**
     * 请求新版本号
     */
    private void startVersionThread(){
    	// Each call creates and starts a new thread; nothing here waits for it to finish.
    	Thread versionThread = new AboutVersionCheckThread(this);
    	versionThread.start();
    }
    /**
     * 获取新版本
     */
    final void showNewVersionDialog() {
        // The message line is the app name, two spaces and serviceVersion. DownloadDialogListener
        // is passed as the listener and null as the last argument.
        DialogUtils.showUpdateDialog(
        		getActivity(),
        		getString(R.string.Detects_new_version),
        		(new StringBuilder())
        		.append(getString(R.string.app_name))
        		.append("  ")
        		.append(serviceVersion).toString(),
        		new DownloadDialogListener(this),
        		null);
	}
	
	/**
	 * Checked in onDestroy so that serviceConnection is unbound only after a bind has taken place.
	 */
	boolean isServiceBound = false;
	/**
	 * 更新下载服务
	 */
	ServiceConnection serviceConnection = new AboutServiceConnection(this);
    String serviceVersion = null;
    
	/**
	 * Runs after initViews, which assigns every field used here. Only the app version code uses
	 * defaultTypeface.
	 */
	private void applyTypefaces(){
    	watchVersionText.setTypeface(MainActivityGirl.localizedTypeface);
    	watchVersionCodeText.setTypeface(MainActivityGirl.localizedTypeface);
    	titleText.setTypeface(MainActivityGirl.localizedTypeface);
    	
    	versionText.setTypeface(MainActivityGirl.localizedTypeface);
    	versionCodeText.setTypeface(MainActivityGirl.defaultTypeface);
    	
    	checkVersionText.setTypeface(MainActivityGirl.localizedTypeface);
    	autoCheckText.setTypeface(MainActivityGirl.localizedTypeface);
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater
                .inflate(R.layout.fragment_girl_settings_about, container, false);
        // initViews must run before applyTypefaces, which relies on the fields it assigns.
        initViews(view);
        applyTypefaces();
        return view;
    }
	
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	// Ends any running check before the download service is unbound.
    	isChecking = false;
    	if(isServiceBound)
    		getActivity().unbindService(serviceConnection);
    }
	
    @Override
    public void onHiddenChanged(boolean hidden) {
		// The watch version is refreshed only when the fragment becomes visible. Unlike the bound
		// screen, hiding does not clear isChecking.
		if(!hidden){
			watchVersionCodeText.setText(WatchVersionStore.getWatchVersion(getActivity()));
		}
    	super.onHiddenChanged(hidden);
    }
    @Override
    public void onResume() {
    	// Also refreshed on resume, since returning from another activity does not change the
    	// hidden state.
    	watchVersionCodeText.setText(WatchVersionStore.getWatchVersion(getActivity()));
    	super.onResume();
    }
}
