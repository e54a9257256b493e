/*
 * Robolectric tests for the settings pages of MainActivity as device type 0. launch attaches a
 * StubWristband with one day of data and saves its address when asked, builds the activity, and
 * opens the Me tab. Each test opens a page by clicking its row and finds the page's fragment by
 * tag. It then types into fields, presses Save, and checks toasts, RecordDao, SharedPreferences,
 * AlarmManager and what the band received. sync() starts a sync through onDateReset and polls
 * until it has ended. HttpUtil.SERVER_ADDRESS is static and rewritten by the About tests, so setUp
 * keeps it and tearDown restores it.
 */
package com.selmemex.paick.main.settings;

import static com.selmemex.paick.TestHost.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.selmemex.halo.R;
import com.selmemex.paick.TestHost;
import com.selmemex.paick.bean.Alarm;
import com.selmemex.paick.bean.DayRecord;
import com.selmemex.paick.bean.UserProfile;
import com.selmemex.paick.common.Constants;
import com.selmemex.paick.db.RecordDao;
import com.selmemex.paick.main.MainActivity;
import com.selmemex.paick.stub.StubUpdateServer;
import com.selmemex.paick.stub.StubWristband;
import com.selmemex.paick.splash.TypeActivity;
import com.selmemex.paick.util.DateUtils;
import com.selmemex.paick.util.DevicePrefs;
import com.selmemex.paick.util.HttpUtil;
import com.selmemex.paick.util.WristbandPacketCodec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;

import kankan.wheel.widget.WheelView;

/** The settings pages as the Me tab opens them, device type 0. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPagesTest {
	private static final String ADDRESS = "C0:FF:EE:00:00:01";
	/**
	 * Tag of the Me tab's main settings page; the other page tags begin with it.
	 */
	private static final String SETTINGS = "FRAGMENT_SETTINGS";

	private Application app;
	private SharedPreferences prefs;
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private StubWristband band;
	private String server;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences("KEY_WRISTBAND", 0);
		// Type 0 picks MainActivity's variant, and a false KEY_IS_NEW_START_UP_MAN skips the
		// first-start scan.
		prefs.edit().putInt("KEY_DEFALUT_DEVICE", 0).putBoolean("KEY_IS_NEW_START_UP_MAN", false).commit();
		bluetoothOn();
		// The static sync flag outlives each activity, so it is cleared before every test.
		MainActivity.isSyncing = false;
		// The portrait test saves a file under Constants.portraitPath and checks its length, which
		// needs mounted external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		server = HttpUtil.SERVER_ADDRESS;
	}

	@After
	public void tearDown() {
		// The saved address is put back even when a test failed before its own finally block ran.
		HttpUtil.SERVER_ADDRESS = server;
		if (controller != null) {
			controller.destroy(); // stops the activity's timers
		}
	}

	/** Starts the app (with the bound band in range if asked) and opens the Me tab. */
	private void launch(boolean withBand) {
		if (withBand) {
			Calendar now = Calendar.getInstance();
			// The band holds one day dated today, with Calendar's 0-based month raised by 1,
			// carrying the value 100.
			band = new StubWristband(ADDRESS).day(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1,
					now.get(Calendar.DAY_OF_MONTH), 100).attach();
			DevicePrefs.saveDeviceAddress(app, ADDRESS);
		}
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		activity.findViewById(R.id.radio_me).performClick();
		// Three seconds of idling gives the bound band time to connect before the test starts.
		idle(3000);
	}

	/** A sync with the band, as a tap on the Home circle starts it, up to the double-click write after it. */
	private void sync() throws InterruptedException {
		// onDateReset starts the same sync as a tap on the Home circle.
		activity.onDateReset();
		// Polls at most 100 rounds of 200 ms idle plus a 20 ms real sleep, ending once the sync
		// flag is clear and the band's double-click mode is no longer -1, that is, once the write
		// after the sync has arrived.
		for (int i = 0; i < 100 && (MainActivity.isSyncing || band.getDoubleClickMode() == -1); i++) {
			idle(200);
			Thread.sleep(20);
		}
	}

	private Fragment page(String tag) {
		return activity.getFragmentManager().findFragmentByTag(tag);
	}

	private View view(String tag, int id) {
		return page(tag).getView().findViewById(id);
	}

	private String text(String tag, int id) {
		return TestHost.text(page(tag).getView(), id);
	}

	private void click(String tag, int id) {
		view(tag, id).performClick();
		// Every click is followed by an idle, so the page it opens or closes is in place for the
		// next lookup.
		idle(500);
	}

	private void type(String tag, int id, String value) {
		((EditText) view(tag, id)).setText(value);
	}

	@Test
	public void profileIsCheckedSavedAndSentToTheBand() throws Exception {
		launch(true);
		assertTrue(band.isConnected());
		click(SETTINGS, R.id.layout_profile);
		String p = "FRAGMENT_SETTINGS_PROFILE";
		// Age 151 is out of range: the toast names the age, only that field is cleared, and no
		// profile is stored.
		type(p, R.id.edit_age, "151");
		click(p, R.id.text_save);
		assertEquals(app.getString(R.string.Profile_save_fail_age), ShadowToast.getTextOfLatestToast());
		assertEquals("", text(p, R.id.edit_age));
		assertNull(RecordDao.loadProfile(app, "NAME"));

		view(p, R.id.radio_woman).performClick();
		type(p, R.id.edit_age, "30");
		type(p, R.id.edit_height, "180");
		type(p, R.id.edit_weight, "75");
		click(p, R.id.text_save);
		UserProfile saved = RecordDao.loadProfile(app, "NAME");
		// The woman radio is stored as gender 0, and the age comes back from getUnitSystem.
		assertEquals(0, saved.getGender());
		assertEquals(30, saved.getUnitSystem());
		assertEquals(180.0, saved.getHeight(), 0);
		assertEquals(75.0, saved.getWeight(), 0);
		// A successful save closes the profile page.
		assertNull(page(p));

		sync();
		// The next sync sends the band height, weight and gender, here 180, 75 and 0.
		assertArrayEquals(new int[] {180, 75, 0}, band.getProfile());
	}

	@Test
	public void profileRangeChecksReportTheFirstBadFieldOnly() {
		launch(false);
		click(SETTINGS, R.id.layout_profile);
		String p = "FRAGMENT_SETTINGS_PROFILE";
		// Age 150 is accepted, so the age bound is inclusive, and height 256 is the first bad
		// field: only height is cleared and the weight of 300 stays.
		type(p, R.id.edit_age, "150");
		type(p, R.id.edit_height, "256");
		type(p, R.id.edit_weight, "300");
		click(p, R.id.text_save);
		assertEquals(app.getString(R.string.Profile_save_fail_height), ShadowToast.getTextOfLatestToast());
		assertEquals("", text(p, R.id.edit_height));
		assertEquals("300", text(p, R.id.edit_weight));
		// Height 255 passes, which moves the error to the weight; weight 0 is then accepted.
		type(p, R.id.edit_height, "255");
		click(p, R.id.text_save);
		assertEquals(app.getString(R.string.Profile_save_fail_weight), ShadowToast.getTextOfLatestToast());
		type(p, R.id.edit_weight, "0");
		click(p, R.id.text_save);
		UserProfile saved = RecordDao.loadProfile(app, "NAME");
		assertEquals(150, saved.getUnitSystem());
		assertEquals(255.0, saved.getHeight(), 0);
		// No gender radio was clicked, so the saved profile keeps gender 1.
		assertEquals(1, saved.getGender());
	}

	@Test
	public void portraitFromGalleryIsCroppedSavedAndShownOnMeTab() {
		launch(false);
		click(SETTINGS, R.id.layout_portrait);
		String p = "FRAGMENT_SETTINGS_PORTRAIT";
		// The portrait opens a chooser dialog, and its gallery row asks for an ACTION_PICK result.
		click(p, R.id.image_portrait_);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.text_gallrey).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
		// The picked URI is handed on to a crop request, whose result carries the cropped bitmap
		// in the "data" extra.
		ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(picked, crop.intent.getData());
		Bitmap face = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", face));
		type(p, R.id.edit_name, "Alice");
		ImageView shown = (ImageView) view(p, R.id.image_portrait_);
		click(p, R.id.text_save);
		assertFalse(((BitmapDrawable) shown.getDrawable()).getBitmap().isRecycled()); // the page still shows it
		assertEquals("Alice", prefs.getString("KEY_PROFILE_NAME", null));
		// Saving writes the portrait to the file and sets the name, then the page closes and the
		// Me tab shows both.
		assertTrue(new File(Constants.portraitPath).length() > 0);
		assertNull(page(p));
		assertEquals("Alice", text(SETTINGS, R.id.text_name));
		assertNotNull(((ImageView) view(SETTINGS, R.id.image_portrait)).getDrawable());
	}

	@Test
	public void goalIsSavedWrittenToTheBandAndShown() {
		launch(true);
		click(SETTINGS, R.id.layout_goal);
		String g = "FRAGMENT_SETTINGS_GOAL";
		((SeekBar) view(g, R.id.seek_step)).setProgress(5);
		((SeekBar) view(g, R.id.seek_kcal)).setProgress(4);
		// Progress 5 gives 7000 steps and progress 10 gives 12000, which fits steps = 2000 + 1000
		// × progress; kcal progress 4 gives 200.
		assertEquals("7000", text(g, R.id.text_step));
		assertEquals("200", text(g, R.id.text_kcal));
		click(g, R.id.text_save);
		idle(1000);
		DayRecord today = RecordDao.loadGoal(app, MainActivity.getProfileId(app), DateUtils.getToday());
		assertEquals(7000, today.getSteps());
		// The kcal goal of 200 is stored in the goal record's distance field.
		assertEquals(200.0, today.getDistance(), 0);
		assertEquals(7000, prefs.getInt("KEY_GOAL_STEP", 0));
		assertEquals(7000, band.getGoal());
		assertEquals("7000", text(SETTINGS, R.id.text_goal));
	}

	@Test
	public void goalPageStartsFromTheStoredGoalInWholeThousands() {
		prefs.edit().putInt("KEY_GOAL_STEP", 12500).commit();
		launch(false);
		click(SETTINGS, R.id.layout_goal);
		String g = "FRAGMENT_SETTINGS_GOAL";
		// A stored 12500 is shown as progress 10, that is 12000, so the goal is rounded down to
		// whole thousands and saving stores 12000.
		assertEquals(10, ((SeekBar) view(g, R.id.seek_step)).getProgress());
		assertEquals("12000", text(g, R.id.text_step));
		assertEquals("100", text(g, R.id.text_kcal));
		click(g, R.id.text_save);
		assertEquals(12000, prefs.getInt("KEY_GOAL_STEP", 0));
	}

	@Test
	public void alarmSwitchSavesSchedulesAndWritesTheAlarms() {
		launch(true);
		click(SETTINGS, R.id.layout_lost);
		String a = "FRAGMENT_SETTINGS_ALARM";
		// Switching slot 1 on stores state 0 with hour 8, schedules a phone alarm and writes the
		// alarms to the band.
		click(a, R.id.button_switch_1);
		idle(1000);
		assertEquals(app.getString(R.string.On), text(a, R.id.text_state_1));
		Alarm alarm = RecordDao.loadAlarm(app, MainActivity.getProfileId(app), 1);
		assertEquals(0, alarm.getState());
		assertEquals(8, alarm.getHour());
		assertNotNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
		// a new alarm rings Monday to Friday
		assertArrayEquals(new int[] {8, 0, 0x67}, band.getAlarm(1));
	}

	@Test
	public void alarmEditorSavesTimeAndDaysAndTheRepeatPageShowsThem() {
		launch(true);
		// A bound band's row shows something other than the unbound text.
		assertNotEquals(app.getString(R.string.unlocked), text(SETTINGS, R.id.text_bound)); // bound: no "Not bound" label
		click(SETTINGS, R.id.layout_lost);
		click("FRAGMENT_SETTINGS_ALARM", R.id.layout_alarm_2);
		String s = "FRAGMENT_SETTINGS_ALARM_SET";
		// the editor covers the list: it is opaque, and a tap on its Repeat label, over slot 3's row, stays on it
		assertEquals(PixelFormat.OPAQUE, page(s).getView().getBackground().getOpacity());
		// The touch on the Repeat label must reach the editor and not slot 3's row beneath it, so
		// the editor stays on slot 2.
		touch(view(s, R.id.text_default), 0);
		assertEquals(2, AlarmSettingsFragment.currentAlarmIndex);
		((WheelView) view(s, R.id.wheel_hour)).setCurrentItem(6);
		((WheelView) view(s, R.id.wheel_minute)).setCurrentItem(45);
		// Monday and Sunday are toggled from the new alarm's days before saving, and the stored
		// flags and the band's packet are then compared as wholes.
		click(s, R.id.button_mon);
		click(s, R.id.button_sun);
		click(s, R.id.text_save);
		idle(1000);
		assertNull(page(s));
		Alarm alarm = RecordDao.loadAlarm(app, MainActivity.getProfileId(app), 2);
		assertEquals(6, alarm.getHour());
		assertEquals(45, alarm.getMinute());
		assertEquals(0, alarm.getState());
		assertArrayEquals(new int[] {1, 0, 0, 0, 0, 1, 0}, new int[] {alarm.getSunday(), alarm.getMonday(),
				alarm.getTuesday(), alarm.getWednesday(), alarm.getThursday(), alarm.getFriday(), alarm.getSaturday()});
		assertArrayEquals(new int[] {6, 45, 0x57}, band.getAlarm(2));
		// The list row shows the saved time as "06:45".
		assertEquals("06:45", text("FRAGMENT_SETTINGS_ALARM", R.id.text_time_2));

		click("FRAGMENT_SETTINGS_ALARM", R.id.layout_alarm_2);
		// Reopening the slot shows the saved days, so Monday is no longer checked.
		assertFalse(((CompoundButton) view(s, R.id.button_mon)).isChecked());
		click(s, R.id.layout_repeat);
		String r = "FRAGMENT_SETTINGS_ALARM_REPEAT";
		assertTrue(page(r).isVisible());
		int[] ids = {R.id.button_switch_1, R.id.button_switch_2, R.id.button_switch_3, R.id.button_switch_4,
				R.id.button_switch_5, R.id.button_switch_6, R.id.button_switch_7};
		boolean[] shown = new boolean[7];
		for (int i = 0; i < 7; i++) {
			shown[i] = ((CompoundButton) view(r, ids[i])).isChecked();
		}
		assertArrayEquals(new boolean[] {false, true, true, true, true, false, true}, shown);
		// Monday only: the change goes back to the editor, whose Save stores, schedules and writes it
		for (int i : new int[] {0, 1, 2, 3, 4, 6}) {
			click(r, ids[i]);
		}
		// Back carries the repeat page's choice to the editor, but nothing is stored until the
		// editor's Save.
		click(r, R.id.button_back);
		assertNull(page(r));
		assertTrue(((CompoundButton) view(s, R.id.button_mon)).isChecked());
		assertFalse(((CompoundButton) view(s, R.id.button_sun)).isChecked());
		click(s, R.id.text_save);
		idle(1000);
		alarm = RecordDao.loadAlarm(app, MainActivity.getProfileId(app), 2);
		assertArrayEquals(new int[] {0, 1, 1, 1, 1, 1, 1}, new int[] {alarm.getSunday(), alarm.getMonday(),
				alarm.getTuesday(), alarm.getWednesday(), alarm.getThursday(), alarm.getFriday(), alarm.getSaturday()});
		assertArrayEquals(new int[] {6, 45, 0x20}, band.getAlarm(2));
		Calendar next = Calendar.getInstance();
		next.setTimeInMillis(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.getNextScheduledAlarm().triggerAtTime);
		// After the change the next scheduled ring falls on a Monday.
		assertEquals(Calendar.MONDAY, next.get(Calendar.DAY_OF_WEEK));
	}

	@Test
	public void alarmDayIsTheDayThePhoneAlarmRings() {
		launch(false);
		click(SETTINGS, R.id.layout_lost);
		click("FRAGMENT_SETTINGS_ALARM", R.id.layout_alarm_1);
		String s = "FRAGMENT_SETTINGS_ALARM_SET";
		// Toggling Tuesday to Friday leaves Monday as the only day, so the next ring is a Monday
		// at 8.
		for (int id : new int[] {R.id.button_tue, R.id.button_wed, R.id.button_thu, R.id.button_fri}) {
			click(s, id);
		}
		click(s, R.id.text_save);
		Calendar next = Calendar.getInstance();
		next.setTimeInMillis(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.getNextScheduledAlarm().triggerAtTime);
		assertEquals(Calendar.MONDAY, next.get(Calendar.DAY_OF_WEEK));
		assertEquals(8, next.get(Calendar.HOUR_OF_DAY));

		// with no day left the alarm rings on none
		click("FRAGMENT_SETTINGS_ALARM", R.id.layout_alarm_1);
		// Toggling Monday as well leaves no day, and saving schedules no phone alarm.
		click(s, R.id.button_mon);
		click(s, R.id.text_save);
		assertNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
	}

	@Test
	public void alarmPacketCarriesTimeAndDaysOfOnAlarmsOnly() {
		int id = MainActivity.getProfileId(app);
		// Slot 1 is on and slot 2 is off; the packet starts with 0x03 and gives three bytes per
		// slot, where the off slot keeps its time but has a zero third byte and the unsaved slot 3
		// is all zeros.
		RecordDao.saveAlarm(app, id, alarm(1, 0, 7, 30, 0, 1, 1, 1, 1, 1, 1));  // Monday toggle only
		RecordDao.saveAlarm(app, id, alarm(2, 1, 22, 15, 0, 0, 0, 0, 0, 0, 0)); // off
		byte[] packet = WristbandPacketCodec.buildAlarmsPacket(app);
		assertArrayEquals(new byte[] {0x03, 7, 30, 0x20, 22, 15, 0, 0, 0, 0}, Arrays.copyOf(packet, 10));
	}

	private static Alarm alarm(int slot, int state, int hour, int minute, int... days) {
		Alarm alarm = new Alarm();
		// The slot number goes in through setVibrate, and the day values are read in order Sunday
		// to Saturday.
		alarm.setVibrate(slot);
		alarm.setState(state);
		alarm.setHour(hour);
		alarm.setMinute(minute);
		alarm.setSunday(days[0]);
		alarm.setMonday(days[1]);
		alarm.setTuesday(days[2]);
		alarm.setWednesday(days[3]);
		alarm.setThursday(days[4]);
		alarm.setFriday(days[5]);
		alarm.setSaturday(days[6]);
		return alarm;
	}

	@Test
	public void callReminderWheelIsReadBackSavedAndShown() {
		launch(false);
		click(SETTINGS, R.id.layout_call);
		String c = "FRAGMENT_SETTINGS_CALL";
		WheelView wheel = (WheelView) view(c, R.id.wheel_wheel);
		// Touch positions are in units of a fifth of the wheel's height: going down at 2.5 and
		// moving up to 0.4 drags the wheel by 2.1 of them, which leaves it on 4 seconds.
		float item = wheel.getHeight() / 5f;
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, item * 2.5f, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, item * 0.4f, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, item * 0.4f, 0));
		String shown = app.getString(R.string.remind_me, "4 " + app.getString(R.string.second));
		assertEquals(shown, text(c, R.id.text_call));
		click(c, R.id.text_save);
		assertEquals(4, prefs.getInt("KEY_CALL_TIME", 0));
		assertEquals(shown, text(SETTINGS, R.id.text_call_state));
	}

	@Test
	public void doubleClickIsSavedWrittenToTheBandAndShown() {
		launch(true);
		click(SETTINGS, R.id.layout_double);
		String d = "FRAGMENT_SETTINGS_DOUBLE_CLICK";
		// The light radio is the page's default; choosing goal stores 0 and writes 0 to the band.
		assertTrue(((CompoundButton) view(d, R.id.radio_light)).isChecked());
		view(d, R.id.radio_goal).performClick();
		click(d, R.id.text_save);
		assertEquals(0, prefs.getInt("KEY_DOUBLE_CLICK", -1));
		assertEquals(0, band.getDoubleClickMode());
		assertEquals(app.getString(R.string.Goal_Remind), text(SETTINGS, R.id.text_double_state));
	}

	@Test
	public void doubleClickDefaultIsTheSameOnPageAndBand() throws Exception {
		launch(true);
		sync();
		click(SETTINGS, R.id.layout_double);
		boolean light = ((CompoundButton) view("FRAGMENT_SETTINGS_DOUBLE_CLICK", R.id.radio_light)).isChecked();
		// After a sync the band's double-click mode must match the radio the page checks by
		// default, 1 for light and 0 otherwise.
		assertEquals(light ? 1 : 0, band.getDoubleClickMode());
	}

	@Test
	public void batteryPageShowsTheBandLevelAndRefreshes() {
		launch(true);
		band.battery(90);
		click(SETTINGS, R.id.layout_battery);
		idle(1000);
		String b = "FRAGMENT_SETTINGS_BATTERY";
		// A band value of 90 is shown as "67 %" with the 70 battery image, and a tap on the image
		// asks again and shows "100 %" for 100.
		assertEquals("67 %", text(b, R.id.text_battery));
		assertEquals(R.drawable.image_settings_battery_level_70,
				shadowOf(view(b, R.id.image_battery).getBackground()).getCreatedFromResId());
		band.battery(100);
		click(b, R.id.image_battery);
		idle(1000);
		assertEquals("100 %", text(b, R.id.text_battery));
	}

	@Test
	public void boundPageShowsTheBandAndUnbindsItWhileConnected() throws Exception {
		launch(true);
		band.version("HB1.02");
		sync();
		click(SETTINGS, R.id.layout_bound);
		String b = "FRAGMENT_SETTINGS_BOUND";
		// The page shows the Lock text followed by the saved address, and the version read during
		// the sync.
		assertEquals(app.getString(R.string.Lock) + " " + ADDRESS, text(b, R.id.text_device_id));
		assertEquals("HB1.02", text(b, R.id.text_version_code_watch));
		click(b, R.id.image_bound);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(1000);
		assertNull(DevicePrefs.getDeviceAddress(app));
		// Unbinding while connected clears the address, resets the version to "--" and shows the
		// unbound text on the same page.
		assertEquals("--", prefs.getString("KEY_VERSION_WATCH", null));
		assertEquals(app.getString(R.string.unlocked), text(b, R.id.text_device_id));
		click(b, R.id.button_back);
		assertNull(page(b));
		assertTrue(page(SETTINGS).isVisible());
	}

	@Test
	public void boundPageUnbindsOfflineThenScansAndHelps() {
		DevicePrefs.saveDeviceAddress(app, ADDRESS);
		launch(false);
		click(SETTINGS, R.id.layout_bound);
		String b = "FRAGMENT_SETTINGS_BOUND";
		// Unbinding without a connected band takes two confirmations before the address is
		// cleared.
		click(b, R.id.image_bound);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(500);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(500);
		assertNull(DevicePrefs.getDeviceAddress(app));
		assertEquals(app.getString(R.string.Unbound_succeeded), ShadowToast.getTextOfLatestToast());
		// With no band bound, the same icon replaces the page with the scan page, whose Help page
		// and Back keys return one page at a time.
		click(b, R.id.image_bound);
		assertNull(page(b));
		String scan = "FRAGMENT_SETTINGS_BOUND_SCAN";
		click(scan, R.id.button_help);
		String help = "FRAGMENT_SETTINGS_BOUND_HELP";
		assertTrue(page(help).isVisible());
		click(help, R.id.button_back);
		assertNull(page(help));
		assertTrue(page(scan).isVisible());
		click(scan, R.id.button_back);
		assertNull(page(scan));
		assertTrue(page(SETTINGS).isVisible());
	}

	@Test
	public void aboutChecksTheServerVersionAndKeepsTheAutoCheckSwitch() throws Exception {
		// The server reports version 2.0 against the app's 1.0, so the check ends in the
		// new-version dialog.
		StubUpdateServer server = new StubUpdateServer("2.0", null).start();
		HttpUtil.SERVER_ADDRESS = server.address();
		try {
			launch(false);
			click(SETTINGS, R.id.layout_about);
			String a = "FRAGMENT_SETTINGS_ABOUT";
			assertEquals("1.0", text(a, R.id.text_version_code));
			click(a, R.id.button_switch);
			assertTrue(prefs.getBoolean("KEY_AUTO_CHECK_VERSION", false));
			click(a, R.id.layout_check_version);
			// Polling continues until the latest dialog is no longer the spinner, that is, until
			// the server's answer has been handled.
			waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
			AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(shown.isShowing());
			assertEquals(app.getString(R.string.Detects_new_version), shadowOf(shown).getTitle());
		} finally {
			server.stop();
		}
	}

	@Test
	public void failedVersionCheckClosesTheSpinner() throws Exception {
		// Nothing answers at port 1 on the local host, so the check fails and the spinner must
		// still be dismissed.
		HttpUtil.SERVER_ADDRESS = "127.0.0.1:1";
		launch(false);
		click(SETTINGS, R.id.layout_about);
		click("FRAGMENT_SETTINGS_ABOUT", R.id.layout_check_version);
		ProgressDialog spinner = (ProgressDialog) ShadowAlertDialog.getLatestAlertDialog();
		waitFor(() -> !spinner.isShowing());
		assertFalse(spinner.isShowing());
	}

	@Test
	public void alarmEditorReshownForAnotherSlotEditsThatSlot() {
		launch(false);
		click(SETTINGS, R.id.layout_lost);
		click("FRAGMENT_SETTINGS_ALARM", R.id.layout_alarm_1);
		// Switching tabs and back reuses the editor for slot 3, and its Save must store slot 3 and
		// leave slot 1 unsaved.
		activity.findViewById(R.id.radio_home).performClick();
		activity.findViewById(R.id.radio_me).performClick();
		idle(500);
		click("FRAGMENT_SETTINGS_ALARM", R.id.layout_alarm_3);
		String s = "FRAGMENT_SETTINGS_ALARM_SET";
		((WheelView) view(s, R.id.wheel_hour)).setCurrentItem(9);
		click(s, R.id.text_save);
		int id = MainActivity.getProfileId(app);
		assertNull(RecordDao.loadAlarm(app, id, 1));
		assertEquals(9, RecordDao.loadAlarm(app, id, 3).getHour());
	}

	@Test
	public void deviceTypeRowGoesBackToTheTypeScreen() {
		launch(false);
		click(SETTINGS, R.id.layout_device);
		// The device row starts TypeActivity and finishes MainActivity.
		assertEquals(TypeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
