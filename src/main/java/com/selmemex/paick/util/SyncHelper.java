/*
 * Guards calls on BLEService with a connection check. A null service, or one whose
 * getConnectionState is not BluetoothProfile.STATE_CONNECTED, counts as disconnected. Otherwise
 * the service is asked to refresh, sync or enable bound notifications. startScanIfDisconnected
 * inverts the test and scans only when an existing service is not connected. syncData and
 * fetchData tell the user through a toast when disconnected, while refreshDevice only logs. No
 * state is kept between calls; each method reads the connection state once.
 */
package com.selmemex.paick.util;

import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.util.Log;

import com.selmemex.halo.R;
import com.selmemex.paick.service.BLEService;

public class SyncHelper
{

    /**
     * Only sends the refresh request when the service exists and is connected; otherwise the
     * user gets a toast asking to connect.
     */
    public static void syncData(Context context, BLEService service)
    {
        // bFlag marks the disconnected case. strError only feeds the log line, and both failure
        // branches set the same text.
        boolean bFlag = false;
        String strError = "";
        if (service == null) {
            bFlag = true;
            strError = "not connected to your device";
        } else {
            int state = service.getConnectionState();
                if (state != BluetoothProfile.STATE_CONNECTED) {
                    bFlag = true;
                    strError = "not connected to your device";
                }
        }

        if (bFlag) {
            Log.i("SyncHelper", strError);
            // The user sees a message from string resources, not strError, so the English text
            // appears only in the log.
            String sMsg = context.getString(R.string.Please_connect_to_your_band_firstly);
            ToastUtil.showToastIfForeground(context, sMsg);
        } else {
            // refresh
            service.requestRefresh();
        }
    }

    // 扫描设备
    public static void startScanIfDisconnected(BLEService mBLEService)
    {
        // A null service leaves bFlag false, so no scan starts; scanning happens only for an
        // existing service that is not connected.
        boolean bFlag = false;
        if (mBLEService != null) {
                if (mBLEService.getConnectionState() != BluetoothProfile.STATE_CONNECTED) {
                    bFlag = true;
                }
        }

        if (bFlag) {
            Log.i("SyncHelper", "no connected device, begin to scan");
            mBLEService.scanDevices(true);
        }
    }

    // 同步数据
    public static void fetchData(Context context, BLEService mBLEService)
    {
        // Same connection check as syncData, but on success it requests a data sync.
        boolean bFlag = false;
        String strError = "";
        if (mBLEService == null) {
            bFlag = true;
            strError = "not connected to your device";
        } else {
            int state = mBLEService.getConnectionState();
                if (state != BluetoothProfile.STATE_CONNECTED) {
                    bFlag = true;
                    strError = "not connected to your device";
                }
        }

        if (bFlag) {
            Log.i("SyncHelper", strError);
            String sMsg = context.getString(R.string.Please_connect_to_your_band_firstly);
            ToastUtil.showToastIfForeground(context, sMsg);
        } else {
            mBLEService.requestSync();
        }
    }

    /**
     * Unlike syncData and fetchData, a disconnected or null service here is only logged, with no
     * toast shown.
     */
    public static void refreshDevice(BLEService mBLEService)
    {
        boolean bFlag = false;
        String strError = "";
        if (mBLEService == null) {
            bFlag = true;
            strError = "not connected to your device";
        } else {
            int state = mBLEService.getConnectionState();
                if (state != BluetoothProfile.STATE_CONNECTED) {
                    bFlag = true;
                    strError = "not connected to your device";
                }
        }

        if (bFlag) {
            Log.i("SyncHelper", strError);
            return;
        } else {
            mBLEService.enableBoundNotifications();
        }
    }
}
