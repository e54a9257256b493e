/*
 * Drives the girl-device settings pages through their real UI inside one Robolectric activity,
 * then checks that each saved value reaches every place that must agree with it: shared
 * preferences, RecordDao, the StubWristband and the Me tab. Each test calls launch first, with or
 * without a connected band, and then reaches a page with open. The helpers find views through
 * fragment tags, so every check depends on the tags and view ids these screens use. setUp's
 * preference seed and tearDown's restore of the static server address bracket every test.
 */
package com.selmemex.paick.main.settings2;

import static com.selmemex.paick.TestHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selmemex.halo.R;
import com.selmemex.paick.TestHost;
import com.selmemex.paick.bean.Alarm;
import com.selmemex.paick.bean.UserProfile;
import com.selmemex.paick.common.Constants;
import com.selmemex.paick.db.RecordDao;
import com.selmemex.paick.main.girl.MainActivityGirl;
import com.selmemex.paick.splash.TypeActivity;
import com.selmemex.paick.stub.StubWristband;
import com.selmemex.paick.util.DevicePrefs;
import com.selmemex.paick.util.HttpUtil;

import kankan.wheel.widget.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The "girl" settings pages as a user reaches them: MainActivityGirl (device type 1), Me tab, a row
 * of main.girl.SettingsFragment, then the page's own controls.
 */
@RunWith(RobolectricTestRunner.class)
public class Settings2ScreensTest {

	private static final String MAC = "C0:FF:EE:00:00:21";
	private Application app;
	private ActivityController<MainActivityGirl> controller;
	private MainActivityGirl activity;
	private StubWristband band;
	/**
	 * Read when the instance is built, before any test body runs. JUnit builds a new instance for
	 * each test, so this always holds the value from before aboutAutoCheck changed the static
	 * field.
	 */
	private final String serverAddress = HttpUtil.SERVER_ADDRESS;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Written before launch builds the activity, so MainActivityGirl reads device type 1 and
		// the false start-up flag when it is created. commit, not apply, makes the write finish
		// before the test goes on.
		prefs().edit().putInt("KEY_DEFALUT_DEVICE", 1).putBoolean("KEY_IS_NEW_START_UP_GIRL", false).commit();
	}

	@After
	public void tearDown() {
		// SERVER_ADDRESS is static, so without this restore the unreachable address set in
		// aboutAutoCheck would carry into later tests in the same JVM.
		HttpUtil.SERVER_ADDRESS = serverAddress;
		// controller stays null if a test fails before launch, and there is then no activity to
		// tear down.
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	// ---- jobs ----

	@Test
	public void profileChecksRangesThenSavesToDatabase() {
		launch(false);
		Fragment page = open(R.id.layout_profile, "FRAGMENT_SETTINGS_PROFILE_GIRL");
		click(page, R.id.radio_woman);
		// 151 must be rejected by the age range check even though height and weight are valid. The
		// next asserts expect a toast, a cleared age field and no saved profile.
		type(page, R.id.edit_age, "151");
		type(page, R.id.edit_height, "170");
		type(page, R.id.edit_weight, "60");
		click(page, R.id.text_save);
		assertEquals(app.getString(R.string.Profile_save_fail_age), ShadowToast.getTextOfLatestToast());
		assertEquals("", text(page, R.id.edit_age));
		assertNull(RecordDao.loadProfile(app, "NAME"));

		// The same form is saved again with only the age fixed, so the second save is what proves
		// the other fields were kept.
		type(page, R.id.edit_age, "30");
		click(page, R.id.text_save);
		UserProfile saved = RecordDao.loadProfile(app, "NAME");
		assertEquals(0, saved.getGender());
		assertEquals(30, saved.getUnitSystem());
		assertEquals(170.0, saved.getHeight(), 0);
		assertEquals(60.0, saved.getWeight(), 0);
		// A successful save removes the page, and the fresh open below must show the stored age,
		// not the typed text.
		assertNull(frag("FRAGMENT_SETTINGS_PROFILE_GIRL"));

		page = open(R.id.layout_profile, "FRAGMENT_SETTINGS_PROFILE_GIRL");
		assertEquals("30", text(page, R.id.edit_age));
	}

	@Test
	public void portraitFromGalleryCropIsSavedAndShownOnMeTab() {
		// Mounted storage is needed because the portrait is written to Constants.portraitPath.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Deleted first so the exists() check later can only pass on a file this run wrote.
		new File(Constants.portraitPath).delete();
		launch(false);
		Fragment page = open(R.id.layout_portrait, "FRAGMENT_SETTINGS_PORTRAIT_GIRL");
		type(page, R.id.edit_name, "Mia");
		click(page, R.id.image_portrait_);
		ShadowDialog.getLatestDialog().findViewById(R.id.text_gallrey).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// -1 is Activity.RESULT_OK. Returning the picked image must make the page start the crop
		// activity next.
		shadowOf(activity).receiveResult(pick, -1, new Intent().setData(android.net.Uri.parse("content://media/1")));
		Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		// The crop result carries its bitmap in the "data" extra. The 300 px width is what the Me
		// tab must show later.
		shadowOf(activity).receiveResult(crop, -1, new Intent().putExtra("data", cropped));
		ImageView shown = (ImageView) page.getView().findViewById(R.id.image_portrait_);
		click(page, R.id.text_save);
		assertFalse(((BitmapDrawable) shown.getDrawable()).getBitmap().isRecycled()); // the page still shows it

		assertEquals("Mia", prefs().getString("KEY_PROFILE_NAME", null));
		assertTrue(new File(Constants.portraitPath).exists());
		View me = frag("FRAGMENT_SETTINGS_GIRL").getView();
		assertEquals("Mia", ((TextView) me.findViewById(R.id.text_name)).getText().toString());
		assertEquals(300, ((BitmapDrawable) ((ImageView) me.findViewById(R.id.image_portrait))
				.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void goalIsSavedAndWrittenToTheBand() {
		launch(true);
		Fragment page = open(R.id.layout_goal, "FRAGMENT_SETTINGS_GOAL_GIRL");
		assertEquals("10000", text(page, R.id.text_step));
		((SeekBar) page.getView().findViewById(R.id.seek_step)).setProgress(5);
		click(page, R.id.text_save);
		// The write to the band happens after the save, so the looper runs for 1000 ms before the
		// band is read.
		idle(1000);
		assertEquals(7000, prefs().getInt("KEY_GOAL_STEP", 0));
		assertEquals(7000, band.getGoal());
		assertEquals("7000", text(frag("FRAGMENT_SETTINGS_GIRL"), R.id.text_goal));
	}

	@Test
	public void alarmSwitchSavesSchedulesAndSendsTheSavedSlot() {
		launch(true);
		Fragment list = open(R.id.layout_lost, "FRAGMENT_SETTINGS_ALARM_GIRL");
		// Slot 3 starts at 08:00. The switch press must store state 0, which the page labels On.
		assertEquals("08:00", text(list, R.id.text_time_3));
		click(list, R.id.button_switch_3);
		idle(1000);
		Alarm saved = RecordDao.loadAlarm(app, MainActivityGirl.getProfileId(app), 3);
		assertEquals(0, saved.getState());
		assertEquals(app.getString(R.string.On), text(list, R.id.text_state_3));
		// sent after the save, so the band gets slot 3 on (its day flags), not its old state
		assertEquals(8, band.getAlarm(3)[0]);
		assertTrue(band.getAlarm(3)[2] != 0);
		// Exactly one system alarm may be scheduled after a single slot is switched on.
		assertEquals(1, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
	}

	@Test
	public void alarmEditorSavesWheelsAndDaysThenListAndBandFollow() {
		launch(true);
		// Shows that launch left the band bound, so the later band checks mean something.
		assertNotEquals(app.getString(R.string.unlocked), text(frag("FRAGMENT_SETTINGS_GIRL"), R.id.text_bound));
		Fragment list = open(R.id.layout_lost, "FRAGMENT_SETTINGS_ALARM_GIRL");
		click(list, R.id.layout_alarm_2);
		Fragment editor = frag("FRAGMENT_SETTINGS_ALARM_SET_GIRL");
		// the editor covers the list: it is opaque, and a tap on its Repeat label, over slot 3's row, stays on it
		assertEquals(PixelFormat.OPAQUE, editor.getView().getBackground().getOpacity());
		touch(editor.getView().findViewById(R.id.text_default), 0);
		// selectedAlarm is still 2, so the touch was taken by the editor and did not pass to the
		// list row under it.
		assertEquals(2, AlarmListFragment.selectedAlarm);
		((WheelView) editor.getView().findViewById(R.id.wheel_hour)).setCurrentItem(6);
		((WheelView) editor.getView().findViewById(R.id.wheel_minute)).setCurrentItem(45);
		click(editor, R.id.button_sun);
		// Saving must close the editor, update row 2 of the list, write hour, minute and day flags
		// to band slot 2, and schedule a system alarm.
		click(editor, R.id.text_save);
		idle(1000);

		Alarm saved = RecordDao.loadAlarm(app, MainActivityGirl.getProfileId(app), 2);
		assertEquals(6, saved.getHour());
		assertEquals(45, saved.getMinute());
		assertEquals(0, saved.getState());
		assertNull(frag("FRAGMENT_SETTINGS_ALARM_SET_GIRL"));
		assertEquals("06:45", text(list, R.id.text_time_2));
		assertTrue(((CompoundButton) list.getView().findViewById(R.id.button_switch_2)).isChecked());
		assertEquals(6, band.getAlarm(2)[0]);
		assertEquals(45, band.getAlarm(2)[1]);
		// Integer.bitCount counts the set day flags. Sunday was added by the click on button_sun.
		assertEquals(6, Integer.bitCount(band.getAlarm(2)[2])); // Monday to Friday and the added Sunday
		assertFalse(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());

		// reopening the slot shows what was stored
		click(list, R.id.layout_alarm_2);
		editor = frag("FRAGMENT_SETTINGS_ALARM_SET_GIRL");
		assertEquals(6, ((WheelView) editor.getView().findViewById(R.id.wheel_hour)).getCurrentItem());
		assertTrue(((CompoundButton) editor.getView().findViewById(R.id.button_sun)).isChecked());
	}

	@Test
	public void callReminderWheelIsSavedAndShown() {
		launch(false);
		Fragment page = open(R.id.layout_call, "FRAGMENT_SETTINGS_CALL_GIRL");
		assertEquals(app.getString(R.string.close), text(page, R.id.text_call));
		((WheelView) page.getView().findViewById(R.id.wheel_wheel)).setCurrentItem(3);
		click(page, R.id.text_save);
		assertEquals(5, prefs().getInt("KEY_CALL_TIME", 0));
		String shown = app.getString(R.string.remind_me, "5 " + app.getString(R.string.second));
		assertEquals(shown, text(frag("FRAGMENT_SETTINGS_GIRL"), R.id.text_call_state));
		page = open(R.id.layout_call, "FRAGMENT_SETTINGS_CALL_GIRL");
		assertEquals(3, ((WheelView) page.getView().findViewById(R.id.wheel_wheel)).getCurrentItem());
		assertEquals(shown, text(page, R.id.text_call));
	}

	@Test
	public void doubleClickHasOneDefaultAndIsSavedAndWritten() {
		launch(true);
		// waitFor polls until the band has a mode, because -1 means nothing has been sent yet.
		waitFor(() -> band.getDoubleClickMode() != -1); // sent by a timer after the connect sync
		// unset: the band, the Me tab and the page all mean "light" (1)
		assertEquals(1, band.getDoubleClickMode());
		assertEquals(app.getString(R.string.Light), text(frag("FRAGMENT_SETTINGS_GIRL"), R.id.text_double_state));
		Fragment page = open(R.id.layout_double, "FRAGMENT_SETTINGS_DOUBLE_CLICK_GIRL");
		assertTrue(((CompoundButton) page.getView().findViewById(R.id.radio_light)).isChecked());
		click(page, R.id.radio_goal);
		click(page, R.id.text_save);
		idle(500);
		// The prefs default of -1 makes the read fail if nothing was saved. Choosing the goal
		// option stores 0.
		assertEquals(0, prefs().getInt("KEY_DOUBLE_CLICK", -1));
		assertEquals(0, band.getDoubleClickMode());
		assertEquals(app.getString(R.string.Goal_Remind), text(frag("FRAGMENT_SETTINGS_GIRL"), R.id.text_double_state));
	}

	@Test
	public void batteryPageReadsTheBand() {
		launch(true);
		Fragment page = open(R.id.layout_battery, "FRAGMENT_SETTINGS_BATTERY_GIRL");
		idle(1000);
		// The raw 84 comes from launch's band: (84 - 69) / (100 - 69) = 15 / 31 ≈ 0.484, shown as
		// 48 %.
		assertEquals("48 %", text(page, R.id.text_battery)); // raw 84 of 69..100
	}

	@Test
	public void unbindWhileConnectedGoesThroughTheBand() {
		launch(true);
		Fragment page = open(R.id.layout_bound, "FRAGMENT_SETTINGS_BOUND_GIRL");
		// The bound page shows the Lock label followed by the band's address.
		assertEquals(app.getString(R.string.Lock) + " " + MAC, text(page, R.id.text_device_id));
		click(page, R.id.image_bound);
		// With the band connected, one confirmation is enough. The clearing happens only after the
		// band answers, which is why the test idles.
		button(DialogInterface.BUTTON_POSITIVE);
		idle(1000);
		// the band's answer to the unbind packet clears the address and drops the link
		assertNull(DevicePrefs.getGirlDeviceAddress(app));
		assertFalse(band.isConnected());
		assertEquals(app.getString(R.string.unlocked), text(page, R.id.text_device_id));
	}

	@Test
	public void unbindOfflineAsksTwiceThenScanAndHelpPages() {
		DevicePrefs.saveGirlDeviceAddress(RuntimeEnvironment.getApplication(), MAC);
		prefs().edit().putString("KEY_VERSION_WATCH", "HB1.02").commit();
		launch(false);
		Fragment page = open(R.id.layout_bound, "FRAGMENT_SETTINGS_BOUND_GIRL");
		assertEquals("HB1.02", text(page, R.id.text_version_code_watch));
		click(page, R.id.image_bound);
		// Offline, the unbind goes through two confirmation dialogs, and each press runs the
		// looper through button.
		button(DialogInterface.BUTTON_POSITIVE);
		button(DialogInterface.BUTTON_POSITIVE);
		assertNull(DevicePrefs.getGirlDeviceAddress(app));
		// The stored watch version is reset to "--" along with the address.
		assertEquals("--", prefs().getString("KEY_VERSION_WATCH", null));
		assertEquals(app.getString(R.string.Unbound_succeeded), ShadowToast.getTextOfLatestToast());
		assertEquals(app.getString(R.string.unlocked), text(page, R.id.text_device_id));

		// Once unbound, the same image opens the scan page instead of the bound page, and the
		// bound page is removed.
		click(page, R.id.image_bound);
		assertNull(frag("FRAGMENT_SETTINGS_BOUND_GIRL"));
		Fragment scan = frag("FRAGMENT_SETTINGS_SCAN_GIRL");
		click(scan, R.id.button_help);
		// Help hides the scan page instead of removing it, so Back can show it again.
		assertTrue(scan.isHidden());
		click(frag("FRAGMENT_SETTINGS_HELP_GIRL"), R.id.button_back);
		assertNull(frag("FRAGMENT_SETTINGS_HELP_GIRL"));
		assertFalse(scan.isHidden());
	}

	@Test
	public void aboutAutoCheckSwitchAndFailedCheckEndsTheSpinner() {
		prefs().edit().putString("KEY_VERSION_WATCH", "HB1.02").commit();
		launch(false);
		Fragment page = open(R.id.layout_about, "FRAGMENT_SETTINGS_ABOUT_GIRL");
		assertEquals("HB1.02", text(page, R.id.text_version_code_watch));
		click(page, R.id.button_switch);
		// The switch starts off, and the prefs default of false makes this check fail unless the
		// click saved true.
		assertTrue(prefs().getBoolean("KEY_AUTO_CHECK_VERSION", false));

		HttpUtil.SERVER_ADDRESS = "127.0.0.1:1"; // nothing listens: the check fails
		Dialog before = ShadowDialog.getLatestDialog();
		click(page, R.id.layout_check_version);
		Dialog spinner = ShadowDialog.getLatestDialog();
		// The spinner may already be closed by the refused connection, so this only checks that a
		// new dialog was created and does not check isShowing yet.
		assertNotSame(before, spinner); // the refused request may already have ended it
		waitFor(() -> app.getString(R.string.Check_fail).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(app.getString(R.string.Check_fail), ShadowToast.getTextOfLatestToast());
		assertFalse(spinner.isShowing());
	}

	@Test
	public void deviceTypeRowReturnsToTheTypeScreen() {
		launch(false);
		click(frag("FRAGMENT_SETTINGS_GIRL"), R.id.layout_device);
		// The device row finishes this activity and starts TypeActivity, so the user goes back to
		// choosing a device type.
		assertTrue(activity.isFinishing());
		assertEquals(new ComponentName(app, TypeActivity.class), shadowOf(activity).getNextStartedActivity().getComponent());
	}

	// ---- helpers ----

	private SharedPreferences prefs() {
		// Every page under test reads and writes this one preference file.
		return RuntimeEnvironment.getApplication().getSharedPreferences("KEY_WRISTBAND", Context.MODE_PRIVATE);
	}

	/** Starts the app's girl screen with the service bound, optionally with a bound band in range, and opens the Me tab. */
	private void launch(boolean withBand) {
		if (withBand) {
			// The band must be attached and its address saved before the activity is built, so
			// that the service started at create finds it and connects.
			bluetoothOn();
			band = new StubWristband(MAC).battery(84).version("HB1.02").attach();
			DevicePrefs.saveGirlDeviceAddress(app, MAC);
		}
		StubWristband.bleService();
		controller = Robolectric.buildActivity(MainActivityGirl.class).setup();
		activity = controller.get();
		// A connected start gets 5000 ms so that connect and the first sync can finish before
		// radio_me is clicked.
		idle(withBand ? 5000 : 100);
		activity.findViewById(R.id.radio_me).performClick();
		idle(100);
		if (withBand) {
			assertTrue(band.isConnected());
		}
	}

	private Fragment frag(String tag) {
		return activity.getFragmentManager().findFragmentByTag(tag);
	}

	/** Clicks a row of the Me tab and returns the page it opened. */
	private Fragment open(int row, String tag) {
		click(frag("FRAGMENT_SETTINGS_GIRL"), row);
		Fragment page = frag(tag);
		// The tag is the failure message, so a missing page reports which one did not open.
		assertNotNull(tag, page);
		return page;
	}

	private void click(Fragment page, int id) {
		TestHost.click(page.getView().findViewById(id));
	}

	private void type(Fragment page, int id, String value) {
		((EditText) page.getView().findViewById(id)).setText(value);
	}

	private String text(Fragment page, int id) {
		return TestHost.text(page.getView(), id);
	}

	/**
	 * Clicks a button on the newest dialog. The 100 ms idle lets work posted by that click run
	 * before the next assert or dialog.
	 */
	private void button(int which) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
		idle(100);
	}
}
