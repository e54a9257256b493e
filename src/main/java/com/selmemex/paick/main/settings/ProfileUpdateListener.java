/*
 * Callback the host activity implements so that the profile screen can report a saved profile.
 */
package com.selmemex.paick.main.settings;

public interface ProfileUpdateListener {
    void notifyProfileChanged();
}
