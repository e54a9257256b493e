/*
 * Drawer-close callback that holds the activity but takes no action when the sliding drawer
 * closes.
 */
package com.selmemex.paick.main.girl;

import android.widget.SlidingDrawer;

class DrawerCloseListener implements SlidingDrawer.OnDrawerCloseListener {

    final MainActivityGirl activity;

    DrawerCloseListener(MainActivityGirl activity) {
        this.activity = activity;
    }

    @Override
    public void onDrawerClosed() {
    }
}
