/*
 * Serves the views pre-inflated in GuideActivity.pages instead of creating any; instantiateItem
 * attaches the stored view at a position and returns it as the page key, and destroyItem detaches
 * it again.
 */
package com.selmemex.paick.splash;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * viewPager adapter
 */
class GuidePagerAdapter extends PagerAdapter {

	final GuideActivity guideActivity;
	
	/**
	 * 创建方法
	 * 
	 * @param guideActivity
	 *            ：主对象
	 */
	GuidePagerAdapter(GuideActivity guideActivity) {
		this.guideActivity = guideActivity;
	}
	
	// 返回控件数量
	@Override
	public int getCount() {
		return guideActivity.pages.size();
	}

	// 判断控件是否相同
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity works because instantiateItem returns the view itself as the key.
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		System.out.println("super.getItemPosition(object) = "
				+ super.getItemPosition(object));
		// The default keeps every page where it is, which suits a fixed list.
		return super.getItemPosition(object);
	}

	// 退出的页面
	@Override
	public void destroyItem(View view, int position, Object object) {
		((ViewPager) view).removeView((View) guideActivity.pages.get(position));
	}

	// 进入的页面
	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView((View) guideActivity.pages.get(position));
		return guideActivity.pages.get(position);
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		// Returning null saves no pager state, matching the empty restoreState.
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}
}
