/*
 * Implemented by the settings host activity, which is asked to refresh battery state.
 */
package com.selmemex.paick.main.girl;

public interface OnSettingsDeviceListener {

	void onBatteryStateChanged(boolean force);

}
