package com.selmemex.paick.main;

/**
 * For SettingsFragment to request battery state..
 * 
 */
public interface OnSettingsListener
{
    /**
     * needSyncTime also asks for a time sync. SettingsFragment always passes false.
     */
    public void requestBatteryUpdate(boolean needSyncTime);
}
