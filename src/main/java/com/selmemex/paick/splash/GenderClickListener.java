/*
 * Handles clicks on the two gender layouts: man saves default device 0 and opens MainActivity,
 * woman saves 1 and opens MainActivityGirl, each showing the loading dialog first and saving the
 * choice before navigating.
 */
package com.selmemex.paick.splash;

import android.view.View;

import com.selmemex.halo.R;

class GenderClickListener implements View.OnClickListener{
	
	
	final TypeActivity activity;
	
	GenderClickListener(TypeActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_man:
			activity.showLoading();
			activity.saveDefaultDevice(0);
			activity.openMainActivity();
			break;
		case R.id.layout_woman:
			activity.showLoading();
			activity.saveDefaultDevice(1);
			activity.openGirlMainActivity();
			break;
		default:
			break;
		}		
	}

}
