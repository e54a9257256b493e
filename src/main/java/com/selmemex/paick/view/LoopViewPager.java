package com.selmemex.paick.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;

/**
 * Wraps the adapter in LoopPagerAdapter. The parent class sees virtual positions 0..n+1, while
 * callers see real positions 0..n-1.
 */
public class LoopViewPager extends ViewPager {

	private boolean boundaryCaching = false;

	/**
	 * Looping wrapper around the adapter passed to {@link #setAdapter(PagerAdapter)}.
	 */
	LoopPagerAdapter adapter;

	/*
	 * Keep a reference to the OnPageChangeListener which
	 * ViewPager.setOnPageChangeListener(listener) gives us
	 */
	OnPageChangeListener userPageListener;

	/*
	 * Actual PageChangeListener added to ViewPager to adjust current item when
	 * needed
	 */
	private OnPageChangeListener pageListener = new LoopPageChangeListener(
			this);

	public LoopViewPager(Context context) {
		super(context);
		initPageListener();
	}

	public LoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPageListener();
	}

	/**
	 * We have to ensure that the page listener isn't overwritten.
	 */
	private void initPageListener() {
		// Registered through super because the override below only stores the caller's listener.
		// LoopPageChangeListener then forwards translated positions to it.
		super.setOnPageChangeListener(pageListener);
	}

	/**
	 * Current item as a position of the wrapping adapter.
	 */
	int getSuperCurrentItem() {
		return super.getCurrentItem();
	}

	@Override
	public void setCurrentItem(int item) {
		// Compares real positions, so reselecting the current page does nothing.
		if (getCurrentItem() != item)
			setCurrentItem(item, true);
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		// Shifts a real position by one into the virtual range; real 0 becomes virtual 1.
		super.setCurrentItem(adapter.toVirtualPosition(item),
				smoothScroll);
	}

	@Override
	public int getCurrentItem() {
		if (adapter != null) {
			return adapter.toRealPosition(super.getCurrentItem());
		}
		// Before an adapter is set, this always reports 0.
		return 0;
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		this.adapter = new LoopPagerAdapter(adapter);
		this.adapter.setBoundaryCaching(boundaryCaching);
		super.setAdapter(this.adapter);
		// Starts on virtual 1, the first real page, not the copy at 0.
		setCurrentItem(0, false);
	}

	@Override
	public PagerAdapter getAdapter() {
		// Hands back the caller's adapter, not the wrapper. Returns null before setAdapter.
		return adapter != null ? adapter.getWrappedAdapter() : adapter;
	}

	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		userPageListener = listener;
	}

	/**
	 * Set whether boundary items should cache their instantiated views
	 * instead of destroying them.
	 * 
	 * @param boundaryCaching
	 *            <code>True</code> if boundary items will from now on be cached
	 */
	public void setBoundaryCaching(boolean boundaryCaching) {
		// Stored so that an adapter set later picks up the setting too.
		this.boundaryCaching = boundaryCaching;
		if (adapter != null) {
			adapter.setBoundaryCaching(boundaryCaching);
		}
	}
}
