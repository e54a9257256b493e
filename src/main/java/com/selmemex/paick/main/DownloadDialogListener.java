/*
 * Any button of the download dialog starts PaickDownloadService and binds to it through the
 * activity's watchConnection. Starting it first keeps the service running after an unbind, and
 * BIND_AUTO_CREATE creates it if needed.
 */
package com.selmemex.paick.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.selmemex.paick.service.PaickDownloadService;

class DownloadDialogListener implements DialogInterface.OnClickListener
{
    MainActivity activity;

    DownloadDialogListener(MainActivity launcher)
    {
        this.activity = launcher;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        Intent downloadIntent = new Intent(activity, PaickDownloadService.class);
        activity.startService(downloadIntent);
        activity.bindService(downloadIntent, activity.watchConnection, Context.BIND_AUTO_CREATE);
    }
}
