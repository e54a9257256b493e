/*
 * Host callback from the battery screen; flash is true on icon taps.
 */
package com.selmemex.paick.main.settings2;

public interface BatteryUpdateListener {

	void onBatteryStateChanged(boolean flash);

}
