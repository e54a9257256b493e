/*
 * Callback the host activity implements so it can refresh its content after a profile save.
 */
package com.selmemex.paick.main.settings2;

/**
 * 接口方法，当用户资料更新时，由activity来更新内容
 * 
 */

public interface ProfileUpdateListener {

	public void onProfileUpdated();
}
