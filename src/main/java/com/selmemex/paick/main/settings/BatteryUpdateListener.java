package com.selmemex.paick.main.settings;

/**
 * The callback interface used by BatteryFragment to ask its container
 * activity for a battery update.
 */
public interface BatteryUpdateListener {

	/**
	 * Requests a battery update.
	 * 
	 * @param refresh
	 *            true when the request comes from a tap on the battery icon.
	 */
	public void requestBatteryUpdate(boolean refresh);
}
