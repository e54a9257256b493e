package com.selmemex.paick;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.selmemex.paick.stub.StubWristband;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The harness pieces the Robolectric tests share: looper time, real time, waits, clicks and the Bluetooth set-up. */
public class TestHost {

	/** Runs the main looper for ms of its own time. */
	public static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Lets ms of real time pass (the app's Timer and worker threads keep real time). */
	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** Lets ms of real time pass, then runs the main looper for as long. */
	public static void run(long ms) {
		sleep(ms);
		idle(ms);
	}

	/** Runs real time and the looper in 50 ms steps until the condition holds (at most 10 s); asks it once a step. */
	public static boolean waitFor(BooleanSupplier done) {
		boolean ok = done.getAsBoolean();
		for (int i = 0; i < 200 && !ok; i++) {
			run(50);
			ok = done.getAsBoolean();
		}
		return ok;
	}

	/** waitFor, failing the test when the condition never holds. */
	public static void await(BooleanSupplier done) {
		assertTrue(waitFor(done));
	}

	public static void click(View v) {
		v.performClick();
		idle(100);
	}

	/** A touch as the screen delivers it, from the window's root: down at the middle of v, moved dy px down, lifted. */
	public static void touch(View v, int dy) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		View root = v.getRootView();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + dy / 2f, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y + dy, 0));
		idle(1000);
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Whether the activity's fragment with this tag is added and not hidden. */
	public static boolean shown(Activity activity, String tag) {
		Fragment f = activity.getFragmentManager().findFragmentByTag(tag);
		return f != null && f.isAdded() && !f.isHidden();
	}

	/** Makes the app's bindService(BLEService) give a real BLEService (the stand-in band's) and switches Bluetooth on. */
	public static void bluetoothOn() {
		StubWristband.bleService();
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
	}
}
