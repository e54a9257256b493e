/*
 * Opens MainActivity, posts message 1 so TypeActivity's handler dismisses the loading dialog, and
 * finishes TypeActivity.
 */
package com.selmemex.paick.splash;

import android.content.Intent;

import com.selmemex.paick.main.MainActivity;

import java.util.TimerTask;

class OpenMainTask extends TimerTask{

	final TypeActivity activity;
	
	OpenMainTask(TypeActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		Intent i = new Intent(activity,MainActivity.class);
		activity.startActivity(i);
		activity.handler.sendEmptyMessage(1);
		activity.finish();
	}
	
}
