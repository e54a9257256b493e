/*
 * Shows and manages the wristband binding screen: the bound device address, the watch version, a
 * manual app version check and the auto-check switch. Click and toggle events go to small listener
 * classes that call back into package-private members here. Version results come back through the
 * handler, which reads isChecking and loadingDialog. The binding state is re-read from stored
 * device preferences on every resume and every time the fragment is shown again. The BLE service
 * is bound when the view is created and unbound in onDestroy, along with the download service when
 * isServiceBound is set.
 */
package com.selmemex.paick.main.settings;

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
import com.selmemex.paick.main.MainActivity;
import com.selmemex.paick.service.BLEService;
import com.selmemex.paick.util.DevicePrefs;
import com.selmemex.paick.util.DialogUtils;
import com.selmemex.paick.util.FragmentNav;
import com.selmemex.paick.util.ShareHelper;
import com.selmemex.paick.util.WatchVersionStore;

/**
 * 
 * 绑定手环设置
 */
public class BoundSettingsFragment extends Fragment{
	static String TAG = "SettingsBoundFragment";
	public static boolean sEnabled = false;
	
	private FragmentManager fragmentManager;
	/**
	 * A new dialog is created for each check started by checkVersion, and the handler hides it
	 * when a result arrives.
	 */
	ProgressDialog loadingDialog;
    TextView deviceIdText;
    ImageView boundImage;
    
    private TextView boundDefaultText;
    private TextView versionText;
    private TextView versionCodeText;
    
    private TextView checkVersionText;
    private TextView autoCheckText;
    private TextView watchVersionText;
    private TextView watchVersionCodeText;
    
    private ToggleButton autoCheckSwitch;
    /**
     * 绑定状态监听器
     */
    BoundStateListener updateListener;
    /**
     * 是否绑定
     */
    boolean isBound = false;
    /**
     * Loaded lazily from the KEY_WRISTBAND file by initViews or by the auto-check listener,
     * whichever runs first; both use this one field.
     */
    SharedPreferences preferences = null;
    BLEService bleService = null;
    /**
     * 是否在检测版本中
     */
    boolean isChecking = false;
    /**
     * Created during field initialisation, so it is tied to the looper of the thread that
     * constructs the fragment.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new BoundHandler(this);

    /**
     * UI点击事件
     */
    private View.OnClickListener clickListener = new BoundClickListener(this);

    /**
     * 自启动检测版本状态监听
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new AutoCheckListener(this);
    
    
    /**
     * 解绑对话框
     */
    private void showUnbindDialog(Context context){
    	// The confirm button passes the context on to UnbindClickListener; the cancel button does
    	// nothing beyond closing the dialog.
    	new AlertDialog
    	.Builder(context)
    	.setTitle(R.string.Notice)
    	.setMessage(getString(R.string.notice_unbound))
    	.setPositiveButton(R.string.Commit, new UnbindClickListener(this, context))
    	.setNegativeButton(R.string.Cancel, new BoundCancelListener(this))
    	.show();
    }
    /**
     * UI初始化
     */
    private void initViews(View parentView) {
		((TextView)parentView.findViewById(R.id.button_back))
		.setOnClickListener(clickListener);
		boundImage = ((ImageView)parentView.findViewById(R.id.image_bound));
		boundImage.setOnClickListener(clickListener);
    	deviceIdText = ((TextView)parentView.findViewById(R.id.text_device_id));
    	watchVersionText = ((TextView)parentView.findViewById(R.id.text_version_watch));
    	watchVersionCodeText = ((TextView)parentView.findViewById(R.id.text_version_code_watch));
    	boundDefaultText = ((TextView)parentView.findViewById(R.id.text_bound_default));
    	
    	versionText = ((TextView)parentView.findViewById(R.id.text_version));
    	versionCodeText = ((TextView)parentView.findViewById(R.id.text_version_code));
    	
    	checkVersionText = ((TextView)parentView.findViewById(R.id.text_check_version));
    	autoCheckText = ((TextView)parentView.findViewById(R.id.text_auto_check));
    	autoCheckSwitch = ((ToggleButton)parentView.findViewById(R.id.button_switch_1));
    	autoCheckSwitch.setOnCheckedChangeListener(checkedListener);
    	parentView.findViewById(R.id.layout_check_version).setOnClickListener(clickListener);
    	// The preferences must be loaded before setChecked, which can fire the listener attached
    	// above; that listener writes the same value back. The stored default is off.
    	if(preferences == null)
    		preferences = getActivity()
    				.getSharedPreferences("KEY_WRISTBAND", Activity.MODE_PRIVATE);
    	autoCheckSwitch.setChecked(preferences
    			.getBoolean("KEY_AUTO_CHECK_VERSION",false));
	}
    /**
     * 绑定和解绑逻辑
     */
    final void onBoundClicked() {
		// A bound device leads to the unbind confirmation; otherwise this screen is replaced by
		// the scan fragment.
		if(isBound)
			showUnbindDialog(getActivity());
		else {
			if(fragmentManager == null)
				fragmentManager = getActivity().getFragmentManager();
			// The fragment tagged FRAGMENT_SETTINGS_BOUND is removed before the scan fragment is
			// added, so the two screens are not stacked. If no fragment has that tag, only the add
			// happens.
			BoundSettingsFragment boundFragment = 
    				(BoundSettingsFragment) this.fragmentManager
    					.findFragmentByTag("FRAGMENT_SETTINGS_BOUND");
			if(boundFragment != null){
				FragmentTransaction transaction = this.fragmentManager.beginTransaction();
				transaction.remove(boundFragment);
				transaction.commit();
			}
			BoundScanFragment scanFragment = new BoundScanFragment();
			FragmentNav.addFragment(this.fragmentManager, scanFragment, "FRAGMENT_SETTINGS_BOUND_SCAN");
		}
    		
    }
    /**
     * 检测新版本
     */
    final void checkVersion(){
    	// Without a network no dialog or thread is created, and the flag is cleared so any stale
    	// reply is ignored.
    	if(ShareHelper.isNetworkConnected((Context) getActivity())){
    		loadingDialog = DialogUtils.createProgressDialog(getActivity(), getString(R.string.loading_version_info));
			loadingDialog.setOnDismissListener(dismissListener);
			loadingDialog.show();
    		// Set before the thread starts, since the handler ignores any result that arrives
    		// while the flag is false.
    		isChecking = true;
    		requestVersion();
    	}else{
    		isChecking = false;
    		Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
    	}
    }
    
    
    private DialogInterface.OnDismissListener dismissListener = new VersionDismissListener(this);
    /**
     * 请求新版本号
     */
    private void requestVersion(){
    	Thread versionThread = new VersionCheckThread(this);
    	versionThread.start();
    }
    /**
     * 显示更新选择框
     */
    final void showNewVersionDialog() {
        // The message line is the app name, two spaces and serviceVersion. DownloadServiceStarter
        // is passed as the listener and null as the last argument.
        DialogUtils.showUpdateDialog(
        		getActivity(),
        		getString(R.string.Detects_new_version),
        		(new StringBuilder())
        		.append(getString(R.string.app_name))
        		.append("  ")
        		.append(serviceVersion).toString(),
        		new DownloadServiceStarter(this),
        		null);
	}
    
	String serviceVersion = null;
	
	/**
	 * Guards the download-service unbind in onDestroy. Unbinding a connection that was never bound
	 * throws, so the flag may only be set after a bind has taken place.
	 */
	boolean isServiceBound = false;
	ServiceConnection downloadConnection = new DownloadServiceConnection(this);
    /**
     * 绑定蓝牙服务
     */
	private void bindBleService() {
		// BIND_AUTO_CREATE creates the BLE service if it is not running, and bleConnection
		// receives the binder.
		Intent serviceIntent = new Intent(getActivity(), BLEService.class);
		getActivity().bindService(serviceIntent, bleConnection, Context.BIND_AUTO_CREATE);
	}

	private ServiceConnection bleConnection = new WatchServiceConnection(this);
	
	/**
	 * Must run after initViews, which assigns every field used here. Only the app version code
	 * uses the thin font.
	 */
	private void applyTypefaces(){
		watchVersionText.setTypeface(MainActivity.fontCurrent);
    	watchVersionCodeText.setTypeface(MainActivity.fontCurrent);
    	boundDefaultText.setTypeface(MainActivity.fontCurrent);
    	deviceIdText.setTypeface(MainActivity.fontCurrent);
    	
    	versionText.setTypeface(MainActivity.fontCurrent);
    	versionCodeText.setTypeface(MainActivity.fontThin);
    	
    	checkVersionText.setTypeface(MainActivity.fontCurrent);
    	autoCheckText.setTypeface(MainActivity.fontCurrent);
	}
	
	/**
	 * 未绑定状态
	 */
	public void showUnboundState(){
		// Resets only the image, the label and the flag; the stored device address is left as it
		// is.
		boundImage.setImageResource(R.drawable.image_me_unbound);
		deviceIdText.setText(getString(R.string.unlocked));
		isBound = false;
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement BoundStateListener; otherwise attaching fails at
			// once with a ClassCastException naming the activity.
			updateListener = (BoundStateListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnBoundUpdateListener");
        }
	}
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must come first, because applyTypefaces uses the fields it assigns, and the
        // view listeners and switch state are set there.
        View view = inflater.inflate(R.layout.fragment_settings_bound, container, false);
        initViews(view);
        bindBleService();
        applyTypefaces();
        return view;
    }
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cleared first so that a reply still in flight is ignored by the handler.
		isChecking = false;
		// The BLE connection is unbound without a check, relying on onCreateView having bound it.
		// The download connection is unbound only when it was bound.
		if(isServiceBound)
			getActivity().unbindService(downloadConnection);
		getActivity().unbindService(bleConnection);
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden){
			// A null stored address means unbound. Otherwise the label shows the Lock text, a
			// space and the address.
			String address = DevicePrefs.getDeviceAddress(getActivity());
			if(address == null){
				isBound = false;
				boundImage.setImageResource(R.drawable.image_me_unbound);
				deviceIdText.setText(getString(R.string.unlocked));
			}else{
				isBound = true;
				boundImage.setImageResource(R.drawable.image_me_bound);
				deviceIdText.setText(getString(R.string.Lock)+ " " + address);
			}
			// The watch version is refreshed on each show, whether or not a device is bound.
			watchVersionCodeText.setText(WatchVersionStore.getWatchVersion(getActivity()));
		}else if(hidden){
			// Hiding abandons any running check, so its reply is dropped by the handler.
			isChecking = false;
		}
			
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Repeats the refresh done in onHiddenChanged, since returning from another activity
		// resumes the fragment without any hidden change.
		String address = DevicePrefs.getDeviceAddress(getActivity());
		if(address == null){
			isBound = false;
			boundImage.setImageResource(R.drawable.image_me_unbound);
			deviceIdText.setText(getString(R.string.unlocked));
		}else{
			isBound = true;
			boundImage.setImageResource(R.drawable.image_me_bound);
			deviceIdText.setText(getString(R.string.Lock)+ " " + address);
		}
		watchVersionCodeText.setText(WatchVersionStore.getWatchVersion(getActivity()));
	}
}
