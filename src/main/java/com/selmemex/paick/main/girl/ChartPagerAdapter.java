/*
 * Supplies HomeFragment's pageViews to a looping pager and uses instantiateItem as the hook that
 * keeps the shown date in step with swipes. Each instantiation records the position, switches the
 * day and attaches the view. When the pager's current item differs from the last handled
 * pageIndex, it adjusts currentDate, refreshes the other two pages and notifies the date listener.
 * It then clears the fragment's touch flags. All state lives in HomeFragment fields.
 */
package com.selmemex.paick.main.girl;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.selmemex.paick.util.DateUtils;
import com.selmemex.paick.view.LoopViewPager;

class ChartPagerAdapter extends PagerAdapter {

	private final HomeFragment fragment;

	ChartPagerAdapter(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public int getCount() {
		// The ring updates below handle only positions 0 to 2.
		return fragment.pageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are the views themselves, so the key returned by instantiateItem is matched by
		// identity.
		return (view == object);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		fragment.pageState = position;
		fragment.switchDay(position);
		try {
			((LoopViewPager) container).addView(fragment.pageViews.get(position));
		} catch (Exception e) {

		}

		fragment.pagerPosition = fragment.viewPager.getCurrentItem();
		// Runs only when the pager now sits on a page other than pageIndex, the last one handled.
		if (fragment.pagerPosition != fragment.pageIndex) {
			if (position != fragment.pagerPosition) {

				// pageChanged is set by the date picker and means currentDate already holds the
				// target, which is loaded into the current page before the flag is cleared.
				// Without it, the swipe flags move currentDate by one day.
				if (fragment.pageChanged) {
					fragment.initViews(
							fragment.pageViews.get(fragment.pagerPosition));
					DateUtils.showDate(fragment.getActivity(), fragment.currentDate,
							fragment.dateText);
					fragment.loadDay(fragment.currentDate, false);
					fragment.pageChanged = false;
				} else if (fragment.turningNext) {
					fragment.currentDate = DateUtils.previousDay(fragment.currentDate);
				} else if (fragment.turningPrev) {
					// Moves forward only while currentDate is before today, so it never passes
					// today.
					if (fragment.currentDate.before(fragment.today))
						fragment.currentDate = DateUtils.nextDay(fragment.currentDate);
				}
				// The three pages form a ring: for current page p, page (p+2)%3 gets slot 1 and
				// page (p+1)%3 gets slot 2. For p=1 that gives page 0 with 1 and page 2 with 2.
				if (fragment.pagerPosition == 0) {
					fragment.updateDayAt(2, 1, false);
					fragment.updateDayAt(1, 2, false);
				} else if (fragment.pagerPosition == 1) {
					fragment.updateDayAt(0, 1, false);
					fragment.updateDayAt(2, 2, false);
				} else if (fragment.pagerPosition == 2) {
					fragment.updateDayAt(1, 1, false);
					fragment.updateDayAt(0, 2, false);
				}
				fragment.pageIndex = fragment.pagerPosition;
			}
			fragment.listener.onDateChanged(fragment.currentDate);
		}

		// The touch flags are cleared on every instantiation, whichever branch ran above.
		fragment.shareTouched = false;
		fragment.dateTouched = false;
		fragment.leftTouched = false;
		fragment.rightTouched = false;
		fragment.shareTouchedBtn = false;
		return fragment.pageViews.get(position);
	}
}
