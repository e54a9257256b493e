/*
 * Adapts HomeFragment's page views to its LoopViewPager and does the day switching when a page is
 * instantiated. It steps or redraws currentDate, refreshes the pages beside the current one and
 * notifies the date listener. Pages are never removed, so the same views are reused.
 */
package com.selmemex.paick.main;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.selmemex.paick.util.DateUtils;
import com.selmemex.paick.view.LoopViewPager;

/**
 * PagerAdapter for HomeFragment viewPager.
 * 
 */
class ViewPagerAdapter extends PagerAdapter
{

	HomeFragment	owner;

	ViewPagerAdapter(HomeFragment owner)
	{
		this.owner = owner;
	}

	public int getCount()
	{
		return owner.pageViews.size();
	}

	public boolean isViewFromObject(View view, Object object)
	{
		// Identity works because instantiateItem returns the page view itself as the key.
		return view == object;
	}

	public Object instantiateItem(ViewGroup container, int position)
	{
		owner.viewMode = position;
		owner.scrollToPage(position);
		// destroyItem leaves views attached, so adding one again can throw because it already has
		// a parent, and that exception is ignored.
		try
		{
			((LoopViewPager) container).addView((View) owner.pageViews.get(position));
		} catch (Exception ignored)
		{
		}
		owner.currentPage = owner.viewPager.getCurrentItem();
		if (owner.currentPage != owner.previousPage)
		{
			// fresh visiable fragment page.
			if (position != owner.currentPage)
			{
				// DateSetListener sets isLooping after it has already put the picked day into
				// currentDate, so the page is only redrawn and the flag cleared.
				if (owner.isLooping)
				{
					owner.bindViews((View) owner.pageViews.get(owner.currentPage));
					DateUtils.showDate(owner.getActivity(), owner.currentDate, owner.dateText);
					owner.refreshDay(owner.currentDate, false);
					owner.isLooping = false;
				} else
				{
					if (owner.swipingRight)
					{
						owner.currentDate = DateUtils.previousDay(owner.currentDate);
					} else if (owner.swipingLeft)
					{
						// Stepping forward stops at today, so the shown day never passes it.
						if (owner.currentDate.before(owner.today))
						{
							owner.currentDate = DateUtils.nextDay(owner.currentDate);
						}
					}
				}
				// if the current is first page
				if (owner.currentPage == 0)
				{
					owner.updatePage(2, 1, false);
					owner.updatePage(1, 2, false);
				}
				// if the current is second page
				else if (owner.currentPage == 1)
				{
					owner.updatePage(0, 1, false);
					owner.updatePage(2, 2, false);
				}
				// if the current is third page
				else if (owner.currentPage == 2)
				{
					owner.updatePage(1, 1, false);
					owner.updatePage(0, 2, false);
				}
				// Recording the page makes later calls for the same current page skip this block.
				owner.previousPage = owner.currentPage;
			}
            owner.listener.onDateChanged(owner.currentDate);
		}
		// The click flags are reset on every instantiation, whether or not the page changed.
		owner.circleClicked = false;
		owner.dateClicked = false;
		owner.leftClicked = false;
		owner.rightClicked = false;
		owner.shareClicked = false;
		return owner.pageViews.get(position);
	}

	public void destroyItem(ViewGroup container, int position, Object object)
	{
		// override to keep the item in viewPager.
	}
}
