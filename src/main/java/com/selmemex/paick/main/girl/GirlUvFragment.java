/*
 * Shows a profile's UV readings in one of two layouts. For today, the latest stored reading sets a
 * group of icons, advice texts and a notice. For an earlier day, the readings are reduced to one
 * peak value per group and drawn as a chart over the hour labels of that day. currentDate holds
 * the day being viewed and today is reset on every resume; previousDay, nextDay and the date
 * picker move currentDate, and refreshView then picks and fills a layout. onCreateView must run
 * first, since it binds the views, sets currentDate, loads share targets and creates wxApi;
 * sharing copies the window's drawing cache into shareBitmap and sends it to the target picked in
 * a dialog.
 */
package com.selmemex.paick.main.girl;

import a.a.b_2;

import com.selmemex.halo.R;
import com.selmemex.paick.bean.DailyCount;
import com.selmemex.paick.bean.SleepRecord;
import com.selmemex.paick.common.Constants;
import com.selmemex.paick.db.RecordDao;
import com.selmemex.paick.util.ChartBuilder;
import com.selmemex.paick.util.DateUtils;
import com.selmemex.paick.util.DialogUtils;
import com.selmemex.paick.util.ShareHelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GirlUvFragment extends Fragment {

	private SharedPreferences prefs;
	private RelativeLayout layoutCircle;
	/**
	 * refreshView shows exactly one of this layout and layoutToday: layoutToday when currentDate
	 * equals today, this one for any other day.
	 */
	private FrameLayout layoutNoToday;
	private RelativeLayout layoutChartUv;
	private LinearLayout layoutToday;
	private TextView textUvLevel;
	private TextView textUvLevelDesc;
	private TextView textSpf;
	
	private TextView textPa;
	private TextView textSunburnTime;
	private TextView textNotice;
	private TextView textTrace;
	private TextView textProduct;
	/**
	 * Package-private, so other classes in this package can reach it. It always shows currentDate,
	 * because every path that moves or redraws the date calls DateUtils.showDate on it, and a
	 * click on it goes to clickListener.
	 */
	TextView textDate;
	private TextView buttonDateLeft;
	private TextView buttonDateRight;
	private ImageView imageLevel;
	private ImageView imageGlasses;
	private ImageView imageHat;
	private ImageView imageSpf;
	private ImageView imageClothes;
	private ImageView imageUmbrella;
	private ImageView imageShare;
	
	//default
	private TextView textDefault;
	private TextView textDefault2;
	private TextView textDefault3;
	private TextView textDefault11;
	private TextView textDefault12;
	private TextView textDefault13;
	private TextView textDefault14;
	private TextView textDefault15;

	private AlertDialog shareDialog;

	/**
	 * The day being viewed. It starts as DateUtils.getToday() in onCreateView, and refreshView
	 * compares it to today with Calendar.equals, which checks the exact instant and calendar
	 * settings. It only counts as today when it holds the same instant that getToday produces.
	 */
	Calendar currentDate;

	private String tag = "SettingsFragment";

	/**
	 * Replaced by the ChartBuilder result on every loadDayChart call, so this first object is only
	 * held until the first chart is built.
	 */
	private a.a.b.c chartData = new a.a.b.c(); // chart data
	/**
	 * Like chartData, this is swapped for a new object from ChartBuilder each time a past day is
	 * drawn.
	 */
	private a.a.c.d chartConfig = new a.a.c.d(); // chart configure
	/**
	 * Built fresh for each past day and added to layoutChartUv after the old chart is removed from
	 * it.
	 */
	private b_2 chartView;

	private boolean shareReady = false;
	/**
	 * The decor view's drawing cache, set by captureScreen and sent by shareImage, shareToWeibo
	 * and shareToQzone. It belongs to shareView's cache, which captureScreen destroys before it
	 * takes the next capture.
	 */
	private Bitmap shareBitmap;
	/**
	 * Set in onAttach to the host activity, which must implement SyncListener.
	 */
	SyncListener uvListener;
	/**
	 * Filled once per view creation by ShareHelper.getShareTargets, and looked up by activity
	 * class name strings. While it is null, the Weibo and Qzone actions do nothing at all and show
	 * no toast.
	 */
	private Map shareTargets;

	/**
	 * Reset to DateUtils.getToday() in every onResume. It is the upper bound for nextDay and the
	 * test refreshView uses to choose the today layout.
	 */
	private Calendar today;

	private int wristbandId = -1;

	/**
	 * Keeps the view from the last capture, so its drawing cache can be dropped before the next
	 * capture replaces shareBitmap.
	 */
	private View shareView = null;

	/**
	 * One listener, built with this fragment when the fragment is constructed. It serves the sync
	 * button, the share icon, the date text, both date arrows and all four share targets in the
	 * dialog.
	 */
	private View.OnClickListener clickListener = new ToolbarClickListener(this); 

	//wechat
	private com.a.a.b.b.b wxApi;

	/**
	 * The host activity must implement SyncListener. The cast is checked before
	 * super.onAttach, so a wrong host fails at attach time with a message naming it.
	 */
	@Override
	public void onAttach(Activity activity) {
		
		try{
			uvListener = (SyncListener) activity;
		} catch(ClassCastException e){
			throw new ClassCastException(activity.toString() + " must implement SyncListener");
		}
		super.onAttach(activity);
	}
	
	  /**
	   * Returns type followed by the current time in milliseconds, or just the milliseconds when
	   * type is null. For example, "img" at 1000 gives "img1000". shareImage uses the result for
	   * req.a, so two calls in the same millisecond give the same text.
	   */
	  private String buildTimeName(String type){
		  if(type == null){
			  return String.valueOf(System.currentTimeMillis());			  
		  } else {			  
			  return type + System.currentTimeMillis();
		  }
		}
	  
		/**
		 * For each key of nonMerged, the result holds either the DailyCount whose date equals that
		 * key, or a new DailyCount carrying only that date. Entries of daily whose dates are not
		 * keys are dropped, and when two share a key the later one wins. The result follows the
		 * map's key order. The map itself is written into, so the caller's map changes. Example:
		 * keys 9:00, 10:00 and 11:00, with daily holding 10:00 count 5 and 14:00 count 7, give
		 * three items: empty 9:00, 10:00 with 5, and empty 11:00.
		 */
		public static List mergeDayRecords(Map nonMerged, List daily) {
			List merged = new ArrayList();
			// A null list or map gives an empty list, so the chart is built with no points at all,
			// not even empty hour slots.
			if(daily == null || nonMerged == null) return merged;
			for(DailyCount dc : (List<DailyCount>) daily){
				Calendar d = dc.getDate();
				// containsKey uses Calendar.equals, so a daily date matches a key only when both
				// hold exactly the same instant, as loadDayChart ensures by truncating each
				// group's time to the hour.
				if(nonMerged.containsKey(d)){
					nonMerged.put(d, dc);
				}
			}
			Iterator ir = nonMerged.keySet().iterator();
			while(ir.hasNext()){
				Calendar date = (Calendar) ir.next();
				DailyCount dc = (DailyCount) nonMerged.get(date);
				if(dc == null){
					dc = new DailyCount();
					dc.setDate(date);
				}
				merged.add(dc);
			}
			return merged;
		}
	  
		/**
		 * Type 0 sets req.c to 1 and type 1 sets it to 0; any other type leaves req.c at its
		 * default. When wxApi.a() returns false, a toast shows and the dialog stays open.
		 * Otherwise the dialog is dismissed even when shareBitmap is null and nothing is sent.
		 */
		private void shareImage(int type) {
			if (wxApi.a()) {
				if (shareBitmap != null) {
					com.a.a.b.b.g imageData = new com.a.a.b.b.g(shareBitmap);
					com.a.a.b.b.h msg = new com.a.a.b.b.h();
					msg.e = imageData;
					// A 90 by 150 scaled copy of the capture is made for msg.d, while msg.e wraps
					// the full-size bitmap.
					Bitmap bmp = Bitmap.createScaledBitmap(shareBitmap, 90, 150, true);
					msg.d = com.a.a.b.c.c.a(bmp, true);
					msg.b = "abc-title";
					com.a.a.b.b.d req = new com.a.a.b.b.d();
					req.a = buildTimeName("img");
					req.b = msg;
					switch (type) {
					case 0:
						req.c = 1;
						break;
					case 1:
						req.c = 0;
						break;
					default:
						break;
					}					
					// The request goes out only after req.a, req.b and the type-dependent req.c
					// have been set.
					wxApi.a(req);
				}
				DialogUtils.dismissDialog(shareDialog);
			} else {
				Toast.makeText(getActivity(), getString(R.string.No_WeChat), Toast.LENGTH_SHORT).show();
			}
		}

	/**
	 * Expects the inflated fragment_girl_uv layout; a missing id would leave a field null and fail
	 * at the first use. applyTypeface comes last because it needs every text field already
	 * assigned.
	 */
	private void bindViews(View v) {
		layoutCircle = (RelativeLayout) v.findViewById(R.id.layout_circle);
		Button bSync = (Button) v.findViewById(R.id.button_sync);
		bSync.setOnClickListener(clickListener);
		
		imageLevel = (ImageView) v.findViewById(R.id.image_level);
		imageGlasses = (ImageView) v.findViewById(R.id.image_glasses);
		imageHat = (ImageView) v.findViewById(R.id.image_hat);
		imageSpf = (ImageView) v.findViewById(R.id.image_spf);
		imageClothes = (ImageView) v.findViewById(R.id.image_clothes);
		imageUmbrella = (ImageView) v.findViewById(R.id.image_umbrella);
		
		imageShare = (ImageView) v.findViewById(R.id.image_share);
		imageShare.setOnClickListener(clickListener);
		
		textUvLevel = ((TextView) v.findViewById(R.id.text_uv_level));
		textUvLevelDesc = ((TextView) v.findViewById(R.id.text_uv_level_));
		textSpf = (TextView) v.findViewById(R.id.text_spf);
		textPa = (TextView) v.findViewById(R.id.text_pa);
		textSunburnTime = (TextView) v.findViewById(R.id.text_sunburn_time);
		textNotice = (TextView) v.findViewById(R.id.text_notice);
		textTrace = (TextView) v.findViewById(R.id.text_trace);
		textProduct = (TextView) v.findViewById(R.id.text_product);
		textDate = (TextView) v.findViewById(R.id.text_date);
		textDate.setOnClickListener(clickListener);
		buttonDateLeft = (TextView) v.findViewById(R.id.button_date_left);
		buttonDateLeft.setOnClickListener(clickListener);
		buttonDateRight = (TextView) v.findViewById(R.id.button_date_right);
		buttonDateRight.setOnClickListener(clickListener);

		layoutChartUv = (RelativeLayout) v.findViewById(R.id.layout_chart_uv);
		layoutToday = (LinearLayout) v.findViewById(R.id.layout_today);		
		layoutNoToday = (FrameLayout) v.findViewById(R.id.layout_no_today);
		
		//default
		textDefault = (TextView) v.findViewById(R.id.text_default);
		textDefault2 = (TextView) v.findViewById(R.id.text_default_2);
		textDefault3 = (TextView) v.findViewById(R.id.text_default_3);
		textDefault11 = (TextView) v.findViewById(R.id.text_default_11);
		textDefault12 = (TextView) v.findViewById(R.id.text_default_12);
		textDefault13 = (TextView) v.findViewById(R.id.text_default_13);
		textDefault14 = (TextView) v.findViewById(R.id.text_default_14);
		textDefault15 = (TextView) v.findViewById(R.id.text_default_15);
		applyTypeface();
	}
	
	/**
	 * Loads the records in DateUtils.getDayRange(date) for the current profile, groups them into
	 * peak values, fits those onto the day's hour labels and rebuilds the chart. Old views are
	 * removed first so charts do not stack. With no profile, daily stays empty and the chart shows
	 * only the empty hour entries.
	 */
	private void loadDayChart(Calendar date){
		layoutChartUv.removeAllViews();
		DateUtils.showDate(getActivity(), date, textDate);
		Calendar[] range = DateUtils.getDayRange(date);
		int idProfile = MainActivityGirl.getProfileId(getActivity());
		
		List daily = new ArrayList();
		if (idProfile != -1) {
			List<SleepRecord> records = RecordDao.loadSensorRecords(getActivity(), idProfile,
					range[0], range[1]);
			// Starts as the present hour, but the first record overwrites it before any entry is
			// added, so this value is never stored.
			Calendar day = Calendar.getInstance();
	
			DateUtils.truncateToHour(day);
			String key = null;
			if (records != null) {
				// Holds the peak score of the open group. Because it starts at 0, a first group
				// whose scores are all zero or negative is stored as 0.
				int previous = 0;
				// group records by formatted key, keeping the highest value of each group
				for (SleepRecord record : records) {					
					if (record != null) {
						// Records are grouped by the text dateTimeFormat gives for their time,
						// compared ignoring case. Only consecutive records merge, so a record that
						// arrives out of time order starts a new group even if its key was seen
						// before.
						String recordKey = Constants.dateTimeFormat.format(record.getDate().getTimeInMillis());
						// The first record opens the first group. Example with keys K1, K1, K2 and
						// scores 3, 6, 2: this branch sets previous to 3 and key to K1.
						if (key == null) {
							day.setTime(record.getDate().getTime());
							DateUtils.truncateToHour(day);
							int current = record.getSleepScore();
							if (current > previous) {
								previous = current;
							}
							key = recordKey;
						} else if (recordKey.equalsIgnoreCase(key)) {
							day.setTime(record.getDate().getTime());
							DateUtils.truncateToHour(day);
							int current = record.getSleepScore();
							if (current > previous) {
								previous = current;
							}
						} else if(!recordKey.equalsIgnoreCase(key)){
							// Key changed: the finished group is stored with the hour of its last
							// record and its peak. In the example, that is the second record's
							// hour with 6, and then the third record opens K2 with 2.
							DailyCount dc = new DailyCount();
							// day is cloned because the same Calendar is reused for the next
							// group; storing it directly would make every entry show the final
							// hour.
							dc.setDate((Calendar) day.clone());
							dc.setCount(previous);
							daily.add(dc);
							day.setTime(record.getDate().getTime());
							DateUtils.truncateToHour(day);
							
							// A new group starts from its own first score, not from 0, and a
							// negative score is replaced by 0. Both branches move key to the new
							// group's key.
							previous = record.getSleepScore();
							if(previous > 0){
								key = recordKey;
							} else {
								previous = 0;
								key = recordKey;
							}
						}
					}
				}
				
				// The last open group is added here, whether or not a key change happened before.
				if(key != null){
					DailyCount dc = new DailyCount();
					dc.setDate((Calendar) day.clone());
					dc.setCount(previous);
					daily.add(dc);
				}
					
			}
		}		
		
		// The keys of this map decide which points the chart has; grouped values whose hour is not
		// among them are dropped by mergeDayRecords.
		Map nonMerged = DateUtils.getHourLabels(date);
		List sortedDaily = new ArrayList();
		List merged = mergeDayRecords(nonMerged, daily);
		
		ChartBuilder.setChartColor(getResources().getColor(R.color.color_chart_week_blue));
		// merged.size() is passed along with the list, so the chart configuration is sized to the
		// number of hour entries.
		chartConfig = ChartBuilder.createLevelChart(getActivity(), merged, MainActivityGirl.localizedTypeface,
				merged.size());
		chartData = ChartBuilder.buildUvSeries(getActivity(), merged);

		chartView = a.a.a_2.a(getActivity(), chartData, chartConfig, ChartBuilder.baseValue);
		// -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the chart fills layoutChartUv in both
		// directions.
		layoutChartUv.addView(chartView, new ViewGroup.LayoutParams(-1, -1));
	}

	/**
	 * Steps back one day with no lower limit, then redraws through refreshView; a past day always
	 * gets the chart layout.
	 */
	final void previousDay() {
		currentDate = DateUtils.previousDay(currentDate);
		DateUtils.showDate(getActivity(), currentDate, textDate);
		refreshView();
	}

	/**
	 * Levels 0 to 11 each set every icon and the main texts explicitly; levels above 11 take the
	 * level 11 display, and only 8 and up show a notice. Icons switch on cumulatively:
	 * glasses from 1, hat and sunscreen from 3, clothes from 8, umbrella at 11. Levels 0 to 2 show
	 * the trace text and hide the SPF, PA, description and product texts, even though 1 and 2 fill
	 * in SPF and PA.
	 */
	private void showUvLevel(int level) {
		// Shows the raw value even above 11, so a level of 13 displays "13" with the level 11
		// icons and texts.
		textUvLevel.setText(String.valueOf(level));
		// Cleared first so that a level below 8 does not keep a notice left by an earlier call.
		textNotice.setText("");
		// A negative level matches no case, so only the number and the cleared notice change and
		// every icon and text keeps its previous state.
		switch (Math.min(level, 11)) {
		case 0:
			layoutCircle.setBackgroundResource(R.drawable.image_girl_uv_level_0);
			imageGlasses.setImageResource(R.drawable.image_girl_uv_glasses_off);
			imageHat.setImageResource(R.drawable.image_girl_uv_hat_off);
			imageSpf.setImageResource(R.drawable.image_girl_uv_spf_off);
			imageClothes.setImageResource(R.drawable.image_girl_uv_clothes_off);
			imageUmbrella.setImageResource(R.drawable.image_girl_uv_umbrella_off);
			imageLevel.setImageResource(R.drawable.background_girl_uv_level);
			
			textTrace.setVisibility(View.VISIBLE);
			textSpf.setVisibility(View.INVISIBLE);
			textPa.setVisibility(View.INVISIBLE);
			textUvLevelDesc.setVisibility(View.INVISIBLE);
			textProduct.setVisibility(View.INVISIBLE);

			textSunburnTime.setText(getString(R.string.Sunburn_time_trace));
			
			break;
		case 1:
			layoutCircle.setBackgroundResource(R.drawable.image_girl_uv_level_1);
			imageGlasses.setImageResource(R.drawable.image_girl_uv_glasses_on);
			imageHat.setImageResource(R.drawable.image_girl_uv_hat_off);
			imageSpf.setImageResource(R.drawable.image_girl_uv_spf_off);
			imageClothes.setImageResource(R.drawable.image_girl_uv_clothes_off);
			imageUmbrella.setImageResource(R.drawable.image_girl_uv_umbrella_off);
			imageLevel.setImageResource(R.drawable.background_girl_uv_level);
			textSpf.setText("SPF 8-12");
			textPa.setText("");

			textSunburnTime.setText(getString(R.string.Sunburn_time_trace));
			
			textTrace.setVisibility(View.VISIBLE);
			textSpf.setVisibility(View.INVISIBLE);
			textPa.setVisibility(View.INVISIBLE);
			textUvLevelDesc.setVisibility(View.INVISIBLE);
			textProduct.setVisibility(View.INVISIBLE);

			break;
		case 2:
			layoutCircle.setBackgroundResource(R.drawable.image_girl_uv_level_2);
			imageGlasses.setImageResource(R.drawable.image_girl_uv_glasses_on);
			imageHat.setImageResource(R.drawable.image_girl_uv_hat_off);
			imageSpf.setImageResource(R.drawable.image_girl_uv_spf_off);
			imageClothes.setImageResource(R.drawable.image_girl_uv_clothes_off);
			imageUmbrella.setImageResource(R.drawable.image_girl_uv_umbrella_off);
			imageLevel.setImageResource(R.drawable.background_girl_uv_level);
			textSpf.setText("SPF 8-12");
			textPa.setText("");

			textSunburnTime.setText(getString(R.string.Sunburn_time_trace));
			
			textTrace.setVisibility(View.VISIBLE);
			textSpf.setVisibility(View.INVISIBLE);
			textPa.setVisibility(View.INVISIBLE);
			textUvLevelDesc.setVisibility(View.INVISIBLE);
			textProduct.setVisibility(View.INVISIBLE);
			break;
		case 3:
			layoutCircle.setBackgroundResource(R.drawable.image_girl_uv_level_3);
			imageGlasses.setImageResource(R.drawable.image_girl_uv_glasses_on);
			imageHat.setImageResource(R.drawable.image_girl_uv_hat_on);
			imageSpf.setImageResource(R.drawable.image_girl_uv_spf_on);
			imageClothes.setImageResource(R.drawable.image_girl_uv_clothes_off);
			imageUmbrella.setImageResource(R.drawable.image_girl_uv_umbrella_off);
			imageLevel.setImageResource(R.drawable.background_girl_uv_level);
			textUvLevelDesc.setText(getString(R.string.Radiation_is_weak));
			textSpf.setText("SPF 12-15");
			textPa.setText("PA+");

			textSunburnTime.setText(getString(R.string.Sunburn_time_low));
			
			textTrace.setVisibility(View.INVISIBLE);
			textSpf.setVisibility(View.VISIBLE);
			textPa.setVisibility(View.VISIBLE);
			textUvLevelDesc.setVisibility(View.VISIBLE);
			textProduct.setVisibility(View.VISIBLE);
			break;
		case 4:
			layoutCircle.setBackgroundResource(R.drawable.image_girl_uv_level_4);
			imageGlasses.setImageResource(R.drawable.image_girl_uv_glasses_on);
			imageHat.setImageResource(R.drawable.image_girl_uv_hat_on);
			imageSpf.setImageResource(R.drawable.image_girl_uv_spf_on);
			imageClothes.setImageResource(R.drawable.image_girl_uv_clothes_off);
			imageUmbrella.setImageResource(R.drawable.image_girl_uv_umbrella_off);
			imageLevel.setImageResource(R.drawable.background_girl_uv_level);
			textUvLevelDesc.setText(getString(R.string.Radiation_is_weak));
			textSpf.setText("SPF 12-15");
			textPa.setText("PA+");

			textSunburnTime.setText(getString(R.string.Sunburn_time_low));
			
			textTrace.setVisibility(View.INVISIBLE);
			textSpf.setVisibility(View.VISIBLE);
			textPa.setVisibility(View.VISIBLE);
			textUvLevelDesc.setVisibility(View.VISIBLE);
			textProduct.setVisibility(View.VISIBLE);

			break;
		case 5:
			layoutCircle.setBackgroundResource(R.drawable.image_girl_uv_level_5);
			imageGlasses.setImageResource(R.drawable.image_girl_uv_glasses_on);
			imageHat.setImageResource(R.drawable.image_girl_uv_hat_on);
			imageSpf.setImageResource(R.drawable.image_girl_uv_spf_on);
			imageClothes.setImageResource(R.drawable.image_girl_uv_clothes_off);
			imageUmbrella.setImageResource(R.drawable.image_girl_uv_umbrella_off);
			imageLevel.setImageResource(R.drawable.background_girl_uv_level);
			textUvLevelDesc.setText(getString(R.string.Radiation_is_weak));
			textSpf.setText("SPF 12-15");
			textPa.setText("PA+");
			
			textSunburnTime.setText(getString(R.string.Sunburn_time_low));
			
			textTrace.setVisibility(View.INVISIBLE);
			textSpf.setVisibility(View.VISIBLE);
			textPa.setVisibility(View.VISIBLE);
			textUvLevelDesc.setVisibility(View.VISIBLE);
			textProduct.setVisibility(View.VISIBLE);
			
			break;
		case 6:
			layoutCircle.setBackgroundResource(R.drawable.image_girl_uv_level_6);
			imageGlasses.setImageResource(R.drawable.image_girl_uv_glasses_on);
			imageHat.setImageResource(R.drawable.image_girl_uv_hat_on);
			imageSpf.setImageResource(R.drawable.image_girl_uv_spf_on);
			imageClothes.setImageResource(R.drawable.image_girl_uv_clothes_off);
			imageUmbrella.setImageResource(R.drawable.image_girl_uv_umbrella_off);
			imageLevel.setImageResource(R.drawable.background_girl_uv_level);
			textUvLevelDesc.setText(getString(R.string.Radiation_is_medium));
			textSpf.setText("SPF \u2265 15");
			textPa.setText("PA+");
			
			textSunburnTime.setText(getString(R.string.Sunburn_time_middle));
			
			textTrace.setVisibility(View.INVISIBLE);
			textSpf.setVisibility(View.VISIBLE);
			textPa.setVisibility(View.VISIBLE);
			textUvLevelDesc.setVisibility(View.VISIBLE);
			textProduct.setVisibility(View.VISIBLE);
			break;
		case 7:
			layoutCircle.setBackgroundResource(R.drawable.image_girl_uv_level_7);
			imageGlasses.setImageResource(R.drawable.image_girl_uv_glasses_on);
			imageHat.setImageResource(R.drawable.image_girl_uv_hat_on);
			imageSpf.setImageResource(R.drawable.image_girl_uv_spf_on);
			imageClothes.setImageResource(R.drawable.image_girl_uv_clothes_off);
			imageUmbrella.setImageResource(R.drawable.image_girl_uv_umbrella_off);
			imageLevel.setImageResource(R.drawable.background_girl_uv_level);
			textUvLevelDesc.setText(getString(R.string.Radiation_is_medium));
			textSpf.setText("SPF \u2265 15");
			textPa.setText("PA+");
			
			textSunburnTime.setText(getString(R.string.Sunburn_time_middle));
			
			textTrace.setVisibility(View.INVISIBLE);
			textSpf.setVisibility(View.VISIBLE);
			textPa.setVisibility(View.VISIBLE);
			textUvLevelDesc.setVisibility(View.VISIBLE);
			textProduct.setVisibility(View.VISIBLE);
			break;
		case 8:
			layoutCircle.setBackgroundResource(R.drawable.image_girl_uv_level_8);
			imageGlasses.setImageResource(R.drawable.image_girl_uv_glasses_on);
			imageHat.setImageResource(R.drawable.image_girl_uv_hat_on);
			imageSpf.setImageResource(R.drawable.image_girl_uv_spf_on);
			imageClothes.setImageResource(R.drawable.image_girl_uv_clothes_on);
			imageUmbrella.setImageResource(R.drawable.image_girl_uv_umbrella_off);
			imageLevel.setImageResource(R.drawable.background_girl_uv_level);
			textUvLevelDesc.setText(getString(R.string.Radiation_is_strong));
			textSpf.setText("SPF \u2265 20");
			textPa.setText("PA++");
			
			textSunburnTime.setText(getString(R.string.Sunburn_time_overdose));
			textNotice.setText(getString(R.string.Notice_Overdose));
			
			textTrace.setVisibility(View.INVISIBLE);
			textSpf.setVisibility(View.VISIBLE);
			textPa.setVisibility(View.VISIBLE);
			textUvLevelDesc.setVisibility(View.VISIBLE);
			textProduct.setVisibility(View.VISIBLE);
			break;
		case 9:
			layoutCircle.setBackgroundResource(R.drawable.image_girl_uv_level_9);
			imageGlasses.setImageResource(R.drawable.image_girl_uv_glasses_on);
			imageHat.setImageResource(R.drawable.image_girl_uv_hat_on);
			imageSpf.setImageResource(R.drawable.image_girl_uv_spf_on);
			imageClothes.setImageResource(R.drawable.image_girl_uv_clothes_on);
			imageUmbrella.setImageResource(R.drawable.image_girl_uv_umbrella_off);
			imageLevel.setImageResource(R.drawable.background_girl_uv_level);
			textUvLevelDesc.setText(getString(R.string.Radiation_is_strong));
			textSpf.setText("SPF \u2265 20");
			textPa.setText("PA++");
			
			textSunburnTime.setText(getString(R.string.Sunburn_time_overdose));
			textNotice.setText(getString(R.string.Notice_Overdose));
			
			textTrace.setVisibility(View.INVISIBLE);
			textSpf.setVisibility(View.VISIBLE);
			textPa.setVisibility(View.VISIBLE);
			textUvLevelDesc.setVisibility(View.VISIBLE);
			textProduct.setVisibility(View.VISIBLE);
			break;
		case 10:
			layoutCircle.setBackgroundResource(R.drawable.image_girl_uv_level_10);
			imageGlasses.setImageResource(R.drawable.image_girl_uv_glasses_on);
			imageHat.setImageResource(R.drawable.image_girl_uv_hat_on);
			imageSpf.setImageResource(R.drawable.image_girl_uv_spf_on);
			imageClothes.setImageResource(R.drawable.image_girl_uv_clothes_on);
			imageUmbrella.setImageResource(R.drawable.image_girl_uv_umbrella_off);
			imageLevel.setImageResource(R.drawable.background_girl_uv_level);
			textUvLevelDesc.setText(getString(R.string.Radiation_is_strong));
			textSpf.setText("SPF \u2265 20");
			textPa.setText("PA++");
			
			textSunburnTime.setText(getString(R.string.Sunburn_time_overdose));
			textNotice.setText(getString(R.string.Notice_Overdose));
			
			textTrace.setVisibility(View.INVISIBLE);
			textSpf.setVisibility(View.VISIBLE);
			textPa.setVisibility(View.VISIBLE);
			textUvLevelDesc.setVisibility(View.VISIBLE);
			textProduct.setVisibility(View.VISIBLE);
			break;
		case 11:
			layoutCircle.setBackgroundResource(R.drawable.image_girl_uv_level_11);
			imageGlasses.setImageResource(R.drawable.image_girl_uv_glasses_on);
			imageHat.setImageResource(R.drawable.image_girl_uv_hat_on);
			imageSpf.setImageResource(R.drawable.image_girl_uv_spf_on);
			imageClothes.setImageResource(R.drawable.image_girl_uv_clothes_on);
			imageUmbrella.setImageResource(R.drawable.image_girl_uv_umbrella_on);
			imageLevel.setImageResource(R.drawable.background_girl_uv_level);
			textUvLevelDesc.setText(getString(R.string.Radiation_is_very_strong));
			textSpf.setText("SPF > 20");
			textPa.setText("PA++");

			textSunburnTime.setText(getString(R.string.Sunburn_time_danger));
			textNotice.setText(getString(R.string.Notice_Danger));
			
			textTrace.setVisibility(View.INVISIBLE);
			textSpf.setVisibility(View.VISIBLE);
			textPa.setVisibility(View.VISIBLE);
			textUvLevelDesc.setVisibility(View.VISIBLE);
			textProduct.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Moves forward only while currentDate is before today. On today, or after it, the date stays
	 * put but is still shown and redrawn.
	 */
	final void nextDay() {
		if(!currentDate.equals(today) && !currentDate.after(today)){
			currentDate = DateUtils.nextDay(currentDate);
		} 
		DateUtils.showDate(getActivity(), currentDate, textDate);
		refreshView();

	}

	/**
	 * Depends on today having been set in onResume. When the dates are equal it reads the latest
	 * record for the today layout; otherwise it builds the chart for currentDate.
	 */
	final void refreshView() {
		if (currentDate.equals(today)) {
			layoutToday.setVisibility(View.VISIBLE);
			layoutNoToday.setVisibility(View.GONE);
			showTodayUv();
		} else {
			layoutToday.setVisibility(View.GONE);
			layoutNoToday.setVisibility(View.VISIBLE);
			loadDayChart(currentDate);

		}
	}

	/**
	 * Reads the display size only for the log line. It then enables the drawing cache on the
	 * window's decor view and takes that cache as shareBitmap. The previous view's cache is
	 * destroyed first, so the old bitmap is released before it is replaced. The dialog opens only
	 * when a bitmap was produced.
	 */
	final void captureScreen() {
		DisplayMetrics dm = new DisplayMetrics();  
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int w = dm.widthPixels;
		int h = dm.heightPixels;
		System.out.println("w ****h " + w + "***" + h);
		Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		if (shareView != null) {
			shareView.destroyDrawingCache();
		}
		shareView = getActivity().getWindow().getDecorView();
		shareView.setDrawingCacheEnabled(true);

		shareBitmap = shareView.getDrawingCache();

		if (shareBitmap != null) {
			showShareDialog();
		}
	}

	/**
	 * Every call inflates a new dialog and overwrites shareDialog, which the share actions dismiss
	 * after a send. All four targets route their clicks to the shared clickListener.
	 */
	private void showShareDialog() {
		View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.view_share_select, null);

		TextView textWechatFriend = (TextView) contentView.findViewById(R.id.text_wechat_friend);
		TextView textWechatMoments = (TextView) contentView.findViewById(R.id.text_wechat_moments);
		TextView textWeibo = (TextView) contentView.findViewById(R.id.text_xinlang_webo);
		TextView textQzone = (TextView) contentView.findViewById(R.id.text_qq_zoon);

		textWechatFriend.setOnClickListener(clickListener);
		textWechatMoments.setOnClickListener(clickListener);
		textWeibo.setOnClickListener(clickListener);
		textQzone.setOnClickListener(clickListener);

		shareDialog = new AlertDialog.Builder(getActivity()).setView(contentView).show();
		shareDialog.setCanceledOnTouchOutside(true);

	}

	/**
	 * Passes 1, which shareImage turns into req.c = 0.
	 */
	final void shareToWeChatFriend() {
		shareImage(1);
	}

	/**
	 * Passes 0, which shareImage turns into req.c = 1.
	 */
	final void shareToWeChatMoments() {
		shareImage(0);
	}

	/**
	 * Looks up the target by its activity class name. A missing entry or a null activity name
	 * gives a toast and leaves the dialog open; the dialog is dismissed only after
	 * ShareHelper.shareTo has been called.
	 */
	final void shareToWeibo() {
		if (shareTargets != null) {			
			ResolveInfo info = (ResolveInfo) shareTargets.get("com.sina.weibo.ComposerDispatchActivity");
			if (info != null) {
				if(info.activityInfo.name!=null){					
					ShareHelper.shareTo(info, getActivity(), shareBitmap, "");
					DialogUtils.dismissDialog(shareDialog);
				} else {
					Toast.makeText(getActivity(), getString(R.string.No_Weibo), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(getActivity(), getString(R.string.No_Weibo), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Works like shareToWeibo but with the Qzone publish activity name and the No_QQ_zone toast.
	 */
	final void shareToQzone() {
		if (shareTargets != null) {			
			
			ResolveInfo info = (ResolveInfo) shareTargets.get("com.qzonex.module.operation.ui.QZonePublishMoodActivity");
			if (info != null) {
				if(info.activityInfo.name!=null){					
					ShareHelper.shareTo(info, getActivity(), shareBitmap, "");
					DialogUtils.dismissDialog(shareDialog);
				} else {
					Toast.makeText(getActivity(), getString(R.string.No_QQ_zone), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(getActivity(), getString(R.string.No_QQ_zone), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * With no profile, nothing on the today layout changes. A day without records shows level 0.
	 * The level comes from the last element, so the order loadSensorRecords returns decides which
	 * record counts.
	 */
	private void showTodayUv() {
		SleepRecord todayUv = new SleepRecord();
		DateUtils.showDate(getActivity(), currentDate, textDate);
		Calendar[] range = DateUtils.getDayRange(currentDate);
		int idProfile = MainActivityGirl.getProfileId(getActivity());
		if (idProfile != -1) {
			List<SleepRecord> uv = RecordDao.loadSensorRecords(getActivity(), idProfile, range[0], range[1]);
			int level = 0;
			if(uv.size() != 0){
				int value = 0;
				// This loop only logs each record's score and time; the level shown comes from the
				// element after it.
				for(int i =0;i<uv.size();i++){
					value = uv.get(i).getSleepScore();
					Calendar calendar = uv.get(i).getDate();
					Log.i("test","**** uv = "+value+"  time = "+Constants.LOG_FORMAT.format(calendar.getTimeInMillis()));
					
				}
				
				// the latest record gives the level shown for today
				todayUv = uv.get(uv.size() - 1);
				level = todayUv.getSleepScore();
				Log.i("test", "uv = "+level+"   size = "+uv.size()+"   time = "+Constants.LOG_FORMAT.format(todayUv.getDate().getTime()));
			}
			showUvLevel(level);
		}

	}

	/**
	 * Creates wxApi and then calls its a method with the same id string; both steps run before any
	 * share can be attempted.
	 */
	private void initWechat() {
		wxApi = com.a.a.b.b.e.a(getActivity(), "YOUR_WECHAT_APP_ID", true);
		wxApi.a("YOUR_WECHAT_APP_ID");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false, because the fragment framework adds the returned view to the
		// container itself.
		View v = inflater.inflate(R.layout.fragment_girl_uv, container, false);

		wristbandId = MainActivityGirl.getProfileId(getActivity());

		prefs = getActivity().getSharedPreferences("KEY_WRISTBAND", Context.MODE_PRIVATE);
		// Only the starting date is set here; nothing is drawn until onResume sets today and calls
		// refreshView.
		currentDate = DateUtils.getToday();
		// Share targets are read once for each view creation, so targets installed later are only
		// seen after the view is created again.
		shareTargets = ShareHelper.getShareTargets(getActivity());
		bindViews(v);
		initWechat();
		return v;

	}
	 
	/**
	 * Applies the shared MainActivityGirl.localizedTypeface to every bound text, including the
	 * fixed default labels. It must run after all of these fields are assigned.
	 */
	private void applyTypeface(){
		textDate.setTypeface(MainActivityGirl.localizedTypeface);
		textUvLevel.setTypeface(MainActivityGirl.localizedTypeface);
		textUvLevelDesc.setTypeface(MainActivityGirl.localizedTypeface);
		textSpf.setTypeface(MainActivityGirl.localizedTypeface);
		textPa.setTypeface(MainActivityGirl.localizedTypeface);
		textSunburnTime.setTypeface(MainActivityGirl.localizedTypeface);
		textNotice.setTypeface(MainActivityGirl.localizedTypeface);
		textTrace.setTypeface(MainActivityGirl.localizedTypeface);
		textProduct.setTypeface(MainActivityGirl.localizedTypeface);
		
		//default
		textDefault.setTypeface(MainActivityGirl.localizedTypeface);
		textDefault2.setTypeface(MainActivityGirl.localizedTypeface);
		textDefault3.setTypeface(MainActivityGirl.localizedTypeface);
		textDefault11.setTypeface(MainActivityGirl.localizedTypeface);
		textDefault12.setTypeface(MainActivityGirl.localizedTypeface);
		textDefault13.setTypeface(MainActivityGirl.localizedTypeface);
		textDefault14.setTypeface(MainActivityGirl.localizedTypeface);
		textDefault15.setTypeface(MainActivityGirl.localizedTypeface);	
	}

	protected void showDatePicker() {
		// The picker opens on currentDate; Calendar.MONTH counts from 0, as the DatePickerDialog
		// month argument does. The chosen date goes to a ToolbarDateSetListener built with this
		// fragment.
		DatePickerDialog dtDlg = new DatePickerDialog(getActivity(), new ToolbarDateSetListener(GirlUvFragment.this),
				currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DAY_OF_MONTH));
		dtDlg.show();

		Calendar todayDate = Calendar.getInstance();
		// The maximum date is set to the present instant after the dialog is shown, so no day
		// after today can be chosen.
		dtDlg.getDatePicker().setMaxDate(todayDate.getTimeInMillis());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onResume() {
		super.onResume();
		MainActivityGirl.getProfileId(getActivity());		
		// today is reset on every resume, so a fragment that stays alive past midnight moves to
		// the new day before refreshView redraws it.
		today = DateUtils.getToday();
		refreshView();
	}

}
