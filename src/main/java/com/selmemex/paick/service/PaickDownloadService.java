/*
 * Bound service that shows a custom download notification, runs ApkDownloadTask on a new thread,
 * and opens the package installer for the file at Constants.APK_FILE_PATH. DownloadHandler applies
 * progress, failure and finish messages to the notification through the fields shared here and the
 * static notificationManager. The notification's cancel control sends a broadcast picked up by the
 * cancel receiver registered in onCreate and unregistered in onDestroy.
 */
package com.selmemex.paick.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import com.selmemex.halo.R;
import com.selmemex.paick.common.Constants;

import java.io.File;

public class PaickDownloadService extends Service {
	
	private final String logTag = "PaickDownloadService";
	boolean finished = false;
	/**
	 * Static so DownloadHandler can set it to null as a sign the notification was cancelled, which
	 * later progress messages check before updating.
	 */
	public static NotificationManager notificationManager;
	Notification notification;
	int downloadCount;
	int progress;
	int progressPercent = 0;
	private Runnable downloadTask = new ApkDownloadTask(this);
	Thread downloadThread;
	/**
	 * The service itself, used as the context that starts the installer activity.
	 */
	Context context = this; //用于intent跳转
	boolean cancelled;
	DownloadBinder binder;
	
	//目前用于更新notification
	@SuppressLint("HandlerLeak")
	Handler handler = new DownloadHandler(this);
	
	private BroadcastReceiver cancelReceiver = new CancelDownloadReceiver(this);
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		binder = new DownloadBinder(this);
 		
		// Fetched here, and fetched again in showNotification if DownloadHandler has cleared it.
		notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		registerCancelReceiver();
	}
	@Override
	public boolean onUnbind(Intent intent) {
		Log.i(logTag, "onUnbind");
		return super.onUnbind(intent);
	}
	
	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
		Log.i(logTag, "onRebind");
	}
	
	// 显示下载notification
	final void showNotification() {
	
		if (notificationManager == null) {
			notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		}	
		int icon = R.drawable.image_app_logo;
		String tickerText = getString(R.string.Start_download);
		long when = System.currentTimeMillis();
		notification = new Notification(icon, tickerText, when);
		
		// An ongoing notification cannot be swiped away during the download; DownloadHandler
		// replaces it with an auto-cancel one on completion.
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.download_notification_layout);
	    contentView.setTextViewText(R.id.name, Constants.APK_FILE_PATH+"  "+(getString(R.string.Downloading)));
	    notification.contentView = contentView;
	    // The cancel control broadcasts the same action string that registerCancelReceiver filters
	    // on, so the two must stay identical.
	    contentView.setOnClickPendingIntent(R.id.text_cancle, PendingIntent.getBroadcast(this, 0, new Intent("com.selmemex.halo.download.ACTION_CANCLE_DOWNLODAD"), 0));
	    notificationManager.notify(0, notification);
	}
	
	/**
	 * cancelled is cleared before each start, and a new Thread is created each time because a
	 * Thread can be started only once.
	 */
	final void startDownload(){
		cancelled = false;
		startDownloadThread();
	}
	
    private void startDownloadThread() {
	
   		downloadThread = new Thread(downloadTask);
   		downloadThread.start();
    }
    
	@Override
	public IBinder onBind(Intent intent) {
		Log.i(logTag,"onBind");
		return binder;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(logTag,"onDestroy");
		// Unregistering here matches the registration in onCreate; the binder's cancel methods
		// then run and finished is set.
		unregisterReceiver(cancelReceiver);
		binder.cancelDownload();
		binder.notifyCancelled();
		finished = true;
	}
	final void installApk() {
		File apkFile = new File(Constants.APK_FILE_PATH);
		if (apkFile.exists()) {
			Intent installIntent = new Intent(Intent.ACTION_VIEW);
			installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// A file: URI is built from the path, and FLAG_ACTIVITY_NEW_TASK is needed because the
			// activity is started from a service context rather than an activity.
			installIntent.setDataAndType(Uri.parse("file://" + apkFile.toString()),
					"application/vnd.android.package-archive");
			context.startActivity(installIntent);
		}
	}
	
	private void registerCancelReceiver(){
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.selmemex.halo.download.ACTION_CANCLE_DOWNLODAD");
		registerReceiver(cancelReceiver, filter);
	}
}
