/*
 * Shows the splash screen, reads whether this is a first launch and, 10 ms later on a Timer
 * thread, hands the choice of next screen to SplashNavigateTask.
 */
package com.selmemex.paick.splash;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.selmemex.halo.R;

import java.util.Timer;

public class SplashActivity extends Activity {

	
	private Timer timer;
	private SharedPreferences preferences = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		
		preferences = getSharedPreferences("KEY_WRISTBAND", Context.MODE_PRIVATE);
		// The default is true, so a fresh install with no saved value counts as a first launch.
		boolean isNewStartUp = preferences.getBoolean("KEY_IS_NEW_START_UP", true);
		
		timer = new Timer();
		
		timer.schedule(new SplashNavigateTask(this, isNewStartUp), 10);
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("splash", "onDestroy");
		if (timer != null) {
			timer.cancel();
		}
	}	
	
	
	
}
