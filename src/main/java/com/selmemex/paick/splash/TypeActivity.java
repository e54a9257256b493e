/*
 * Lets the user pick between two device types on first use. A click shows a loading dialog, saves
 * the choice under KEY_DEFALUT_DEVICE and schedules an open task on a Timer; that task starts the
 * chosen main screen, posts message 1 so the handler dismisses the dialog on the UI thread, then
 * finishes this activity. onDestroy cancels the latest timer and the dialog.
 */
package com.selmemex.paick.splash;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.selmemex.halo.R;
import com.selmemex.paick.util.DialogUtils;

import java.util.Locale;
import java.util.Timer;

@SuppressLint("HandlerLeak")
public class TypeActivity extends Activity {

	
	private SharedPreferences preferences = null;
	private Timer timer;
	
	/**
	 * Built during field initialization, which works because the listener only stores this
	 * activity.
	 */
	private View.OnClickListener genderClickListener = new GenderClickListener(this);
	
	ProgressDialog loadingDialog;
	
	
	final void openMainActivity(){
		if (preferences == null) {
			preferences = getSharedPreferences("KEY_WRISTBAND", Context.MODE_PRIVATE);
		}
		timer = new Timer();
		// The delay is zero, but the task runs on the Timer's own thread rather than the UI
		// thread.
		timer.schedule(new OpenMainTask(this), 0);
	}
	
	final void saveDefaultDevice(int device){
		if (preferences == null) {
			preferences = getSharedPreferences("KEY_WRISTBAND", Context.MODE_PRIVATE);
		}
		Editor editor = preferences.edit();
		editor.putInt("KEY_DEFALUT_DEVICE", device);
		// Written synchronously before navigation, so SplashNavigateTask sees the choice on the
		// next launch.
		editor.commit();
	}
	
	final void openGirlMainActivity(){
		if (preferences == null) {
			preferences = getSharedPreferences("KEY_WRISTBAND", Context.MODE_PRIVATE);
		}
		timer = new Timer();
		timer.schedule(new OpenGirlMainTask(this), 0);
		
	}
	
	final void showLoading(){
		if (loadingDialog == null) {
			// The dialog is created once and reused; later calls only show it again.
			loadingDialog = DialogUtils.createProgressDialog(this, this.getString(R.string.loading));
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.show();
		}else {
			loadingDialog.show();
		}
		
	}
	
	
	/**
	 * 设置布局
	 */
	private void setUpViews(){		
		Typeface font;	

		Locale locale  =  Locale.getDefault();
		String language = locale.getLanguage();

		// zh=中文,en=英文
		if(language.equals("zh")) {
			// 中文
			// 设置字体为：方正兰亭黑
			font = Typeface.createFromAsset(getApplicationContext().getAssets(),"fonts/FZLTHEL_TC.TTF");
		}else {
			// 英文
			// 设定字体为：细黑
			font = Typeface.createFromAsset(getApplicationContext().getAssets(),"fonts/AppleSDGothicNeo-Thin.otf");
		}

		//find view
		findViewById(R.id.layout_man).setOnClickListener(genderClickListener);
		findViewById(R.id.layout_woman).setOnClickListener(genderClickListener);
		
		TextView title = (TextView) findViewById(R.id.text_title);
		title.setTypeface(font);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_type);
		
		setUpViews();
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so messages posted from timer
	 * threads are handled there.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 1:
				DialogUtils.cancelDialog(loadingDialog);
				break;

			default:
				break;
			}
		}
	};


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timer field holds only the Timer from the most recent open call, since each call
		// replaces it.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		
		DialogUtils.cancelDialog(loadingDialog);
	}
	

	
}
