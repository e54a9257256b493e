/*
 * Checks how LoopViewPager wraps a three-page adapter. It holds the adapter in a wrapper,
 * pager.adapter, that adds a copy of the last page before the first and a copy of the first after
 * the last, and it reports real page numbers to callers and listeners. A move onto a copy ends on
 * the matching real page.
 */
package com.selmemex.paick.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoopViewPagerTest {

	@Test
	public void pagerLoopsOverRealPages() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LoopViewPager pager = new LoopViewPager(activity);
		activity.setContentView(pager);
		final List<String> shown = new ArrayList<String>();
		// Three pages, each recording its position in shown when instantiated.
		PagerAdapter pages = new PagerAdapter() {
			public int getCount() {
				return 3;
			}

			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			public Object instantiateItem(ViewGroup container, int position) {
				shown.add("page" + position);
				TextView page = new TextView(container.getContext());
				page.setText("page" + position);
				container.addView(page);
				return page;
			}

			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		};
		final List<Integer> selected = new ArrayList<Integer>();
		// Records each position onPageSelected receives, so the test can check that real positions
		// are reported and not wrapper positions.
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			public void onPageSelected(int position) {
				selected.add(position);
			}
		});
		pager.setAdapter(pages);
		// Measuring and laying out makes the pager instantiate its pages.
		pager.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		pager.layout(0, 0, 300, 200);

		// Wrapped: two boundary copies around the three pages, starting on the first real one.
		assertSame(pages, pager.getAdapter());
		// 5 = 3 real pages + 2 copies: wrapper index 0 is a copy of page 2 and index 4 a copy of
		// page 0.
		assertEquals(5, pager.adapter.getCount());
		assertEquals(0, pager.getCurrentItem());
		// A wrapper index is the real index plus 1 here: real 0 is at index 1.
		assertEquals(1, pager.getSuperCurrentItem());
		assertEquals(2, pager.adapter.toRealPosition(0));
		assertEquals(0, pager.adapter.toRealPosition(4));

		// Real page 2 sits at wrapper index 3.
		pager.setCurrentItem(2);
		assertEquals(2, pager.getCurrentItem());
		assertEquals(3, pager.getSuperCurrentItem());

		// One page past the last real page is the copy of page 0; the pager jumps to the real one.
		pager.setCurrentItem(3, false);
		// setCurrentItem(3) lands on wrapper index 4, the copy of page 0. The pager settles at
		// index 1, and the listener's last value is real page 0.
		assertEquals(0, pager.getCurrentItem());
		assertEquals(1, pager.getSuperCurrentItem());
		assertEquals(Integer.valueOf(0), selected.get(selected.size() - 1));
		// Both ends were instantiated, page 0 at the start and page 2 when it was selected.
		assertTrue(shown.contains("page0") && shown.contains("page2"));
	}
}
