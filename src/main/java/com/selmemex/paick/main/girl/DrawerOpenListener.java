/*
 * Drawer-open callback that holds the activity but takes no action when the sliding drawer opens.
 */
package com.selmemex.paick.main.girl;

import android.widget.SlidingDrawer;

class DrawerOpenListener implements SlidingDrawer.OnDrawerOpenListener {

    final MainActivityGirl activity;

    DrawerOpenListener(MainActivityGirl activity) {
        this.activity = activity;
    }

    @Override
    public void onDrawerOpened() {
    }
}
