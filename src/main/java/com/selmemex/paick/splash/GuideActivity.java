/*
 * Shows the first-run guide as three swipeable pages in a ViewPager. setUpViews picks fonts and
 * guide images by the device language, inflates the three page layouts once and stores them in
 * pages, whose order fixes each page's position. GuidePagerAdapter serves those stored views by
 * index, and GuidePageChangeListener moves on to TypeActivity once the last one is reached.
 */
package com.selmemex.paick.splash;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmemex.halo.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * app引导页activity
 * 
 */
public class GuideActivity extends Activity {

	private String TAG = "GuideActivity";

	
	/**
	 * Public static, so these fonts outlive the activity; each setUpViews call replaces them.
	 */
	public static Typeface thinFont = null;
	public static Typeface localFont = null;

	private ImageView page1Image;
	private ImageView page3Image;
	
	private TextView page1Text1;
	private TextView page1Text2;
	private TextView page1Text3;
	
	private TextView page3Text1;
	private TextView page3Text2;
	private TextView page3Text3;
	private TextView page3Text4;
	private TextView page3Text5;
	private TextView page3Text6;
	
	private TextView page3TextA;
	private TextView page3TextB;
	private TextView page3TextC;
	private TextView page3TextD;

	// 各view集合
	ArrayList pages;

	// ViewPager对象
	private ViewPager viewPager;

	/**
	 * 设置布局
	 */
	private void setUpViews() {

		// 设定字体为：细黑
		thinFont = Typeface.createFromAsset(getApplicationContext().getAssets(),"fonts/AppleSDGothicNeo-Thin.otf");

		// Only the language code is compared, so any Chinese locale, whatever its region, takes
		// the Chinese font and images.
		Locale locale  =  Locale.getDefault();
		String language = locale.getLanguage();

		// zh=中文,en=英文
		if(language.equals("zh")) {
			// 中文
			// 设置字体为：方正兰亭黑
			localFont = Typeface.createFromAsset(getApplicationContext().getAssets(),"fonts/FZLTHEL_TC.TTF");

		}else {
			// 英文
			// 设定字体为：细黑
			localFont = Typeface.createFromAsset(getApplicationContext().getAssets(),"fonts/AppleSDGothicNeo-Thin.otf");
		}

		// Pages are inflated with no parent, so they stay detached until GuidePagerAdapter adds
		// them to the ViewPager.
		LayoutInflater mInflater = (LayoutInflater) this.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);

		
		// 引导页3个
		// 引导页1
		View page1View = mInflater.inflate(R.layout.view_guide_page1, null);
		// 引导页3
		View page3View = mInflater.inflate(R.layout.view_guide_page3, null);
		// 引导页4
		View page4View = mInflater.inflate(R.layout.view_guide_page4, null);
		
		// 图片
		page1Image =  (ImageView)page1View.findViewById(R.id.image_guide);
		// Each page has its own view tree, so the same id resolves separately on page 1 and page
		// 3.
		page3Image =  (ImageView)page3View.findViewById(R.id.image_guide);
		
		// Page1
		// 文字
		page1Text1=(TextView) page1View.findViewById(R.id.text_guide_1);
		page1Text2=(TextView) page1View.findViewById(R.id.text_guide_2);
		page1Text3=(TextView) page1View.findViewById(R.id.text_guide_3);
		
		// Page3
		// 文字
		page3Text1=(TextView) page3View.findViewById(R.id.text_guide_1);
		page3Text2=(TextView) page3View.findViewById(R.id.text_guide_2);
		page3Text3=(TextView) page3View.findViewById(R.id.text_guide_3);
		page3Text4=(TextView) page3View.findViewById(R.id.text_guide_4);
		page3Text5=(TextView) page3View.findViewById(R.id.text_guide_5);
		page3Text6=(TextView) page3View.findViewById(R.id.text_guide_6);
		
		page3TextA=(TextView) page3View.findViewById(R.id.text_guide_a);
		page3TextB=(TextView) page3View.findViewById(R.id.text_guide_b);
		page3TextC=(TextView) page3View.findViewById(R.id.text_guide_c);
		page3TextD=(TextView) page3View.findViewById(R.id.text_guide_d);

		
		// 语言选择不同的图片
		// zh=中文,en=英文
		if(language.equals("zh")) {
			// 中文
			// 引导页1图片
			page1Image.setImageResource(R.drawable.image_guide_1_zh);
			// 引导页3图片
			page3Image.setImageResource(R.drawable.image_guide_3_zh);
		}else {
			// 英文
			// 引导页1图片
			page1Image.setImageResource(R.drawable.image_guide_1);
			// 引导页3图片
			page3Image.setImageResource(R.drawable.image_guide_3);
		}

		// 每个页面的Veiw数据
		pages = new ArrayList();

		// Order matters: indexes 0, 1 and 2 are the positions GuidePagerAdapter uses, and index 2
		// (page4View) is the last page, which triggers leaving the guide.
		pages.add(page1View);
		pages.add(page3View);
		pages.add(page4View);

		// 绑定滑动设定
		viewPager = (ViewPager) findViewById(R.id.guidePages);
		viewPager.setVisibility(View.VISIBLE);
		
		// 绑定自定义适配器
		viewPager.setAdapter(new GuidePagerAdapter(this));
		// The adapter and the listener both read this activity's pages, so pages must be filled
		// before they are set.
		viewPager.setOnPageChangeListener(new GuidePageChangeListener(this));
	}


	// 创建引导页
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView must come first, since setUpViews looks up guidePages in this layout.
		setContentView(R.layout.activity_guide);
		
		setUpViews();
	}

	/**
	 * activity销毁时
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * activity停止状态时
	 */
	@Override
	protected void onStop() {
		super.onStop();
	}

	
}
