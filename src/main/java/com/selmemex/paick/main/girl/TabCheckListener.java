/*
 * Handles check changes on the three bottom tabs (home, UV, me) with one listener keyed on the
 * view id. Checking a tab shows its fragments through FragmentNav and gives its label the checked
 * colour; unchecking restores the unchecked colour. The home tab also controls the sliding
 * drawer's visibility, and the me tab shows meText and may divert to the scan screen on first
 * start. The activity's fragmentManager is fetched lazily and kept on the activity for the other
 * listeners.
 */
package com.selmemex.paick.main.girl;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;

import com.selmemex.halo.R;
import com.selmemex.paick.main.settings2.ScanFragment;
import com.selmemex.paick.util.DevicePrefs;
import com.selmemex.paick.util.FragmentNav;

class TabCheckListener implements CompoundButton.OnCheckedChangeListener {

    final MainActivityGirl activity;

    TabCheckListener(MainActivityGirl activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.radio_home:
                if (isChecked) {
                    if (this.activity.fragmentManager == null) {
                        this.activity.fragmentManager = this.activity.getFragmentManager();
                    }
                    FragmentNav.showHomeFragment(this.activity.fragmentManager);
                    this.activity.homeRadio.setTextColor(Color.parseColor(this.activity.getString(R.color.color_radio_check)));
                    // The drawer is visible only while home is checked; leaving home hides it with
                    // GONE so it takes no layout space.
                    this.activity.slidingDrawer.setVisibility(View.VISIBLE);
                    return;
                }
                this.activity.homeRadio.setTextColor(Color.parseColor(this.activity.getString(R.color.color_radio_uncheck)));
                this.activity.slidingDrawer.setVisibility(View.GONE);
                return;
            case R.id.radio_uv:
                if (isChecked) {
                    if (this.activity.fragmentManager == null) {
                        this.activity.fragmentManager = this.activity.getFragmentManager();
                    }
                    FragmentNav.showUvFragment(this.activity.fragmentManager);
                    this.activity.uvRadio.setTextColor(Color.parseColor(this.activity.getString(R.color.color_radio_check)));
                    return;
                }
                this.activity.uvRadio.setTextColor(Color.parseColor(this.activity.getString(R.color.color_radio_uncheck)));
                return;
            case R.id.radio_me:
                if (isChecked) {
                    this.activity.meText.setVisibility(View.VISIBLE);
                    this.activity.meRadio.setTextColor(Color.parseColor(this.activity.getString(R.color.color_radio_check)));
                    // The first-start flag defaults to true and is copied into the static
                    // isNewStartUp.
                    MainActivityGirl.isNewStartUp = this.activity.prefs.getBoolean("KEY_IS_NEW_START_UP_GIRL", true);
                    Log.i("test", "is new up girl = " + MainActivityGirl.isNewStartUp + "   band address = " + DevicePrefs.getGirlDeviceAddress(this.activity));
                    // First start with no saved wristband address opens the scan fragment instead
                    // of settings, reusing an existing one found by its tag rather than adding a
                    // duplicate.
                    if (MainActivityGirl.isNewStartUp && DevicePrefs.getGirlDeviceAddress(this.activity) == null) {
                        Fragment scanFragment = this.activity.fragmentManager.findFragmentByTag("FRAGMENT_SETTINGS_SCAN_GIRL");
                        if (scanFragment == null) {
                            ScanFragment newScanFragment = new ScanFragment();
                            FragmentNav.addFragment(this.activity.fragmentManager, newScanFragment, "FRAGMENT_SETTINGS_SCAN_GIRL");
                        } else {
                            FragmentNav.showFragment(this.activity.fragmentManager, scanFragment);
                        }
                        if (this.activity.prefs == null) {
                            this.activity.prefs = this.activity.getSharedPreferences("KEY_WRISTBAND", Context.MODE_PRIVATE);
                        }
                        SharedPreferences.Editor et = this.activity.prefs.edit();
                        // Stores false so the scan screen is forced only once; later me-tab checks
                        // go straight to settings even if no address was saved.
                        et.putBoolean("KEY_IS_NEW_START_UP_GIRL", false);
                        et.commit();
                        // Returns early so the settings fragments are not shown over the scan
                        // fragment.
                        return;
                    } else if (this.activity.fragmentManager == null) {
                        this.activity.fragmentManager = this.activity.getFragmentManager();
                    }
                    FragmentNav.showSettingsFragments(this.activity.fragmentManager);
                    return;
                }
                // meText is made INVISIBLE rather than GONE, so it keeps its layout space.
                this.activity.meText.setVisibility(View.INVISIBLE);
                this.activity.meRadio.setTextColor(Color.parseColor(this.activity.getString(R.color.color_radio_uncheck)));
                return;
            // Checks on any other button are ignored.
            default:
                return;
        }
    }
}
