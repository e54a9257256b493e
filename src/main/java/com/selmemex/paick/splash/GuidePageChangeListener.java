/*
 * Watches guide page scrolling and, once the pager rests on the last page, records that the guide
 * has been seen and replaces the guide with TypeActivity.
 */
package com.selmemex.paick.splash;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.support.v4.view.ViewPager;

/**
 * 页变化事件类
 */
 class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

	final GuideActivity guideActivity;
	

     GuidePageChangeListener(GuideActivity guideActivity) {
		this.guideActivity = guideActivity;
	}

     @Override
     public void onPageSelected(int pageNumber) {
     }

     
     @Override
     public void onPageScrollStateChanged(int state) {       
     }

     // 滑到最后一页时进入类型选择页
     @Override
     public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
         // Position 2 with zero offset means the third page is fully settled; while swiping from
         // the second page the position is 1 with a fractional offset.
         if (position == 2 && positionOffset == 0.0 && positionOffsetPixels == 0) {
        	 SharedPreferences preferences = guideActivity.getSharedPreferences("KEY_WRISTBAND", Context.MODE_PRIVATE);
        	 Editor editor = preferences.edit();
        	 editor.putBoolean("KEY_IS_NEW_START_UP", false);
             // commit writes synchronously, so SplashNavigateTask reads false on the next launch
             // and skips the guide.
             editor.commit();
             
        	 Intent i = new Intent(guideActivity, TypeActivity.class);
             guideActivity.startActivity(i);  
        	 guideActivity.finish();
         }
     }
}
