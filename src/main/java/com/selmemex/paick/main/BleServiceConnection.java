/*
 * Hands the bound BLEService to its SettingsFragment. On connect, the binder is cast and its
 * service is stored in fragment.bleService. On disconnect, the field is cleared, so fragment code
 * that null-checks bleService treats a lost service as not connected.
 */
package com.selmemex.paick.main;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.selmemex.paick.service.BLELocalBinder;

class BleServiceConnection implements ServiceConnection
{
    SettingsFragment fragment;

    BleServiceConnection(SettingsFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service)
    {
        // The cast requires that the service's onBind returns a BLELocalBinder.
        BLELocalBinder watchBinder = (BLELocalBinder) service;
        fragment.bleService = watchBinder.getService();
        Log.i(fragment.tag, "connect state :" + fragment.bleService.getConnectionState());
        fragment.bleService.getConnectionState();
    }

    @Override
    public void onServiceDisconnected(ComponentName name)
    {
        Log.i(fragment.getTag(), "*****onServiceDisconnected");
        fragment.bleService = null;
    }
};
