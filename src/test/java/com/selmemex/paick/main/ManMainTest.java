/*
 * Drives MainActivity under Robolectric against a StubWristband. setUp stores device type 0 in the
 * KEY_WRISTBAND preferences, clears the static isSyncing and builds the band; each test saves any
 * records it needs before start attaches the band and builds the activity. Helpers feed
 * HomeFragment.onTouch directly and let real time and looper time pass, so Timer, AsyncTask and
 * Bluetooth work lands before the checks run. Tests that need a bound band use startBound, which
 * waits out the first sync.
 */
package com.selmemex.paick.main;

import static com.selmemex.paick.TestHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.selmemex.halo.R;
import com.selmemex.paick.TestHost;
import com.selmemex.paick.bean.Alarm;
import com.selmemex.paick.bean.HeartRateRecord;
import com.selmemex.paick.db.RecordDao;
import com.selmemex.paick.stub.StubWristband;
import com.selmemex.paick.util.DateUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;

/** Issue 8: the "man" variant's main screen as the app starts it (device type 0), against the stand-in band. */
@RunWith(RobolectricTestRunner.class)
public class ManMainTest {

	/**
	 * Address of the main band; saving it as KEY_DEVICE_ADDRESS makes the app treat this band as
	 * bound.
	 */
	static final String ADDR = "C0:FF:EE:00:00:02";
	Application app;
	SharedPreferences prefs;
	StubWristband band;
	MainActivity activity;
	/**
	 * Kept so tearDown can pause, stop and destroy the activity.
	 */
	org.robolectric.android.controller.ActivityController<MainActivity> controller;
	/**
	 * Read once per test object; saved step dates and expected currentDate values are all derived
	 * from it.
	 */
	Calendar today = DateUtils.getToday();

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences("KEY_WRISTBAND", Context.MODE_PRIVATE);
		// A true KEY_IS_NEW_START_UP_MAN, as the bind tests set, opens the bound-scan screen at
		// start; false here starts on home.
		prefs.edit().putInt("KEY_DEFALUT_DEVICE", 0).putBoolean("KEY_IS_NEW_START_UP_MAN", false).commit();
		// isSyncing is static, so it is reset here; otherwise a sync left running by an earlier
		// test would carry over.
		MainActivity.isSyncing = false;
		// MONTH is zero-based, hence the +1. The trailing 1000 and 2000 are the day data that a
		// full sync turns into the 3000 steps on home.
		band = new StubWristband(ADDR).rssi(-70).battery(85).version("MB2.01")
				.day(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH), 0, 0, 0, 0, 0, 0, 0, 0, 0, 1000, 2000);
		bluetoothOn();
	}

	/**
	 * The band is attached before the activity is built, so a scan or reconnect started during
	 * setup finds it; setup runs create through resume and visible.
	 */
	void start() {
		band.attach();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		idle(100);
	}

	@After
	public void tearDown() {
		// Null when a test never started the activity.
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		// lets work already handed to the app's Timer and AsyncTask threads land before the next test
		sleep(500);
		idle(100);
	}

	/** Starts bound: the band reconnects and its status answer runs a first full sync. */
	void startBound() {
		prefs.edit().putString("KEY_DEVICE_ADDRESS", ADDR).commit();
		start();
		// The stored firmware together with isSyncing being false means the first full sync is
		// over; clearing the command log then leaves only the commands the test causes.
		await(() -> prefs.getString("KEY_VERSION_WATCH", "").equals("MB2.01") && !MainActivity.isSyncing);
		band.getCommands().clear();
	}

	boolean shown(String tag) {
		return TestHost.shown(activity, tag);
	}

	HomeFragment home() {
		return (HomeFragment) activity.getFragmentManager().findFragmentByTag("FRAGMENT_HOME");
	}

	View homePage() {
		// pageViews is indexed by the pager's current item, so this is the page on screen.
		return (View) home().pageViews.get(home().viewPager.getCurrentItem());
	}

	/** A tap on a home-page control: the control's touch sets its flag and the pager's short touch runs it. */
	void tapHome(int id) {
		// Only a DOWN goes to the control; drag(0) then completes the tap as a pager release with
		// no vertical travel.
		home().onTouch(homePage().findViewById(id), MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		drag(0);
	}

	void drag(int up) {
		HomeFragment home = home();
		// Both events carry time 0 and differ only in y: up = 150 gives a 150 px upward swipe,
		// which opens the drawer, and 0 gives a tap.
		home.onTouch(home.viewPager, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 600, 0));
		home.onTouch(home.viewPager, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 600 - up, 0));
		frames();
	}

	/** Draws frames for a second of looper time, as the screen would, so smooth scrolls run to their end. */
	void frames() {
		View decor = activity.getWindow().getDecorView();
		// Each side is at least 1 px because the decor may not be laid out yet and createBitmap
		// rejects zero sizes.
		android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
				Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), android.graphics.Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 50; i++) {
			decor.draw(canvas);
			idle(20);
		}
	}

	String str(int id) {
		return app.getString(id);
	}

	boolean toasted(int id) {
		return ShadowToast.showedToast(str(id));
	}

	/**
	 * Saves one hour record under the active profile, just as a sync would store it, before or
	 * after start.
	 */
	void steps(Calendar day, int hour, int steps) {
		HeartRateRecord r = new HeartRateRecord();
		Calendar c = (Calendar) day.clone();
		c.set(Calendar.HOUR_OF_DAY, hour);
		r.setDate(c);
		r.setHeartRate(steps);
		RecordDao.saveDailyRecords(app, Arrays.asList(r), MainActivity.getProfileId(app));
	}

	Calendar daysAgo(int n) {
		// Cloned so that add never changes the shared today.
		Calendar c = (Calendar) today.clone();
		c.add(Calendar.DAY_OF_MONTH, -n);
		return c;
	}

	void broadcast(String action) {
		app.sendBroadcast(new Intent(action));
		// Lets registered receivers handle the broadcast before the test checks.
		idle(100);
	}

	// job 1
	@Test
	public void tabsMeTitleAndExitDialog() {
		start();
		assertTrue(shown("FRAGMENT_HOME"));
		assertEquals(View.VISIBLE, activity.drawer.getVisibility());
		click(activity.meRadio);
		assertTrue(shown("FRAGMENT_SETTINGS"));
		assertFalse(shown("FRAGMENT_HOME"));
		assertEquals(View.VISIBLE, activity.meText.getVisibility());
		// Tapping the goal row moves away from settings; tapping meText then brings settings back.
		click(activity.findViewById(R.id.layout_goal));
		assertFalse(shown("FRAGMENT_SETTINGS"));
		click(activity.meText);
		assertTrue(shown("FRAGMENT_SETTINGS"));

		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(activity.isFinishing()); // the exit dialog decides, not the key
		// Item 0 of the exit dialog is the choice that finishes the activity.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertTrue(activity.isFinishing());
	}

	// job 2
	@Test
	public void homeShowsTheDayFromTheDatabase() {
		steps(today, 9, 3000);
		steps(today, 15, 4500);
		prefs.edit().putInt("KEY_GOAL_STEP", 10000).commit();
		start();
		View page = homePage();
		// 3000 + 4500 = 7500 steps against the 10000 goal gives 75 percent.
		assertEquals("7500", text(page, R.id.text_step));
		assertEquals("75", text(page, R.id.text_goal_percent));
		assertEquals(str(R.string.goal) + " 10000", text(page, R.id.text_goal));
		// Calories and distance need only be positive.
		assertTrue(Integer.parseInt(text(page, R.id.text_kcal)) > 0);
		assertTrue(Double.parseDouble(text(page, R.id.text_distance)) > 0);
		assertEquals(1, ((ViewGroup) page.findViewById(R.id.layout_chart_month)).getChildCount());
	}

	// job 3, with the clamp to today and a step across a month's end
	@Test
	public void dayNavigationNeverPassesToday() {
		// Yesterday holds 1234 steps, and the last day of the month before last holds 4321, so
		// each navigation target is known by its count.
		steps(daysAgo(1), 10, 1234);
		Calendar first = (Calendar) today.clone();
		first.add(Calendar.MONTH, -1);
		first.set(Calendar.DAY_OF_MONTH, 1);
		Calendar lastOfMonth = (Calendar) first.clone();
		lastOfMonth.add(Calendar.DAY_OF_MONTH, -1);
		steps(lastOfMonth, 8, 4321);
		start();
		tapHome(R.id.button_date_left);
		assertEquals(daysAgo(1), home().currentDate);
		assertEquals("1234", text(homePage(), R.id.text_step));
		// From yesterday, the first right tap reaches today and the second must not go past it.
		tapHome(R.id.button_date_right);
		tapHome(R.id.button_date_right);
		assertEquals(today, home().currentDate);

		tapHome(R.id.text_date);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// A date in next year is picked; currentDate staying at today shows that future dates are
		// clamped.
		picker.updateDate(today.get(Calendar.YEAR) + 1, 0, 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		frames();
		assertEquals(today, home().currentDate);

		tapHome(R.id.text_date);
		picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(first.get(Calendar.YEAR), first.get(Calendar.MONTH), 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		frames();
		assertEquals(first, home().currentDate);
		// With today at 15 March, first is 1 February, and one left tap must land on 31 January.
		tapHome(R.id.button_date_left);
		assertEquals(lastOfMonth, home().currentDate);
		assertEquals("4321", text(homePage(), R.id.text_step));

		// a swipe that began on the date drops its tap: a later tap on the page opens no picker
		home().onTouch(homePage().findViewById(R.id.text_date), MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		home().onTouch(home().viewPager, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 600, 0));
		// x moves from 100 to 300 with y unchanged, a sideways swipe, so the following drag(0) tap
		// must find no pending date tap.
		home().onTouch(home().viewPager, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 300, 600, 0));
		drag(0);
		// The same dialog object means no new picker opened after the last one.
		assertSame(picker, ShadowDialog.getLatestDialog());
	}

	// job 4, with the averages: week total / 7, month total / 31 days
	@Test
	public void drawerShowsWeekAndMonthAverages() {
		steps(today, 10, 6000);
		steps(daysAgo(2), 10, 1000);
		steps(daysAgo(20), 10, 3100);
		start();
		drag(150);
		assertTrue(activity.drawer.isOpened());
		// Week: (6000 + 1000) / 7 = 1000. Month: (6000 + 1000 + 3100) / 31 = 325 by integer
		// division. The day 20 days back counts only for the month.
		assertEquals(str(R.string.Daily_Average) + 1000, text(activity.drawer, R.id.text_average_week));
		assertEquals(str(R.string.Daily_Average) + 10100 / 31, text(activity.drawer, R.id.text_average_month));
		assertEquals(1, ((ViewGroup) activity.findViewById(R.id.layout_chart_week)).getChildCount());

		// Closing the drawer this way must not start a sync.
		touch(homePage().findViewById(R.id.layout_circle), 200); // a downward fling over the goal circle beneath
		assertFalse(activity.drawer.isOpened());
		assertFalse(toasted(R.string.Please_connect_to_your_band_firstly)); // no sync started
	}

	// job 5, and job 7 run by the band's answer after a connect: the whole chain in order
	@Test
	public void boundBandReconnectsAndSyncsTheWholeChain() {
		prefs.edit().putString("KEY_DEVICE_ADDRESS", ADDR).commit();
		start();
		await(() -> toasted(R.string.sync_finish));
		idle(2000);
		assertTrue(band.isConnected());
		// The expected opening commands in order, including the repeated 0x0F and 0x13.
		Integer[] chain = {0x0F, 0x0F, 0x10, 0x13, 0x13, 0x13, 0x13, 0x01, 0x02, 0x03, 0x0B, 0x0C, 0x70};
		// Only the start of the log is compared, so commands sent after the chain don't fail the
		// test.
		assertEquals(Arrays.asList(chain), band.getCommands().subList(0, chain.length));
		// This test saved no goal, yet the band receives 10000, and an alarm in slot 1 as well.
		assertEquals(10000, band.getGoal());
		assertNotNull(band.getAlarm(1));
		// 3000 is the band's 1000 + 2000 from setUp, saved by the sync and shown on home.
		assertEquals("3000", text(homePage(), R.id.text_step));
		assertFalse(MainActivity.isSyncing);
	}

	// job 7: a band with no stored blocks goes straight on to the time sync and the sync finishes
	@Test
	public void emptyBandSyncGoesOnToTheTimeSync() {
		// Built without day(), so this band holds no day data to fetch.
		band = new StubWristband(ADDR).rssi(-70).battery(85).version("MB2.01");
		prefs.edit().putString("KEY_DEVICE_ADDRESS", ADDR).commit();
		start();
		await(() -> toasted(R.string.sync_finish));
		int count = band.getCommands().indexOf(0x10);
		// In the full chain 0x13 follows 0x10; here 0x01 must come straight after it.
		assertEquals(Integer.valueOf(0x01), band.getCommands().get(count + 1));
	}

	// job 5: Bluetooth switched on through the system dialog's result
	@Test
	public void enablingBluetoothReconnects() {
		prefs.edit().putString("KEY_DEVICE_ADDRESS", ADDR).commit();
		// Bluetooth is off at start, so no reconnect happens until the result below.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		start();
		idle(1000);
		assertFalse(band.isConnected());
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		// 11 is passed as the request code, with RESULT_OK, as the system dialog's answer would
		// arrive.
		activity.onActivityResult(11, android.app.Activity.RESULT_OK, null);
		await(() -> band.isConnected());
	}

	// job 6: scan, connect the strongest, double-click, then unbind
	@Test
	public void bindTheStrongestBandAndUnbind() {
		// The far band at -90 and this one at -45: the scan must connect only the stronger one.
		StubWristband far = new StubWristband("C0:FF:EE:00:00:09").rssi(-90).attach();
		band.rssi(-45);
		prefs.edit().putBoolean("KEY_IS_NEW_START_UP_MAN", true).commit();
		start();
		assertTrue(shown("FRAGMENT_SETTINGS_BOUND_SCAN"));
		await(() -> band.isConnected());
		assertFalse(far.isConnected());
		// Binding waits for a double-click on the band, which band.doubleClick supplies.
		assertTrue(activity.doubleClickDialog.isShowing());
		band.doubleClick();
		await(() -> !MainActivity.isSyncing && toasted(R.string.sync_finish));
		assertEquals(ADDR, prefs.getString("KEY_DEVICE_ADDRESS", null));
		assertTrue(band.isBound());

		// resetState unbinds: the band loses its bond, the address is removed and the firmware
		// falls back to "--".
		activity.resetState();
		idle(500);
		assertFalse(band.isBound());
		assertNull(prefs.getString("KEY_DEVICE_ADDRESS", null));
		assertEquals("--", prefs.getString("KEY_VERSION_WATCH", null));
		assertTrue(toasted(R.string.Unbound_succeeded));
	}

	// job 6: the band's own time-out, and the back key on the double-click wait
	@Test
	public void bindTimesOutOrIsStoppedByBack() {
		prefs.edit().putBoolean("KEY_IS_NEW_START_UP_MAN", true).commit();
		start();
		await(() -> band.isConnected());
		// Looper time equal to the band's own bind limit passes with no double-click, so the band
		// gives up.
		idle(StubWristband.BIND_TIMEOUT_MS);
		assertTrue(toasted(R.string.Bound_time_out));
		assertFalse(band.isConnected());
		assertNull(prefs.getString("KEY_DEVICE_ADDRESS", null));

		// startScan starts binding again without relaunching the activity.
		activity.startScan();
		await(() -> band.isConnected());
		// A back UP alone is sent to the dialog, and it ends the wait.
		activity.doubleClickDialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle(500);
		assertTrue(toasted(R.string.stop_lock));
		assertFalse(band.isConnected());
	}

	// job 7: tap the goal circle; the back key stops a sync; a step with no answer times out
	@Test
	public void syncByTapBackKeyAndTimeOut() {
		startBound();
		tapHome(R.id.layout_circle);
		await(() -> !MainActivity.isSyncing && toasted(R.string.sync_finish));
		assertTrue(band.getCommands().containsAll(Arrays.asList(0x10, 0x13, 0x01, 0x0C)));

		// onDateReset starts a sync, and isSyncing is set at once, before any answer arrives.
		activity.onDateReset();
		assertTrue(MainActivity.isSyncing);
		activity.syncDialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(MainActivity.isSyncing);
		assertTrue(toasted(R.string.stop_synchronizing));

		band.getCommands().clear();
		activity.onDateReset();
		assertNotNull(activity.responseTimer);
		// The timeout task is run by hand instead of through its timer; it must clear both
		// responseTimer and isSyncing.
		new SyncTimeoutTask(activity).run();
		idle(100);
		assertTrue(toasted(R.string.sync_time_out));
		assertFalse(MainActivity.isSyncing);
		assertNull(activity.responseTimer);
	}

	// job 7: a near band (average RSSI above -52 dBm) syncs by itself on the home tab
	@Test
	public void nearBandSyncsByItself() {
		startBound();
		// Zeroing lastAutoSyncTime removes any wait left over from the previous automatic sync.
		activity.lastAutoSyncTime = 0;
		// -40 is above the -52 dBm threshold.
		band.rssi(-40);
		await(() -> band.getCommands().contains(0x10));

		// the service goes away while the RSSI poll runs: the poll's tick skips it
		for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections())
			if (connection instanceof ServiceConnectionHandler)
				connection.onServiceDisconnected(null);
		assertNull(activity.bleService);
		// Run directly while bleService is null; the test passes as long as this doesn't throw.
		new ServiceCheckTask(activity).run();
	}

	// job 8
	@Test
	public void batteryShownAndRefreshed() {
		startBound();
		// Battery 85 becomes (85 - 69) * 100 / 31 = 1600 / 31 = 51 percent.
		assertEquals((85 - 69) * 100 / 31, prefs.getInt("KEY_BATTERY_LEVEL", -2));
		band.battery(100);
		// Opening the Me tab reads the battery again, now at 100.
		click(activity.meRadio);
		await(() -> prefs.getInt("KEY_BATTERY_LEVEL", -2) == 100);
		assertEquals("100 %", text(activity.findViewById(R.id.layout_battery), R.id.text_battery));
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		band.disconnect();
		idle(500);
		// -1 after the disconnect, distinct from the -2 default used when the key is absent.
		assertEquals(-1, prefs.getInt("KEY_BATTERY_LEVEL", -2));
	}

	// job 9; native graphics, so that sharing a recycled picture fails as on a phone
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void shareTheDay() {
		Intent send = new Intent(Intent.ACTION_SEND, null);
		send.addCategory(Intent.CATEGORY_DEFAULT);
		send.setType("image/jpg");
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "com.sina.weibo";
		info.activityInfo.name = "com.sina.weibo.ComposerDispatchActivity";
		// Registers one app that accepts image sends, so the third choice has a target while the
		// first two report their apps missing.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(send, info);
		start();
		tapHome(R.id.image_share);
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(chooser.isShowing());
		click(chooser.findViewById(R.id.text_wechat_friend));
		assertTrue(toasted(R.string.No_WeChat));
		click(chooser.findViewById(R.id.text_qq_zoon));
		assertTrue(toasted(R.string.No_QQ_zone));
		click(chooser.findViewById(R.id.text_xinlang_webo));
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("com.sina.weibo", sent.getPackage());
		assertNotNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	// job 10: a phone alarm alerts the band; a call alerts it after the delay unless answered first
	@Test
	public void phoneAlarmAndIncomingCallAlertTheBand() {
		Alarm alarm = new Alarm();
		alarm.setHour(7);
		alarm.setVibrate(1);
		RecordDao.saveAlarm(app, MainActivity.getProfileId(app), alarm);
		// With KEY_CALL_TIME at 1, a call answered within the 1300 ms below must send no alert.
		prefs.edit().putInt("KEY_CALL_TIME", 1).commit();
		startBound();
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		try {
			// Fires the scheduled alarm's PendingIntent by hand; the band should record one
			// lost-mode alert with value 1.
			shadowOf(alarms).getNextScheduledAlarm().operation.send();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		idle(200);
		assertEquals(Arrays.asList(1), band.getLostModeAlerts());

		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// Ringing, then off-hook: the call was answered, so no alert follows the delay.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "555");
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "555");
		sleep(1300);
		idle(100);
		assertEquals(0, band.getCallAlerts());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
		// Idle, then ringing again without an answer: the delayed alert reaches the band.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "555");
		await(() -> band.getCallAlerts() == 1);

		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		band.disconnect();
		idle(500);
		// With Bluetooth off and the band gone, a ring ends in the connect-first toast instead of
		// an alert.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "555");
		await(() -> toasted(R.string.Please_connect_to_your_band_firstly));
	}

	// job 11
	@Test
	public void dateChangeRefreshesHomeAndFirmwareIsStored() {
		startBound();
		assertEquals("MB2.01", prefs.getString("KEY_VERSION_WATCH", null));
		steps(today, 20, 500);
		broadcast(Intent.ACTION_DATE_CHANGED);
		// The 3000 from the sync plus the 500 saved at 20:00 gives 3500 once the date-changed
		// broadcast reloads home.
		assertEquals("3500", text(homePage(), R.id.text_step));
	}
}
