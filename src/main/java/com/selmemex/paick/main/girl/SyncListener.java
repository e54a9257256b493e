/*
 * Implemented by the data-sync owner; ToolbarClickListener calls it from the sync button.
 */
package com.selmemex.paick.main.girl;

public interface SyncListener {

	void syncData();

}
