/*
 * Switches pages that share the R.id.layout_content container, each found by a fixed tag: home,
 * UV, main settings and fourteen settings subpages. A switch hides every known tag and then shows
 * the target if it exists, or adds a new instance under that tag. Returning to settings removes
 * subpages rather than hiding them. Each helper commits its own transaction, so one switch is
 * several commits, and their order decides what ends up visible.
 */
package com.selmemex.paick.util;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

import com.selmemex.halo.R;
import com.selmemex.paick.main.girl.GirlUvFragment;
import com.selmemex.paick.main.girl.HomeFragment;
import com.selmemex.paick.main.girl.SettingsFragment;

public class FragmentNav {
    /**
     * Removes the calling fragment, then shows the main settings page, adding a new
     * SettingsFragment if none is tagged yet. The tag argument does not change the result.
     */
    public static void switchToSettings(Fragment from, String tag){
        FragmentManager manager = from.getFragmentManager();
        Fragment target = manager.findFragmentByTag(tag);
        if(target == null){
            ;
        }
        removeFragment(manager, from);
        target = manager.findFragmentByTag("FRAGMENT_SETTINGS_GIRL");
        if (target != null) {
            showFragment(manager, target);
        } else {
            addFragment(manager, new SettingsFragment(), "FRAGMENT_SETTINGS_GIRL");
        }
    }

    /**
     * Clears the settings stack in one pass: every subpage tag that is found is removed in its own
     * transaction. Then the main settings page is shown, or added when absent. Subpages absent
     * from the list below are left in place.
     */
    public static void resetSettingsFragments(FragmentManager manager) {
        if(manager == null){
            return;
        }
        Fragment fragment = manager.findFragmentByTag("FRAGMENT_SETTINGS_PORTRAIT_GIRL");
        if (fragment != null) {
            removeFragment(manager, fragment);
        }

        fragment = manager.findFragmentByTag("FRAGMENT_SETTINGS_GOAL_GIRL");
        if (fragment != null) {
            removeFragment(manager, fragment);
        }

        fragment = manager.findFragmentByTag("FRAGMENT_SETTINGS_BOUND_GIRL");
        if (fragment != null) {
            removeFragment(manager, fragment);
        }
        
        fragment = manager.findFragmentByTag("FRAGMENT_SETTINGS_SCAN_GIRL");
        if (fragment != null) {
            removeFragment(manager, fragment);
        }
        
        fragment = manager.findFragmentByTag("FRAGMENT_SETTINGS_HELP_GIRL");
        if (fragment != null) {
            removeFragment(manager, fragment);
        }

        fragment = manager.findFragmentByTag("FRAGMENT_SETTINGS_BATTERY_GIRL");
        if (fragment != null) {
            removeFragment(manager, fragment);
        }

        fragment = manager.findFragmentByTag("FRAGMENT_SETTINGS_ABOUT_GIRL");
        if (fragment != null) {
            removeFragment(manager, fragment);
        }

        fragment = manager.findFragmentByTag("FRAGMENT_SETTINGS_PROFILE_GIRL");
        if (fragment != null) {
            removeFragment(manager, fragment);
        }
        
        fragment = manager.findFragmentByTag("FRAGMENT_SETTINGS_CALL_GIRL");
        if (fragment != null) {
            removeFragment(manager, fragment);
        }
        
        fragment = manager.findFragmentByTag("FRAGMENT_SETTINGS_LOST_GIRL");
        if (fragment != null) {
            removeFragment(manager, fragment);
        }
        
        fragment = manager.findFragmentByTag("FRAGMENT_SETTINGS_ALARM_SET_GIRL");
        if (fragment != null) {
            removeFragment(manager, fragment);
        }
        fragment = manager.findFragmentByTag("FRAGMENT_SETTINGS_ALARM_GIRL");
        if (fragment != null) {
            removeFragment(manager, fragment);
        }
        fragment = manager.findFragmentByTag("FRAGMENT_SETTINGS_ALARM_REPEAT_GIRL");
        if (fragment != null) {
            removeFragment(manager, fragment);
        }
        fragment = manager.findFragmentByTag("FRAGMENT_SETTINGS_DOUBLE_CLICK_GIRL");
        if (fragment != null) {
            removeFragment(manager, fragment);
        }
        fragment = manager.findFragmentByTag("FRAGMENT_SETTINGS_GIRL");
        if (fragment != null) {
            showFragment(manager, fragment);
        } else {
            // addFragment hides nothing, so the other pages are hidden first.
            hideAllFragments(manager);
            addFragment(manager, new SettingsFragment(), "FRAGMENT_SETTINGS_GIRL");
        }
    }

    /**
     * Commits a remove for the given fragment. A null fragment is a no-op, but the manager must
     * not be null because it is used without a check.
     */
    public static void removeFragment(FragmentManager manager, Fragment fragment) {
        if(fragment != null){
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.remove(fragment);
            transaction.commit();
        }
    }

    /**
     * Adds into R.id.layout_content under the given tag without hiding anything. A null manager
     * returns early; a null fragment opens a transaction but never commits it.
     */
    public static void addFragment(FragmentManager manager, Fragment fragment, String tag) {
        if(manager == null){
            return;
        }
        FragmentTransaction transaction = manager.beginTransaction();
        if (fragment != null) {
            transaction.add(R.id.layout_content, fragment, tag);
            transaction.commit();
        }
    }

    /**
     * Removes the passed fragment and shows the main settings page. Unlike showFragment, the show
     * here does not hide the other pages first. fragment1 falls back to the passed fragment, so it
     * is non-null whenever that fragment is, and the show then always runs.
     */
    public static void dismissToSettings(Fragment fragment,String tag){
        FragmentManager manager = fragment.getFragmentManager();
        Fragment fragment1 = manager.findFragmentByTag(tag);
        if(fragment1 == null){
            fragment1 = fragment;
        }
        removeFragment(manager, fragment);
        // If no settings page is tagged, a new one is added on top of whatever else is still
        // visible.
        Fragment target = manager.findFragmentByTag("FRAGMENT_SETTINGS_GIRL");
        if (target != null) {
            FragmentTransaction transaction = manager.beginTransaction();
            if(fragment1 != null){
                transaction.show(target);
                transaction.commit();
            }
        } else {
            addFragment(manager, new SettingsFragment(), "FRAGMENT_SETTINGS_GIRL");
        }
    }

    /**
     * Both branches hide all known pages first. In the else branch showFragment hides them again
     * before showing home, so only home ends visible.
     */
    public static void showHomeFragment(FragmentManager manager) {
        if(manager == null)
            return;
        Fragment homeFragment = manager.findFragmentByTag("FRAGMENT_HOME_GIRL");
        if (homeFragment == null) {
            hideAllFragments(manager);
            addFragment(manager, new HomeFragment(), "FRAGMENT_HOME_GIRL");
        } else {
            hideAllFragments(manager);
            showFragment(manager, homeFragment);
        }
    }

    /**
     * hideAllFragments also hides the target when it carries a known tag. The later show
     * transaction, committed after the hide, leaves it visible. With a null target, everything is
     * hidden and nothing is shown.
     */
    public static void showFragment(FragmentManager manager, Fragment toFragment) {
        // hide other fragments
        hideAllFragments(manager);
        FragmentTransaction transaction = manager.beginTransaction();
        if (toFragment != null) {
            transaction.show(toFragment);
            transaction.commit();
        }
    }

    /**
     * An existing fragment goes through showFragment and so hides the other pages. A new one is
     * only added, so any page already visible stays visible unless the caller hides it first.
     */
    public static void showOrAddFragment(FragmentManager manager, Fragment newFragment, String tag) {
        Fragment toFragment = manager.findFragmentByTag(tag);
        if (toFragment == null) {
            addFragment(manager, newFragment, tag);
        } else {
            // hide other fragments
            showFragment(manager, toFragment);
        }
    }

    /**
     * Same pattern as showHomeFragment, but for the UV page under its own tag. The local variable
     * name is reused from that method.
     */
    public static void showUvFragment(FragmentManager manager) {
        if(manager == null)
            return;
        Fragment homeFragment = manager.findFragmentByTag("FRAGMENT_UV_GIRL");
        if (homeFragment == null) {
            hideAllFragments(manager);
            addFragment(manager, new GirlUvFragment(), "FRAGMENT_UV_GIRL");
        } else {
            hideAllFragments(manager);
            showFragment(manager, homeFragment);
        }
    }

    /**
     * Restores settings by reshowing an existing subpage. Each subpage found runs showFragment,
     * which hides all pages and then shows that one. When several exist, the last one in this
     * order ends visible: with goal and help both present, help wins. The main settings page is
     * shown or added only when no subpage is found.
     */
    public static void showSettingsFragments(FragmentManager manager) {
        if(manager == null){
            return;
        }
        Fragment portraitFragment = manager.findFragmentByTag("FRAGMENT_SETTINGS_PORTRAIT_GIRL");
        if (portraitFragment != null) {
            showFragment(manager, portraitFragment);
        }

        Fragment goalFragment = manager.findFragmentByTag("FRAGMENT_SETTINGS_GOAL_GIRL");
        if (goalFragment != null) {
            showFragment(manager, goalFragment);
        }

        Fragment boundFragment = manager.findFragmentByTag("FRAGMENT_SETTINGS_BOUND_GIRL");
        if (boundFragment != null) {
            showFragment(manager, boundFragment);
        }

        Fragment scanFragment = manager.findFragmentByTag("FRAGMENT_SETTINGS_SCAN_GIRL");
        if (scanFragment != null) {
            showFragment(manager, scanFragment);
        }

        Fragment helpFragment = manager.findFragmentByTag("FRAGMENT_SETTINGS_HELP_GIRL");
        if (helpFragment != null) {
            showFragment(manager, helpFragment);
        }

        Fragment batteryFragment = manager.findFragmentByTag("FRAGMENT_SETTINGS_BATTERY_GIRL");
        if (batteryFragment != null) {
            showFragment(manager, batteryFragment);
        }

        Fragment aboutFragment = manager.findFragmentByTag("FRAGMENT_SETTINGS_ABOUT_GIRL");
        if (aboutFragment != null) {
            showFragment(manager, aboutFragment);
        }

        Fragment profileFragment = manager.findFragmentByTag("FRAGMENT_SETTINGS_PROFILE_GIRL");
        if (profileFragment != null) {
            showFragment(manager, profileFragment);
        }

        Fragment callFragment = manager.findFragmentByTag("FRAGMENT_SETTINGS_CALL_GIRL");
        if (callFragment != null) {
            showFragment(manager, callFragment);
        }
        
        Fragment lostFragment = manager.findFragmentByTag("FRAGMENT_SETTINGS_LOST_GIRL");
        if (lostFragment != null) {
            showFragment(manager, lostFragment);
        }
        
        
        Fragment alarmSetFragment = manager.findFragmentByTag("FRAGMENT_SETTINGS_ALARM_SET_GIRL");
        if (alarmSetFragment != null) {
            showFragment(manager, alarmSetFragment);
        }
        Fragment alarmFragment = manager.findFragmentByTag("FRAGMENT_SETTINGS_ALARM_GIRL");
        if (alarmFragment != null) {
            showFragment(manager, alarmFragment);
        }
        Fragment alarmRepeatFragment = manager.findFragmentByTag("FRAGMENT_SETTINGS_ALARM_REPEAT_GIRL");
        if (alarmRepeatFragment != null) {
            showFragment(manager, alarmRepeatFragment);
        }
        Fragment doubleClickFragment = manager.findFragmentByTag("FRAGMENT_SETTINGS_DOUBLE_CLICK_GIRL");
        if (doubleClickFragment != null) {
            showFragment(manager, doubleClickFragment);
        }
        
        // All fourteen lookups above must have returned null to reach the main settings page.
        if (   portraitFragment == null
            && goalFragment == null
            && boundFragment == null
            && scanFragment == null
            && helpFragment == null
            && batteryFragment == null
            && aboutFragment == null
            && profileFragment == null
            && callFragment == null
            && lostFragment == null
            && alarmFragment == null
            && alarmSetFragment == null
            && alarmRepeatFragment == null
            && doubleClickFragment == null ) {
            // A missing main page is added after hiding all pages. An existing one goes through
            // showFragment, which does the hiding itself.
            Fragment fragment2 = manager.findFragmentByTag("FRAGMENT_SETTINGS_GIRL");
            if (fragment2 == null) {
                hideAllFragments(manager);
                addFragment(manager, new SettingsFragment(), "FRAGMENT_SETTINGS_GIRL");
            }else{
                showFragment(manager, fragment2);
            }
        }
    }

    /**
     * Hides every fragment found under the seventeen known tags in a single transaction, committed
     * even when none is found. The manager must be non-null. Any fragment under a tag not listed
     * here stays visible.
     */
    public static void hideAllFragments(FragmentManager manager) {
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment fragment = manager.findFragmentByTag("FRAGMENT_HOME_GIRL");
        if (fragment != null) {
            transaction.hide(fragment);
        }
        fragment = manager.findFragmentByTag("FRAGMENT_UV_GIRL");
        if (fragment != null) {
            transaction.hide(fragment);
        }
        fragment = manager.findFragmentByTag("FRAGMENT_SETTINGS_GIRL");
        if (fragment != null) {
            transaction.hide(fragment);
        }

        fragment = manager.findFragmentByTag("FRAGMENT_SETTINGS_PORTRAIT_GIRL");
        if (fragment != null) {
            transaction.hide(fragment);
        }

        fragment = manager.findFragmentByTag("FRAGMENT_SETTINGS_GOAL_GIRL");
        if (fragment != null) {
            transaction.hide(fragment);
        }

        fragment = manager.findFragmentByTag("FRAGMENT_SETTINGS_BOUND_GIRL");
        if (fragment != null) {
            transaction.hide(fragment);
        }

        fragment = manager.findFragmentByTag("FRAGMENT_SETTINGS_SCAN_GIRL");
        if (fragment != null) {
            transaction.hide(fragment);
        }

        fragment = manager.findFragmentByTag("FRAGMENT_SETTINGS_HELP_GIRL");
        if (fragment != null) {
            transaction.hide(fragment);
        }

        fragment = manager.findFragmentByTag("FRAGMENT_SETTINGS_BATTERY_GIRL");
        if (fragment != null) {
            transaction.hide(fragment);
        }

        fragment = manager.findFragmentByTag("FRAGMENT_SETTINGS_ABOUT_GIRL");
        if (fragment != null) {
            transaction.hide(fragment);
        }

        fragment = manager.findFragmentByTag("FRAGMENT_SETTINGS_PROFILE_GIRL");
        if (fragment != null) {
            transaction.hide(fragment);
        }

        fragment = manager.findFragmentByTag("FRAGMENT_SETTINGS_CALL_GIRL");
        if (fragment != null) {
            transaction.hide(fragment);
        }

        fragment = manager.findFragmentByTag("FRAGMENT_SETTINGS_LOST_GIRL");
        if (fragment != null) {
            transaction.hide(fragment);
        }
        fragment = manager.findFragmentByTag("FRAGMENT_SETTINGS_ALARM_SET_GIRL");
        if (fragment != null) {
            transaction.hide(fragment);
        }
        fragment = manager.findFragmentByTag("FRAGMENT_SETTINGS_ALARM_GIRL");
        if (fragment != null) {
            transaction.hide(fragment);
        }
        fragment = manager.findFragmentByTag("FRAGMENT_SETTINGS_ALARM_REPEAT_GIRL");
        if (fragment != null) {
            transaction.hide(fragment);
        }
        fragment = manager.findFragmentByTag("FRAGMENT_SETTINGS_DOUBLE_CLICK_GIRL");
        if (fragment != null) {
            transaction.hide(fragment);
        }

        transaction.commit();
    }

    public static void hideSettingsFragment(FragmentManager manager) {
        // The cast requires the main settings tag to hold a SettingsFragment; any other type there
        // throws ClassCastException. Only that page is hidden.
        SettingsFragment fragment = (SettingsFragment) manager.findFragmentByTag("FRAGMENT_SETTINGS_GIRL");
        if (fragment != null) {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.hide(fragment);
            transaction.commit();
        }
    }

}
