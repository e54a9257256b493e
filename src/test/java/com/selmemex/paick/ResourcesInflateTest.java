/*
 * Checks under Robolectric that each layout in R.layout inflates, and that the download
 * notification layout works as RemoteViews.
 */
package com.selmemex.paick;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import com.selmemex.halo.R;

@RunWith(RobolectricTestRunner.class)
public class ResourcesInflateTest {

	@Test
	public void everyLayoutInflates() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		LayoutInflater inflater = LayoutInflater.from(context);
		FrameLayout parent = new FrameLayout(context);
		StringBuilder failed = new StringBuilder();
		// Reflection lists every layout id, and failures are gathered instead of thrown, so one
		// run reports all broken layouts.
		for (Field field : R.layout.class.getFields()) {
			try {
				// With attachToRoot false, the view takes layout params from the parent without
				// being added to it.
				assertNotNull(inflater.inflate(field.getInt(null), parent, false));
			} catch (RuntimeException e) {
				failed.append(field.getName()).append(": ").append(e).append('\n');
			}
		}
		if (failed.length() > 0)
			fail(failed.toString());
	}

	@Test
	public void downloadNotificationLayoutIsRemoteViewsSafe() {
		Context context = RuntimeEnvironment.getApplication();
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.download_notification_layout);
		// apply builds the views under RemoteViews' rules, so a layout that a notification can't
		// host fails here.
		assertNotNull(views.apply(context, new FrameLayout(context)));
	}
}
