/*
 * Robolectric tests for the two ways the download service ends early: a cancel broadcast sent
 * while bytes are still arriving, and a connection that fails. Each test points the static
 * HttpUtil.SERVER_ADDRESS at a slow StubUpdateServer or at a closed port. It then starts the
 * download through the service's binder and waits on the service's downloadThread. Before checking
 * the notification, stopSelf and the absence of any started activity, it idles the main looper so
 * work posted there has run.
 */
package com.selmemex.paick.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.selmemex.paick.common.Constants;
import com.selmemex.paick.stub.StubUpdateServer;
import com.selmemex.paick.util.HttpUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DownloadCancelTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void cancelInTheNotificationStopsTheDownload() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File apk = tmp.newFile("server.apk");
		// 200 * 1024 = 204800 zero bytes; the length check after the cancel compares the partial
		// download against this size.
		Files.write(apk.toPath(), new byte[200 * 1024]);
		StubUpdateServer server = new StubUpdateServer("2.0", apk).start();
		server.setPauseMillisPerKb(10); // a slow link: about 2 s for the whole file
		HttpUtil.SERVER_ADDRESS = server.address();
		try {
			PaickDownloadService service = Robolectric.setupService(PaickDownloadService.class);
			((DownloadBinder) service.onBind(null)).startDownload();
			// Polls for up to 200 × 10 ms = 2 s until service.progress reaches 5, idling the main
			// looper on each pass so work the download posts there runs. This makes the cancel
			// land while the notification is up and the file is only partly written.
			for (int i = 0; i < 200 && service.progress < 5; i++) {
				Thread.sleep(10);
				shadowOf(Looper.getMainLooper()).idle();
			}
			NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
			assertEquals(1, shadowOf(manager).size());
			// With FLAG_NO_CREATE, getBroadcast returns only an existing matching PendingIntent
			// and null otherwise, so send() throws a NullPointerException unless the service has
			// already registered one for this action.
			PendingIntent.getBroadcast(app, 0, new Intent("com.selmemex.halo.download.ACTION_CANCLE_DOWNLODAD"),
					PendingIntent.FLAG_NO_CREATE).send();
			// Runs the delivery of the broadcast on the main looper.
			shadowOf(Looper.getMainLooper()).idle();
			// The 5 s bound makes a thread that does not stop fail the next assertion instead of
			// hanging the test.
			service.downloadThread.join(5000);
			assertFalse(service.downloadThread.isAlive());
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(0, shadowOf(manager).size());
			assertTrue(shadowOf(service).isStoppedBySelf());
			// A file shorter than the 204800 served bytes shows the transfer stopped before the
			// end.
			assertTrue(new File(Constants.APK_FILE_PATH).length() < apk.length());
			assertNull(shadowOf(app).getNextStartedActivity());
		} finally {
			// Stops the server even when an assertion above fails.
			server.stop();
		}
	}

	@Test
	public void failedDownloadEndsTheNotification() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Port 1 on loopback, so the connection is refused.
		HttpUtil.SERVER_ADDRESS = "127.0.0.1:1"; // nothing listens: the download fails
		PaickDownloadService service = Robolectric.setupService(PaickDownloadService.class);
		((DownloadBinder) service.onBind(null)).startDownload();
		// Waits up to 200 × 10 ms for the service to assign downloadThread; if it never does, the
		// join below throws a NullPointerException. This loop does not idle the looper.
		for (int i = 0; i < 200 && service.downloadThread == null; i++) {
			Thread.sleep(10);
		}
		service.downloadThread.join(5000);
		// Lets the failure handling posted to the main thread run before the notification count is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(manager).size());
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
