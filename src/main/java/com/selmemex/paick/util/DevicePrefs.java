/*
 * Picks the strongest-signal device from a scan map and stores or reads device addresses and ids
 * in the private KEY_WRISTBAND preferences file. Two key sets are kept, a plain one and one with
 * the _GIRL suffix, and each write uses commit so the value is on disk when the call returns. The
 * clear methods store null for the address key of their set.
 */
package com.selmemex.paick.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import java.util.Iterator;
import java.util.Map;

public class DevicePrefs {
    /**
     * Returns the address with the highest RSSI, e.g. A at -70, B at -55 and C with null give B;
     * entries with null values are skipped, on a tie the first one iterated wins because of the
     * strict comparison, and an empty map gives null.
     */
    public static String getNearestAddress(Map deviceMap) {
        if (deviceMap == null) {
            return null;
        }

        String nearestAddress = null;
        int nearestRssi = -9999;

        Iterator iterator = deviceMap.keySet().iterator();
        while (iterator.hasNext()) {
            String address = (String) iterator.next();
            Integer rssi = (Integer)deviceMap.get(address);
            if (rssi != null && rssi > nearestRssi) {
                nearestRssi = rssi;
                nearestAddress = address;
            }
        }

        Log.i("SettingsFragment", "nearest address: " + nearestAddress);
        return nearestAddress;
    }

    /**
     * Delegates to WristbandPacketCodec.toHexAddress and prints the result to standard output
     * before returning it.
     */
    public static String encodeBytes(byte[] bytes) {
        String address = WristbandPacketCodec.toHexAddress(bytes);
        System.out.println("zoon = "+address);
        return address;
    }

    /**
     * Storing null removes the key, so getDeviceAddress afterwards returns its null default.
     */
    public static void clearDevice(Context context) {
        saveDeviceAddress(context, null);
    }

    public static void saveDeviceId(Context context, String deviceId) {
        SharedPreferences sp = context.getSharedPreferences("KEY_WRISTBAND", Activity.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString("KEY_DEVICE_ID", deviceId);
        editor.commit();
    }

    /**
     * Gives null when no address has been saved or after clearDevice.
     */
    public static String getDeviceAddress(Context context) {
        SharedPreferences sp = context.getSharedPreferences("KEY_WRISTBAND", Activity.MODE_PRIVATE);
        String address = sp.getString("KEY_DEVICE_ADDRESS", null);
        return address;
    }

    public static void saveGirlDeviceId(Context context, String deviceId) {
        SharedPreferences sp = context.getSharedPreferences("KEY_WRISTBAND", Activity.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString("KEY_DEVICE_ID_GIRL", deviceId);
        editor.commit();
    }

    /**
     * Clears only the _GIRL address key; the plain address stays.
     */
    public static void clearGirlDevice(Context context) {
        saveGirlDeviceAddress(context, null);
    }

    public static void saveDeviceAddress(Context context, String deviceAddress) {
        SharedPreferences sp = context.getSharedPreferences("KEY_WRISTBAND", Activity.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString("KEY_DEVICE_ADDRESS", deviceAddress);
        editor.commit();
    }

    public static String getGirlDeviceAddress(Context context) {
        SharedPreferences sp = context.getSharedPreferences("KEY_WRISTBAND", Activity.MODE_PRIVATE);
        String address = sp.getString("KEY_DEVICE_ADDRESS_GIRL", null);
        return address;
    }

    public static void saveGirlDeviceAddress(Context context, String deviceAddress) {
        SharedPreferences sp = context.getSharedPreferences("KEY_WRISTBAND", Activity.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString("KEY_DEVICE_ADDRESS_GIRL", deviceAddress);
        editor.commit();
    }
}
