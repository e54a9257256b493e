/*
 * Switches which page is visible in the R.id.layout_content container of an android.app
 * FragmentManager, finding pages by fixed tag strings: a home page, a settings page and fourteen
 * settings subpages. Every helper builds and commits its own transactions, so one call can commit
 * several in sequence. Showing a page goes through hideAllFragments, which hides every known tag,
 * then shows the chosen one. resetSettings tears down the subpages and returns to settings, while
 * restoreSettings re-shows surviving subpages and falls back to settings only when none exist.
 */
package com.selmemex.paick.util;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

import com.selmemex.halo.R;
import com.selmemex.paick.main.HomeFragment;
import com.selmemex.paick.main.SettingsFragment;

public class FragmentNavigator {
	
	/**
	 * Adds the fragment into layout_content under the tag later used to find it again. A null
	 * manager returns at once; a null fragment leaves the begun transaction uncommitted, so
	 * nothing changes.
	 */
	public static void addFragment(FragmentManager fm, Fragment mFragment, String tag) {
		if (fm==null) {
			return;
		}
		FragmentTransaction ft = fm.beginTransaction();
		if (mFragment!=null) {
			ft.add(R.id.layout_content, mFragment, tag);
			ft.commit();
		}
	}
	
	/**
	 * Removes the fragment in its own committed transaction; a null fragment is ignored and no
	 * transaction is started.
	 */
	public static void removeFragment(FragmentManager fm, Fragment mFragment) {
		if (mFragment!=null) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.remove(mFragment);
			ft.commit();
		}
	}
	
	/**
	 * Uses two transactions: hideAllFragments commits the hides first, then this one shows the
	 * target. Because they commit in that order, a target that is itself a tagged page ends
	 * visible while all other tagged pages stay hidden. With a null target, every tagged page is
	 * left hidden.
	 */
	public static void showFragment(FragmentManager fm, Fragment mFragment) {
		hideAllFragments(fm);
		FragmentTransaction ft = fm.beginTransaction();
		if (mFragment!=null)
		{
			ft.show(mFragment);
			ft.commit();
		}
	}
	
	/**
	 * Hides only the main settings page; any subpages keep their current visibility.
	 */
	public static void hideSettings(FragmentManager fm) {
		SettingsFragment mSettingsFragment = (SettingsFragment) fm.findFragmentByTag("FRAGMENT_SETTINGS");
		if (mSettingsFragment!=null) {
			FragmentTransaction mSettingsFT = fm.beginTransaction();
			mSettingsFT.hide(mSettingsFragment);
			mSettingsFT.commit();
		}
	}
	
	/**
	 * An existing fragment under the tag takes priority, and the passed instance is then ignored.
	 * When nothing has that tag, the new fragment is added without hiding the pages already shown.
	 */
	public static void showOrAddFragment(FragmentManager fm, Fragment mFragment, String tag) {
		Fragment fragment = fm.findFragmentByTag(tag);
		if (fragment!=null) {
			showFragment(fm, fragment);
		} else {
			addFragment(fm, mFragment, tag);
		}
	}
	
	/**
	 * Each subpage present is removed in a separate transaction, so up to fourteen commits run
	 * before the settings page is brought forward.
	 */
	public static void resetSettings(FragmentManager fm) {
		if (fm==null) {
			return;
		}
		Fragment mPortraitSettingsFragment = fm.findFragmentByTag("FRAGMENT_SETTINGS_PORTRAIT");
		if (mPortraitSettingsFragment!=null) {
			removeFragment(fm, mPortraitSettingsFragment);
		}

		Fragment mGoalSettingsFragment = fm.findFragmentByTag("FRAGMENT_SETTINGS_GOAL");
		if (mGoalSettingsFragment!=null) {
			removeFragment(fm, mGoalSettingsFragment);
		}

		Fragment mSecurityPairFragment = fm.findFragmentByTag("FRAGMENT_SETTINGS_BOUND");
		if (mSecurityPairFragment!=null) {
			removeFragment(fm, mSecurityPairFragment);
		}
		
		Fragment mSecurityRegisterFragment = fm.findFragmentByTag("FRAGMENT_SETTINGS_BOUND_SCAN");
		if (mSecurityRegisterFragment!=null) {
			removeFragment(fm, mSecurityRegisterFragment);
		}
		
		Fragment mSecurityHelpFragment = fm.findFragmentByTag("FRAGMENT_SETTINGS_BOUND_HELP");
		if (mSecurityHelpFragment!=null) {
			removeFragment(fm, mSecurityHelpFragment);
		}
		
		Fragment mBatteryFragment = fm.findFragmentByTag("FRAGMENT_SETTINGS_BATTERY");
		if (mBatteryFragment!=null) {
			removeFragment(fm, mBatteryFragment);
		}
		
		Fragment mAboutFragment = fm.findFragmentByTag("FRAGMENT_SETTINGS_ABOUT");
		if (mAboutFragment!=null) {
			removeFragment(fm, mAboutFragment);
		}
		
		Fragment mProfileFragment = fm.findFragmentByTag("FRAGMENT_SETTINGS_PROFILE");
		if (mProfileFragment!=null) {
			removeFragment(fm, mProfileFragment);
		}
		
		Fragment mCallSettingsFragment = fm.findFragmentByTag("FRAGMENT_SETTINGS_CALL");
		if (mCallSettingsFragment!=null) {
			removeFragment(fm, mCallSettingsFragment);
		}
		
		Fragment mLostSettingsFragment = fm.findFragmentByTag("FRAGMENT_SETTINGS_LOST");
		if (mLostSettingsFragment!=null) {
			removeFragment(fm, mLostSettingsFragment);
		}
		
		Fragment mAlarmSetFragment = fm.findFragmentByTag("FRAGMENT_SETTINGS_ALARM_SET");
		if (mAlarmSetFragment!=null) {
			removeFragment(fm, mAlarmSetFragment);
		}
		Fragment mAlarmFragment = fm.findFragmentByTag("FRAGMENT_SETTINGS_ALARM");
		if (mAlarmFragment!=null) {
			removeFragment(fm, mAlarmFragment);
		}
		Fragment mAlarmRepeatFragment = fm.findFragmentByTag("FRAGMENT_SETTINGS_ALARM_REPEAT");
		if (mAlarmRepeatFragment!=null) {
			removeFragment(fm, mAlarmRepeatFragment);
		}
		
		Fragment mDoubleClickFragment = fm.findFragmentByTag("FRAGMENT_SETTINGS_DOUBLE_CLICK");
		if (mDoubleClickFragment!=null) {
			removeFragment(fm, mDoubleClickFragment);
		}

		// show settings fragment
		Fragment mSettingsFragment = fm.findFragmentByTag("FRAGMENT_SETTINGS");
		// showFragment already hides the other tagged pages before showing settings.
		if (mSettingsFragment!=null) {
			showFragment(fm, mSettingsFragment);
		} else {
			// addFragment hides nothing, so the other pages are hidden first.
			hideAllFragments(fm);
			addFragment(fm, new SettingsFragment(), "FRAGMENT_SETTINGS");
		}
	}
	
	/**
	 * Runs showFragment on every subpage it finds, and each call hides everything before showing
	 * its page. So when several exist, the last one in this order stays visible. For example, with
	 * both GOAL and ALARM present, GOAL is shown and then hidden again when ALARM is shown.
	 * DOUBLE_CLICK therefore has the highest priority.
	 */
	public static void restoreSettings(FragmentManager fm) {
		if (fm==null) {
			return;
		}
		Fragment mPortraitSettingsFragment = fm.findFragmentByTag("FRAGMENT_SETTINGS_PORTRAIT");
		if (mPortraitSettingsFragment!=null) {
			showFragment(fm, mPortraitSettingsFragment);
		}

		Fragment mGoalSettingsFragment = fm.findFragmentByTag("FRAGMENT_SETTINGS_GOAL");
		if (mGoalSettingsFragment!=null) {
			showFragment(fm, mGoalSettingsFragment);
		}

		Fragment mSecurityPairFragment = fm.findFragmentByTag("FRAGMENT_SETTINGS_BOUND");
		if (mSecurityPairFragment!=null) {
			showFragment(fm, mSecurityPairFragment);
		}
		
		Fragment mSecurityRegisterFragment = fm.findFragmentByTag("FRAGMENT_SETTINGS_BOUND_SCAN");
		if (mSecurityRegisterFragment!=null) {
			showFragment(fm, mSecurityRegisterFragment);
		}
		
		Fragment mSecurityHelpFragment = fm.findFragmentByTag("FRAGMENT_SETTINGS_BOUND_HELP");
		if (mSecurityHelpFragment!=null) {
			showFragment(fm, mSecurityHelpFragment);
		}
		
		Fragment mBatteryFragment = fm.findFragmentByTag("FRAGMENT_SETTINGS_BATTERY");
		if (mBatteryFragment!=null) {
			showFragment(fm, mBatteryFragment);
		}
		
		Fragment mAboutFragment = fm.findFragmentByTag("FRAGMENT_SETTINGS_ABOUT");
		if (mAboutFragment!=null) {
			showFragment(fm, mAboutFragment);
		}
		
		Fragment mProfileFragment = fm.findFragmentByTag("FRAGMENT_SETTINGS_PROFILE");
		if (mProfileFragment!=null) {
			showFragment(fm, mProfileFragment);
		}
		
		Fragment mCallSettingsFragment = fm.findFragmentByTag("FRAGMENT_SETTINGS_CALL");
		if (mCallSettingsFragment!=null) {
			showFragment(fm, mCallSettingsFragment);
		}
		
		Fragment mLostSettingsFragment = fm.findFragmentByTag("FRAGMENT_SETTINGS_LOST");
		if (mLostSettingsFragment!=null) {
			showFragment(fm, mLostSettingsFragment);
		}
		
		Fragment mAlarmSetFragment = fm.findFragmentByTag("FRAGMENT_SETTINGS_ALARM_SET");
		if (mAlarmSetFragment!=null) {
			showFragment(fm, mAlarmSetFragment);
		}
		Fragment mAlarmFragment = fm.findFragmentByTag("FRAGMENT_SETTINGS_ALARM");
		if (mAlarmFragment!=null) {
			showFragment(fm, mAlarmFragment);
		}
		Fragment mAlarmRepeatFragment = fm.findFragmentByTag("FRAGMENT_SETTINGS_ALARM_REPEAT");
		if (mAlarmRepeatFragment!=null) {
			showFragment(fm, mAlarmRepeatFragment);
		}
		
		Fragment mDoubleClickFragment = fm.findFragmentByTag("FRAGMENT_SETTINGS_DOUBLE_CLICK");
		if (mDoubleClickFragment!=null) {
			showFragment(fm, mDoubleClickFragment);
		}

		// Finding any subpage means one is now visible, so returning here keeps the settings page
		// from covering it.
		if (mPortraitSettingsFragment!=null || mGoalSettingsFragment!=null || 
				mSecurityPairFragment!=null || mSecurityRegisterFragment!=null || mSecurityHelpFragment!=null
				|| mBatteryFragment!=null || mAboutFragment!=null || mProfileFragment!=null || mCallSettingsFragment!=null
				|| mLostSettingsFragment != null || mAlarmSetFragment!=null || mAlarmFragment!=null 
				|| mAlarmRepeatFragment!=null || mDoubleClickFragment!=null){
			return;
		}

		// show settings fragment
		Fragment mSettingsFragment = fm.findFragmentByTag("FRAGMENT_SETTINGS");
		if (mSettingsFragment!=null) {
			showFragment(fm, mSettingsFragment);
		} else {
			// addFragment hides nothing, so without this step the newly added settings page would
			// share the container with whatever page was visible.
			hideAllFragments(fm);
			addFragment(fm, new SettingsFragment(), "FRAGMENT_SETTINGS");
		}
	}
	
	/**
	 * Collects every hide into one transaction, so the pages disappear together. Fragments under
	 * tags not listed here are left as they are. The transaction is committed even when no tag is
	 * found.
	 */
	public static void hideAllFragments(FragmentManager fm) {
		FragmentTransaction ft = fm.beginTransaction();
		Fragment fragment = fm.findFragmentByTag("FRAGMENT_HOME");
		if (fragment!=null) {
			ft.hide(fragment);
		}

		fragment = fm.findFragmentByTag("FRAGMENT_SETTINGS");
		if (fragment!=null) {
			ft.hide(fragment);
		}
		
		fragment = fm.findFragmentByTag("FRAGMENT_SETTINGS_PORTRAIT");
		if (fragment!=null) {
			ft.hide(fragment);
		}

		fragment = fm.findFragmentByTag("FRAGMENT_SETTINGS_GOAL");
		if (fragment!=null) {
			ft.hide(fragment);
		}

		fragment = fm.findFragmentByTag("FRAGMENT_SETTINGS_BOUND");
		if (fragment!=null) {
			ft.hide(fragment);
		}
		
		fragment = fm.findFragmentByTag("FRAGMENT_SETTINGS_BOUND_SCAN");
		if (fragment!=null) {
			ft.hide(fragment);
		}
		
		fragment = fm.findFragmentByTag("FRAGMENT_SETTINGS_BOUND_HELP");
		if (fragment!=null) {
			ft.hide(fragment);
		}
		
		fragment = fm.findFragmentByTag("FRAGMENT_SETTINGS_BATTERY");
		if (fragment!=null) {
			ft.hide(fragment);
		}
		
		fragment = fm.findFragmentByTag("FRAGMENT_SETTINGS_ABOUT");
		if (fragment!=null) {
			ft.hide(fragment);
		}
		
		fragment = fm.findFragmentByTag("FRAGMENT_SETTINGS_PROFILE");
		if (fragment!=null) {
			ft.hide(fragment);
		}
		
		fragment = fm.findFragmentByTag("FRAGMENT_SETTINGS_CALL");
		if (fragment!=null) {
			ft.hide(fragment);
		}
		
		fragment = fm.findFragmentByTag("FRAGMENT_SETTINGS_LOST");
		if (fragment!=null) {
			ft.hide(fragment);
		}
		
		fragment = fm.findFragmentByTag("FRAGMENT_SETTINGS_ALARM_SET");
		if (fragment!=null) {
			ft.hide(fragment);
		}
		fragment = fm.findFragmentByTag("FRAGMENT_SETTINGS_ALARM");
		if (fragment!=null) {
			ft.hide(fragment);
		}
		fragment = fm.findFragmentByTag("FRAGMENT_SETTINGS_ALARM_REPEAT");
		if (fragment!=null) {
			ft.hide(fragment);
		}
		fragment = fm.findFragmentByTag("FRAGMENT_SETTINGS_DOUBLE_CLICK");
		if (fragment!=null) {
			ft.hide(fragment);
		}
		ft.commit();
	}
	
	/**
	 * Removes the current page and then shows the settings page directly, without hiding the other
	 * tagged pages, unlike switchToSettings. If settings does not exist yet, it is added on top of
	 * whatever remains visible.
	 */
	public static void returnToSettings(Fragment currentFragment, String targetFragmentTag) {
		// The manager is read from the fragment before it is removed, and the same manager is
		// reused for every step that follows.
		FragmentManager fm = currentFragment.getFragmentManager();
		Fragment targetFragment = fm.findFragmentByTag(targetFragmentTag);
		if (targetFragment==null) {
			targetFragment = currentFragment;
		}
		
		// The removal is committed before settings is looked up, so the current page is scheduled
		// to leave before settings appears.
		removeFragment(fm, currentFragment);
		
		Fragment mSettingsFragment = fm.findFragmentByTag("FRAGMENT_SETTINGS");
		if (mSettingsFragment!=null) {
			FragmentTransaction ft = fm.beginTransaction();
			if (targetFragment!=null) {
				ft.show(mSettingsFragment);
				ft.commit();
			}
		} else {
			addFragment(fm, new SettingsFragment(), "FRAGMENT_SETTINGS");
		}
	}
	
	/**
	 * Same removal as returnToSettings, but settings is shown through showFragment, so every other
	 * tagged page is hidden first. When settings has to be added, nothing is hidden.
	 */
	public static void switchToSettings(Fragment currentFragment, String targetFragmentTag) {
		FragmentManager fm = currentFragment.getFragmentManager();
		Fragment targetFragment = fm.findFragmentByTag(targetFragmentTag);
		if (targetFragment==null) {
			targetFragment = currentFragment;
		}
		
		removeFragment(fm, currentFragment);
		
		Fragment mSettingsFragment = fm.findFragmentByTag("FRAGMENT_SETTINGS");
		if (mSettingsFragment!=null) {
			showFragment(fm, mSettingsFragment);
		} else {
			addFragment(fm, new SettingsFragment(), "FRAGMENT_SETTINGS");
		}
	}
	
	/**
	 * Brings the home page forward, adding it on first use under FRAGMENT_HOME.
	 */
	public static void showHome(FragmentManager fm) {
		if (fm==null) {
			return;
		}
		Fragment mHomeFragment = fm.findFragmentByTag("FRAGMENT_HOME");
		if (mHomeFragment==null) {
			// Hiding must come before the add, because addFragment leaves existing pages visible.
			hideAllFragments(fm);
			addFragment(fm, new HomeFragment(), "FRAGMENT_HOME");
		} else {
			// showFragment hides everything again before showing home, so this path commits two
			// hide transactions and then a show.
			hideAllFragments(fm);
			showFragment(fm, mHomeFragment);
		}
	}
}
