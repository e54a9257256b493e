/*
 * Opens MainActivityGirl, posts message 1 so TypeActivity's handler dismisses the loading dialog,
 * and finishes TypeActivity.
 */
package com.selmemex.paick.splash;

import android.content.Intent;

import com.selmemex.paick.main.girl.MainActivityGirl;

import java.util.TimerTask;

class OpenGirlMainTask extends TimerTask{

	final TypeActivity activity;
	
	OpenGirlMainTask(TypeActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		Intent i = new Intent(activity , MainActivityGirl.class);
		activity.startActivity(i);
		activity.handler.sendEmptyMessage(1);
		activity.finish();
	}
	
}
