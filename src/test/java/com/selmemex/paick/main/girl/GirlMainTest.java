/*
 * Robolectric tests that run MainActivityGirl as device type 1 against a StubWristband whose
 * signal, battery, version and sensor answers are set in setUp. Each test seeds SharedPreferences
 * and RecordDao, then builds the activity through start or startBound. It acts through clicks,
 * hand-made MotionEvents fed to HomeFragment.onTouch, broadcasts and dialog buttons. It then
 * checks views, toasts, stored preferences and the list of commands the band received. The static
 * MainActivityGirl.syncing flag is shared by every activity, so setUp clears it, and tearDown runs
 * the controller through pause, stop and destroy so the activity's timer threads end. Because the
 * band answers asynchronously, the TestHost helpers idle and await give those answers time to
 * arrive before any assertion.
 */
package com.selmemex.paick.main.girl;

import static com.selmemex.paick.TestHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmemex.halo.R;
import com.selmemex.paick.TestHost;
import com.selmemex.paick.bean.HeartRateRecord;
import com.selmemex.paick.bean.SleepRecord;
import com.selmemex.paick.db.RecordDao;
import com.selmemex.paick.stub.StubWristband;
import com.selmemex.paick.util.DateUtils;
import com.selmemex.paick.util.DevicePrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Calendar;

/** Issue 10: the UV variant's main screen as the app starts it (device type 1), against the stand-in band. */
@RunWith(RobolectricTestRunner.class)
public class GirlMainTest {

	/**
	 * Address of the band the tests bind: startBound saves it under KEY_DEVICE_ADDRESS_GIRL, and
	 * the binding test expects DevicePrefs to return it after a double click.
	 */
	static final String ADDR = "C0:FF:EE:00:00:01";
	Application app;
	SharedPreferences prefs;
	StubWristband band;
	ActivityController<MainActivityGirl> controller;
	MainActivityGirl activity;
	/**
	 * Taken once when the test instance is built; daysAgo and steps clone it, so it is never
	 * changed, and tests compare currentDate against it with equals.
	 */
	Calendar today = DateUtils.getToday();

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences("KEY_WRISTBAND", Context.MODE_PRIVATE);
		// KEY_DEFALUT_DEVICE 1 picks this variant, and a false KEY_IS_NEW_START_UP_GIRL skips the
		// first-start scan page; scanAndConnect and the Bluetooth tests set that flag back to
		// true.
		prefs.edit().putInt("KEY_DEFALUT_DEVICE", 1).putBoolean("KEY_IS_NEW_START_UP_GIRL", false).commit();
		// A static field is not reset by building a new activity, so a sync left running by an
		// earlier test would otherwise still read as in progress here.
		MainActivityGirl.syncing = false;
		// These are the values the band reports until a test changes them with the same setters;
		// for example, the sensor value 6 here is what the UV tab shows as its level after a sync.
		band = new StubWristband(ADDR).rssi(-70).battery(90).version("HB1.02").sensor(0x08, 6);
		bluetoothOn();
	}

	void start() {
		// The band is attached before the activity is built, so it is already in range when
		// startup reconnects or scans.
		band.attach();
		// setup() drives the activity through create, start and resume, so the fragments and views
		// exist once it returns.
		controller = Robolectric.buildActivity(MainActivityGirl.class).setup();
		activity = controller.get();
		idle(100);
	}

	@After
	public void tearDown() {
		if (controller != null) {
			controller.pause().stop().destroy(); // stops the activity's timer threads
		}
	}

	/** Starts with the band bound: it reconnects, and its status answer runs a first full sync. */
	void startBound() {
		// With a saved address the activity treats the band as bound and connects to it on
		// startup, instead of opening the scan page.
		prefs.edit().putString("KEY_DEVICE_ADDRESS_GIRL", ADDR).commit();
		start();
		await(() -> band.getCommands().contains(0x71)); // the sync's last packet
		// Once the last packet has arrived, the sync must have released the shared flag; otherwise
		// a later tap could be refused as a second sync.
		assertFalse(MainActivityGirl.syncing);
		// The command log is emptied so that each test sees only the commands its own actions
		// cause, which is why the UV sync later expects exactly one command.
		band.getCommands().clear();
	}

	boolean shown(String tag) {
		return TestHost.shown(activity, tag);
	}

	HomeFragment home() {
		// The lookup goes through the framework FragmentManager by tag, so it finds the fragment
		// only while the activity has it added.
		return (HomeFragment) activity.getFragmentManager().findFragmentByTag("FRAGMENT_HOME_GIRL");
	}

	View homePage() {
		// The pager keeps one view per day page; the one at pagerPosition is the page on screen,
		// so results always reflect the current scroll position.
		return home().pageViews.get(home().pagerPosition);
	}

	GirlUvFragment uv() {
		// Clicking the UV radio first makes the fragment exist and show, so each call also
		// switches to the UV tab.
		click(activity.uvRadio);
		return (GirlUvFragment) activity.getFragmentManager().findFragmentByTag("FRAGMENT_UV_GIRL");
	}

	/** A tap on a home-page control: the control's touch sets its flag and the pager's short touch runs it. */
	void tapHome(int id) {
		HomeFragment home = home();
		View control = homePage().findViewById(id);
		// The ACTION_DOWN at (10, 10) on the control only marks it as touched; nothing runs until
		// the pager sees a short touch.
		home.onTouch(control, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// A drag of 0 is a down and up at the same point, which the pager treats as the short
		// touch that runs the marked control.
		drag(0);
	}

	/**
	 * The pointer goes down at y 600 and comes up at y 600 minus up, so a positive value is an
	 * upward drag: drag(150) ends at y 450 and opens the drawer, while drag(0) is a tap.
	 */
	void drag(int up) {
		HomeFragment home = home();
		home.onTouch(home.viewPager, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 600, 0));
		home.onTouch(home.viewPager, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 600 - up, 0));
		settle();
	}

	void settle() {
		idle(1000);
		// a frame drawn after the page animation's time lets the pager settle (Robolectric draws no frames itself)
		View decor = activity.getWindow().getDecorView();
		// The bitmap matches the decor view's size, so the whole view tree is drawn once.
		decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
		idle(100);
	}

	String str(int id) {
		return app.getString(id);
	}

	/**
	 * Stores a HeartRateRecord at the given hour of day whose heart-rate field carries the step
	 * count; for example, 3000 at 9 and 4500 at 15 add up to the 7500 the home page shows.
	 */
	void steps(Calendar day, int hour, int steps) {
		HeartRateRecord r = new HeartRateRecord();
		// Cloning keeps the caller's Calendar, often the shared today, unchanged when the hour is
		// set.
		Calendar c = (Calendar) day.clone();
		c.set(Calendar.HOUR_OF_DAY, hour);
		r.setDate(c);
		r.setHeartRate(steps);
		RecordDao.saveDailyRecords(app, Arrays.asList(r), MainActivityGirl.getProfileId(app));
	}

	Calendar daysAgo(int n) {
		Calendar c = (Calendar) today.clone();
		c.add(Calendar.DAY_OF_MONTH, -n);
		return c;
	}

	// ---- job 1 ----
	@Test
	public void tabsMeTitleAndExitDialog() {
		start();
		assertTrue(shown("FRAGMENT_HOME_GIRL"));
		click(activity.uvRadio);
		assertTrue(shown("FRAGMENT_UV_GIRL"));
		assertFalse(shown("FRAGMENT_HOME_GIRL"));
		click(activity.meRadio);
		assertTrue(shown("FRAGMENT_SETTINGS_GIRL"));
		assertEquals(View.VISIBLE, activity.meText.getVisibility());
		// The goal row replaces the settings page, and the Me title text then brings back the
		// settings page and removes the goal page.
		click(activity.findViewById(R.id.layout_goal));
		assertFalse(shown("FRAGMENT_SETTINGS_GIRL"));
		click(activity.meText);
		assertTrue(shown("FRAGMENT_SETTINGS_GIRL"));
		assertFalse(shown("FRAGMENT_SETTINGS_GOAL_GIRL"));

		// Both the down and the up of the back key are sent, as a real key press would be.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(activity.isFinishing()); // the exit dialog decides, not the key
		// The first item of the exit dialog's list is the one that finishes the activity.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertTrue(activity.isFinishing());
	}

	// ---- job 2 ----
	@Test
	public void homeShowsTheDayFromTheDatabase() {
		steps(today, 9, 3000);
		steps(today, 15, 4500);
		prefs.edit().putInt("KEY_GOAL_STEP", 10000).commit();
		start();
		View page = homePage();
		// The two records sum to 7500 steps; against the 10000 goal, 7500 × 100 / 10000 gives the
		// 75 percent shown.
		assertEquals("7500", text(page, R.id.text_step));
		assertEquals("75", text(page, R.id.text_goal_percent));
		assertEquals(str(R.string.goal) + " 10000", text(page, R.id.text_goal));
		// The distance must be non-zero and shown with exactly two decimals; the calories are only
		// required to be positive.
		assertTrue(text(page, R.id.text_distance).matches("[1-9]\\d*\\.\\d\\d"));
		assertTrue(Integer.parseInt(text(page, R.id.text_kcal)) > 0);
		// The month chart's container holds one child, so the chart is added once and not on each
		// refresh.
		assertEquals(1, ((ViewGroup) page.findViewById(R.id.layout_chart_month)).getChildCount());
	}
	// ---- job 3 ----
	@Test
	public void dayNavigationNeverPassesToday() {
		steps(daysAgo(1), 0, 1234);
		start();
		// Yesterday's record at hour 0 already fills the neighbouring page before any navigation,
		// so the whole day is loaded and not only part of it.
		assertEquals("1234", text(home().pageViews.get(2), R.id.text_step)); // the page beside today: a whole day
		// Left moves back a day; the two right taps that follow go to today and then try to go
		// past it, and currentDate has to stay on today.
		tapHome(R.id.button_date_left);
		assertEquals(daysAgo(1), home().currentDate);
		assertEquals("1234", text(homePage(), R.id.text_step));
		tapHome(R.id.button_date_right);
		tapHome(R.id.button_date_right);
		assertEquals(today, home().currentDate);

		// A tap on the date text opens a DatePickerDialog, which is taken as the latest dialog
		// shown.
		tapHome(R.id.text_date);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH) - 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming the picker moves the pager, so the test settles before reading the new page.
		settle();
		assertEquals(daysAgo(1), home().currentDate);
		assertEquals("1234", text(homePage(), R.id.text_step));

		// a swipe that began on the date drops its tap: a later tap on the page opens no picker
		home().onTouch(homePage().findViewById(R.id.text_date), MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// The pager's down at x 100 and up at x 300 make a 200 px sideways swipe, which must clear
		// the mark that the down on the date set.
		home().onTouch(home().viewPager, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 600, 0));
		home().onTouch(home().viewPager, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 300, 600, 0));
		drag(0);
		// The latest dialog is still the earlier picker, so the short touch from drag(0) found no
		// marked control and opened nothing.
		assertSame(picker, ShadowDialog.getLatestDialog());
	}

	// ---- job 4 ----
	@Test
	public void drawerShowsWeekAndMonthAverages() {
		// Today 6000, two days ago 1000 and twenty days ago 3100: the week's 7000 over 7 days
		// gives 1000, and the month's 10100 over 31 gives 325 with integer division.
		steps(today, 10, 6000);
		steps(daysAgo(2), 10, 1000);
		steps(daysAgo(20), 10, 3100);
		start();
		// An upward drag of 150 px on the pager pulls the drawer open.
		drag(150);
		assertTrue(activity.slidingDrawer.isOpened());
		assertEquals(str(R.string.Daily_Average) + 1000, ((TextView) activity.findViewById(R.id.text_average_week)).getText().toString());
		assertEquals(str(R.string.Daily_Average) + 10100 / 31, ((TextView) activity.findViewById(R.id.text_average_month)).getText().toString());
		assertEquals(1, ((ViewGroup) activity.findViewById(R.id.layout_chart_week)).getChildCount());

		touch(homePage().findViewById(R.id.layout_circle), 200); // a downward fling over the goal circle beneath
		assertFalse(activity.slidingDrawer.isOpened());
		// The fling closed the drawer without being taken as a tap on the circle, so no sync was
		// attempted and the not-connected toast never appeared.
		assertFalse(ShadowToast.showedToast(str(R.string.Please_connect_to_your_band_firstly))); // no sync started
	}
	// ---- job 5 ----
	@Test
	public void uvTabShowsTheBandsReadingAndOtherDaysTheChart() {
		startBound();
		View root = uv().getView();
		click(root.findViewById(R.id.button_sync));
		// startBound cleared the log, so the sync button alone must send exactly this one command.
		assertEquals(Arrays.asList(0x61), band.getCommands());
		// Reading 6 gives the middle sunburn time and SPF ≥ 15.
		assertEquals("6", text(root, R.id.text_uv_level));
		assertEquals(str(R.string.Sunburn_time_middle), text(root, R.id.text_sunburn_time));
		assertEquals("SPF \u2265 15", text(root, R.id.text_spf));
		assertEquals(str(R.string.sync_finish), ShadowToast.getTextOfLatestToast());

		band.sensor(0x08, 2);
		activity.lastUvTime -= 61000; // a minute without readings (the app's clock is the real one)
		new SensorTimeoutTask(activity).run(); // what the periodic timer runs
		// The idle lets the band's new reading of 2 reach the view after the timeout task has
		// asked for it.
		idle(500);
		assertEquals("2", text(root, R.id.text_uv_level));

		click(root.findViewById(R.id.button_date_left));
		// A past day hides today's reading panel and shows a single chart; the two right taps that
		// follow must stop at today and show the panel again.
		assertEquals(View.GONE, root.findViewById(R.id.layout_today).getVisibility());
		assertEquals(1, ((ViewGroup) root.findViewById(R.id.layout_chart_uv)).getChildCount());
		click(root.findViewById(R.id.button_date_right));
		click(root.findViewById(R.id.button_date_right));
		assertEquals(View.VISIBLE, root.findViewById(R.id.layout_today).getVisibility());
		assertEquals(today, uv().currentDate);
	}

	void assertIcon(View root, int id, int drawable) {
		// getCreatedFromResId identifies which drawable resource the icon was loaded from, so on
		// and off icons can be told apart.
		assertEquals(drawable, shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void uvLevelSetsNoticeAndIcons() {
		startBound();
		View root = uv().getView();
		// Each new reading is followed by a sync: 9 gives the overdose notice, 4 an empty notice,
		// 14 the danger notice, and 0 shows the trace text.
		band.sensor(0x08, 9);
		click(root.findViewById(R.id.button_sync));
		assertEquals(str(R.string.Notice_Overdose), text(root, R.id.text_notice));
		assertIcon(root, R.id.image_clothes, R.drawable.image_girl_uv_clothes_on);
		assertIcon(root, R.id.image_umbrella, R.drawable.image_girl_uv_umbrella_off);
		band.sensor(0x08, 4);
		click(root.findViewById(R.id.button_sync));
		assertEquals("", text(root, R.id.text_notice));
		assertIcon(root, R.id.image_hat, R.drawable.image_girl_uv_hat_on);
		assertIcon(root, R.id.image_clothes, R.drawable.image_girl_uv_clothes_off);
		band.sensor(0x08, 14);
		click(root.findViewById(R.id.button_sync));
		assertEquals("14", text(root, R.id.text_uv_level));
		assertEquals(str(R.string.Notice_Danger), text(root, R.id.text_notice));
		assertIcon(root, R.id.image_umbrella, R.drawable.image_girl_uv_umbrella_on);
		band.sensor(0x08, 0);
		click(root.findViewById(R.id.button_sync));
		assertEquals(View.VISIBLE, root.findViewById(R.id.text_trace).getVisibility());
		assertIcon(root, R.id.image_glasses, R.drawable.image_girl_uv_glasses_off);
	}

	/**
	 * Stores yesterday's UV reading at hour:minute as a SleepRecord whose sleep score holds the
	 * level, through RecordDao.saveSensor.
	 */
	void uvAt(int hour, int minute, int level) {
		SleepRecord r = new SleepRecord();
		Calendar c = daysAgo(1);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		r.setDate(c);
		r.setSleepScore(level);
		RecordDao.saveSensor(app, MainActivityGirl.getProfileId(app), r);
	}

	@Test
	public void uvChartKeepsTheHighestReadingOfEachHour() throws Exception {
		// Two readings fall in hour 9 (3 at 9:10 and 5 at 9:40), so the chart must keep 5 for that
		// hour; hours 11 and 14 have one reading each.
		uvAt(9, 10, 3);
		uvAt(9, 40, 5);
		uvAt(11, 5, 2);
		uvAt(14, 20, 7);
		start();
		GirlUvFragment uv = uv();
		click(uv.getView().findViewById(R.id.button_date_left));
		// chartData is not visible to the test, so it is read through reflection once the UV page
		// has moved to yesterday.
		Field data = GirlUvFragment.class.getDeclaredField("chartData");
		data.setAccessible(true);
		a.a.b.d series = ((a.a.b.c) data.get(uv)).getSeriesAt(0);
		// One item per hour of the day, with every hour that has no readings at zero.
		assertEquals(24, series.getItemCount());
		for (int hour = 0; hour < 24; hour++) {
			assertEquals("hour " + hour, hour == 9 ? 5 : hour == 11 ? 2 : hour == 14 ? 7 : 0, series.getY(hour), 0);
		}
	}

	// ---- job 6 ----
	@Test
	public void reconnectsTheBoundBandOnceBluetoothIsEnabled() {
		prefs.edit().putString("KEY_DEVICE_ADDRESS_GIRL", ADDR).commit();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// Bluetooth is off at startup, so the activity must ask for it to be enabled before it can
		// connect.
		shadowOf(adapter).setEnabled(false);
		start();
		idle(1000);
		assertFalse(band.isConnected());
		ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.intent.getAction());
		shadowOf(adapter).setEnabled(true);
		// The adapter is enabled before the OK result is delivered, so the reconnect that the
		// result starts finds Bluetooth on.
		shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, null);
		idle(1000);
		assertTrue(band.isConnected());
		assertTrue(ShadowToast.showedToast(str(R.string.Connect_success)));
	}

	@Test
	public void enablingBluetoothOnTheScanPageStartsTheScan() {
		// A first start opens the scan page; enabling Bluetooth there must start the scan and lead
		// to the bind request.
		prefs.edit().putBoolean("KEY_IS_NEW_START_UP_GIRL", true).commit();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(false);
		start();
		ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(adapter).setEnabled(true);
		shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, null);
		awaitBindRequest();
	}

	// ---- job 7 ----
	/** First start with no band: the Me tab opens on the scan page, which scans for 3 s (a timer thread). */
	void scanAndConnect() {
		prefs.edit().putBoolean("KEY_IS_NEW_START_UP_GIRL", true).commit();
		start();
		assertTrue(shown("FRAGMENT_SETTINGS_SCAN_GIRL"));
		awaitBindRequest();
	}

	void awaitBindRequest() {
		// The bind request is complete when the band is connected and the double-click dialog is
		// showing; until then the scan or connect is still running.
		await(() -> band.isConnected() && activity.doubleClickDialog != null && activity.doubleClickDialog.isShowing());
	}

	@Test
	public void bindsTheStrongestBandOnDoubleClickThenUnbinds() {
		// Two bands are in range, the bound one at -50 and the other at -80, and only the stronger
		// one may be connected.
		StubWristband far = new StubWristband("C0:FF:EE:00:00:02").rssi(-80).attach();
		band.rssi(-50);
		scanAndConnect();
		assertFalse(far.isConnected());
		// The double click on the band confirms the binding: the address is saved, the dialog
		// closes and a sync finishes.
		band.doubleClick();
		idle(1000);
		assertEquals(ADDR, DevicePrefs.getGirlDeviceAddress(activity));
		assertFalse(activity.doubleClickDialog.isShowing());
		assertTrue(ShadowToast.showedToast(str(R.string.sync_finish)));

		click(activity.meRadio);
		// The bound row on the Me tab leads to the page whose icon asks to unbind, and the
		// dialog's positive button confirms it.
		click(activity.findViewById(R.id.layout_bound));
		click(activity.findViewById(R.id.image_bound));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(1000);
		assertEquals(null, DevicePrefs.getGirlDeviceAddress(activity));
		assertFalse(band.isBound());
		assertFalse(band.isConnected());
		// Unbinding also resets the stored band version to "--".
		assertEquals("--", prefs.getString("KEY_VERSION_WATCH", null));
		assertEquals(str(R.string.Unbound_succeeded), ShadowToast.getTextOfLatestToast());
	}

	View scanPage() {
		return activity.getFragmentManager().findFragmentByTag("FRAGMENT_SETTINGS_SCAN_GIRL").getView();
	}

	/** The scan page has stopped searching: its failure text, Rescan and Help show. */
	void assertScanFailed() {
		for (int id : new int[] {R.id.text_scan_fail, R.id.button_rescan, R.id.button_help}) {
			assertEquals(View.VISIBLE, scanPage().findViewById(id).getVisibility());
		}
	}

	@Test
	public void bindWaitEndsOnTheBandsTimeOutOrTheBackKey() {
		prefs.edit().putBoolean("KEY_IS_NEW_START_UP_GIRL", true).commit();
		// The band is not attached yet, so the first scan finds nothing and the page reports
		// failure.
		controller = Robolectric.buildActivity(MainActivityGirl.class).setup(); // no band in range yet
		activity = controller.get();
		await(() -> str(R.string.Do_not_find_any_device).equals(ShadowToast.getTextOfLatestToast()));
		assertScanFailed();
		// The band comes into range before Rescan is pressed, so the second scan finds it.
		band.attach();
		click(scanPage().findViewById(R.id.button_rescan));
		awaitBindRequest();
		// Waiting past the band's own bind timeout without a double click ends the binding with a
		// timeout toast and no saved address.
		idle(StubWristband.BIND_TIMEOUT_MS + 1000);
		assertEquals(str(R.string.Bound_time_out), ShadowToast.getTextOfLatestToast());
		assertFalse(band.isConnected());
		assertEquals(null, DevicePrefs.getGirlDeviceAddress(activity));

		// onScanRequested starts a new scan directly, without going through the page's button.
		activity.onScanRequested();
		awaitBindRequest();
		// Back on the bind dialog stops the binding, disconnects the band and returns the scan
		// page to its failure state.
		activity.doubleClickDialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle(500);
		assertEquals(str(R.string.stop_lock), ShadowToast.getTextOfLatestToast());
		assertFalse(band.isConnected());
		assertScanFailed();
	}

	// ---- job 8 ----
	@Test
	public void goalCircleTapRunsTheWholeSyncChain() {
		// Calendar months start at 0, so 1 is added; the only non-zero values, 500 and 700, add up
		// to the 1200 steps the home page shows after the sync.
		band.day(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH),
				0, 0, 0, 0, 0, 0, 0, 0, 0, 500, 700);
		startBound();
		// Clearing the toasts means the sync_finish checked below must come from this sync and not
		// from the one startBound ran.
		ShadowToast.reset();
		tapHome(R.id.layout_circle);
		await(() -> band.getCommands().contains(0x71));
		// The whole list is compared, so both the order and the count of commands, including the
		// four 0x13, are fixed.
		assertEquals(Arrays.asList(0x01, 0x02, 0x10, 0x13, 0x13, 0x13, 0x13, 0x03, 0x0B, 0x0C, 0x61, 0x70, 0x07, 0x71),
				band.getCommands());
		assertEquals(str(R.string.sync_finish), ShadowToast.getTextOfLatestToast());
		assertFalse(MainActivityGirl.syncing);
		assertEquals(1, band.getDoubleClickMode()); // the settings pages' default
		assertEquals("1200", text(homePage(), R.id.text_step));
		// After the sync exactly one sensor record lies within today's range.
		assertEquals(1, RecordDao.loadSensorRecords(app, 1, DateUtils.getDayRange(today)[0], DateUtils.getDayRange(today)[1]).size());
	}

	@Test
	public void aNearBandSyncsByItselfAMinuteAfterTheLastSync() {
		startBound();
		// A stronger signal plus a last sync more than a minute old should start a sync on its
		// own, first seen as command 0x01.
		band.rssi(-45);
		activity.lastSyncTime -= 61000; // the last sync a minute ago (the app's clock is the real one)
		await(() -> band.getCommands().contains(0x01)); // RSSI is polled every 200 ms
	}

	/** The goal-circle tap without letting the looper run, so the band's answers wait. */
	void tapCircleNoIdle() {
		HomeFragment home = home();
		home.onTouch(homePage().findViewById(R.id.layout_circle), MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		home.onTouch(home.viewPager, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 600, 0));
		home.onTouch(home.viewPager, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 600, 0));
	}

	@Test
	public void syncStopsOnTheBackKeyAndTimesOutAfterFifteenSilentSeconds() {
		startBound();
		tapCircleNoIdle();
		// Back on the sync dialog stops the sync after its first command, so the log holds a
		// single 0x01.
		activity.syncDialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle(2000);
		assertEquals(str(R.string.stop_synchronizing), ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList(0x01), band.getCommands());

		tapCircleNoIdle();
		// A real 16 s sleep lets the 15 s timer expire while no answer has been processed; the
		// second tap's 0x01 is the only new command.
		sleep(16000); // no idling: the band's answers wait while the 15 s timer runs out
		idle(2000);
		assertEquals(str(R.string.sync_time_out), ShadowToast.getTextOfLatestToast());
		assertFalse(MainActivityGirl.syncing);
		assertEquals(Arrays.asList(0x01, 0x01), band.getCommands());
	}

	// ---- job 9 ----
	@Test
	public void batteryLevelIsShownAndRefreshed() {
		startBound();
		click(activity.meRadio);
		idle(500);
		// setUp's battery value of 90 shows as "67 %", so the page maps the band's value rather
		// than printing it; 100 shows as "100 %".
		assertEquals("67 %", ((TextView) activity.findViewById(R.id.text_battery)).getText().toString());
		band.battery(100);
		// Leaving the Me tab and opening it again is what makes the page ask for the battery anew.
		click(activity.homeRadio);
		click(activity.meRadio);
		idle(500);
		assertEquals("100 %", ((TextView) activity.findViewById(R.id.text_battery)).getText().toString());
	}

	// ---- job 10 ---- (native graphics, so that sharing a recycled picture fails as on a phone)
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void shareSheetsOnHomeAndUv() {
		// One activity is registered for an ACTION_SEND of image/jpg, so the share row that uses
		// that package finds a receiver and sends the picture as EXTRA_STREAM.
		ResolveInfo weibo = new ResolveInfo();
		weibo.activityInfo = new ActivityInfo();
		weibo.activityInfo.packageName = "com.sina.weibo";
		weibo.activityInfo.name = "com.sina.weibo.ComposerDispatchActivity";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_SEND, null).addCategory(Intent.CATEGORY_DEFAULT).setType("image/jpg"), weibo);
		start();
		tapHome(R.id.image_share);
		AlertDialog sheet = ShadowAlertDialog.getLatestAlertDialog();
		click(sheet.findViewById(R.id.text_wechat_friend));
		// The share rows whose apps are not installed show a toast instead of starting anything.
		assertEquals(str(R.string.No_WeChat), ShadowToast.getTextOfLatestToast());
		click(sheet.findViewById(R.id.text_xinlang_webo));
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("com.sina.weibo", sent.getPackage());
		assertNotNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));

		// The UV tab's share sheet is checked the same way, and its picture must still be attached
		// after the home page's share.
		View root = uv().getView();
		click(root.findViewById(R.id.image_share));
		sheet = ShadowAlertDialog.getLatestAlertDialog();
		click(sheet.findViewById(R.id.text_wechat_moments));
		assertEquals(str(R.string.No_WeChat), ShadowToast.getTextOfLatestToast());
		click(sheet.findViewById(R.id.text_qq_zoon));
		assertEquals(str(R.string.No_QQ_zone), ShadowToast.getTextOfLatestToast());
		click(sheet.findViewById(R.id.text_xinlang_webo));
		assertNotNull(shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM));
	}

	// ---- job 11 ----
	@Test
	public void phoneAlarmCallAlertDateChangeAndVersion() {
		// A call time of 0 seconds lets the call alert reach the band without waiting.
		prefs.edit().putInt("KEY_CALL_TIME", 0).commit();
		startBound();
		// The band's version read during startBound's sync is stored in the preferences.
		assertEquals("HB1.02", prefs.getString("KEY_VERSION_WATCH", null));
		// The alarm broadcast makes the activity send one lost-mode alert with the value 1.
		activity.sendBroadcast(new Intent("com.selmemex.halo.ACTION_ALARM_TIME_COMING"));
		idle(100);
		assertEquals(Arrays.asList(1), band.getLostModeAlerts());
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
		await(() -> band.getCallAlerts() == 1); // after KEY_CALL_TIME seconds

		steps(today, 8, 4321);
		// The date-change broadcast makes the home page reload from the database, picking up the
		// record added after startup.
		activity.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
		idle(500);
		assertEquals("4321", text(homePage(), R.id.text_step));

		// a closed screen hears no more calls
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
		controller.pause().stop().destroy();
		// The controller is nulled so tearDown does not destroy the activity a second time.
		controller = null;
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
		// After destroy the activity no longer listens to the phone state, so the new ringing
		// leaves callRinging false.
		assertFalse(activity.callRinging);
	}
}
