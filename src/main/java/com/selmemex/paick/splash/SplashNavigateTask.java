/*
 * Picks the screen to open after the splash: the guide on first launch, otherwise MainActivity for
 * saved device 0, MainActivityGirl for 1 and TypeActivity for anything else, including the default
 * -1 when no choice was saved. It finishes the splash in every case.
 */
package com.selmemex.paick.splash;

import android.content.Context;
import android.content.Intent;

import com.selmemex.paick.main.MainActivity;
import com.selmemex.paick.main.girl.MainActivityGirl;

import java.util.TimerTask;

/**
 * 启动页跳转TimerTask
 */
class SplashNavigateTask extends TimerTask {

	private final boolean isNewStartUp;
	final SplashActivity activity;
	
	/**
	 * 创建方法
	 * 
	 * @param activity
	 *            ：主对象
	 * @param isNewStartUp
	 *            ：是否第一次启动
	 */
	SplashNavigateTask(SplashActivity activity,boolean isNewStartUp) {
		this.activity = activity;
		this.isNewStartUp = isNewStartUp;
		
	}

	@Override
	public void run() {
		// The key must match the one TypeActivity.saveDefaultDevice writes, spelling included.
		int defaultDevice = activity.getSharedPreferences("KEY_WRISTBAND", Context.MODE_PRIVATE).getInt("KEY_DEFALUT_DEVICE", -1);
			if (isNewStartUp) {
				Intent i = new Intent(activity, GuideActivity.class);
				activity.startActivity(i);
			} else {
				if (defaultDevice == 0) {
					Intent i = new Intent(activity, MainActivity.class);
					activity.startActivity(i);
				}else if(defaultDevice == 1){
					Intent i = new Intent(activity, MainActivityGirl.class);
					activity.startActivity(i);					
				}else {
					Intent i = new Intent(activity, TypeActivity.class);
					activity.startActivity(i);	
				}	
			}
			activity.finish();
		
	}


}
