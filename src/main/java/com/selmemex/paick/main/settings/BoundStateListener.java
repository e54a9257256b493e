/*
 * Single-method callback that restores its implementer to an initial state.
 */
package com.selmemex.paick.main.settings;

public interface BoundStateListener {
	/** 恢复初始状态 */
	public void resetState();
}
