package com.selmemex.paick.view;

import android.annotation.SuppressLint;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 自定义的缩放动画效果
 * */
public class ZoomPageTransformer implements ViewPager.PageTransformer{

    private static final float MIN_SCALE = 0.96f;

    @SuppressLint("NewApi")
	@Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();
        int pageHeight = view.getHeight();

        // 0 is the centred page, -1 one page left, 1 one page right. Pages beyond that are left
        // untouched.
        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.

        } else if (position <= 1) { // [-1,1]
            // Modify the default slide transition to shrink the page as well
            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
            // Scale falls as 1 - |position| but stops at 0.96, reached once a page is 4% off
            // centre. For example, position 0.02 gives 0.98.
            float vertMargin = pageHeight * (1 - scaleFactor) / 2;
            float horzMargin = pageWidth * (1 - scaleFactor) / 2;
            if (position < 0) {
                // Pulls the shrunken page back toward the centre, offsetting the gap the scaling
                // leaves.
                view.setTranslationX(horzMargin - vertMargin / 2);
            } else {
                view.setTranslationX(-horzMargin + vertMargin / 2);
            }

            // Scale the page down (between MIN_SCALE and 1)
            view.setScaleX(scaleFactor);
            // The alpha below runs from 0.5 at minimum scale to 1 at full size; scale 0.98 gives
            // 0.75.
            view.setScaleY(scaleFactor);

            // Fade the page relative to its size.
            view.setAlpha(0.5f + (scaleFactor - MIN_SCALE) /
                    (1 - MIN_SCALE) * (1 - 0.5f));

        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
        }
        
    }
}
