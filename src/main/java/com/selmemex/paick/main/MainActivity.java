/*
 * Runs the wristband app's main screen and drives its Bluetooth LE conversation with the band
 * through a bound BLEService. Broadcasts from the service and the system reach the registered
 * receiver, which hands them to the handle and on methods here. Band replies in handleWatchReply
 * each send the next write, so one sync is a fixed chain: activity count, data pages, date time,
 * day mode, alarms, goal, profile, then a battery request. Shared state includes the connection
 * gates, the static isSyncing flag, the paging cursor, the scanned-device map and several Timers
 * that bound each step or poll. The chart methods turn stored day records into week and month
 * views.
 */
package com.selmemex.paick.main;

import a.a.b_2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.selmemex.halo.R;
import com.selmemex.paick.bean.DaySummary;
import com.selmemex.paick.bean.MyApplication;
import com.selmemex.paick.bean.UserProfile;
import com.selmemex.paick.common.Constants;
import com.selmemex.paick.db.RecordDao;
import com.selmemex.paick.main.settings.AlarmRefreshListener;
import com.selmemex.paick.main.settings.AlarmSetUpdateListener;
import com.selmemex.paick.main.settings.AlarmSettingsFragment;
import com.selmemex.paick.main.settings.BatteryFragment;
import com.selmemex.paick.main.settings.BatteryUpdateListener;
import com.selmemex.paick.main.settings.BoundScanFragment;
import com.selmemex.paick.main.settings.BoundSettingsFragment;
import com.selmemex.paick.main.settings.BoundStateListener;
import com.selmemex.paick.main.settings.OnDoubleClickUpdateListener;
import com.selmemex.paick.main.settings.OnGoalUpdateListener;
import com.selmemex.paick.main.settings.ProfileUpdateListener;
import com.selmemex.paick.main.settings.ScanUpdateListener;
import com.selmemex.paick.service.BLEService;
import com.selmemex.paick.util.AlarmScheduler;
import com.selmemex.paick.util.ToastUtil;
import com.selmemex.paick.util.BluetoothHelper;
import com.selmemex.paick.util.ChartBuilder;
import com.selmemex.paick.util.DataLoadTask;
import com.selmemex.paick.util.DateUtils;
import com.selmemex.paick.util.DevicePrefs;
import com.selmemex.paick.util.DialogUtils;
import com.selmemex.paick.util.FragmentNavigator;
import com.selmemex.paick.util.MetricsCalculator;
import com.selmemex.paick.util.ShareHelper;
import com.selmemex.paick.util.SyncHelper;
import com.selmemex.paick.util.WristbandPacketCodec;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;

/**
 * Main screen: owns the BLE service binding, the broadcast receiver, and the sync sequence with
 * the band. Every band write is gated on getConnectionState() == BluetoothProfile.STATE_CONNECTED;
 * any other state gets a toast or is skipped.
 */
public class MainActivity extends Activity implements View.OnTouchListener, BoundStateListener, ScanUpdateListener, OnDoubleClickUpdateListener,
		OnGoalUpdateListener, ProfileUpdateListener, AlarmRefreshListener, AlarmSetUpdateListener, BatteryUpdateListener, OnSettingsListener, OnDateChangeListener {
	String TAG = MainActivity.class.getSimpleName();
	/**
	 * Read in onCreate from KEY_IS_NEW_START_UP_MAN, default true; when set, initViews opens the
	 * me tab instead of the home tab.
	 */
	static boolean isNewStartUp;

	/**
	 * Set true when any adapter state broadcast arrives and cleared only on STATE_ON. While it is
	 * true, onDisconnected does not try to reconnect, so a link lost while the radio is switching
	 * is not chased.
	 */
	private static boolean bluetoothChanging = false;

	/**
	 * Both are set in initViews; fontCurrent is applied again on each resume.
	 */
	public static Typeface fontThin = null;
	public static Typeface fontCurrent = null;

	private b_2 chartView;
	private RelativeLayout monthChartLayout;
	private RelativeLayout weekChartLayout;
	private MyApplication app;

	private a.a.b.c chartData = new a.a.b.c();
	private a.a.c.d chartStyle = new a.a.c.d();

	private TextView averageWeekText, averageMonthText;
	private TextView weekText, monthText;
	
	/**
	 * Set when startSync sends the activity count request and cleared by onConnectFail and
	 * onDisconnected. While set, RSSI readings cannot start another sync, and handleWriteDone runs
	 * its end-of-sync steps.
	 */
	public static boolean isSyncing = false;
	
	private Timer scanTimer;  // scan paick devices
	/**
	 * Rearmed after every step of the sync chain with a 15 s deadline, so the limit applies per
	 * reply, not to the whole sync; handleWriteDone cancels it.
	 */
	Timer responseTimer;
	private Timer drawerTimer;
	private Timer drawerScrollTimer;
	
	ProgressDialog doubleClickDialog;
	ProgressDialog syncDialog;
	/**
	 * Started by startDoubleClickWait with a 30 s delay. It is cancelled by the bind reply, by
	 * onDisconnected, by setScanActive and in onDestroy.
	 */
	Timer connectTimeoutTimer;
	
	private List weekRecords = new ArrayList();  //week list
	private List monthRecords = new ArrayList(); //month list
	/**
	 * Holds the month of records loaded by loadRecords; the month chart uses it directly and the
	 * week chart filters it.
	 */
	List dayRecords; // daily list 
	SlidingDrawer drawer; //slidingdrawer
	RadioButton homeRadio;
	RadioButton meRadio;
	TextView meText;
	
	BLEService bleService = null;
	boolean callRinging = false;
	boolean callAnswered = false;
	SharedPreferences prefs = null;

	/**
	 * Ten-slot rolling window for updateRssi; a 0 in rssiBuffer marks an empty slot until the
	 * window first fills.
	 */
	private int[] rssiHistory = new int[10];
	private int[] rssiBuffer = new int[10];
	FragmentManager fragmentManager = getFragmentManager();
	/**
	 * Collects the parsed history entries from every data page of the current sync. It is cleared
	 * when a new activity count arrives and handed to DataLoadTask at the end.
	 */
	private List receivedData = new ArrayList();
	/**
	 * Maps each address to the latest RSSI of a device found while nothing is bound; a repeat
	 * sighting overwrites the earlier value.
	 */
	Map scannedDevices = new HashMap();
	/**
	 * packetCount and packetSn come from the activity count reply; requestSn and requestHour are
	 * the paging cursor, reset to 0 and 18 at the start of each sync.
	 */
	private int packetCount = 0;
	private int packetSn = 0;
	private int requestSn = 0;
	private int requestHour = 18;
	private long lastRssiTime = 0;
	long lastAutoSyncTime = 0;
	Calendar selectedDate;

	@SuppressLint("HandlerLeak")
	public Handler handler = new MainHandler(this);

	private GestureDetector.SimpleOnGestureListener gestureListener = new FlingGestureListener(
			this);
	private GestureDetector gestureDetector;

	private PhoneStateListener phoneStateListener = new PhoneCallStateListener(
			this);
	private Timer pollTimer;

	private CompoundButton.OnCheckedChangeListener checkedChangeListener = new TabCheckedListener(
			this);
	private android.view.View.OnClickListener meClickListener = new MeClickListener(
			this);
	//receive connect success ,disconect
	private BroadcastReceiver bleReceiver = new BluetoothEventReceiver(
			this);
	/**
	 * Stays -1 until onCreate loads it; loadRecords returns an empty list while it is -1.
	 */
	private int profileId = -1;
	Timer callAlertTimer;
	Timer reservedTimer;

	private final int noValue = -1;
	private final int firstValue = 1;
	/**
	 * Set to 1 once handleDeviceFound starts a connect to the bound address, so later scan hits
	 * for it are ignored. startScan2 and reconnectBound reset it to -1.
	 */
	private int connectAttempt = noValue;
	int missedRssiCount = 0;
	private int zeroValue = 0;
	private String boundAddress = null;

	//service connect success ,disconnect
	private ServiceConnection bleConnection = new ServiceConnectionHandler(MainActivity.this);

	boolean isWatchBound = false;

	ServiceConnection watchConnection = new PaickServiceConnection(this);
	/**
	 * Set by resetState and consumed by the next successful bind reply in handleUpdateData, which
	 * then clears the stored device instead of saving one.
	 */
	private boolean isUnbinding = false;

	public MainActivity() {
	}
	
	private void bindBleService() {
		//bindService——绑定后，会话连接被创建
		Intent gattServiceIntent = new Intent(this, BLEService.class);
        // BIND_AUTO_CREATE creates the service if it is not running; the binding is released in
        // onDestroy.
        bindService(gattServiceIntent, bleConnection, Context.BIND_AUTO_CREATE);
	}
	
	
	//listen for BLE service and system broadcasts
	private void registerBleReceiver() {
		// One receiver takes both the service actions and the system broadcasts; it stays
		// registered from onCreate until onDestroy.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.selmemex.halo.bluetooth.le.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.selmemex.halo.bluetooth.le.ACTION_GATT_CONNECTED_FAIL");
		intentFilter.addAction("com.selmemex.halo.bluetooth.le.ACTION_GATT_DISCONNECTED");
		intentFilter.addAction("com.selmemex.halo.bluetooth.le.READ_REMOVE_RSSI");
		intentFilter.addAction("com.selmemex.halo.bluetooth.le.ACTION_DEVICE_FOUND");
		intentFilter.addAction("com.selmemex.halo.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.selmemex.halo.bluetooth.le.WRITE_DESCRIPTOR");
		intentFilter.addAction("com.selmemex.halo.bluetooth.le.ACTION_RETURN_BATTERY");
		intentFilter.addAction("com.selmemex.halo.bluetooth.le.ACTION_RECEIVE_DATA");
		intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		intentFilter.addAction("com.selmemex.halo.bluetooth.le.ACTION_RETURN_BEACON_ZOON");
		intentFilter.addAction(Intent.ACTION_DATE_CHANGED);
		intentFilter.addAction("com.selmemex.halo.bluetooth.le.ACTION_RETURN_BOUND_INFO");
		intentFilter.addAction("com.selmemex.halo.bluetooth.le.ACTION_RETURN_VERSION_RESULT");
		intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
		intentFilter.addAction(Intent.ACTION_DATE_CHANGED);
		intentFilter.addAction("com.selmemex.halo.ACTION_ALARM_TIME_COMING");
		this.registerReceiver(bleReceiver, intentFilter);
	}

	/**
	 * Runs only when the auto check preference is true and a network is connected. The check runs
	 * on its own thread, so onCreate does not wait for it.
	 */
	private void checkVersionOnStart() {
		if (prefs == null) {
			prefs = getSharedPreferences("KEY_WRISTBAND", MODE_PRIVATE);
		}
		if (!prefs.getBoolean("KEY_AUTO_CHECK_VERSION", false))
			return;
		if (ShareHelper.isNetworkConnected(this))
			new VersionCheckThread(this).start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i(TAG, "main key back");
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// The dialog decides, so the key is consumed here and the default back handling
			// does not finish the activity as well.
			showExitDialog(MainActivity.this);	
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	private void applyFonts() {
		// The six views must already exist and fontCurrent must be set, which initViews guarantees
		// because onCreate runs it before any resume.
		homeRadio.setTypeface(fontCurrent);
		meRadio.setTypeface(fontCurrent);
		averageWeekText.setTypeface(fontCurrent);
		averageMonthText.setTypeface(fontCurrent);
		weekText.setTypeface(fontCurrent);
		monthText.setTypeface(fontCurrent);
	}

	private void initViews() {

		fontThin = Typeface.createFromAsset(getApplicationContext()
				.getAssets(), "fonts/AppleSDGothicNeo-Thin.otf");
		
	
		Locale locale = Locale.getDefault();
		String language = locale.getLanguage();

		// Chinese locales get a separate font; every other language uses the same thin font as
		// fontThin.
		if(language.equals("zh")){
			  fontCurrent = Typeface.createFromAsset(
					getApplicationContext().getAssets(),
					"fonts/FZLTHEL_TC.TTF");
		} else {
			  fontCurrent =  Typeface.createFromAsset(
						getApplicationContext().getAssets(),
						"fonts/AppleSDGothicNeo-Thin.otf");
		}

		homeRadio = (RadioButton) findViewById(R.id.radio_home);
		homeRadio.setOnCheckedChangeListener(checkedChangeListener);

		meRadio = (RadioButton) findViewById(R.id.radio_me);
		meRadio.setOnCheckedChangeListener(checkedChangeListener);

		meText = (TextView) findViewById(R.id.text_me);
		meText.setOnClickListener(meClickListener);
		meText.setVisibility(View.INVISIBLE);

		drawer = (SlidingDrawer) findViewById(R.id.slidingdrawer);
		// The application object keeps a reference to the drawer, so app must be assigned before
		// initViews runs.
		app.setDrawer(drawer);
		drawer.setVisibility(View.GONE);
		// Touches on the drawer content, and on the drawer itself below, go through onTouch to the
		// fling gesture detector.
		drawer.findViewById(R.id.content).setOnTouchListener(this);

		averageWeekText = (TextView) findViewById(R.id.text_average_week);
		averageMonthText = (TextView) findViewById(R.id.text_average_month);
		weekText = (TextView) findViewById(R.id.text_week);
		monthText = (TextView) findViewById(R.id.text_month);

		monthChartLayout = (RelativeLayout) findViewById(R.id.layout_chart_month);
		weekChartLayout = (RelativeLayout) findViewById(R.id.layout_chart_week);

		drawer.setOnTouchListener(this);
		drawer.setOnDrawerOpenListener(new DrawerOpenListener(this));
		drawer.setOnDrawerCloseListener(new DrawerCloseListener(this));
		drawer.setOnDrawerScrollListener(new DrawerScrollListener(this));

		// The listener is attached before setChecked, so this initial check already runs the tab
		// switching listener.
		if (isNewStartUp) {
			meRadio.setChecked(true);
		} else {
			homeRadio.setChecked(true);
		}

	}

	public static int getProfileId(Context context) {
		// Looks up the profile named in KEY_PROFILE_NAME (default NAME) and returns its getAge()
		// value, or 1 when no profile is stored.
		String name = context.getSharedPreferences(
				"KEY_WRISTBAND", MODE_PRIVATE).getString(
				"KEY_PROFILE_NAME", "NAME");
		System.out.println("name = " + name);
		UserProfile profile = RecordDao.loadProfile(context,
				name);
		if (profile != null) {
			return profile.getAge();
		}
		return 1;
	}

	final void connectUnboundDevice(Context context, Handler handler, Map devices, BLEService blService) {
		// Acts only while not connected. It stops the scan before connecting to the address
		// DevicePrefs.getNearestAddress picks from the scanned map, then posts message 17; with no
		// candidate it posts message 11 instead.
		if (blService != null && blService.getConnectionState() != BluetoothProfile.STATE_CONNECTED) {
			String address = DevicePrefs.getNearestAddress(devices);
			if (address != null) { // find device
				blService.scanDevices(false);
				Log.i(TAG, "connect to unbound device:" + address);
				blService.connect(address, false);
				if (handler != null) {
					handler.sendEmptyMessage(17);
				}
			} else {
				if (handler != null) {
					Log.i(TAG, "***********************8 nodevice find");
					handler.sendEmptyMessage(11);
				}
			}
		}
	}

	void sendCallAlert(Context context,
			BLEService blService, String incomingNumber) {
		// The caller number is forwarded to the band only while connected; otherwise the user is
		// told to connect first.
		if (blService != null && blService.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
			blService.writeCallAlert(context, incomingNumber);
		} else {
			ToastUtil.showToastIfForeground(this, getString(R.string.Please_connect_to_your_band_firstly));
		}
	}

	void handleRssi(Intent intent) {
		// The RSSI extra reads as 0 when it is absent.
		this.updateRssi(intent.getIntExtra("KEY_RSSI_VALUE", 0));
	}

	void showNewVersionDialog(String version) {
		DialogUtils.showUpdateDialog(this,
				getString(R.string.Detects_new_version), getString(R.string.app_name) + "  " + version, new DownloadDialogListener(MainActivity.this), null);
	}

	/**
	 * Cancels any pending alert first, so only one is ever queued. The delay is in seconds, so 5
	 * gives 5000 ms.
	 */
	final void scheduleCallAlert(String incomingNumber, int second) {
		if (callAlertTimer != null) {
			callAlertTimer.cancel();
			callAlertTimer.purge();
			callAlertTimer = null;
		}
		callAlertTimer = new Timer();
		callAlertTimer.schedule(new CallAlertTask(MainActivity.this, incomingNumber), second * 1000);
	}

	public static void recordScannedDevice(Map scannedDeviceList,
			BluetoothDevice device, int rssi) {

		// Only devices whose name starts with Constants.DEVICE_NAME_PREFIX are kept, and a later
		// sighting of the same address replaces its RSSI.
		String deviceName = device.getName();
		String address = device.getAddress();
		// add special paick device
		if ((device != null) && (deviceName != null) && (address != null)) {

			if (deviceName.startsWith(Constants.DEVICE_NAME_PREFIX)) {
				Log.i("find device", address + ", " + rssi);
				scannedDeviceList.put(address, rssi);
			}
		}
	}
	
	private void handleActivityCount(byte[] data) {
		// Handles the activity count reply. info[0] becomes packetSn and info[1] becomes
		// packetCount, the cursor is reset to block 0 at hour 18, and the first data page is
		// requested.
		int[] info = WristbandPacketCodec.parseDeviceInfo(data);
		this.packetCount = info[1];
		this.packetSn = info[0];
		System.out.println("count = " + this.packetCount + "   sn = "
				+ this.packetSn);
		requestSn = 0;
		requestHour = 18;
		receivedData.clear();
		Log.i(TAG, "send sn:" + requestSn + ", hour:" + requestHour);
		if (packetCount > 0) {
			bleService.requestActivityData(requestSn, requestHour);
		} else {
			// An empty band has no blocks to page through, so the chain goes on to the time sync.
			bleService.writeDateTime();
		}
		// The 15 s deadline covers whichever request was just sent.
		scheduleResponseTimeout();
	}

	// loadRecords by Calendar
	List loadRecords(Calendar calendar) {
		// Clears the previous list in place and returns a fresh one for the month around calendar;
		// the caller assigns the result to dayRecords.
		if (dayRecords != null) {
			dayRecords.clear();
		}

		List tempRecords = null;
		if (profileId != -1) {
			Calendar[] range = DateUtils.getMonthRange(calendar);
			tempRecords = RecordDao.loadDailyRecords(MainActivity.this, profileId,
					range[0], range[1]);
		} else {
			tempRecords = new ArrayList();
		}
		return tempRecords;
	}

	private void updateRssi(int rssi) {
		// Until the tenth slot is filled, each reading goes into the first empty slot and the
		// result is the mean of the filled slots. For example, readings of -60 and then -50 give
		// -60 and then -110 / 2 = -55. After that, the window shifts left by one, the new reading
		// goes last, and the sum is divided by 10.
		int rssiSum = 0;
		int rssiResult = 0;
		if (this.rssiBuffer[9] == 0) {
			int idx = 0;
			int rssiCount = 0;
			while (idx < 10) {
				if (this.rssiBuffer[idx] == 0) {
					this.rssiBuffer[idx] = rssi;
					rssiCount++;
					rssiSum = rssiSum + this.rssiBuffer[idx];
					break;
				}
				rssiSum = rssiSum + this.rssiBuffer[idx];
				idx++;
				rssiCount++;
			}
			rssiResult = rssiSum / rssiCount;
		} else {
			// After the first shift, rssiBuffer and rssiHistory are the same array. The ascending
			// copy still shifts correctly because slot i + 1 is read before the loop writes it.
			int j = 0;
			for (int i = j; i < 9; i++) {
				this.rssiHistory[i] = this.rssiBuffer[i + 1];
				rssiSum += this.rssiHistory[i];
			}
			this.rssiHistory[9] = rssi;
			rssiResult = (this.rssiHistory[9] + rssiSum) / 10;
			this.rssiBuffer = this.rssiHistory;
		}
		Log.i(TAG, "rssi result = " + rssiResult + "   rssi = " + rssi);
		// Auto sync needs every one of these: no sync running, the app in the foreground, the home
		// tab shown, a connection, an average above -52, and more than 60000 ms since
		// lastAutoSyncTime. An average of -48 passes the signal test; -55 does not.
		if (isSyncing) {
			return;
		}
		if (ToastUtil.isAppInBackground(MainActivity.this)) {
			return;
		}
		if (!homeRadio.isChecked()) {
			return;
		}
		if (bleService != null) {
			// if not connected, don't sync
			if (bleService.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
				if (rssiResult > -52) {
					lastRssiTime = System.currentTimeMillis(); // 系统从1970到现在的时间
					if (lastRssiTime - lastAutoSyncTime > 60000L) {
						startSync();
					}

					// missedRssiCount is reset only by a strong reading while connected.
					missedRssiCount = 0;
				}
			}
		}
	}

	private void showExitDialog(Context context) {
		String[] option = new String[2];
		option[0] = getString(R.string.Completely_exit);
		option[1] = getString(R.string.Run_in_the_background);
		// ExitDialogListener handles the choice; the dialog sits at the bottom and a touch outside
		// dismisses it.
		AlertDialog exitDialog = new AlertDialog.Builder(context).setItems(
				option, new ExitDialogListener(MainActivity.this)).show();
		exitDialog.getWindow().setGravity(Gravity.BOTTOM);
		exitDialog.setCanceledOnTouchOutside(true);
	}

	void handleUpdateData(Intent intent) {
		// Routes on data[1] and data[2]. With data[1] == 1 the reply ends the 30 s bind wait.
		// Status 0 either completes an unbind started by resetState, or saves the scanned address
		// as bound and starts a sync. Status 1 drops the link and shows the bound time out
		// message.
		byte[] data = intent.getByteArrayExtra("com.selmemex.halo.le.UPADTEDATA");
		int errorCode = data[2];

		if (data[1] == 1) {
			if (connectTimeoutTimer != null) {
				connectTimeoutTimer.cancel();
				connectTimeoutTimer = null;
			}
			if (errorCode == 0) {
				// For an unbind, the stored address and id are cleared, the band gets lost mode
				// flag 0, the link is dropped and the stored watch version becomes --. An open
				// bound settings page then switches to its unbound view.
				if (isUnbinding) {
					isUnbinding = false;
					DevicePrefs.clearDevice(this);
					DevicePrefs.saveDeviceId(this, null);
					bleService.writeLostModeFlag((byte) 0);
					bleService.disconnectGatt();
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("KEY_VERSION_WATCH", "--");
					editor.commit();
					ToastUtil.showToastIfForeground(this, getString(R.string.Unbound_succeeded));
					BoundSettingsFragment boundFragment = (BoundSettingsFragment) fragmentManager
							.findFragmentByTag("FRAGMENT_SETTINGS_BOUND");
					if (boundFragment != null) {
						boundFragment.showUnboundState();
					}
				} else {
					// The bound address is taken from scannedDevices, so this relies on the map
					// filled while scanning unbound.
					DevicePrefs.saveDeviceAddress(this,
							DevicePrefs.getNearestAddress(scannedDevices));
					DialogUtils.hideDialog(doubleClickDialog);
					startSync();
				}
			} else if (errorCode == 1) {
				bleService.disconnectGatt();
				setScanningState(false);
				ToastUtil.showToastIfForeground(this,
						getString(R.string.Bound_time_out));
			}
		} else if (data[1] == 0) {
			if (data[2] == 0) {
				SyncHelper.syncData(MainActivity.this, bleService);
			} else {
				// On the home tab a full sync runs; on other tabs only the battery is refreshed.
				if (homeRadio.isChecked()) {
					startSync();
				} else {
					bleService.requestBattery();
				}
			}
		} else if (data[1] == 2) {
			if (homeRadio.isChecked()) {
				startSync();
			} else {
				bleService.requestBattery();
			}
		}
	}

	void handleActivityData(byte[] data) {
		
		// Appends the page, then advances the cursor through hours 18, 12, 6 and 0 of a block
		// before moving to the next block. With packetCount 2 the requests are (0,18), (0,12),
		// (0,6), (0,0), (1,18), (1,12), (1,6), (1,0). The reply to the last one moves the cursor
		// to block 2, which ends paging with writeDateTime.
		List list = WristbandPacketCodec.parseHistory(data);
		if (list != null) {
			receivedData.addAll(list);
		}
		
		// Replies that arrive after paging has ended leave the cursor alone and send nothing.
		if (requestSn < packetCount) {
			
			//循环四次 0,6,12,18 --数据是从18点开始往前推6小时
			if (requestHour > 0) {       
				requestHour -= 6;      
			} else {
				requestHour = 18;
				requestSn += 1;        
			}
			
			if (requestSn < packetCount) {
				Log.i(TAG, "send sn:" + requestSn + ", hour:" + requestHour);
				bleService.requestActivityData(requestSn, requestHour);
				scheduleResponseTimeout();
			} else {
				bleService.writeDateTime();
				scheduleResponseTimeout();
			}
		}
	}

	void handleDeviceFound(Intent intent) {
		// With a bound address, only a device whose address starts with it is used, and
		// connectAttempt limits this to one connect per scan cycle, with the scan stopped first.
		// Without a bound address, each found device is recorded in scannedDevices.
		Bundle extras = intent.getExtras();
		BluetoothDevice device = (BluetoothDevice) extras
				.getParcelable(BluetoothDevice.EXTRA_DEVICE);

		// This also refreshes the cached boundAddress that onConnectSuccess reads.
		boundAddress = DevicePrefs.getDeviceAddress(this);
		if (boundAddress != null) {
			
			if (device != null) {
				
				String address = device.getAddress();
				
				// connect only once to the bound device
 				if (address != null && address.startsWith(boundAddress)) {
					
					if (connectAttempt == 1) {
						return;
					} else {
						connectAttempt = 1;
						
						if (bleService != null) {
							bleService.scanDevices(false);
							
							// connect bond address
 							bleService.connect(address, false);
						}
					}
				}
			}
		} else {
			
			// no bound device yet: remember the rssi of each found device
			int rssi = extras.getInt(BluetoothDevice.EXTRA_RSSI);
			recordScannedDevice(scannedDevices, device, rssi);
		}
	}

	void refreshMonthChart(Calendar calendar) {
		monthChartLayout.removeAllViews();
		
		// Builds one summary for each day of the month range from dayRecords, then charts it.
		monthRecords = MetricsCalculator.summarizeByDay(DateUtils.getDatesBetween(DateUtils.getMonthRange(calendar)), dayRecords);
		
		chartStyle = ChartBuilder.createMonthChart(
				this, monthRecords, fontCurrent, calendar);
		
		chartData = ChartBuilder.buildValueSeries(this, monthRecords);
		//添加数据到图
		chartView = a.a.a_2.a(this, chartData,
							chartStyle, ChartBuilder.baseValue);
		//把画图添加到ui
		monthChartLayout.addView(chartView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// The average divides by the number of days in the range, and a missing summary counts as
		// 0: 150000 steps over a 30-day month shows 5000.
		int sum = 0;
		for (int i = 0; i < monthRecords.size(); i++) {
			DaySummary summary = (DaySummary) monthRecords.get(i);
			if (summary != null) {
				sum = sum + summary.getSteps();
			}
		}

		int averageSteps = sum / monthRecords.size();
		averageMonthText.setText(getString(R.string.Daily_Average)
				+ String.valueOf(averageSteps));
	}

	void handleWatchReply(byte[] data) {
		// Only 20-byte packets are handled, keyed by the unsigned first byte. Each write
		// acknowledgement reports its failure status, sends the next write and rearms the 15 s
		// deadline, in the order date time, day mode, alarms, goal, profile, then a battery
		// request.
		if (data != null && data.length == 20) {
			int command = BluetoothHelper
					.toUnsignedByte(data[0]);
			switch (command) {
			case 129:
				Log.i(TAG, "receive write date time back");
				BluetoothHelper.showWriteFailure(
						this, TAG, command, data[1]);
				bleService.writeDayMode(this);
				scheduleResponseTimeout();
				break;
			case 130:
				Log.i(TAG, "receive write day mode back");
				BluetoothHelper.showWriteFailure(
						this, TAG, command, data[1]);
				bleService.writeAlarms(this);
				scheduleResponseTimeout();
				break;
			case 131:
				Log.i(TAG, "receive write alarm back");
				BluetoothHelper.showWriteFailure(
						this, TAG, command, data[1]);
				bleService.writeGoal(this);
				scheduleResponseTimeout();
				break;
			case 140:
				Log.i(TAG, "receive write profile back");
				BluetoothHelper.showWriteFailure(
						this, TAG, command, data[1]);
				bleService.requestBattery();
				scheduleResponseTimeout();
				break;
			case 139:
				// The goal acknowledgement is checked using data[2] as its status byte, while the
				// other acknowledgements use data[1].
				Log.i(TAG, "receive write goal back");
				BluetoothHelper.showWriteFailure(
						this, TAG, command, data[2]);
				bleService.writeProfile(this);
				scheduleResponseTimeout();
				break;
			case 144:
				Log.i(TAG, "receive write activity count back");
				handleActivityCount(data);
				break;
			case 147:
				handleActivityData(data);
				break;
			case 193:
				Log.i(TAG, "receive write zoon back");
				// The whole packet is encoded and stored as the device id.
				DevicePrefs.saveDeviceId(this,
						DevicePrefs.encodeBytes(data));
				break;
			default:
				break;
			}
		}
	}

	void handleWriteDone(Intent intent) {
		// Always stores the battery level from the payload. Only during a sync does it also
		// request the firmware version, schedule the 500 ms drawer task, save receivedData through
		// DataLoadTask, leave the bound scan page and stop the response deadline.
		byte[] data = intent.getByteArrayExtra("com.selmemex.halo.le.UPADTEDATA");
		updateBattery(data);
		
		if (isSyncing) {
			bleService.requestFirmwareVersion();
			scheduleDrawerTask();
			
			DataLoadTask loadTask = new DataLoadTask(this, receivedData, profileId, syncDialog,
					handler, 2);		
			loadTask.execute(null, null, null);
			
			BoundScanFragment boundFragment = 	(BoundScanFragment) fragmentManager.findFragmentByTag("FRAGMENT_SETTINGS_BOUND_SCAN");
			if (boundFragment != null) {
				FragmentNavigator.returnToSettings(boundFragment, "FRAGMENT_SETTINGS_BOUND_SCAN");
			}
			
			if (responseTimer != null) {
				responseTimer.cancel();
				responseTimer.purge();
				responseTimer = null;
			}			
		}
	}

	// update week chart
	void refreshWeekChart(Calendar calendar) {
		// Sums the day summaries of the week range and always divides by 7, so 35000 steps shows
		// 5000 even when fewer days have data.
		weekChartLayout.removeAllViews();
		weekRecords.clear();

		List dayRecord = MetricsCalculator.filterByDay(calendar, dayRecords);
		weekRecords = MetricsCalculator.summarizeByDay(DateUtils.getDatesBetween(
				DateUtils.getWeekRange(calendar)), dayRecord);

		chartData = ChartBuilder.buildValueSeries(this,
				weekRecords);
		chartStyle = ChartBuilder.createWeekChart(this,
				weekRecords, fontCurrent, 7, calendar);

		chartView = a.a.a_2.a(this, chartData,
					chartStyle, ChartBuilder.baseValue);
		
		weekChartLayout.addView(chartView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		int temp = 0;
		for (int i = 0; i < weekRecords.size(); i++) {
			DaySummary sumDay = (DaySummary) weekRecords.get(i);
			if (sumDay != null) {
				temp = temp + sumDay.getSteps();
			}
		}
		int defaultDay = 7;
		int averageSteps = temp / defaultDay;
		averageWeekText.setText(getString(R.string.Daily_Average)
				+ String.valueOf(averageSteps));

	}

	private void updateBattery(byte[] data) {
		// Maps the raw first byte onto 0 to 100: values below 69 count as 69, then the level is
		// (raw - 69) * 100 / 31. Raw 85 gives 16 * 100 / 31 = 51, raw 120 gives 164 which is
		// capped at 100, and null data stores -1. Open settings and battery pages are then asked
		// to refresh.
		int level = -1;
		int rate = 0;
		if (data != null) {
			rate = WristbandPacketCodec.toUnsignedByte(data[0]);
			if (rate < 69) {
				rate = 69;
			}
			
			rate -= 69;
			level = rate * 100 / (100 - 69);
		}
		
		if (level > 100) {
			level = 100;
		}
		
		if (prefs == null) {
			prefs = getSharedPreferences("KEY_WRISTBAND",
					MODE_PRIVATE);
		}
		
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("KEY_BATTERY_LEVEL", level);
		editor.commit();
		SettingsFragment settingsFragment = (SettingsFragment) getFragmentManager()
				.findFragmentByTag("FRAGMENT_SETTINGS");
		if (settingsFragment != null) {
			settingsFragment.refreshBattery();
		}
		BatteryFragment batteryFragment = (BatteryFragment) getFragmentManager()
				.findFragmentByTag("FRAGMENT_SETTINGS_BATTERY");
		if (batteryFragment != null) {
			batteryFragment.refreshBattery();
		}

	}

	void handleBluetoothState(Intent intent) {
		Log.i(TAG, "bluetooth state change");
	    // Any state broadcast marks a change in progress; only STATE_ON clears the mark and
	    // retries the bound band.
	    bluetoothChanging = true;
		int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
		if (state == BluetoothAdapter.STATE_ON) {    // bluetooth enabled
			Log.i(TAG, "bluetooth enable");
			bluetoothChanging = false;
			reconnectBound();
		
		} else if (state == BluetoothAdapter.STATE_OFF) {
			Log.i(TAG, "bluetooth disable");
		}
	}

	void setScanningState(boolean isOrNot) {

		// Only an open bound scan page is updated, and only in that case does true start a scan.
		BoundScanFragment boundFragment = (BoundScanFragment) fragmentManager
				.findFragmentByTag("FRAGMENT_SETTINGS_BOUND_SCAN");
		if (boundFragment != null) {
			boundFragment.showScanning(isOrNot);
			if (isOrNot) {
				startScan2();
			}
		}
	}

	final void refreshProfile() {
		// Reloads the profile id and restarts the 200 ms poll.
		profileId = getProfileId(this);
		restartPollTimer();
	}

	final void onConnectFail() {
		// Stops scanning, drops the link, clears the sync flag and closes the sync dialog before
		// telling the user.
		if (bleService != null) {
			bleService.scanDevices(false);
			bleService.disconnectGatt();
		}
		isSyncing = false;
		setScanningState(false);
		DialogUtils.hideDialog(syncDialog);
		ToastUtil.showToastIfForeground(this,
				getString(R.string.connect_fail));
	}

	final void onDisconnected() {
		// Stops polling, cancels the bind wait, clears sync state and dialogs, and stores battery
		// -1 through updateBattery(null). A reconnect is tried unless a Bluetooth state change is
		// in progress.
		if (pollTimer != null) {
			pollTimer.cancel();
			pollTimer = null;
		}
		
		if (!bluetoothChanging) {
			reconnectBound();    
		}
		
		if (connectTimeoutTimer != null) {
			connectTimeoutTimer.cancel();
			connectTimeoutTimer = null;
		}
		
		isSyncing = false;
		
		DialogUtils.hideDialog(syncDialog);
		DialogUtils.hideDialog(doubleClickDialog);
		setScanningState(false);
		updateBattery(null);
	}

	final void onConnectSuccess() {
		// A stored bound address means a known band, so its data is fetched; otherwise
		// startDoubleClickWait begins the bind wait.
		if (boundAddress != null) {
			SyncHelper.fetchData(this, bleService);
			ToastUtil.showToastIfForeground(this,
					getString(R.string.Connect_success));
		} else {
			startDoubleClickWait();
		}
	}

	final void onDateChanged() {
		Log.i("date", "date changed");
		HomeFragment homeFragment = (HomeFragment) getFragmentManager()
				.findFragmentByTag("FRAGMENT_HOME");
		if (homeFragment != null) {
			homeFragment.reloadHome();
		}
	}

	final void onAlarmComing() {
		Log.i("date", "actionAlarmTimeComing ");
		// Lost mode 1 is set only while connected; otherwise the alarm is ignored.
		if (bleService != null) {
			if (bleService.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
				bleService.setLostMode((byte) 1);
			}
		}
	}

	private void startSync() {
		// Does nothing in the background. The dialog is shown and the activity count request
		// starts the chain in handleWatchReply, and isSyncing is set before the first deadline is
		// armed.
		if (!ToastUtil.isAppInBackground(MainActivity.this)) {
			if (bleService != null
					&& bleService.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
				showSyncDialog();
				bleService.requestActivityCount();
				isSyncing = true;
				scheduleResponseTimeout();
			} else {
				Log.i(TAG, "not connected to your device");
				ToastUtil.showToastIfForeground(this,
						getString(R.string.Please_connect_to_your_band_firstly));
			}
		}
	}

	private void startScan2() {
		// enable scanning for bands to connect
		connectAttempt = -1;
		if (bleService != null) {
			bleService.scanDevices(false);
			if (bleService.getConnectionState() != BluetoothProfile.STATE_CONNECTED) {
				Log.i(TAG, "no connected device, begin to scan");
				scannedDevices.clear();
				bleService.scanDevices(true);  //开始扫描
				scheduleScanStop();
			}
		}
	}

	private void scheduleScanStop() {
		// DeviceScanTask runs once after 3000 ms.
		scanTimer = new Timer();
		scanTimer.schedule(new DeviceScanTask(MainActivity.this),
				3000L);
	}

	
	private void scheduleResponseTimeout() {
		// Replacing the timer means only the latest step's 15 s deadline can fire SyncTimeoutTask.
		if (responseTimer != null) {
			responseTimer.cancel();
			responseTimer.purge();
			responseTimer = null;
		}
		responseTimer = new Timer();
		responseTimer.schedule(new SyncTimeoutTask(this),
				15000L);
	}

	private void scheduleDrawerTask() {
		// Runs DoubleClickSyncTask once after 500 ms; a pending run is dropped when this is called
		// again.
		if (drawerTimer != null) {
			drawerTimer.cancel();
			drawerTimer.purge();
			drawerTimer = null;
		}
		drawerTimer = new Timer();
		drawerTimer.schedule(new DoubleClickSyncTask(MainActivity.this), 500L);
	}

	final void scheduleDrawerScroll() {
		// Same pattern as scheduleDrawerTask, with ConnectionCheckTask after 500 ms.
		if (drawerScrollTimer != null) {
			drawerScrollTimer.cancel();
			drawerScrollTimer.purge();
			drawerScrollTimer = null;
		}
		drawerScrollTimer = new Timer();
		drawerScrollTimer
				.schedule(new ConnectionCheckTask(this), 500L);
	}

	private void showSyncDialog() {
		// The dialog is created once and reused; touches outside do not close it, and its key
		// listener handles stopping.
		if (syncDialog == null) {
			syncDialog = DialogUtils.createProgressDialog(this, 
					getString(R.string.synchronizing));
			syncDialog.setOnKeyListener(new StopSyncKeyListener(MainActivity.this));
			syncDialog.setCanceledOnTouchOutside(false);
			syncDialog.show();
		} else {
			syncDialog.show();
		}
	}

	private void showDoubleClickDialog() {
		if (doubleClickDialog == null && this != null) {
			doubleClickDialog = DialogUtils.createProgressDialog(this, 
					getString(R.string.double_click));
			doubleClickDialog.setOnKeyListener(new StopLockKeyListener(MainActivity.this));
			doubleClickDialog.setCanceledOnTouchOutside(false);
			doubleClickDialog.show();
		} else {
			doubleClickDialog.show();
		}

	}

	private void startDoubleClickWait() {
		// The flag write and the dialog happen only when connected, but the 30 s HandlerPingTask
		// is scheduled in every case.
		if (bleService != null
				&& bleService.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
			bleService.writeLostModeFlag((byte) 1);
			showDoubleClickDialog();
		}
		connectTimeoutTimer = new Timer();
		connectTimeoutTimer.schedule(new HandlerPingTask(MainActivity.this),
				30000L);
	}

	private void restartPollTimer() {
		// Polls ServiceCheckTask every 200 ms starting now, but only while connected; any earlier
		// poll is dropped first.
		if (pollTimer != null) {
			pollTimer.cancel();
			pollTimer.purge();
			pollTimer = null;
		}
		if (bleService != null) {
			if (bleService.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
				pollTimer = new Timer();
				pollTimer.schedule(new ServiceCheckTask(this), 0L, 200L);
			}
		}
	}

	final void reconnectBound() {
		// Three cases: with no bound address, scanning stops; when bound but not connected,
		// SyncHelper starts a scan only if the adapter is on; when bound and connected, the link
		// is left as it is.
		connectAttempt = -1;
		boundAddress = DevicePrefs
				.getDeviceAddress(this);
		// check address bounded or not
		System.out.println("address Bounded = " + boundAddress);
		// not bound: stop scanning
		if (boundAddress == null) {
			if (bleService != null) {
				bleService.scanDevices(false);
			}
		// bound but not connected: reconnect
		} else if (bleService != null
				&& bleService.getConnectionState() != BluetoothProfile.STATE_CONNECTED) {
			BluetoothAdapter bluetoothAdapter = BluetoothHelper
					.getBluetoothAdapter(this);
			if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
				SyncHelper.startScanIfDisconnected(bleService);
			}
		
		// bound and connected
		} else {
			if (bleService != null) {
				bleService.getConnectionState();
			}
		}

	}

	private void listenPhoneState() {
		TelephonyManager phoneManager = (TelephonyManager) 
				getSystemService(Context.TELEPHONY_SERVICE);
		// Paired with LISTEN_NONE in onDestroy.
		phoneManager.listen(phoneStateListener,
				PhoneStateListener.LISTEN_CALL_STATE);  //监听电话
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters. prefs and app must exist before initViews, which reads isNewStartUp and
		// stores the drawer in app. The receiver is registered before the service is bound.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		prefs = getSharedPreferences("KEY_WRISTBAND", MODE_PRIVATE);
		isNewStartUp = prefs.getBoolean("KEY_IS_NEW_START_UP_MAN",
				true);
		gestureDetector = new GestureDetector(this, gestureListener);
		app = (MyApplication) getApplication();
		
        // Chart sizing is set from the screen density before any chart is built.
        ChartBuilder.applyScreenSize(ChartBuilder.getScreenDensity(this));
		
		// init profileId
		profileId = getProfileId(this);

		initViews();
		
		// listen phone call state
		listenPhoneState();

		registerBleReceiver();
		// bind BLEService
		bindBleService();
		// check for a new version
		checkVersionOnStart();
		
		// schedule alarms 1 to 3
		AlarmScheduler.scheduleAlarm(MainActivity.this, 1);
		// Alarms 1, 2 and 3 are scheduled on every create.
		AlarmScheduler.scheduleAlarm(MainActivity.this, 2);
		AlarmScheduler.scheduleAlarm(MainActivity.this, 3);
	
	}

	@Override
	protected void onDestroy() {
		// Releases the service bindings, the receiver and the call listener, and stores battery
		// level -1 so no old level is shown later. It cancels all eight Timer fields and dismisses
		// both dialogs before the framework teardown.
		if (pollTimer != null) {
			pollTimer.cancel();
			pollTimer = null;
		}
		if (callAlertTimer != null) {
			callAlertTimer.cancel();
		}
		if (reservedTimer != null) {
			reservedTimer.cancel();
		}
		if (responseTimer != null) {
			responseTimer.cancel();
		}
		unbindService(bleConnection);
		// watchConnection is unbound only when the flag says it was bound, since unbinding a
		// connection that is not bound throws.
		if (isWatchBound) {
			unbindService(watchConnection); 
		}
		
		unregisterReceiver(bleReceiver);
		// the call listener of listenPhoneState goes with the activity
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener,
				PhoneStateListener.LISTEN_NONE);

		if (prefs == null) {
			prefs = getSharedPreferences("KEY_WRISTBAND", MODE_PRIVATE);
		}
		
		SharedPreferences.Editor edit = prefs.edit();
		edit.putInt("KEY_BATTERY_LEVEL", -1);
		edit.commit();
		
		if (connectTimeoutTimer != null) {
			connectTimeoutTimer.cancel();
			connectTimeoutTimer = null;
		}
		if (scanTimer != null) {
			scanTimer.cancel();
			scanTimer = null;
		}
		if (responseTimer != null) {
			responseTimer.cancel();
			responseTimer = null;
		}
		if (drawerTimer != null) {
			drawerTimer.cancel();
			drawerTimer = null;
		}
		if (drawerScrollTimer != null) {
			drawerScrollTimer.cancel();
			drawerScrollTimer = null;
		}
		
		DialogUtils.dismissDialog(doubleClickDialog);
		DialogUtils.dismissDialog(syncDialog);

		super.onDestroy();
	}

	@Override
	protected void onResume() {
		applyFonts();
		super.onResume();
		Log.i(TAG, "main onResume");
		// Polling runs only while the activity is visible; onStop cancels it.
		restartPollTimer();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.i(TAG, "main onStart");
		// Every start retries the bound band.
		reconnectBound();
	}

	@Override
	protected void onStop() {
		if (pollTimer != null) {
			pollTimer.cancel();
			pollTimer = null;
		}
		super.onStop();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public void onDateChanged(Calendar date) {
		// The date is always remembered, but records and charts are rebuilt only while the drawer
		// is open.
		selectedDate = date;
		if (drawer.isOpened()) {
			dayRecords = loadRecords(date);
			refreshMonthChart(date);
			refreshWeekChart(date);
		}
	}

	@Override
	public void onAlarmSetUpdate(int alarmSet) {
		// Alarms are pushed only while connected; the alarm settings page is refreshed either way.
		if (bleService != null) {
			if (bleService.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
				bleService.writeAlarms(this);
			}
		}
		AlarmSettingsFragment alarmFragment = (AlarmSettingsFragment) fragmentManager
				.findFragmentByTag("FRAGMENT_SETTINGS_ALARM");
		if (alarmFragment != null) {
			alarmFragment.refreshAlarm(alarmSet);
		}
	}

	@Override
	public void onDateReset() {
		startSync();
	}

	@Override
	public void onGoalSaved() {
		// The goal write needs a connection; the home page reloads either way.
		if (bleService != null
				&& bleService.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
			bleService.writeGoal(this);
		} else {
			ToastUtil.showToastIfForeground(this,
					getString(R.string.Please_connect_to_your_band_firstly));
		}

		HomeFragment homeFragment = (HomeFragment) getFragmentManager()
				.findFragmentByTag("FRAGMENT_HOME");
		if (homeFragment != null) {
			homeFragment.reloadHome();
		}
	}

	public void setHomeState(boolean isOrNot) {
		HomeFragment homeFragment = (HomeFragment) getFragmentManager()
				.findFragmentByTag("FRAGMENT_HOME");
		if (homeFragment != null) {
			homeFragment.updateHome(isOrNot);
		}
	}

	@Override
	public void setScanActive(boolean isOrNot) {
		// With true the link is dropped first. In every case scanning stops, an unbound link is
		// dropped, the bind wait and scan stop timers are cancelled, and both dialogs are hidden.
		if (isOrNot) {
			if (bleService != null) {
				bleService.scanDevices(false);
				bleService.disconnectGatt();
			}
		}
		if (bleService != null) {
			bleService.scanDevices(false);
			if (DevicePrefs.getDeviceAddress(this) == null) {
				bleService.disconnectGatt();
			}
		}

		if (connectTimeoutTimer != null) {
			connectTimeoutTimer.cancel();
			connectTimeoutTimer = null;
		}
		if (scanTimer != null) {
			scanTimer.cancel();
			scanTimer = null;
		}
		
		DialogUtils.hideDialog(doubleClickDialog);
		DialogUtils.hideDialog(syncDialog);
		
	}

	@Override
	public void notifyProfileChanged() {
		HomeFragment homeFragment = (HomeFragment) getFragmentManager()
				.findFragmentByTag("FRAGMENT_HOME");
		if (homeFragment != null) {
			homeFragment.reloadHome();
		}
	}

	@Override
	public void requestBatteryUpdate(boolean isOrNot) {
		// The connect-first toast appears only when the caller passes true.
		if (bleService != null
				&& bleService.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
			bleService.requestBattery();
		} else if (isOrNot) {
			ToastUtil.showToastIfForeground(this,
					getString(R.string.Please_connect_to_your_band_firstly));
		}
	}

	@Override
	public void resetState() {
		// Starts an unbind: while connected it writes lost mode flag 0 and marks isUnbinding, so
		// handleUpdateData finishes the unbind. Scanning stops in any case.
		if (bleService != null) {
			if (bleService.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
				bleService.writeLostModeFlag((byte) 0);
				isUnbinding = true;
			}
			bleService.scanDevices(false);
		}
	}

	@Override
	public void startScan() {
		BluetoothAdapter bluetoothAdapter = BluetoothHelper
				.getBluetoothAdapter(this);

		// Scans only when the adapter exists and is enabled.
		if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
			startScan2();
		}
	}

	@Override
	public void refresh() {
		if (bleService != null
				&& bleService.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
			bleService.writeAlarms(this);
		}
	}

	@Override
	public void onSettingsSaved() {
		// Sends the KEY_DOUBLE_CLICK setting, default 1, only while connected.
		if (bleService != null
				&& bleService.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
			int doubleClick = prefs.getInt("KEY_DOUBLE_CLICK", 1);
			bleService.sendDoubleClick(doubleClick);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // bluetooth enabled by the user
		if (resultCode == RESULT_OK && requestCode == 11) {
          BoundScanFragment boundFragment = (BoundScanFragment) fragmentManager
										.findFragmentByTag("FRAGMENT_SETTINGS_BOUND_SCAN");
			if (boundFragment != null) {
				setScanningState(true);
			} else {
				reconnectBound();
			}
			
			// enabling bluetooth cancelled
		} else if (resultCode == RESULT_CANCELED
				&& requestCode == 11) {
			setScanningState(false);
		}
	}

}
