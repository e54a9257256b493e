/*
 * Runs the main screen for a paired wristband. It binds BLEService and registers a receiver for
 * the band's broadcasts. It then drives a sync chain in which each reply decoded by handleResponse
 * triggers the next write or request: date and time, day mode, activity count, paged activity
 * history, alarms, goal, profile, sensor value, then battery. A 15-second response timer is
 * restarted after each step. The connection flags, boundAddress, foundDevices and the many Timer
 * fields are shared between these callbacks. A sliding drawer shows week and month charts built
 * from records loaded through RecordDao.
 */
package com.selmemex.paick.main.girl;

import a.a.b_2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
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
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.selmemex.halo.R;
import com.selmemex.paick.bean.DaySummary;
import com.selmemex.paick.bean.MyApplication;
import com.selmemex.paick.bean.UserProfile;
import com.selmemex.paick.bean.SleepRecord;
import com.selmemex.paick.common.Constants;
import com.selmemex.paick.db.RecordDao;
import com.selmemex.paick.main.settings2.AlarmListFragment;
import com.selmemex.paick.main.settings2.AlarmSetUpdateListener;
import com.selmemex.paick.main.settings2.AlarmUpdateListener;
import com.selmemex.paick.main.settings2.BatteryFragment;
import com.selmemex.paick.main.settings2.BatteryUpdateListener;
import com.selmemex.paick.main.settings2.DoubleClickUpdateListener;
import com.selmemex.paick.main.settings2.GirlSettingsBoundFragment;
import com.selmemex.paick.main.settings2.GoalUpdateListener;
import com.selmemex.paick.main.settings2.OnUnboundListener;
import com.selmemex.paick.main.settings2.ProfileUpdateListener;
import com.selmemex.paick.main.settings2.ScanFragment;
import com.selmemex.paick.main.settings2.ScanUpdateListener;
import com.selmemex.paick.service.BLEService;
import com.selmemex.paick.util.AlarmScheduler;
import com.selmemex.paick.util.BluetoothHelper;
import com.selmemex.paick.util.ChartBuilder;
import com.selmemex.paick.util.DataLoadTask;
import com.selmemex.paick.util.DateUtils;
import com.selmemex.paick.util.DevicePrefs;
import com.selmemex.paick.util.DialogUtils;
import com.selmemex.paick.util.FragmentNav;
import com.selmemex.paick.util.MetricsCalculator;
import com.selmemex.paick.util.ShareHelper;
import com.selmemex.paick.util.SyncHelper;
import com.selmemex.paick.util.TimerUtil;
import com.selmemex.paick.util.ToastUtil;
import com.selmemex.paick.util.WristbandPacketCodec;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;

public class MainActivityGirl extends Activity implements View.OnTouchListener,
		OnUnboundListener, DoubleClickUpdateListener, GoalUpdateListener,
		ProfileUpdateListener, ScanUpdateListener, AlarmUpdateListener,
		AlarmSetUpdateListener, BatteryUpdateListener,
		OnSettingsDeviceListener, SyncListener,
		OnDateChangedListener
{

	/**
	 * Read in onCreate with a default of true; initViews then checks the me tab when it is true
	 * and the home tab otherwise.
	 */
	static boolean isNewStartUp;
	SlidingDrawer slidingDrawer;
	private MyApplication app;
	private b_2 chartView;
	private a.a.b.c chartData = new a.a.b.c(); /* 图标数据对象 */
	private a.a.c.d chartStyle = new a.a.c.d(); /* 图标样式对象 */
	private List weekActivities = new ArrayList(); /* 一个星期的数据列表 */
	private List monthActivities = new ArrayList();
	private TextView averageWeekText;
	private TextView averageMonthText;
	private TextView weekText;
	private TextView monthText;
	static public Typeface defaultTypeface = null;
	static public Typeface localizedTypeface = null;
	/**
	 * Set to true on any adapter state broadcast and back to false only when the adapter reports
	 * STATE_ON; while it is true, onConnectCancelled does not try to reconnect.
	 */
	private static boolean bluetoothStateChanging = false;
	TextView meText;
	String logTag = "MainActivityGirl";
	ProgressDialog syncDialog;
	ProgressDialog doubleClickDialog;
	SharedPreferences prefs = null;

	private RelativeLayout monthChartLayout;
	private RelativeLayout weekChartLayout;

	List activityList;
	/**
	 * Set by startSync and cleared on connect failure or cancellation; while it is true,
	 * processRssi starts no automatic sync and handleSyncData finishes the chain.
	 */
	public static boolean syncing = false;

	private Timer pollTimer;
	private Timer scanTimer;
	private Timer timeoutTimer;
	/**
	 * Restarted by startResponseTimer after every step of the sync chain, so SyncTimeoutTask only
	 * runs if no reply arrives within 15 seconds of the latest step.
	 */
	Timer responseTimer;
	private Timer refreshTimer;
	private Timer syncDataTimer;
	Timer callAlertTimer;

	BLEService bleService = null;

	Calendar currentDate;
	RadioButton homeRadio;
	RadioButton uvRadio;
	RadioButton meRadio;
	boolean callRinging = false;
	boolean callAnswered = false;
	/**
	 * Rolling window of the last ten RSSI readings used by processRssi; a slot holding 0 counts as
	 * empty, so a reading of exactly 0 also looks empty.
	 */
	private int[] rssiTemp = new int[10];
	private int[] rssiHistory = new int[10];
	FragmentManager fragmentManager = getFragmentManager();

	private List receivedRecords = new ArrayList(); /* 手环返回数据 */
	/**
	 * Maps the address of each unbound band seen while scanning to its latest signal strength; a
	 * repeated address overwrites its earlier value, and getNearestAddress chooses from this map.
	 */
	Map foundDevices = new HashMap();
	Timer unbindTimer;
	/**
	 * totalCount, serialNumber, currentIndex and currentHour hold the paging state of the history
	 * download; handleActivityCount resets them and handleActivityData advances them.
	 */
	private int totalCount = 0;
	private int serialNumber = 0;
	private int currentIndex = 0;
	private int currentHour = 18;
	private long lastRssiCheckTime = 0;
	long lastSyncTime = 0;
	long lastUvTime = 0;

	/**
	 * Starts at -1 and is set in onCreate and reloadProfile from getProfileId; loadActivities
	 * returns an empty list while it is -1.
	 */
	private int profileId = -1;
	int weakRssiCount = 0;
	private int counter = 0;
	/**
	 * Reloaded from DevicePrefs in checkBandConnection and handleDeviceFound; null means no band
	 * is bound, and onConnected uses that to choose between fetching data and starting the binding
	 * flow.
	 */
	private String boundAddress = null;
	boolean secondConnectionBound = false;
	ServiceConnection secondConnection = new GirlDownloadServiceConnection(this);
	/**
	 * Set by onUnbound when a band is connected; the next successful binding reply in
	 * handleUpdateData then clears the stored device instead of saving a new one.
	 */
	private boolean unbindPending = false;

	private GestureDetector gestureDetector;
	@SuppressLint("HandlerLeak") public Handler handler = new MainHandler(this);

	private GestureDetector.SimpleOnGestureListener gestureListener = new SwipeGestureListener(this);

	/**
	 * Registers phoneListener for call-state changes; onDestroy removes it again with LISTEN_NONE.
	 */
	private void registerPhoneListener() {
		TelephonyManager telephonyManager = (TelephonyManager) // 获取系统电话服务类
		getSystemService(TELEPHONY_SERVICE);
		telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE); // 注册系统电话改变类监听器
	}

	private PhoneStateListener phoneListener = new CallStateListener(this);

	/**
	 * BIND_AUTO_CREATE starts the service if it is not already running. Until the connection
	 * callback delivers the service, bleService stays null, and the methods that check for null do
	 * nothing with the band.
	 */
	private void bindBleService() {
		bindService(new Intent(this, BLEService.class), bleConnection,
				Context.BIND_AUTO_CREATE);
	}

	private ServiceConnection bleConnection = new GirlBleServiceConnection(this);
	
	/**
	 * A date reset from a child screen restarts the full sync chain, so the band gets the current
	 * date and time first.
	 */
	@Override
	public void onDateReset() {
		startSync();
	}
	

	/**
	 * All band events arrive here: the service's connection, scan, RSSI, battery and data actions,
	 * the adapter state change, the system date change and the alarm action. The receiver is
	 * unregistered in onDestroy.
	 */
	private void registerBleReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.selmemex.halo.bluetooth.le.ACTION_GATT_CONNECTED");// 跟手环连接成功
		filter.addAction("com.selmemex.halo.bluetooth.le.ACTION_GATT_CONNECTED_FAIL");// 跟手环连接不成功
		filter.addAction("com.selmemex.halo.bluetooth.le.ACTION_GATT_DISCONNECTED");// 跟手环断开
		filter.addAction("com.selmemex.halo.bluetooth.le.READ_REMOVE_RSSI");// 返回RSSI的值
		filter.addAction("com.selmemex.halo.bluetooth.le.ACTION_DEVICE_FOUND");// 扫描到手环
		filter.addAction("com.selmemex.halo.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");// 发现手环Service
		filter.addAction("com.selmemex.halo.bluetooth.le.WRITE_DESCRIPTOR");
		filter.addAction("com.selmemex.halo.bluetooth.le.ACTION_RETURN_BATTERY");// 读取电池电量
		filter.addAction("com.selmemex.halo.bluetooth.le.ACTION_RECEIVE_DATA");// 返回读到的数据
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		filter.addAction("com.selmemex.halo.bluetooth.le.ACTION_RETURN_BEACON_ZOON");// 写入zoon返回
		filter.addAction(Intent.ACTION_DATE_CHANGED);
		filter.addAction("com.selmemex.halo.bluetooth.le.ACTION_RETURN_BOUND_INFO");
		filter.addAction("com.selmemex.halo.bluetooth.le.ACTION_RETURN_SENSOR_DATA");
		filter.addAction("com.selmemex.halo.bluetooth.le.ACTION_RETURN_VERSION_RESULT");

		filter.addAction("com.selmemex.halo.ACTION_ALARM_TIME_COMING");

		this.registerReceiver(bleReceiver, filter);
	}

	private BroadcastReceiver bleReceiver = new BluetoothEventReceiver(this);

	/**
	 * Shows the two exit choices at the bottom of the screen; GirlExitDialogListener acts on the
	 * chosen item, and touching outside cancels without a choice.
	 */
	private void showExitDialog(Context context) {
		String[] items = { getString(R.string.Completely_exit),
				getString(R.string.Run_in_the_background) };

		AlertDialog dialog = new AlertDialog.Builder(context).setItems(items,
				new GirlExitDialogListener(this)).show();
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * The check runs only when KEY_AUTO_CHECK_VERSION is set (its default is false) and a network
	 * is available; the work runs on a separate VersionCheckThread so the UI thread is not
	 * blocked.
	 */
	private void checkVersionUpdate() {
		// 版本检查
		if (prefs == null) {
			prefs = getSharedPreferences("KEY_WRISTBAND",
					MODE_PRIVATE);
		}

		boolean isNeed = prefs.getBoolean("KEY_AUTO_CHECK_VERSION", false);
		if (isNeed && ShareHelper.isNetworkConnected(this)) {
			new VersionCheckThread(this).start();
		}
	}

	/**
	 * Runs on every onResume and needs initViews to have found the views and created
	 * localizedTypeface first, otherwise the views are null.
	 */
	private void applyTypefaces() {
		// 在这里应用字体格式
		homeRadio.setTypeface(localizedTypeface);
		meRadio.setTypeface(localizedTypeface);
		uvRadio.setTypeface(localizedTypeface);
		averageWeekText.setTypeface(localizedTypeface);
		averageMonthText.setTypeface(localizedTypeface);
		weekText.setTypeface(localizedTypeface);
		monthText.setTypeface(localizedTypeface);
	}

	private void initViews() {

		// The thin font is the default; the localized font is loaded instead only when the
		// language code is exactly "zh".
		defaultTypeface = Typeface.createFromAsset(getApplicationContext()
				.getAssets(), "fonts/AppleSDGothicNeo-Thin.otf");
		/*
		 * 如果是中文
		 */
		if (Locale.getDefault().getLanguage().equals("zh")) {
			localizedTypeface = Typeface.createFromAsset(getApplicationContext()
					.getAssets(), "fonts/FZLTHEL_TC.TTF");
		} else {
			localizedTypeface = Typeface.createFromAsset(getApplicationContext()
					.getAssets(), "fonts/AppleSDGothicNeo-Thin.otf");
		}
		/*
		 * 主界面
		 */

		homeRadio = (RadioButton) findViewById(R.id.radio_home);
		homeRadio.setOnCheckedChangeListener(checkedChangeListener);
		meRadio = (RadioButton) findViewById(R.id.radio_me);
		meRadio.setOnCheckedChangeListener(checkedChangeListener);
		uvRadio = (RadioButton) findViewById(R.id.radio_uv);
		uvRadio.setOnCheckedChangeListener(checkedChangeListener);

		meText = (TextView) findViewById(R.id.text_me);
		meText.setOnClickListener(meClickListener);
		meText.setVisibility(View.INVISIBLE);
		// 侧边栏
		slidingDrawer = (SlidingDrawer) findViewById(R.id.slidingdrawer);

		app.setDrawer(slidingDrawer); /* 将这个侧滑菜单加入全局变量 */
		
		// The drawer starts hidden; its content area forwards touches to onTouch so the gesture
		// detector can see swipes.
		slidingDrawer.setVisibility(View.GONE);
		slidingDrawer.findViewById(R.id.content).setOnTouchListener(this);
		/*
		 * 侧滑菜单里面的图标
		 */
		averageWeekText = (TextView) findViewById(R.id.text_average_week);
		averageMonthText = (TextView) findViewById(R.id.text_average_month);
		weekText = (TextView) findViewById(R.id.text_week);
		monthText = (TextView) findViewById(R.id.text_month);

		monthChartLayout = (RelativeLayout) findViewById(R.id.layout_chart_month);
		weekChartLayout = (RelativeLayout) findViewById(R.id.layout_chart_week);

		slidingDrawer.setOnTouchListener(this);
		slidingDrawer
				.setOnDrawerOpenListener(new DrawerOpenListener(this));
		slidingDrawer
				.setOnDrawerCloseListener(new DrawerCloseListener(this));
		slidingDrawer.setOnDrawerScrollListener(new DrawerScrollListener(this));

		// setChecked fires checkedChangeListener, so this choice also shows the first tab's
		// content.
		if (isNewStartUp) {
			meRadio.setChecked(true);
		} else {
			homeRadio.setChecked(true);
		}
	}

	/**
	 * Covers three cases. With no bound address, any running scan is stopped. With a bound band
	 * that is not connected and an enabled adapter, SyncHelper is asked to scan for it. When the
	 * band is already connected, nothing new is started.
	 */
	final void checkBandConnection() {

		boundAddress = DevicePrefs.getGirlDeviceAddress(this);
		System.out.println("address Bounded = " + boundAddress);

		if (boundAddress == null) {
			if (bleService != null) {
				bleService.scanDevices(false);
			}
		} else {
			if (bleService != null
					&& bleService
							.getConnectionState() != BluetoothAdapter.STATE_CONNECTED) {
				final BluetoothAdapter bluetoothAdapter = BluetoothHelper
						.getBluetoothAdapter(this);
				if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
					SyncHelper.startScanIfDisconnected(bleService);
				}
			} else {
				if (bleService != null) {
					bleService.getConnectionState();
				}
			}
		}
	}

	private void scheduleTimeout() {

		TimerUtil.cancelTimer(timeoutTimer);
		timeoutTimer = new Timer();
		// Restarted on each call, so the task fires 65 seconds after the latest call and every 65
		// seconds after that; it reads only when no reading came in the last minute.
		timeoutTimer.schedule(new SensorTimeoutTask(this),
				65000L, 65000L);
	}

	/**
	 * Loads the profile saved under KEY_PROFILE_NAME (default "NAME") and returns its getAge
	 * value, or 1 when no profile is stored; the caller uses the result as the profileId key for
	 * RecordDao queries.
	 */
	public static int getProfileId(Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				"KEY_WRISTBAND", Context.MODE_PRIVATE);
		String name = pref.getString("KEY_PROFILE_NAME", "NAME");
		System.out.println("name = " + name);
		UserProfile profile = RecordDao.loadProfile(context, name);
		if (profile != null) {
			return profile.getAge();
		}
		return 1;
	}

	/**
	 * Acts only while no band is connected. If getNearestAddress finds a candidate, it stops
	 * scanning, connects and posts DISCOVERING; otherwise it posts message code 11 so the handler
	 * can end the search.
	 */
	final void connectUnboundDevice(Context context, Handler handler,
			Map devices, BLEService bleService) {
		if (bleService != null
				&& bleService.getConnectionState() != BluetoothAdapter.STATE_CONNECTED) {
			final String address = DevicePrefs
					.getNearestAddress(devices);
			if (address != null) {
				bleService.scanDevices(false);
				Log.i(logTag, "connect to unbound device:" + address);
				bleService.connect(address, false);
				if (handler != null) {
					handler.sendEmptyMessage(DISCOVERING);
				}

			} else {
				// 找不到设备，关闭搜索
				if (handler != null) {
					Log.i(logTag, "***********************8 nodevice find");
					handler.sendEmptyMessage(11);
				}
			}
		}
	}


	/**
	 * The incoming number is written to the band only while connected; otherwise a toast asks the
	 * user to connect, and the alert is dropped.
	 */
	void sendCallAlert(Context context, BLEService bleService, String incomingNumber) {
		if (bleService != null
				&& bleService.getConnectionState() == BluetoothAdapter.STATE_CONNECTED) {
			bleService.writeCallAlert(context, incomingNumber);
		} else {
			ToastUtil.showToastIfForeground(this,
					getString(R.string.Please_connect_to_your_band_firstly));
		}
	}

	/**
	 * A broadcast without the extra is processed as an RSSI of 0, which processRssi also treats as
	 * an empty slot.
	 */
	void handleRssi(Intent intent) {
		processRssi(intent.getIntExtra("KEY_RSSI_VALUE", 0));
	}

	/**
	 * The message joins the app name and the reported version; DownloadDialogClickListener handles
	 * the positive button and no negative listener is given.
	 */
	void showNewVersionDialog(String newVersion) {
		// 显示提示文本
		String title = getString(R.string.Detects_new_version);
		String message = getString(R.string.app_name) + "  " + newVersion;

		DialogUtils.showUpdateDialog(this, title, message, new DownloadDialogClickListener(this), null);
	}

	/**
	 * The band gets the whole alarm set only while connected, but the alarm list screen is updated
	 * either way, so the screen can differ from the band until the next sync.
	 */
	@Override
	public void onAlarmSetChanged(int index) {
		if (bleService != null
				&& bleService
						.getConnectionState() == BluetoothAdapter.STATE_CONNECTED) {
			bleService.writeAlarms(this);
		}
		//更新闹钟页面
		AlarmListFragment settingsAlarmFragment = (AlarmListFragment) fragmentManager
				.findFragmentByTag("FRAGMENT_SETTINGS_ALARM_GIRL");
		if (settingsAlarmFragment != null) {
			settingsAlarmFragment.updateAlarm(index);
		}
	}

	/**
	 * Cancelling the previous timer keeps at most one alert pending; delay is in seconds, so a
	 * delay of 5 schedules CallAlertTask after 5000 ms.
	 */
	final void scheduleCallAlert(String incomingNumber, int delay) {

		if (callAlertTimer != null) {
			callAlertTimer.cancel();
			callAlertTimer.purge();
			callAlertTimer = null;
		}

		callAlertTimer = new Timer();
		callAlertTimer.schedule(
				new CallAlertTask(this, incomingNumber),
				delay * 1000);

	}

	// records the signal strength of each matching device
	public static void recordFoundDevice(final Map deviceList,
			final BluetoothDevice device, final int signalStrength) {
		final String name = device.getName();
		final String address = device.getAddress();
		// Only devices whose name starts with DEVICE_NAME_PREFIX are recorded, keyed by address,
		// so the map keeps the last strength seen for each band.
		if (device != null && name != null && address != null
				&& name.startsWith(Constants.DEVICE_NAME_PREFIX)) {
			Log.i("find device", address + ", " + signalStrength);
			deviceList.put(address, signalStrength);
		}
	}

	// saves the reading returned by the band
	void onSyncComplete(byte[] data) {
		// Stores the parsed value as today's record through saveReading, closes the sync dialog,
		// and restarts the periodic sensor timeout so the next automatic read is pushed back.
		final int bandSensorValue = WristbandPacketCodec.parseSensorValue(data);
		saveReading(bandSensorValue);
		//关闭同步动画
		DialogUtils.hideDialog(syncDialog);
		ToastUtil.showToastIfForeground(this, getString(R.string.sync_finish));
		//超时任务
		scheduleTimeout();
	}

	/**
	 * Empties the previous activityList in place and returns a new list of the daily records
	 * between the two ends of the month range; the caller assigns the result to activityList.
	 */
	List loadActivities(Calendar calendar) {
		if (activityList != null) {
			activityList.clear();
		}
		List dailyActivities;
		if (profileId != -1) {
			Calendar[] calendars = DateUtils.getMonthRange(calendar);
			dailyActivities = RecordDao.loadDailyRecords(this, profileId,
					calendars[0], calendars[1]);
		} else {
			dailyActivities = new ArrayList();
		}
		return dailyActivities;
	}

	// inserts or updates today's record with the given value
	private void saveReading(int value) {
		// The band value goes into the sleep score field and the other minute fields are zero. A
		// record that already exists for the date is updated rather than duplicated, so repeated
		// reads in a day keep one entry holding the latest value.
		SleepRecord record = new SleepRecord();
		Calendar now = Calendar.getInstance();
		record.setDeepSleepMinutes(0);
		record.setDate(now);
		record.setLightSleepMinutes(0);
		record.setSleepScore(value);
		record.setAwakeMinutes(0);
		record.setRemMinutes(0);
		if (RecordDao.loadSensor(this, profileId, record.getDate()) == null) {
			RecordDao.saveSensor(this, profileId, record);
		} else {
			RecordDao.updateSensor(this, profileId, record);
		}
		refreshUvFragment();
	}

	private CompoundButton.OnCheckedChangeListener checkedChangeListener = new TabCheckListener(
			this);

	private View.OnClickListener meClickListener = new TextMeClickListener(this);

	// handles the state change of the bluetooth adapter
	void handleBluetoothState(Intent intent) {
		Log.i(logTag, "bluetooth state change");
		bluetoothStateChanging = true;
		final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
				BluetoothAdapter.STATE_OFF);
		if (state == BluetoothAdapter.STATE_ON) {
			Log.i(logTag, "bluetooth enable");
			bluetoothStateChanging = false;
			checkBandConnection();
		} else if (state == BluetoothAdapter.STATE_OFF) {
			Log.i(logTag, "bluetooth disable");
		}
	}

	/**
	 * Tells the scan screen, if it is showing, whether a scan is running; nothing happens when it
	 * is not shown.
	 */
	void updateScanFragment(boolean scanning) {
		ScanFragment scanFragment = (ScanFragment) fragmentManager
				.findFragmentByTag("FRAGMENT_SETTINGS_SCAN_GIRL");
		if (scanFragment != null) {
			scanFragment.setScanning(scanning);
		}
	}

	/**
	 * The raw byte is clamped below at 69 and mapped linearly onto 0 to 100 over a span of 31. For
	 * example, raw 84 gives 100*15/31 = 48 with integer division, raw 69 or less gives 0, and raw
	 * 100 gives 100. Null data stores -1, which the settings screens read as unknown.
	 */
	private void updateBattery(byte[] batteryData) {
		int level = -1;
		int value;
		if (batteryData != null) {
			final int rawValue = WristbandPacketCodec.toUnsignedByte(batteryData[0]);
			if (rawValue < 69) {
				value = 69;
			} else {
				value = rawValue;
			}
			level = 100 * (value - 69) / 31;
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
		// commit writes synchronously, so the fragments refreshed below already read the new
		// level.
		editor.commit();
		SettingsFragment settingsFragment = (SettingsFragment) getFragmentManager()
				.findFragmentByTag("FRAGMENT_SETTINGS_GIRL");
		if (settingsFragment != null) {
			settingsFragment.updateBattery();
		}

		BatteryFragment batteryFragment = (BatteryFragment) getFragmentManager()
				.findFragmentByTag("FRAGMENT_SETTINGS_BATTERY_GIRL");
		if (batteryFragment != null) {
			batteryFragment.refreshBatteryLevel();
		}
	}

	/**
	 * Reloads the profile key and restarts polling, which cancels any polling timer already
	 * running.
	 */
	final void reloadProfile() {
		profileId = getProfileId(this);
		startPolling();
	}

	// on connect fail, we should stop scan and disconnect, and update ui
	final void onConnectFail() {
		if (bleService != null) {
			bleService.scanDevices(false);
			bleService.disconnectGatt();
		}
		syncing = false;
		updateScanFragment(false);
		//关闭同步动画
		DialogUtils.hideDialog(syncDialog);
		ToastUtil.showToastIfForeground(this, getString(R.string.connect_fail));
	}

	/**
	 * Runs when the connection drops. It stops polling and the binding reminder, tries to
	 * reconnect unless the adapter itself is changing state, closes both dialogs, and stores a
	 * battery level of -1.
	 */
	final void onConnectCancelled() {
		if (pollTimer != null) {
			pollTimer.cancel();
			pollTimer = null;
		}

		if (!bluetoothStateChanging) {
			checkBandConnection();
		}

		if (unbindTimer != null) {
			unbindTimer.cancel();
			unbindTimer = null;
		}

		syncing = false;
		DialogUtils.hideDialog(syncDialog);
		DialogUtils.hideDialog(doubleClickDialog);

		updateScanFragment(false);
		updateBattery(null);
	}
	
	/**
	 * A bound band goes straight to fetching data. An unbound band starts the binding flow, which
	 * asks the user to double-click the band within 30 seconds.
	 */
	final void onConnected() {
		if (boundAddress != null) {
			SyncHelper.fetchData(this, bleService);

			ToastUtil.showToastIfForeground(this,
					getString(R.string.Connect_success));
		} else {
			startUnbindTimer();
		}
	}

	/**
	 * Only the home screen is refreshed on a date change; the band is not resynced here.
	 */
	final void onDateChanged() {
		Log.i("date", "date changed");
		HomeFragment homeFragment = (HomeFragment) getFragmentManager()
				.findFragmentByTag("FRAGMENT_HOME_GIRL");
		if (homeFragment != null) {
			homeFragment.refresh();
		}
	}

	/**
	 * While connected, the band receives lost-mode flag 0x01 when the alarm action arrives;
	 * nothing is sent while disconnected.
	 */
	final void onAlarmTimeComing() {
		Log.i("date", "actionAlarmTimeComing ");
		if (bleService != null
				&& bleService
						.getConnectionState() == BluetoothAdapter.STATE_CONNECTED) {
			bleService.setLostMode((byte) 0x01);
		}

	}

	/**
	 *
	 * 处理手环返回的值
	 * **/
	void handleUpdateData(Intent intent) {
		// Byte 1 selects the reply kind and byte 2 carries its result, so the array needs at least
		// three bytes. Kind 0x01 is the binding reply. Code 0 either finishes a pending unbind or
		// saves the nearest scanned band as bound and starts a sync; code 1 disconnects and
		// reports a timeout. Kinds 0x00 and 0x02 lead to a data sync, a full sync on the home tab,
		// or a battery request.
		final byte[] data = intent.getByteArrayExtra("com.selmemex.halo.le.UPADTEDATA");
		byte errorCode = data[2];
		if (data[1] == 0x01) {
			if (unbindTimer != null) {
				unbindTimer.cancel();
				unbindTimer = null;
			}

			if (errorCode == 0) {
				// An unbind clears the stored address and device id, writes flag 0 to the band,
				// disconnects, and resets the stored watch version to "--" before the bound-device
				// screen is reset.
				if (unbindPending) {
					unbindPending = false;
					DevicePrefs.clearGirlDevice(this);
					DevicePrefs.saveGirlDeviceId(this, null);
					bleService.writeLostModeFlag((byte) 0);
					bleService.disconnectGatt();
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("KEY_VERSION_WATCH", "--");
					editor.commit();
					ToastUtil.showToastIfForeground(this,
							getString(R.string.Unbound_succeeded));

					GirlSettingsBoundFragment settingsDeviceFragment = (GirlSettingsBoundFragment) fragmentManager
							.findFragmentByTag("FRAGMENT_SETTINGS_BOUND_GIRL");
					if (settingsDeviceFragment != null) {
						settingsDeviceFragment.resetToUnbound();
					}
				} else {
					DevicePrefs.saveGirlDeviceAddress(this,
							DevicePrefs.getNearestAddress(foundDevices));

					DialogUtils.hideDialog(doubleClickDialog);
					startSync();
				}
			} else if (errorCode == 1) {
				bleService.disconnectGatt();
				updateScanFragment(false);
				ToastUtil.showToastIfForeground(this,
						getString(R.string.Bound_time_out));
			}
		} else if (data[1] == 0x00) {

			if (data[2] == 0) {
				SyncHelper.syncData(this, bleService);
			} else {
				if (homeRadio.isChecked()) {
					startSync();
				} else {
					bleService.requestBattery();
				}
			}
		} else if (data[1] == 0x02) {
			if (homeRadio.isChecked()) {
				startSync();
			} else {
				bleService.requestBattery();
			}
		}
	}


	/**
	 * While the window is not full, the value fills the first empty slot and the average uses only
	 * the filled slots: for example, -60 and -50 plus a new -70 give -180/3 = -60. Once full, the
	 * window shifts left by one and the average is over all ten. Integer division rounds toward
	 * zero, so -181/3 gives -60.
	 */
	private void processRssi(int rssiValue) {
		int count = 0;
		int sum = 0;
		int target = 0;
		if (rssiHistory[9] == 0) {
			for (int i = 0; i < 10; i++) {
				if (rssiHistory[i] == 0) {
					rssiHistory[i] = rssiValue;
					count++;
					sum += rssiHistory[i];
					break;
				} else {
					sum += rssiHistory[i];
					count++;
				}
			}
			target = sum / count;
		} else {
			for (int i = 0; i < 9; i++) {
				rssiTemp[i] = rssiHistory[i + 1];
				sum += rssiTemp[i];
			}
			rssiTemp[9] = rssiValue;
			sum += rssiTemp[9];

			target = sum / 10;

			rssiHistory = rssiTemp;
		}
		Log.i(logTag, "rssi result = " + target + "   rssi = " + rssiValue);

		// An automatic sync needs all of these at once: no sync running, app in the foreground,
		// home tab shown, band connected, average above -52, and more than 60 seconds since
		// lastSyncTime.
		if (!syncing && !ToastUtil.isAppInBackground(MainActivityGirl.this)) {
			if (homeRadio.isChecked()) {
				if (bleService != null) {
					if (bleService.getConnectionState() == BluetoothAdapter.STATE_CONNECTED) {
						if (target > -52) {
							lastRssiCheckTime = System.currentTimeMillis();
							if ((lastRssiCheckTime - lastSyncTime) > 60 * 1000) {
								startSync();
							}
							weakRssiCount = 0;
						}
					}
				}
			}
		}
	}

	/**
	 * With a bound band, only a device whose address starts with the stored address stops the scan
	 * and is connected. With no bound band, every matching device's RSSI is recorded for
	 * getNearestAddress; the intent must carry an extras bundle.
	 */
	void handleDeviceFound(Intent intent) {
		final Bundle bundle = intent.getExtras();
		final BluetoothDevice device = (BluetoothDevice) bundle
				.getParcelable(BluetoothDevice.EXTRA_DEVICE);
		boundAddress = DevicePrefs.getGirlDeviceAddress(this);
		if (boundAddress != null) {
			if (device != null) {
				final String address = device.getAddress();
				if (address != null && address.startsWith(boundAddress)) {
					bleService.scanDevices(false);
					bleService.connect(address, false);
				}
			}
		} else {
			int rssi = bundle.getInt(BluetoothDevice.EXTRA_RSSI);
			recordFoundDevice(foundDevices, device, rssi);
		}
	}

	/**
	 * The month chart view is rebuilt from scratch on each call. The daily average divides total
	 * steps by the number of days in the month list, so 30 days totalling 90000 steps show 3000.
	 */
	void refreshMonthChart(Calendar calendar) {
		monthChartLayout.removeAllViews();

		monthActivities = MetricsCalculator.summarizeByDay(DateUtils
				.getDatesBetween(DateUtils.getMonthRange(calendar)),
				activityList);
		chartStyle = ChartBuilder.createMonthChart(this, monthActivities,
				localizedTypeface, calendar);
		chartData = ChartBuilder.buildValueSeries(this, monthActivities);
		chartView = a.a.a_2.a(this, chartData, chartStyle,
				ChartBuilder.baseValue);
		monthChartLayout.addView(chartView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		int totalSteps = 0;
		for (int i = 0; i < monthActivities.size(); i++) {
			DaySummary summary = ((DaySummary) monthActivities.get(i));
			if (summary != null) {
				totalSteps += summary.getSteps();
			}
		}

		int averageSteps = totalSteps / monthActivities.size();
		averageMonthText.setText(getString(R.string.Daily_Average)
				+ String.valueOf(averageSteps));
	}

	/**
	 * Byte 1 of the parsed info gives the entry count and byte 0 the serial number. Paging
	 * restarts at index 0, hour 18, and records from an earlier download are discarded before the
	 * first request.
	 */
	private void handleActivityCount(byte[] data) {
		final int[] deviceInfo = WristbandPacketCodec.parseDeviceInfo(data);
		totalCount = deviceInfo[1];
		serialNumber = deviceInfo[0];
		System.out.println("count = " + totalCount + "   sn = " + serialNumber);

		currentIndex = 0;
		currentHour = 18;

		receivedRecords.clear();

		/* send command */
		Log.i(logTag, "send sn:" + currentIndex + ", hour:" + currentHour);
		if (totalCount > 0) {
			bleService.requestActivityData(currentIndex, currentHour);
		} else {
			// An empty band has no entries to page through, so the chain goes on to the alarms.
			bleService.writeAlarms(this);
		}

		startResponseTimer();
	}

	private void handleActivityData(byte[] data) {
		// Entries from every page are appended to receivedRecords, which handleSyncData later
		// saves in one batch.
		final List returnedRecords = WristbandPacketCodec.parseHistory(data);
		if (returnedRecords != null) {
			receivedRecords.addAll(returnedRecords);
		}

		// Each entry index is fetched in four requests, for hours 18, 12, 6 and 0. After hour 0
		// the hour goes back to 18 and the index advances. With totalCount 2 the requests are
		// (0,18) (0,12) (0,6) (0,0) (1,18) (1,12) (1,6) (1,0), and then the alarms are written.
		// With totalCount 0 handleActivityCount writes the alarms at once.
		if (currentIndex < totalCount) {
			if (currentHour > 0) {
				currentHour -= 6;
			} else {
				currentHour = 18;
				currentIndex++;
			}

			if (currentIndex < totalCount) {
				/* send command */
				Log.i(logTag, "send sn:" + currentIndex + ", hour:" + currentHour);
				bleService.requestActivityData(currentIndex, currentHour);

				startResponseTimer();
			} else {
				bleService.writeAlarms(this);
				startResponseTimer();
			}
		}
	}

	/**
	 * The extra carries the battery byte, which ends the chain. While syncing, this asks for the
	 * firmware version, starts the 500 ms follow-up timer, saves receivedRecords on a background
	 * task with handler code 2, closes the scan screen, and cancels the response timer so no
	 * timeout fires afterwards.
	 */
	void handleSyncData(Intent intent) {
		updateBattery(intent.getByteArrayExtra("com.selmemex.halo.le.UPADTEDATA"));
		if (syncing) {
			bleService.requestFirmwareVersion();
			startSyncTimer();
			new DataLoadTask(this, receivedRecords,
					profileId, syncDialog, handler, 2).execute(null,
					null, null);

			ScanFragment scanFragment = (ScanFragment) fragmentManager
					.findFragmentByTag("FRAGMENT_SETTINGS_SCAN_GIRL");
			if (scanFragment != null) {
				FragmentNav.dismissToSettings(scanFragment,
						"FRAGMENT_SETTINGS_SCAN_GIRL");
			}
			if (responseTimer != null) {
				responseTimer.cancel();
				responseTimer.purge();
				responseTimer = null;
			}
		}

	}

	/**
	 * Records are first filtered with filterByDay and then summed per day of the week range. The
	 * average always divides by 7, so a total of 14000 steps shows 2000 even if some days have no
	 * data.
	 */
	void refreshWeekChart(Calendar calendar) {
		weekChartLayout.removeAllViews();

		weekActivities.clear();

		List uvActivities = MetricsCalculator.filterByDay(calendar,
				activityList);
		weekActivities = MetricsCalculator
				.summarizeByDay(DateUtils.getDatesBetween(DateUtils
						.getWeekRange(calendar)), uvActivities);

		chartData = ChartBuilder.buildValueSeries(this, weekActivities);
		chartStyle = ChartBuilder.createWeekChart(this, weekActivities,
				localizedTypeface, 7, calendar);
		chartView = a.a.a_2.a(this, chartData, chartStyle,
				ChartBuilder.baseValue);

		weekChartLayout.addView(chartView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		int totalSteps = 0;
		for (int i = 0; i < weekActivities.size(); i++) {
			DaySummary summary = ((DaySummary) weekActivities.get(i));
			if (summary != null) {
				totalSteps += summary.getSteps();
			}
		}
		int averageSteps = totalSteps / 7;
		averageWeekText.setText(getString(R.string.Daily_Average)
				+ String.valueOf(averageSteps));
	}

	/**
	 * Only 20-byte packets are decoded, and byte 0 is read unsigned so that codes such as 0x93
	 * compare as positive. Each reply sends the next step and restarts the response timer. Date
	 * time leads to day mode, then activity count, then paged history, then alarms, goal, profile,
	 * sensor value and battery. Unknown codes are ignored.
	 */
	void handleResponse(byte[] data) {
		if (data != null && data.length == 20) {
			final int command = BluetoothHelper.toUnsignedByte(data[0]);

			if (command == 0x93) {
				handleActivityData(data);
			} else if (command == 0x90) {
				Log.i(logTag, "receive write activity count back");
				handleActivityCount(data);
			} else if (command == 0x81) {
				Log.i(logTag, "receive write date time back");
				BluetoothHelper.showWriteFailure(this, logTag, command, data[1]);
				bleService.writeDayMode(this);
				startResponseTimer();
			} else if (command == 0x82) {
				Log.i(logTag, "receive write day mode back");
				BluetoothHelper.showWriteFailure(this, logTag, command, data[1]);
				bleService.requestActivityCount();
				startResponseTimer();
			} else if (command == 0x83) {
				Log.i(logTag, "receive write alarm back");
				BluetoothHelper.showWriteFailure(this, logTag, command, data[1]);
				bleService.writeGoal(this);
				startResponseTimer();
			} else if (command == 0x8C) {
				Log.i(logTag, "receive write profile back");
				BluetoothHelper.showWriteFailure(this, logTag, command, data[1]);
				bleService.requestSensorValue((byte) 8);
				startResponseTimer();
			} else if (command == 0x8B) {
				Log.i(logTag, "receive write goal back");
				// The goal reply reports its status in byte 2, while the other write replies use
				// byte 1.
				BluetoothHelper.showWriteFailure(this, logTag, command, data[2]);
				bleService.writeProfile(this);
				startResponseTimer();
			} else if (command == 0xC1) {
				Log.i(logTag, "receive write zoon back");
				// The whole encoded packet is stored as the device id; this reply is not part of
				// the chain, so no timer is restarted.
				DevicePrefs.saveGirlDeviceId(this,
						DevicePrefs.encodeBytes(data));
			} else if (command == 0xE1) {
				Log.i(logTag, "receive get sensor back");
				final int bandSensorValue = WristbandPacketCodec.parseSensorValue(data);
				saveReading(bandSensorValue);
				bleService.requestBattery();
				startResponseTimer();
			}
		}
	}

	/**
	 * For request code 11 with RESULT_OK, a scan starts if the scan screen is showing, otherwise
	 * the bound band is reconnected; a cancel only marks the scan screen as not scanning.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 11) {
			if (resultCode == Activity.RESULT_OK) {
				ScanFragment scanFragment = (ScanFragment) fragmentManager
						.findFragmentByTag("FRAGMENT_SETTINGS_SCAN_GIRL");
				if (scanFragment != null) {
					updateScanFragment(true);
					onScanRequested();
				} else {
					checkBandConnection();
				}
			} else if (resultCode == Activity.RESULT_CANCELED) {
				updateScanFragment(false);
			}
		}
	}
	
	/**
	 * The order matters: prefs must be loaded before isNewStartUp is read, and app and profileId
	 * must be set before initViews, which uses app.setDrawer. The receiver is registered before
	 * the service is bound, so its first broadcasts are not missed. Alarms 1 to 3 are scheduled,
	 * and the periodic sensor timeout starts last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_girl_main);
		prefs = getSharedPreferences("KEY_WRISTBAND", MODE_PRIVATE);
		isNewStartUp = prefs.getBoolean("KEY_IS_NEW_START_UP_GIRL", true);

		gestureDetector = new GestureDetector(this, gestureListener);
		//全局界面管理工具类
		app = (MyApplication) getApplication();
		ChartBuilder.applyScreenSize(ChartBuilder
				.getScreenDensity(this));
		
		profileId = getProfileId(this);

		initViews();
		registerPhoneListener(); /* 注册通话状态变化广播接收 */
		registerBleReceiver(); /* 注册手环状态变化广播接收 */
		bindBleService(); /* 启动服务，服务负责与手环进行通信 */
		checkVersionUpdate(); /* 版本更新/检查 */
		AlarmScheduler.scheduleAlarm(this, 1); /* 对三个闹钟进行启备 */
		AlarmScheduler.scheduleAlarm(this, 2);
		AlarmScheduler.scheduleAlarm(this, 3);
		scheduleTimeout();
	}

	// cancels the timers, releases the service and receiver and dismisses the dialogs
	@Override
	protected void onDestroy() {
		if (pollTimer != null) {
			pollTimer.cancel();
			pollTimer = null;
		}
		if (callAlertTimer != null) {
			callAlertTimer.cancel();
		}
		
		if (auxTimer != null) {
			auxTimer.cancel();
		}
		// bleConnection is always unbound, but secondConnection only when its flag shows it was
		// bound, because unbinding a connection that is not bound throws IllegalArgumentException.
		unbindService(bleConnection);
		if (secondConnectionBound) {
			unbindService(secondConnection);
		}

		this.unregisterReceiver(bleReceiver);
		// the call listener of registerPhoneListener goes with the activity
		((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(phoneListener,
				PhoneStateListener.LISTEN_NONE);
		if (prefs == null) {
			prefs = getSharedPreferences("KEY_WRISTBAND",
					MODE_PRIVATE);
		}
		SharedPreferences.Editor editor = prefs.edit();
		// Storing -1 makes the next launch show the battery as unknown until the band reports a
		// level again.
		editor.putInt("KEY_BATTERY_LEVEL", -1);
		editor.commit();
		if (unbindTimer != null) {
			unbindTimer.cancel();
			unbindTimer = null;
		}

		if (scanTimer != null) {
			scanTimer.cancel();
			scanTimer = null;
		}
		if (responseTimer != null) {
			responseTimer.cancel();
			responseTimer = null;
		}

		if (syncDataTimer != null) {
			syncDataTimer.cancel();
			syncDataTimer = null;
		}
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
		TimerUtil.cancelTimer(timeoutTimer);
		DialogUtils.dismissDialog(doubleClickDialog);
		DialogUtils.dismissDialog(syncDialog);

		// super.onDestroy runs last, after every timer, binding, listener and dialog has been
		// released.
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i(logTag, "main key back");
		// An action of 0 is ACTION_DOWN. The dialog decides, so the key is consumed and the
		// default handling does not finish the activity as well.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == 0) {
			showExitDialog(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		// The typefaces are applied before super.onResume, on every return to the screen.
		applyTypefaces();
		
		super.onResume();
		Log.i(logTag, "main onResume");
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.i(logTag, "main onStart");
		// Every time the screen becomes visible, it tries to reconnect or scan for the bound band.
		checkBandConnection();
	}



	/**
	 * Replaces any pending refresh with a one-shot WristbandPollTask that runs 500 ms later.
	 */
	final void startRefreshTimer() {
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer.purge();
			refreshTimer = null;
		}

		refreshTimer = new Timer();
		refreshTimer.schedule(new WristbandPollTask(this), 500);

	}



	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The gesture detector's result becomes the touch result, so touches it does not consume
		// pass on to the view.
		return gestureDetector.onTouchEvent(event);
	}

	/**
	 * A goal change is written to the band only while connected, but the home screen is refreshed
	 * either way so it shows the new goal.
	 */
	@Override
	public void onGoalChanged() {
		if (bleService != null
				&& bleService
						.getConnectionState() == BluetoothAdapter.STATE_CONNECTED) {
			bleService.writeGoal(this);
		} else {
			ToastUtil.showToastIfForeground(this,
					getString(R.string.Please_connect_to_your_band_firstly));
		}
		HomeFragment homeFragment = (HomeFragment) getFragmentManager()
				.findFragmentByTag("FRAGMENT_HOME_GIRL");
		if (homeFragment != null) {
			homeFragment.refresh();
		}
	}

	@Override
	public void onProfileUpdated() {
		HomeFragment homeFragment = (HomeFragment) getFragmentManager()
				.findFragmentByTag("FRAGMENT_HOME_GIRL");
		if (homeFragment != null) {
			homeFragment.refresh();
		}
	}

	@Override
	public void onBatteryStateChanged(boolean active) {
		if (bleService != null
				&& bleService
						.getConnectionState() == BluetoothAdapter.STATE_CONNECTED) {
			bleService.requestBattery();
		} else {
			if (active) {
				ToastUtil.showToastIfForeground(this,
						getString(R.string.Please_connect_to_your_band_firstly));
			}
		}
	}

	@Override
	public void onScanningChanged(boolean scanning) {
		if (scanning && bleService != null) {
			bleService.scanDevices(false);
			bleService.disconnectGatt();
		}
		if (bleService != null) {
			bleService.scanDevices(false);
			if (DevicePrefs.getGirlDeviceAddress(this) == null) {
				bleService.disconnectGatt();
			}
		}

		if (unbindTimer != null) {
			unbindTimer.cancel();
			unbindTimer = null;
		}

		if (scanTimer != null) {
			scanTimer.cancel();
			scanTimer = null;
		}

		DialogUtils.hideDialog(doubleClickDialog);
		DialogUtils.hideDialog(syncDialog);
	}

	@Override
	public void onScanRequested() {
		BluetoothAdapter bluetoothAdapter = BluetoothHelper
				.getBluetoothAdapter(this);
		if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
			startScan();
		}
	}

	@Override
	public void onUnbound() {
		if (bleService != null) {
			if (bleService
					.getConnectionState() == BluetoothAdapter.STATE_CONNECTED) {
				bleService.writeLostModeFlag((byte) 0);
				unbindPending = true;
			}
			bleService.scanDevices(false);
		}
	}

	@Override
	public void onAlarmChanged() {
		Log.i("test", "***********************");
		if (bleService != null
				&& bleService
						.getConnectionState() == BluetoothAdapter.STATE_CONNECTED) {
			bleService.writeAlarms(this);
		}
	}

	@Override
	public void onDoubleClickUpdate() {
		if (bleService != null
				&& bleService
						.getConnectionState() == BluetoothAdapter.STATE_CONNECTED) {
			// The stored double-click setting, 1 by default as in the settings pages, is sent unchanged.
			int flag = prefs.getInt("KEY_DOUBLE_CLICK", 1);
			bleService.sendDoubleClick(flag);
		}
	}

	@Override
	public void onDateChanged(Calendar calendar) {
		currentDate = calendar;
		if (slidingDrawer.isOpened()) {
			activityList = loadActivities(calendar);
			refreshMonthChart(calendar);
			refreshWeekChart(calendar);
		}
	}

	public void refreshHomeFragment(boolean isBackgroundUpdate) {
		HomeFragment homeFragment = (HomeFragment) getFragmentManager()
				.findFragmentByTag("FRAGMENT_HOME_GIRL");
		if (homeFragment != null) {
			homeFragment.refresh(isBackgroundUpdate);
		}
	}

	@Override
	public void syncData() {
		lastUvTime = System.currentTimeMillis();
		if (uvRadio.isChecked()) {
			if (bleService != null
					&& bleService
							.getConnectionState() == BluetoothAdapter.STATE_CONNECTED) {

				bleService.requestSensorValue((byte) 8);

				showSyncDialog();
				scheduleTimeout();

			} else {
				ToastUtil
						.showToastIfForeground(this,
								getString(R.string.Please_connect_to_your_band_firstly));
			}
		}
	}
	

	

	private void showSyncDialog() {
		// One dialog is created and reused on later calls; StopSyncKeyListener handles keys, and
		// touching outside does not cancel it.
		if (syncDialog == null) {
			syncDialog = DialogUtils.createProgressDialog(this,
					getString(R.string.synchronizing));
			syncDialog.setOnKeyListener(new StopSyncKeyListener(this));
			syncDialog.setCanceledOnTouchOutside(false);
			syncDialog.show();
		} else {
			syncDialog.show();
		}
	}
	

	
	/**
	 * Message code posted by connectUnboundDevice once it starts connecting; 0x11 is 17.
	 */
	final static int DISCOVERING = 0x00000011;
	Timer auxTimer;
	
	private void showDoubleClickDialog() {
		// Created once and reused like the sync dialog; StopLockKeyListener handles keys while the
		// user is asked to double-click the band.
		if (doubleClickDialog == null && this != null) {
			doubleClickDialog = DialogUtils.createProgressDialog(this,
					getString(R.string.double_click));
			doubleClickDialog.setOnKeyListener(new StopLockKeyListener(this));
			doubleClickDialog.setCanceledOnTouchOutside(false);
			doubleClickDialog.show();
		} else {
			doubleClickDialog.show();
		}
	}

	/**
	 * While connected, the band gets flag 0x01 and the dialog appears; ReminderTask runs after 30
	 * seconds in any case, unless handleUpdateData or a cancel path stops the timer first.
	 */
	private void startUnbindTimer() {
		if (bleService != null
				&& bleService
						.getConnectionState() == BluetoothAdapter.STATE_CONNECTED) {
			bleService.writeLostModeFlag((byte) 0x01);
			showDoubleClickDialog();
		}
		unbindTimer = new Timer();
		unbindTimer.schedule(new ReminderTask(this)
				, 30 * 1000);

	}

	private void startScanTimer() {
		// DeviceScanTask runs once, 3 seconds after the scan starts, by which time foundDevices
		// holds the bands seen in that window.
		scanTimer = new Timer();
		scanTimer.schedule(new DeviceScanTask(this),
				3000);

	}

	private void startScan() {
		// Any earlier scan is stopped first. A new scan with an emptied device map starts only
		// while no band is connected.
		if (bleService != null) {
			bleService.scanDevices(false);
			if (bleService
					.getConnectionState() != BluetoothAdapter.STATE_CONNECTED) {
				Log.i(logTag, "no connected device, begin to scan");
				foundDevices.clear();
				bleService.scanDevices(true);
				startScanTimer();
			}
		}
	}

	/**
	 * Starts the chain by writing date and time; the 0x81 reply handled in handleResponse sends
	 * the next step. Nothing happens in the background, and a toast is shown while disconnected.
	 */
	private void startSync() {
		if (!ToastUtil.isAppInBackground(this)) {
			if (bleService != null
					&& bleService
							.getConnectionState() == BluetoothAdapter.STATE_CONNECTED) {
				showSyncDialog();
				bleService.writeDateTime();
				syncing = true;
				startResponseTimer();
			} else {
				Log.i(logTag, "not connected to your device");
				ToastUtil
						.showToastIfForeground(this,
								getString(R.string.Please_connect_to_your_band_firstly));
			}
		}
	}

	private void startResponseTimer() {
		// Cancelling before rescheduling keeps only one 15-second timeout pending, measured from
		// the latest step.
		if (responseTimer != null) {
			responseTimer.cancel();
			responseTimer.purge();
			responseTimer = null;
		}

		responseTimer = new Timer();
		responseTimer.schedule(new SyncTimeoutTask(this),
				15 * 1000);

	}

	private void startSyncTimer() {
		// DoubleClickTask runs once, 500 ms after the battery reply that ends a sync.
		if (syncDataTimer != null) {
			syncDataTimer.cancel();
			syncDataTimer.purge();
			syncDataTimer = null;
		}

		syncDataTimer = new Timer();
		syncDataTimer.schedule(new DoubleClickTask(this),
				500);

	}

	private void refreshUvFragment() {
		// Calls the UV fragment's onResume directly so it reloads the value just saved.
		GirlUvFragment homeFragment = (GirlUvFragment) getFragmentManager()
				.findFragmentByTag("FRAGMENT_UV_GIRL");
		if (homeFragment != null) {
			homeFragment.onResume();
		}
	}

	private void startPolling() {
		// WristbandSyncTask runs at once and then every 200 ms, until onConnectCancelled,
		// onDestroy or a later call cancels this timer.
		if (pollTimer != null) {
			pollTimer.cancel();
			pollTimer = null;
		}

		pollTimer = new Timer();
		pollTimer.schedule(new WristbandSyncTask(this),
				0, 200);

	}
}
