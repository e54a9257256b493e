/*
 * Wraps another PagerAdapter so a ViewPager can loop. It reports two more pages than the wrapped
 * adapter: virtual position 0 shows the last real page and the final position shows the first.
 * Non-fragment adapters are asked for pages by real position through toRealPosition, while save,
 * restore, update and view matching go straight to the wrapped adapter. With boundary caching on,
 * destroying the pages at positions 1 and realCount stores them in cachedItems. The next
 * instantiate at that position returns the stored page instead of creating a new one.
 */
package com.selmemex.paick.view;

import android.os.Parcelable;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

public class LoopPagerAdapter extends PagerAdapter {

	/**
	 * Items kept back from being destroyed, keyed by their virtual position.
	 */
	private SparseArray<CachedItem> cachedItems = new SparseArray<CachedItem>();

	/**
	 * Whether boundary items are cached instead of destroyed.
	 */
	private boolean boundaryCaching;

	private PagerAdapter wrappedAdapter;

	LoopPagerAdapter(PagerAdapter wrappedPagerAdapter) {
		this.wrappedAdapter = wrappedPagerAdapter;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		int realPosition;
		if (wrappedAdapter instanceof FragmentPagerAdapter
				|| wrappedAdapter instanceof FragmentStatePagerAdapter) {
			// fragment adapters get the virtual position unchanged
			realPosition = position;
		} else {
			realPosition = toRealPosition(position);
		}
		if (boundaryCaching) {
			// The entry is removed as it is returned, so each cached object is handed back once.
			CachedItem cachedItem = cachedItems.get(position);
			if (cachedItem != null) {
				cachedItems.remove(position);
				return cachedItem.object;
			}
		}
		return wrappedAdapter.instantiateItem(container, realPosition);
	}

	private int getFirstBoundaryIndex() {
		return 1;
	}

	/**
	 * Virtual positions 1 and realCount hold real pages 0 and realCount - 1; with 3 real pages
	 * these are 1 and 3, not the copies at 0 and 4.
	 */
	private int getLastBoundaryIndex() {
		return getFirstBoundaryIndex() + getRealCount() - 1;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		wrappedAdapter.restoreState(state, loader);
	}

	@Override
	public int getCount() {
		// Example: 3 wrapped pages give 5 virtual positions, 0 to 4.
		return wrappedAdapter.getCount() + 2;
	}

	@Override
	public Parcelable saveState() {
		return wrappedAdapter.saveState();
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		wrappedAdapter.setPrimaryItem(container, position, object);
	}

	@Override
	@SuppressWarnings("deprecation")
	public void destroyItem(ViewGroup container, int position, Object object) {
		int firstBoundary = getFirstBoundaryIndex();
		int lastBoundary = getLastBoundaryIndex();
		int realPosition;
		if (wrappedAdapter instanceof FragmentPagerAdapter
				|| wrappedAdapter instanceof FragmentStatePagerAdapter) {
			// fragment adapters get the virtual position unchanged
			realPosition = position;
		} else {
			realPosition = toRealPosition(position);
		}
		// A boundary page goes into the cache instead of to the wrapped adapter, so its object
		// stays alive until instantiateItem takes it back.
		if (boundaryCaching
				&& (position == firstBoundary || position == lastBoundary)) {
			cachedItems.put(position, new CachedItem(container, realPosition,
					object));
		} else {
			wrappedAdapter.destroyItem(container, realPosition, object);
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return wrappedAdapter.isViewFromObject(view, object);
	}

	@Override
	public void startUpdate(ViewGroup container) {
		wrappedAdapter.startUpdate(container);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		wrappedAdapter.finishUpdate(container);
	}

	public int getRealCount() {
		return wrappedAdapter.getCount();
	}

	public PagerAdapter getWrappedAdapter() {
		return wrappedAdapter;
	}

	int toRealPosition(int position) {
		int realCount = getRealCount();
		// An empty wrapped adapter maps every position to 0, which also avoids a modulo by zero.
		if (realCount == 0) {
			return 0;
		}
		// Subtract one for the leading copy; Java's % keeps the dividend's sign, so position 0
		// gives -1 and needs the correction below. With 3 real pages: 0 maps to 2, 1 to 0, 3 to 2,
		// and 4 to 0.
		int realPosition = (position - 1) % realCount;
		if (realPosition < 0) {
			realPosition += realCount;
		}
		return realPosition;
	}

	public int toVirtualPosition(int realPosition) {
		// Inverse of toRealPosition for real positions 0 to realCount - 1; real page 0 maps to 1,
		// the first position that is not a copy.
		return realPosition + 1;
	}

	/**
	 * Affects later destroy and instantiate calls; items already in cachedItems stay there.
	 */
	void setBoundaryCaching(boolean flag) {
		this.boundaryCaching = flag;
	}
}
