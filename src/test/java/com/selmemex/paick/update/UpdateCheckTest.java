/*
 * Drives the version check as a user meets it, against a StubUpdateServer on a local port. setUp
 * serves a seeded random 20000-byte apk as version 2.0 and points the static
 * HttpUtil.SERVER_ADDRESS at the server. It also writes the preference flags and mounts external
 * storage. The first test has the check run at start, accepts the offer, and follows the download
 * to an install intent. The other two tap through the Me tab's bound-device row into "check
 * version" and read the toast shown for the latest version, a refused request, and no network.
 * tearDown stops the server after each test.
 */
package com.selmemex.paick.update;

import static com.selmemex.paick.TestHost.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.selmemex.halo.R;
import com.selmemex.paick.common.Constants;
import com.selmemex.paick.main.MainActivity;
import com.selmemex.paick.main.girl.MainActivityGirl;
import com.selmemex.paick.service.PaickDownloadService;
import com.selmemex.paick.stub.StubUpdateServer;
import com.selmemex.paick.stub.StubWristband;
import com.selmemex.paick.util.DevicePrefs;
import com.selmemex.paick.util.HttpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

/** The version check as a user meets it (app versionName 1.0), against the update server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private Application app;
	private SharedPreferences prefs;
	private StubUpdateServer server;
	/**
	 * Filled from Random(1) in each setUp: the fixed seed gives the same bytes every run, and
	 * non-zero content lets the final byte-for-byte comparison catch a short or misordered copy.
	 */
	private final byte[] apk = new byte[20000];

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences("KEY_WRISTBAND", Context.MODE_PRIVATE);
		prefs.edit().putBoolean("KEY_IS_NEW_START_UP_MAN", false).putBoolean("KEY_IS_NEW_START_UP_GIRL", false).commit();
		StubWristband.bleService();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new Random(1).nextBytes(apk);
		File file = tmp.newFile("server.apk");
		Files.write(file.toPath(), apk);
		server = new StubUpdateServer("2.0", file).start();
		HttpUtil.SERVER_ADDRESS = server.address();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void startCheckOffersNewerVersionAndUpdateDownloadsAndInstallsIt() throws Exception {
		// Device 0 selects MainActivity, and the auto-check flag makes the check run when that
		// activity starts.
		prefs.edit().putInt("KEY_DEFALUT_DEVICE", 0).putBoolean("KEY_AUTO_CHECK_VERSION", true).commit();
		PaickDownloadService download = Robolectric.setupService(PaickDownloadService.class);
		// Registers this service's binder for the PaickDownloadService intent, so Robolectric
		// hands that binder back when the app binds to the service.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, PaickDownloadService.class),
				new ComponentName(app, PaickDownloadService.class), download.onBind(null));
		Robolectric.buildActivity(MainActivity.class).setup();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The message is the app name, two spaces, then the version the server reports, "2.0".
		assertEquals(app.getString(R.string.app_name) + "  2.0", shadowOf(dialog).getMessage().toString());

		// Idling runs the main-thread work the click posts.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// Searches every service intent the app started for one naming PaickDownloadService.
		assertTrue(shadowOf(app).getAllStartedServices().stream()
				.anyMatch(i -> PaickDownloadService.class.getName().equals(i.getComponent().getClassName())));
		Intent[] install = new Intent[1];
		// getNextStartedActivity removes each intent it returns, so any started activity that is
		// not ACTION_VIEW is dropped until the install intent turns up.
		await(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null
				&& Intent.ACTION_VIEW.equals(install[0].getAction()));
		// The install intent carries a file Uri for APK_FILE_PATH and the package-archive MIME
		// type, and the file holds exactly the bytes served.
		assertEquals(Uri.fromFile(new File(Constants.APK_FILE_PATH)), install[0].getData());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertArrayEquals(apk, Files.readAllBytes(new File(Constants.APK_FILE_PATH).toPath()));
	}

	@Test
	public void girlBoundRowSaysLatestForTheSameVersion() throws Exception {
		// The server now reports 1.0, the same as the app's versionName.
		server.setVersion("1.0");
		prefs.edit().putInt("KEY_DEFALUT_DEVICE", 1).commit();
		DevicePrefs.saveGirlDeviceAddress(app, "C0:FF:EE:00:00:31");
		Activity activity = Robolectric.buildActivity(MainActivityGirl.class).setup().get();
		Dialog spinner = checkFrom(activity, "FRAGMENT_SETTINGS_GIRL", "FRAGMENT_SETTINGS_BOUND_GIRL");
		await(() -> app.getString(R.string.Is_already_the_latest_version).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(spinner.isShowing());
		// The latest AlertDialog is still the progress dialog, so no update dialog was shown after
		// it.
		assertSame(spinner, ShadowAlertDialog.getLatestAlertDialog()); // no update dialog

		server.stop(); // the request is refused
		// The bound fragment is still open from the first check, so only its check row is clicked.
		spinner = check(activity, "FRAGMENT_SETTINGS_BOUND_GIRL");
		await(() -> app.getString(R.string.Check_fail).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(spinner.isShowing());
	}

	@Test
	public void manBoundRowReportsFailedCheckThenNoNetwork() throws Exception {
		prefs.edit().putInt("KEY_DEFALUT_DEVICE", 0).commit();
		DevicePrefs.saveDeviceAddress(app, "C0:FF:EE:00:00:32");
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		server.stop(); // the request is refused
		Dialog spinner = checkFrom(activity, "FRAGMENT_SETTINGS", "FRAGMENT_SETTINGS_BOUND");
		// The progress dialog is still showing right after the click, while the refused request is
		// pending.
		assertTrue(spinner.isShowing());
		await(() -> app.getString(R.string.Check_fail).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(spinner.isShowing());

		// Marks every network as DISCONNECTED, so the app's connectivity lookup finds none.
		for (NetworkInfo network : ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo())
			shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		check(activity, "FRAGMENT_SETTINGS_BOUND");
		// Read without await: the no-network toast is already shown when the click returns.
		assertEquals(app.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
	}

	/** Me tab, the bound-device row, then its "check version" row; returns the progress dialog. */
	private Dialog checkFrom(Activity activity, String settings, String bound) {
		// Idling after each click lets the fragment transaction commit before findFragmentByTag
		// looks the fragment up.
		activity.findViewById(R.id.radio_me).performClick();
		idle();
		activity.getFragmentManager().findFragmentByTag(settings).getView().findViewById(R.id.layout_bound).performClick();
		idle();
		return check(activity, bound);
	}

	private Dialog check(Activity activity, String bound) {
		// Clicks the check-version row in the fragment with the given tag and returns the dialog
		// shown last, the progress dialog that click opened.
		activity.getFragmentManager().findFragmentByTag(bound).getView().findViewById(R.id.layout_check_version).performClick();
		return ShadowDialog.getLatestDialog();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
