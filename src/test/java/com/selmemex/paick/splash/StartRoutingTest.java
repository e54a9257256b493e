/*
 * Checks where the start screens send the user, driven by flags in the "KEY_WRISTBAND"
 * SharedPreferences. The splash screen routes to Guide, Type or one of two main activities. The
 * guide's last page opens Type and clears the first-start flag. The type choice stores the device
 * number and opens the matching main activity. The static helpers next and swipeLeft are also used
 * by StartExample. Robolectric gives each test a fresh application, so each test starts with empty
 * preferences.
 */
package com.selmemex.paick.splash;

import static com.selmemex.paick.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

import com.selmemex.halo.R;
import com.selmemex.paick.main.MainActivity;
import com.selmemex.paick.main.girl.MainActivityGirl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 7: splash routing, the guide's last page and the device-type choice. */
@RunWith(RobolectricTestRunner.class)
public class StartRoutingTest {

	/**
	 * The same preferences file the activities read; the tests write flags here before building an
	 * activity.
	 */
	SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("KEY_WRISTBAND", Context.MODE_PRIVATE);

	/** The activity's Timer threads run on their own; lets them and the main looper run until it starts something. */
	static Intent next(Activity activity) {
		// A one-element array lets the lambda keep the intent it finds, since a lambda can only
		// capture effectively final locals.
		Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so it must be stored on the pass
		// that finds it.
		assertTrue("nothing started", waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null));
		return next[0];
	}

	/** A finger dragged right to left across the whole pager. */
	static void swipeLeft(ViewPager pager) {
		// All four events share the down time t and are stamped 0, 50 and 300 ms after it.
		long t = SystemClock.uptimeMillis();
		int w = pager.getWidth(), y = pager.getHeight() / 2;
		// Pressing at the right edge (w - 1) and moving 59 px first gets past the touch slop, so
		// the pager begins a drag. Moving on to -w then drags across 2w - 1 px, more than a page.
		// Idling afterwards lets the page change settle.
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w - 1, y, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, w - 60, y, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, -w, y, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, -w, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Each call builds a new SplashActivity, so it reads the preferences as edited just before. It
	 * waits for the intent the splash starts, checks that the splash is finishing, and returns the
	 * target class.
	 */
	Class<?> splashRoutesTo() {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = next(splash);
		assertTrue(splash.isFinishing());
		return shadowOf(next).getIntentClass();
	}

	@Test
	public void splashRoutesByStoredFlags() {
		// Each step keeps the earlier edits, so the device cases run with the first-start flag
		// already false.
		assertEquals(GuideActivity.class, splashRoutesTo());
		prefs.edit().putBoolean("KEY_IS_NEW_START_UP", false).commit();
		assertEquals(TypeActivity.class, splashRoutesTo());
		prefs.edit().putInt("KEY_DEFALUT_DEVICE", 0).commit();
		assertEquals(MainActivity.class, splashRoutesTo());
		prefs.edit().putInt("KEY_DEFALUT_DEVICE", 1).commit();
		assertEquals(MainActivityGirl.class, splashRoutesTo());
	}

	@Test
	public void guideLastPageOpensTypeAndClearsFirstStart() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guidePages);
		// With three pages, the first swipe lands on page 1 with the guide still open, and the
		// second swipe makes it start TypeActivity.
		assertEquals(3, pager.getAdapter().getCount());
		swipeLeft(pager);
		assertEquals(1, pager.getCurrentItem());
		assertFalse(guide.isFinishing());
		swipeLeft(pager);
		assertEquals(TypeActivity.class, shadowOf(next(guide)).getIntentClass());
		assertTrue(guide.isFinishing());
		// The default of true means the check passes only if false was actually stored.
		assertFalse(prefs.getBoolean("KEY_IS_NEW_START_UP", true));
	}

	@Test
	public void typeChoiceStoresDeviceAndOpensVariant() {
		TypeActivity type = Robolectric.buildActivity(TypeActivity.class).setup().get();
		type.findViewById(R.id.layout_woman).performClick();
		assertEquals(MainActivityGirl.class, shadowOf(next(type)).getIntentClass());
		// A default of -1 makes the check fail if no device number was stored at all.
		assertEquals(1, prefs.getInt("KEY_DEFALUT_DEVICE", -1));
		assertTrue(type.isFinishing());

		// A new TypeActivity is built because the first one is finishing.
		type = Robolectric.buildActivity(TypeActivity.class).setup().get();
		type.findViewById(R.id.layout_man).performClick();
		// Choosing man shows the loading dialog before MainActivity is started.
		assertNotNull(type.loadingDialog);
		assertEquals(MainActivity.class, shadowOf(next(type)).getIntentClass());
		assertEquals(0, prefs.getInt("KEY_DEFALUT_DEVICE", -1));
	}
}
