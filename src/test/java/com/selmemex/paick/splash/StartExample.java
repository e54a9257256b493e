/*
 * Walks through app start end to end, one screen at a time. It first starts a StubUpdateServer and
 * attaches a StubWristband, then begins from the launcher intent. Each pass of the loop builds the
 * activity the last intent names, saves a screenshot, performs that screen's user action and gets
 * the following intent from StartRoutingTest.next. The loop ends at MainActivity, after the band
 * has connected, confirmed the bind and synced. The shot field numbers the screenshots in the
 * order the screens appear.
 */
package com.selmemex.paick.splash;

import static com.selmemex.paick.TestHost.*;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selmemex.halo.R;
import com.selmemex.paick.main.MainActivity;
import com.selmemex.paick.stub.StubUpdateServer;
import com.selmemex.paick.stub.StubWristband;
import com.selmemex.paick.util.HttpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

/**
 * The start, as the host does it: launches the launcher activity, runs its timers and each activity it starts,
 * and plays the user (swipes the guide, taps "man", double-clicks the stand-in band to confirm the bind).
 * Prints each screen and saves it as target/start/NN-Name.png. Run: mvn -B test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

	/**
	 * Screenshots taken so far in this test instance; show pre-increments it, so the files are
	 * numbered 01, 02 and so on.
	 */
	int shot;

	@Test
	public void start() throws Exception {
		// createTempFile leaves the file empty, so the server offers a zero-byte apk.
		File apk = File.createTempFile("paick", ".apk");
		StubUpdateServer server = new StubUpdateServer("1.0", apk).start();
		HttpUtil.SERVER_ADDRESS = server.address();
		Calendar today = Calendar.getInstance();
		// The +1 turns Calendar's zero-based month into the 1–12 form passed to day(...).
		StubWristband band = new StubWristband("C0:FF:EE:00:00:01").battery(90).version("MB1.00")
				.day(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH), 0, 0, 0, 0, 0, 0, 0, 800, 1500, 2200).attach();
		bluetoothOn();
		System.out.println("[start] update server stand-in at " + server.address() + ", wristband stand-in " + band.getAddress());

		// Starts from the launcher intent for SplashActivity, the same one a tap on the
		// home-screen icon sends.
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
		while (true) {
			// Instantiates whatever class the current intent names and runs it through setup;
			// asSubclass throws ClassCastException if that class is not an Activity.
			Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class), intent).setup().get();
			show(activity);
			// StartRoutingTest shows the guide has three pages and that the second swipe, from
			// page 1, makes it start TypeActivity. The screenshot between the swipes captures the
			// middle page.
			if (activity instanceof GuideActivity) {
				ViewPager pager = (ViewPager) activity.findViewById(R.id.guidePages);
				StartRoutingTest.swipeLeft(pager);
				show(activity);
				StartRoutingTest.swipeLeft(pager);
			} else if (activity instanceof TypeActivity) {
				// StartRoutingTest shows that choosing man stores device 0 and leads to
				// MainActivity.
				activity.findViewById(R.id.layout_man).performClick();
			} else if (activity instanceof MainActivity) {
				// Goes on only once the band reports a connection, since the double click needs a
				// connected band.
				waitFor(band::isConnected);
				System.out.println("[start] band found and connected: " + band.isConnected() + "; user double-clicks the band");
				band.doubleClick();
				// The sync_finish toast marks the end of the bind and sync; TestHost.run(2000) is
				// called before the result is printed.
				waitFor(() -> getString(R.string.sync_finish).equals(ShadowToast.getTextOfLatestToast()));
				run(2000);
				System.out.println("[start] bound: " + band.isBound() + ", toast: " + ShadowToast.getTextOfLatestToast()
						+ ", commands the band got: " + band.getCommands().size());
				activity.findViewById(R.id.radio_home).performClick();
				run(2000);
				System.out.println("[start] steps shown on Home: " + shownText(activity.getWindow().getDecorView(), R.id.text_step));
				show(activity);
				// Main is the last screen, and breaking here skips next(), which would otherwise
				// fail with "nothing started" if MainActivity starts nothing.
				break;
			}
			// Every other screen, the splash included, must start an activity within waitFor's
			// limit, or next fails the test.
			intent = StartRoutingTest.next(activity);
		}
		server.stop();
	}

	/**
	 * Depth-first search for a view with the given id whose getGlobalVisibleRect is true,
	 * returning its text. A hidden view with the same id is passed over and its children are
	 * searched. Returns null when no visible match exists. The matching view is cast to TextView.
	 */
	static CharSequence shownText(View view, int id) {
		if (view.getId() == id && view.getGlobalVisibleRect(new Rect())) {
			return ((TextView) view).getText();
		}
		// The instanceof check in the condition ends the loop at once for a view that is not a
		// ViewGroup.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			CharSequence text = shownText(((ViewGroup) view).getChildAt(i), id);
			if (text != null) {
				return text;
			}
		}
		return null;
	}

	static String getString(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/**
	 * Draws the laid-out decor view into an ARGB_8888 bitmap of its own size and writes it as a
	 * PNG; the quality argument 100 has no effect on lossless PNG. The decor view needs a non-zero
	 * size, or createBitmap throws IllegalArgumentException.
	 */
	void show(Activity activity) throws Exception {
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// For example, the third screenshot taken, of the guide, becomes
		// target/start/03-GuideActivity.png.
		File file = new File("target/start", String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
		// Creates target/start on the first shot; on later shots the directory already exists and
		// this does nothing.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("[start] showing " + activity.getClass().getName() + " -> " + file);
	}
}
