/*
 * Clicking the view with id text_me resets the settings fragment stack through FragmentNav,
 * fetching the fragment manager first if the activity has none; clicks on any other view are
 * ignored.
 */
package com.selmemex.paick.main.girl;

import android.view.View;

import com.selmemex.halo.R;
import com.selmemex.paick.util.FragmentNav;

class TextMeClickListener implements View.OnClickListener {

    final MainActivityGirl activity;

    TextMeClickListener(MainActivityGirl activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_me:
                if (this.activity.fragmentManager == null) {
                    this.activity.fragmentManager = this.activity.getFragmentManager();
                }
                FragmentNav.resetSettingsFragments(this.activity.fragmentManager);
                return;
            default:
                return;
        }
    }
}
