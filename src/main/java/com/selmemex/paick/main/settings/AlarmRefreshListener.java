package com.selmemex.paick.main.settings;

/**
 * Callback interface for refreshing the alarm settings.
 */
public interface AlarmRefreshListener {

	/**
	 * Takes no alarm index, so an implementer reloads every alarm it shows.
	 */
	public void refresh();
}
