/*
 * Starts the download as soon as PaickDownloadService's binder arrives and mirrors the binding in
 * activity.isWatchBound. The flag is cleared only by onServiceDisconnected, which Android calls
 * when the connection is lost, not on a normal unbind.
 */
package com.selmemex.paick.main;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.selmemex.paick.service.DownloadBinder;

// 下载服务连接
class PaickServiceConnection implements ServiceConnection
{
    MainActivity activity;

    PaickServiceConnection(MainActivity main)
    {
        this.activity = main;
    }

    public void onServiceConnected(ComponentName className, IBinder service)
    {
        DownloadBinder watchBinder = (DownloadBinder) service;
        Log.i(activity.TAG, "下载服务启动!!!");
        activity.isWatchBound = true;
        watchBinder.startDownload();
    }

    public void onServiceDisconnected(ComponentName arg0)
    {
        activity.isWatchBound = false;
    }
}
