/*
 * Sits between ViewPager and the user's listener on a LoopViewPager. It converts virtual positions
 * to real ones, which are the virtual position minus one, modulo the real count, before forwarding
 * them. When the pager rests on one of the two copy pages, it jumps without animation to the real
 * page that copy shows, so swiping can go on in either direction.
 */
package com.selmemex.paick.view;

import android.support.v4.view.ViewPager;

class LoopPageChangeListener implements ViewPager.OnPageChangeListener {

	final LoopViewPager pager;

	private float lastOffset;
	private float lastSelectedPosition;

	LoopPageChangeListener(LoopViewPager Pager) {
		this.pager = Pager;
		// -1 means no earlier callback: a jump needs two scroll callbacks in a row with offset 0,
		// and the first selected real page always counts as new.
		this.lastOffset = -1;
		this.lastSelectedPosition = -1;
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPx) {
		int realPosition = position;
		if (pager.adapter != null) {
			realPosition = pager.adapter.toRealPosition(position);
			/*
			 * Once scrolling has settled on a boundary copy, jump to the
			 * matching real page.
			 */
			if (offset == 0 && lastOffset == 0
					&& (position == 0 || position == pager.adapter.getCount() - 1)) {
				pager.setCurrentItem(realPosition, false);
			}
		}
		lastOffset = offset;

		if (pager.userPageListener != null) {
			if (realPosition != pager.adapter.getRealCount() - 1) {
				pager.userPageListener.onPageScrolled(realPosition, offset, offsetPx);
			} else {
				// From the last real page, the next page is the copy of page 0, so past halfway
				// the user listener sees page 0; in either case the offset is reported as 0.
				if (offset > 0.5) {
					pager.userPageListener.onPageScrolled(0, 0, 0);
				} else {
					pager.userPageListener.onPageScrolled(realPosition, 0, 0);
				}
			}
		}
	}

	@Override
	public void onPageSelected(int position) {
		int realPosition = pager.adapter.toRealPosition(position);
		// With 3 real pages, selecting copy position 4 reports page 0, and the silent jump to
		// position 1 that follows is not reported a second time.
		if (lastSelectedPosition != realPosition) {
			lastSelectedPosition = realPosition;
			if (pager.userPageListener != null) {
				pager.userPageListener.onPageSelected(realPosition);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (pager.adapter != null) {

			int position = pager.getSuperCurrentItem();
			int realPosition = pager.adapter.toRealPosition(position);
			/*
			 * When idle (state 0) on a boundary copy, jump to the matching
			 * real page without animation.
			 */
			if (state == 0
					&& (position == 0 || position == pager.adapter.getCount() - 1)) {
				pager.setCurrentItem(realPosition, false);
			}
		}
		if (pager.userPageListener != null) {
			pager.userPageListener.onPageScrollStateChanged(state);
		}
	}
}
