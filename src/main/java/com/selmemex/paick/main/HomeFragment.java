/*
 * Drives a three-page looping day view that shows one day's step total, goal percentage, calories,
 * distance and an hourly step chart, and lets the user change day, pick a date or share a
 * screenshot. Each page is a separate inflation of the same layout, and bindViews repoints the
 * widget fields at one page, so every update binds a page first and then writes into it, as
 * updatePage does for the current page and its two neighbours. refreshDay loads a day's measure
 * and records, mergeRecords lays them onto the day's hours, and updateSummary derives the figures
 * and redraws the chart through showChart. onTouch keeps taps on page widgets as pending flags and
 * settles them, or a swipe, when the pager sees the release, while the drawer's open state decides
 * whether actions run at once. onCreateView must run before any refresh, as it sets prefs, userId,
 * currentDate, app and the pages.
 */
package com.selmemex.paick.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.selmemex.halo.R;
import com.selmemex.paick.bean.DayRecord;
import com.selmemex.paick.bean.DaySummary;
import com.selmemex.paick.bean.HeartRateRecord;
import com.selmemex.paick.bean.MyApplication;
import com.selmemex.paick.common.Constants;
import com.selmemex.paick.db.RecordDao;
import com.selmemex.paick.service.BLEService;
import com.selmemex.paick.util.ChartBuilder;
import com.selmemex.paick.util.DateUtils;
import com.selmemex.paick.util.DialogUtils;
import com.selmemex.paick.util.MetricsCalculator;
import com.selmemex.paick.util.ShareHelper;
import com.selmemex.paick.view.GoalProgressbar;
import com.selmemex.paick.view.LoopViewPager;
import com.selmemex.paick.view.MagicTextView;
import com.selmemex.paick.view.ZoomPageTransformer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HomeFragment extends Fragment implements View.OnTouchListener {

	private static String TAG = "HomeFragment";

	/**
	 * Host activity, cast in onAttach; told of each date change through onDateChanged and of a tap
	 * on the goal circle through onDateReset.
	 */
	OnDateChangeListener listener;
	LoopViewPager viewPager;

	/**
	 * Given this fragment when built; set on the pager in initViews.
	 */
	private android.support.v4.view.PagerAdapter pagerAdapter = new ViewPagerAdapter(this);

	/**
	 * These widget fields point into whichever page bindViews bound last, not into a fixed page,
	 * so writing to them without binding first changes the previously bound page.
	 */
	private TextView defaultStepText;

	TextView dateText;

	private MagicTextView stepText;

	private TextView goalText;

	private TextView kcalText;

	private TextView defaultKcalText;

	private TextView distanceText;

	private TextView defaultDistanceText;

	private TextView percentLabel;

	private MagicTextView goalPercentText;

	private GoalProgressbar goalProgressbar;

	private ImageView shareImage;

	private RelativeLayout circleLayout;

	private TextView dateLeftButton;

	private TextView dateRightButton;

	private RelativeLayout monthChartLayout;

	/**
	 * Replaced on every showChart call and added to monthChartLayout.
	 */
	private a.a.b_2 chartView;

	/**
	 * Both values are overwritten by showChart before the chart is built.
	 */
	private a.a.b.c chartData = new a.a.b.c();
	private a.a.c.d chartStyle = new a.a.c.d();
	MyApplication app;
	/**
	 * Last day measure loaded by refreshDay; its step count can override the record sum in
	 * updateSummary.
	 */
	private DaySummary dayRecord;
	/**
	 * Hour-by-hour list for the last refreshed day, one entry per key of dayMap.
	 */
	private List records;

	private Map dayMap;

	/**
	 * Indexes into pageViews and the values currentPage takes.
	 */
	private final int POS_LEFT = 0;
	private final int POS_CENTER = 1;
	private final int POS_RIGHT = 2;

	/**
	 * Holds the left, center and right pages in that order; refilled by initViews.
	 */
	ArrayList pageViews = new ArrayList();

	private com.a.a.b.b.b wxApi;

	private View.OnClickListener shareClickListener = new ShareClickListener(this);

	private List pendingRecords = new ArrayList();

	private BLEService bleService = null;

	/**
	 * Kept so the share methods can dismiss the dialog after handing off the image.
	 */
	private AlertDialog shareDialog;

	/**
	 * Drawing cache of the window's decor view, set by captureScreen and read by every share
	 * method.
	 */
	private Bitmap shareBitmap;

	private SharedPreferences prefs = null;

	/**
	 * Static, so it reflects the last onHiddenChanged call of any instance.
	 */
	public static boolean isHidden = false;

	private boolean isHiddenLocal = false;

	/**
	 * Maps an activity class name to its ResolveInfo; shareToWeibo and shareToQzone look their
	 * target up by name.
	 */
	private Map shareTargets;

	/**
	 * Day shown on the current page; moves by one day per step and feeds every updatePage offset.
	 */
	Calendar currentDate;
	/**
	 * Refreshed on resume and on unhide; moveToNextDay's drawer path refuses to go past it.
	 */
	Calendar today;

	/**
	 * Which of the three pages is shown; refreshPages puts currentDate on it and the resume paths
	 * rebind it.
	 */
	int currentPage;

	int previousPage;

	int scrollState = 0;

	/**
	 * Pager touch coordinates: start from ACTION_DOWN, move from ACTION_MOVE, end from ACTION_UP.
	 */
	private int startX;
	private int moveX;
	private int endX;
	private int startY;
	private int endY;

	/**
	 * Goal used for the percentage; updateSummary resolves it anew for each day it shows.
	 */
	private int stepGoal = 10000;

	/**
	 * -1 means no profile; refreshDay, loadRecords and showChart then skip the database.
	 */
	private int userId = -1;

	/**
	 * Kept so the next capture can destroy the drawing cache this view built.
	 */
	private View decorView = null;

	/**
	 * When true, moveToNextDay moves the pager without the today check.
	 */
	boolean isLooping = false;

	int viewMode = 0;

	/**
	 * Direction of the latest day move; scrollToPage acts only when both are false, and
	 * updateSummary reads them.
	 */
	boolean swipingRight = false;
	boolean swipingLeft = false;

	/**
	 * Pending taps, each set when its widget is touched and acted on or cleared when the pager
	 * sees the release.
	 */
	boolean circleClicked = false;
	boolean dateClicked = false;
	boolean leftClicked = false;
	boolean rightClicked = false;
	boolean shareClicked = false;

	/**
	 * Gives a unique-per-millisecond id, e.g. "img" at 1000 ms gives "img1000" and null gives
	 * "1000"; shareToWeChat uses it as the request id.
	 */
	private String appendTimestamp(String prefix) {

		String result = prefix == null ? String.valueOf(System
				.currentTimeMillis()) : prefix + System.currentTimeMillis();
		return result;

	}

	/**
	 * Binds the page at position and shows a day for it: 0 shows currentDate, 1 the day after, 2
	 * the day before.
	 */
	void scrollToPage(int position) {

		// A set swipe flag means a day move is in progress, so this does nothing.
		if (!swipingLeft && !swipingRight) {

			switch (position) {
			case 0:

				bindViews(((View) pageViews.get(POS_LEFT)));

				DateUtils.showDate(getActivity(), currentDate, dateText);
				refreshDay(currentDate, false);

				break;
			case 1:

				bindViews(((View) pageViews.get(POS_CENTER)));

				Calendar nextCalendar = Calendar.getInstance();
				// The day is built on the clock's current calendar with only day-of-month taken
				// from currentDate; lenient Calendar rolls day 0 to the last day of the previous
				// month.
				nextCalendar.set(Calendar.DAY_OF_MONTH,
						currentDate.get(Calendar.DAY_OF_MONTH) + 1);

				DateUtils.showDate(getActivity(), nextCalendar, dateText);
				refreshDay(nextCalendar, false);

				break;
			case 2:

				bindViews(((View) pageViews.get(position)));

				Calendar preCalendar = Calendar.getInstance();
				preCalendar.set(Calendar.DAY_OF_MONTH,
						currentDate.get(Calendar.DAY_OF_MONTH) - 1);

				DateUtils.showDate(getActivity(), preCalendar, dateText);
				refreshDay(preCalendar, false);

				break;

			default:
				break;
			}

		}

	}

	/**
	 * 
	 * @param position
	 *            index of the page in pageViews to bind
	 * @param dayNum
	 *            0 for currentDate, 1 for the day before it and 2 for the
	 *            day after it
	 */
	final void updatePage(int position, int dayNum, boolean isRefreshDataOnly) {

		// Year and month come from currentDate and the day is set with the offset; lenient
		// Calendar rolls over, so March 1 with offset -1 becomes the last day of February.
		Calendar today = DateUtils.truncateToDay(Calendar.getInstance());
		// Bound before the date is worked out, because showDate and refreshDay write into the
		// bound widgets.
		bindViews(((View) pageViews.get(position)));

		today.set(Calendar.YEAR, currentDate.get(Calendar.YEAR));

		today.set(Calendar.MONTH, currentDate.get(Calendar.MONTH));

		switch (dayNum) {
		case 0:
			today.set(Calendar.DAY_OF_MONTH,
					currentDate.get(Calendar.DAY_OF_MONTH));
			break;
		case 1:

			today.set(Calendar.DAY_OF_MONTH,
					currentDate.get(Calendar.DAY_OF_MONTH) - 1);

			break;
		case 2:

			today.set(Calendar.DAY_OF_MONTH,
					currentDate.get(Calendar.DAY_OF_MONTH) + 1);

			break;
		default:
			break;
		}

		DateUtils.showDate(getActivity(), today, dateText);
		refreshDay(today, isRefreshDataOnly);

	}

	/**
	 * The three pages are separate inflations so each keeps its own widgets; the fragment receives
	 * the pager's touches through onTouch.
	 */
	private void initViews(View view) {
		viewPager = (LoopViewPager) view.findViewById(R.id.viewPager);

		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View leftPage = inflater.inflate(R.layout.fragment_home, null);
		View centerPage = inflater.inflate(R.layout.fragment_home, null);
		View rightPage = inflater.inflate(R.layout.fragment_home, null);
		// a view made anew for this fragment replaces its earlier pages
		pageViews.clear();
		pageViews.add(leftPage);
		pageViews.add(centerPage);
		pageViews.add(rightPage);

		viewPager.setOnTouchListener(this);

		viewPager.setAdapter(pagerAdapter);
		viewPager.setPageTransformer(true, new ZoomPageTransformer());

		// Stops the parent from intercepting the pager's touch events, so drags reach onTouch.
		viewPager.getParent().requestDisallowInterceptTouchEvent(true);

	}

	/**
	 * Sums the positive values of the records as steps, e.g. hours holding 0, 120 and 300 give
	 * 420, then resolves the goal, derives calories, distance and percentage, writes them into the
	 * bound page and redraws the chart.
	 */
	private synchronized void updateSummary(Calendar date, List records,
			DaySummary summary, boolean isRefreshDataOnly) {

		int countSteps = 0;

		if (records != null && records.size() > 0) {
			int activeMinutes = 0;
			HeartRateRecord record = null;

			for (Iterator iterator = records.iterator(); iterator.hasNext();) {

				record = (HeartRateRecord) iterator.next();

				if (record != null) {
					int steps = record.getHeartRate();
					if (steps > 0) {
						activeMinutes++;
						countSteps += steps;
					}
				}
			}
		}

		// Goal rule: a future date takes the preference goal; today or earlier takes the stored
		// goal, or when none is stored, the preference goal for today and 10000 for an earlier
		// day.
		if (userId != -1) {

			DayRecord goal = RecordDao.loadGoal(getActivity(), userId, date);
			// 抓不到，就從SP來，並且準備寫到DB
			Log.i("DatabaseAdapter", "goal = " + goal);

			if (date.after(DateUtils.getToday())) {

				stepGoal = prefs.getInt("KEY_GOAL_STEP", 10000);

			} else {

				if (goal != null) {

					stepGoal = goal.getSteps();

				} else {

					if (date.equals(DateUtils.getToday())
							|| date.after(DateUtils.getToday())) {

						if (prefs == null) {
							prefs = getActivity().getSharedPreferences(
									"KEY_WRISTBAND",
									getActivity().MODE_PRIVATE);
						}

						stepGoal = prefs.getInt("KEY_GOAL_STEP", 10000);

					} else {

						stepGoal = 10000;

					}

					// The chosen goal is stored for this date, so a later load finds it and skips
					// this branch.
					if (!date.after(DateUtils.getToday())) {

						DayRecord newRecord = new DayRecord();

						newRecord.setDate(date);

						newRecord.setSteps(stepGoal);
						newRecord.setDistance(0d);
						newRecord.setCalories(0d);

						RecordDao.saveGoal(getActivity(), userId, newRecord);
					}
				}
			}
		}

		// The stored day total wins when larger than the record sum, e.g. records 420 and summary
		// 500 give 500.
		if (summary != null) {
			int temp = summary.getSteps();
			if (temp > countSteps) {
				summary.getCalories();
				countSteps = temp;
			}
		}

		// With 500 steps and a 10000 goal the percent is 5.0; a zero goal leaves it 0 and avoids
		// dividing by zero.
		double percent = 0;
		if (stepGoal != 0) {
			percent = ((double) countSteps / (double) stepGoal) * 100;
		}

		// The font shrinks as the percent gains digits: over 99 uses 88, over 999 uses 70, over
		// 9999 uses 60. At 99 or below the layout's sizes come back, as pages show other days.
		if (percent > 9999) {

			goalPercentText.setTextSize(60);
			percentLabel.setTextSize(15);

		} else {
			if (percent > 999) {
				goalPercentText.setTextSize(70);
				percentLabel.setTextSize(18);
			} else {
				if (percent > 99) {
					goalPercentText.setTextSize(88);
					percentLabel.setTextSize(24);
				} else {
					goalPercentText.setTextSize(100);
					percentLabel.setTextSize(30);
				}

			}
		}

		// Calories and distance both come from the final step count, so a larger summary total
		// raises them too.
		double kcal = MetricsCalculator.computeCaloriesKcal(getActivity(),
				countSteps);
		kcalText.setText(Constants.FORMAT_INTEGER.format(kcal));

		goalText.setText(getString(R.string.goal) + " " + stepGoal);

		double km = MetricsCalculator.computeDistanceKm(getActivity(),
				countSteps);
		distanceText.setText(Constants.FORMAT_DECIMAL.format(km));

		// Only a data refresh of today animates from the values now on screen up to the new ones;
		// every other case passes equal start and end, setting the figures without counting.
		if (date.equals(DateUtils.getToday())) {
			if (isRefreshDataOnly) {
				stepText.startAnimation(Integer.parseInt(stepText.getText()
						.toString()), countSteps);
				goalPercentText.startAnimation(Integer.parseInt(goalPercentText
						.getText().toString()),
						Integer.parseInt(Constants.FORMAT_INTEGER.format(percent)));
				goalProgressbar
						.startAnimation(
								Integer.parseInt(goalPercentText.getText()
										.toString()),
								Integer.parseInt(Constants.FORMAT_INTEGER.format(percent)));
			} else {
				if (viewMode != 0) {

					stepText.startAnimation(countSteps, countSteps);
					goalPercentText
							.startAnimation(Integer.parseInt(Constants.FORMAT_INTEGER
									.format(percent)), Integer
									.parseInt(Constants.FORMAT_INTEGER.format(percent)));
					goalProgressbar
							.startAnimation(Integer.parseInt(Constants.FORMAT_INTEGER
									.format(percent)), Integer
									.parseInt(Constants.FORMAT_INTEGER.format(percent)));

				} else {
					if (swipingRight || swipingLeft) {

						stepText.startAnimation(countSteps, countSteps);
						goalPercentText
								.startAnimation(Integer.parseInt(Constants.FORMAT_INTEGER
										.format(percent)), Integer
										.parseInt(Constants.FORMAT_INTEGER.format(percent)));
						goalProgressbar
								.startAnimation(Integer.parseInt(Constants.FORMAT_INTEGER
										.format(percent)), Integer
										.parseInt(Constants.FORMAT_INTEGER.format(percent)));

					} else {

						stepText.startAnimation(countSteps, countSteps);
						goalPercentText
								.startAnimation(Integer.parseInt(Constants.FORMAT_INTEGER
										.format(percent)), Integer
										.parseInt(Constants.FORMAT_INTEGER.format(percent)));
						goalProgressbar
								.startAnimation(Integer.parseInt(Constants.FORMAT_INTEGER
										.format(percent)), Integer
										.parseInt(Constants.FORMAT_INTEGER.format(percent)));

					}
				}
			}
		} else {

			stepText.startAnimation(countSteps, countSteps);
			goalPercentText.startAnimation(Integer.parseInt(Constants.FORMAT_INTEGER
					.format(percent)), Integer.parseInt(Constants.FORMAT_INTEGER
					.format(percent)));
			goalProgressbar.startAnimation(Integer.parseInt(Constants.FORMAT_INTEGER
					.format(percent)), Integer.parseInt(Constants.FORMAT_INTEGER
					.format(percent)));
		}
		// showChart queries the records again itself rather than reusing those passed in.
		showChart(date);
	}

	/**
	 * Loads the day's measure and records, lays the records onto the day's hours and fills the
	 * bound page; with no profile the page keeps whatever it showed.
	 */
	void refreshDay(Calendar currentDate, boolean isRefreshDataOnly) {
		if (userId != -1) {
			dayRecord = RecordDao.loadMeasure(getActivity(), userId,
					currentDate);
			List records = loadRecords(currentDate);

			dayMap = DateUtils
					.getHoursOfDay(currentDate);
			this.records = mergeRecords(dayMap, records);

			updateSummary(currentDate, this.records, dayRecord,
					isRefreshDataOnly);
		}
	}

	/**
	 * Acts only when wxApi.a() returns true, otherwise shows a toast; the request carries
	 * shareBitmap plus a 90×150 scaled copy, and the dialog is dismissed even when no bitmap was
	 * captured.
	 */
	private void shareToWeChat(int scene) {
		if (wxApi.a()) {
			if (shareBitmap != null) {
				com.a.a.b.b.g imgObj = new com.a.a.b.b.g(shareBitmap);
				com.a.a.b.b.h msg = new com.a.a.b.b.h();
				msg.e = imgObj;
				Bitmap thumbBmp = Bitmap.createScaledBitmap(shareBitmap, 90,
						150, true);
				msg.d = com.a.a.b.c.c.a(thumbBmp, true);
				msg.b = "abc-title";

				com.a.a.b.b.d req = new com.a.a.b.b.d();
				req.a = appendTimestamp("img");
				req.b = msg;
				switch (scene) {
				case 0:
					// moments
					req.c = 1;
					break;
				case 1:
					// chat session
					req.c = 0;
					break;
				default:
					break;
				}
				wxApi.a(req);
			}
			DialogUtils.dismissDialog(shareDialog);
		} else {
			Toast.makeText(getActivity(), getString(R.string.No_WeChat),
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Uses the map's keys as the day's hour grid: a record is kept only when its date equals a
	 * key, a later record with the same key replaces an earlier one, and every key yields an entry
	 * in the map's key order, empty hours getting a blank record with just the date. The passed
	 * map is filled in place; a null list or map gives an empty list.
	 */
	static public List mergeRecords(Map map, List records) {

		List mergedRecords = new ArrayList();

		if (records == null || map == null)
			return mergedRecords;

		HeartRateRecord record = null;
		Calendar calendar = null;
		for (Iterator iterator = records.iterator(); iterator.hasNext();) {
			record = (HeartRateRecord) iterator.next();
			calendar = record.getDate();
			if (map.containsKey(calendar)) {
				map.put(calendar, record);
			}
		}

		for (Iterator iterator = map.keySet().iterator(); iterator.hasNext();) {
			calendar = ((Calendar) iterator.next());

			record = (HeartRateRecord) map.get(calendar);
			if (record == null) {
				record = new HeartRateRecord();
				record.setDate(calendar);
			}
			mergedRecords.add(record);
		}
		return mergedRecords;
	}

	/**
	 * Repoints every widget field at the given page and makes this fragment the touch listener for
	 * its five tappable widgets; applyTypefaces runs last because it needs the fields bound.
	 */
	void bindViews(View view) {

		goalPercentText = (MagicTextView) view
				.findViewById(R.id.text_goal_percent);
		percentLabel = (TextView) view.findViewById(R.id.text_percent_lable);
		stepText = (MagicTextView) view.findViewById(R.id.text_step);
		kcalText = (TextView) view.findViewById(R.id.text_kcal);
		goalText = (TextView) view.findViewById(R.id.text_goal);
		dateText = (TextView) view.findViewById(R.id.text_date);
		distanceText = (TextView) view.findViewById(R.id.text_distance);
		defaultStepText = (TextView) view.findViewById(R.id.text_step_defalut);
		defaultKcalText = (TextView) view.findViewById(R.id.text_kcal_default);
		defaultDistanceText = (TextView) view
				.findViewById(R.id.text_distance_default);
		dateLeftButton = (TextView) view.findViewById(R.id.button_date_left);
		dateRightButton = (TextView) view.findViewById(R.id.button_date_right);
		goalProgressbar = (GoalProgressbar) view
				.findViewById(R.id.progress_goal_percent);
		int[] colors = { -2235903, -411859, -681526, -7175441 };
		goalProgressbar.setProgressColor(colors);
		shareImage = (ImageView) view.findViewById(R.id.image_share);
		circleLayout = (RelativeLayout) view.findViewById(R.id.layout_circle);

		circleLayout.setOnTouchListener(this);

		dateText.setOnTouchListener(this);

		dateLeftButton.setOnTouchListener(this);

		dateRightButton.setOnTouchListener(this);

		shareImage.setOnTouchListener(this);

		monthChartLayout = (RelativeLayout) view
				.findViewById(R.id.layout_chart_month);

		applyTypefaces();
	}

	/**
	 * The day's bounds come from getDayRange; with no profile the result is an empty list.
	 */
	private List loadRecords(Calendar currentDate) {

		List records = new ArrayList();

		Calendar[] period = DateUtils
				.getDayRange(currentDate);

		if (userId != -1) {
			records = RecordDao.loadDailyRecords(getActivity(), userId,
					period[0], period[1]);
		}
		return records;
	}

	/**
	 * Clears the chart area, reloads and merges the day's records and adds a fresh chart; the
	 * chart colour is set on ChartBuilder before the series and style are built.
	 */
	private void showChart(Calendar date) {

		monthChartLayout.removeAllViews();

		List records = new ArrayList();

		if (userId != -1) {
			Calendar[] period = DateUtils
					.getDayRange(date);

			records = RecordDao.loadDailyRecords(getActivity(), userId,
					period[0], period[1]);
		}

		Map dayMap = DateUtils
				.getHoursOfDay(date);
		List mergedRecords = new ArrayList();
		mergedRecords = mergeRecords(dayMap, records);

		ChartBuilder.setChartColor(getResources().getColor(
				R.color.color_click));

		chartData = ChartBuilder.buildStepSeries(getActivity(), mergedRecords);

		chartStyle = ChartBuilder.createStepsChart(getActivity(),
				mergedRecords, MainActivity.fontCurrent, 23);

		chartView = a.a.a_2.a(getActivity(),

		chartData, chartStyle, ChartBuilder.baseValue);

		monthChartLayout.addView(chartView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

	}

	/**
	 * Pages form a ring: the page one index below the current one, mod 3, gets the day before, and
	 * the page one above gets the day after. The last call leaves the widget fields bound to the
	 * next-day page.
	 */
	private void refreshPages(boolean isRefreshDataOnly) {
		updatePage(currentPage, 0, isRefreshDataOnly);
		if (currentPage == POS_LEFT) {

			updatePage(POS_RIGHT, 1, isRefreshDataOnly);
			updatePage(POS_CENTER, 2, isRefreshDataOnly);

		} else if (currentPage == POS_CENTER) {

			updatePage(POS_LEFT, 1, isRefreshDataOnly);
			updatePage(POS_RIGHT, 2, isRefreshDataOnly);

		} else if (currentPage == POS_RIGHT) {
			updatePage(POS_CENTER, 1, isRefreshDataOnly);
			updatePage(POS_LEFT, 2, isRefreshDataOnly);

		}

	}

	/**
	 * With the drawer open the date changes here and all pages refresh; otherwise the pager is
	 * asked for item currentPage - 1, which is -1 from the left page.
	 */
	final void moveToPreviousDay() {

		if (app.getDrawer().isOpened()) {

			currentDate = DateUtils.previousDay(currentDate);
			listener.onDateChanged(currentDate);

			refreshPages(false);

		} else {

			swipingRight = true;
			swipingLeft = false;
			switch (currentPage) {
			case POS_LEFT:

				viewPager.setCurrentItem(-1, true);

				break;
			case POS_CENTER:

				viewPager.setCurrentItem(0, true);

				break;
			case POS_RIGHT:

				viewPager.setCurrentItem(1, true);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * With the drawer open the date only advances while before today; otherwise the pager is asked
	 * for item currentPage + 1, which is 3 from the right page, unless looping is off and
	 * currentDate is today or later.
	 */
	final void moveToNextDay() {

		if (app.getDrawer().isOpened()) {

			if (currentDate.before(today)) {

				currentDate = DateUtils.nextDay(currentDate);
				listener.onDateChanged(currentDate);
				refreshPages(false);

			}

		} else {

			swipingRight = false;
			swipingLeft = true;

			if (isLooping) {

				switch (currentPage) {
				case POS_LEFT:

					viewPager.setCurrentItem(1, true);
					break;
				case POS_CENTER:

					viewPager.setCurrentItem(2, true);

					break;
				case POS_RIGHT:

					viewPager.setCurrentItem(3, true);
					break;
				default:
					break;
				}

			} else {

				if (currentDate.equals(today)
						|| currentDate.after(today)) {

				} else {
					switch (currentPage) {
					case POS_LEFT:

						viewPager.setCurrentItem(1, true);
						break;
					case POS_CENTER:

						viewPager.setCurrentItem(2, true);

						break;
					case POS_RIGHT:

						viewPager.setCurrentItem(3, true);
						break;
					default:
						break;
					}
				}
			}

		}

	}

	/**
	 * Destroys the previous capture's cache before enabling a new one on the decor view, and opens
	 * the share dialog only when a bitmap came back.
	 */
	private void captureScreen() {

		DisplayMetrics displayMetrics = new DisplayMetrics();

		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		// 測定螢幕的尺寸定出寬度和高度
		int w = displayMetrics.widthPixels;
		int h = displayMetrics.heightPixels;
		System.out.println("w ****h " + w + "***" + h);
		Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

		if (decorView != null)
			decorView.destroyDrawingCache();

		View decorView = getActivity().getWindow().getDecorView();
		decorView.setDrawingCacheEnabled(true);

		shareBitmap = decorView.getDrawingCache();

		this.decorView = decorView;

		if (shareBitmap != null) {

			showShareDialog();

		}
	}

	/**
	 * Passes scene 1, which shareToWeChat maps to request value 0.
	 */
	final void shareToWeChatFriend() {

		shareToWeChat(1);

	}

	/**
	 * Passes scene 0, which shareToWeChat maps to request value 1.
	 */
	final void shareToWeChatMoments() {

		shareToWeChat(0);

	}

	/**
	 * Does nothing when no share targets were found; a missing entry or a null activity name shows
	 * a toast instead of sharing.
	 */
	final void shareToWeibo() {
		if (shareTargets != null) {
			ResolveInfo info = (ResolveInfo) shareTargets
					.get("com.sina.weibo.ComposerDispatchActivity");
			if (info != null) {

				if (info.activityInfo.name != null) {

					ShareHelper.shareTo(info, getActivity(), shareBitmap, "");
					DialogUtils.dismissDialog(shareDialog);

				} else {

					Toast.makeText(getActivity(),
							getString(R.string.No_Weibo), Toast.LENGTH_SHORT)
							.show();

				}
			} else {

				Toast.makeText(getActivity(), getString(R.string.No_Weibo),
						Toast.LENGTH_SHORT).show();

			}
		}
	}

	/**
	 * Same flow as shareToWeibo with a different target key and toast text.
	 */
	final void shareToQzone() {
		if (shareTargets != null) {
			ResolveInfo info = (ResolveInfo) shareTargets
					.get("com.qzonex.module.operation.ui.QZonePublishMoodActivity");
			if (info != null) {

				if (info.activityInfo.name != null) {

					ShareHelper.shareTo(info, getActivity(), shareBitmap, "");
					DialogUtils.dismissDialog(shareDialog);

				} else {
					Toast.makeText(getActivity(),
							getString(R.string.No_QQ_zone), Toast.LENGTH_SHORT)
							.show();
				}

			} else {

				Toast.makeText(getActivity(), getString(R.string.No_QQ_zone),
						Toast.LENGTH_SHORT).show();

			}
		}
	}

	/**
	 * All four options share one click listener; the dialog closes on an outside touch or after a
	 * share method hands off the image.
	 */
	private void showShareDialog() {

		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.view_share_select, null);

		TextView wechatFriend = (TextView) view
				.findViewById(R.id.text_wechat_friend);
		TextView wechatMonents = (TextView) view
				.findViewById(R.id.text_wechat_moments);
		TextView weibo = (TextView) view.findViewById(R.id.text_xinlang_webo);
		TextView qZone = (TextView) view.findViewById(R.id.text_qq_zoon);

		wechatFriend.setOnClickListener(shareClickListener);
		wechatMonents.setOnClickListener(shareClickListener);

		weibo.setOnClickListener(shareClickListener);
		qZone.setOnClickListener(shareClickListener);

		shareDialog = new AlertDialog.Builder(getActivity()).setView(view)
				.show();
		shareDialog.setCanceledOnTouchOutside(true);

	}

	private void initWeChatApi() {
		// 通过WXAPIFactory工厂，获取IWXApI的示例
		wxApi = com.a.a.b.b.e.a(getActivity(), "YOUR_WECHAT_APP_ID", true);
		// 将应用的appId注册到微信
		wxApi.a("YOUR_WECHAT_APP_ID");
	}

	/**
	 * dateText is set twice, so the later fontThin is the one it keeps.
	 */
	private void applyTypefaces() {

		dateText.setTypeface(MainActivity.fontCurrent);
		defaultKcalText.setTypeface(MainActivity.fontCurrent);

		stepText.setTypeface(MainActivity.fontThin);
		distanceText.setTypeface(MainActivity.fontThin);
		goalPercentText.setTypeface(MainActivity.fontThin);
		kcalText.setTypeface(MainActivity.fontThin);
		goalText.setTypeface(MainActivity.fontCurrent);
		defaultStepText.setTypeface(MainActivity.fontCurrent);
		defaultDistanceText.setTypeface(MainActivity.fontCurrent);
		dateText.setTypeface(MainActivity.fontThin);

	}

	/**
	 * Opens on currentDate with the current moment as the latest selectable date, so future days
	 * can't be picked; DateSetListener receives the choice.
	 */
	protected void showDatePicker() {

		Dialog dp = new DatePickerDialog(getActivity(), new DateSetListener(
				this), currentDate.get(Calendar.YEAR),
				currentDate.get(Calendar.MONTH),
				currentDate.get(Calendar.DAY_OF_MONTH));

		DatePickerDialog datePicker = (DatePickerDialog) dp;
		Calendar calendar = Calendar.getInstance();
		datePicker.getDatePicker().setMaxDate(calendar.getTimeInMillis());
		datePicker.show();
	}

	/**
	 * Passes the caller's flag through, so a data-only refresh animates today's figures from their
	 * shown values.
	 */
	public void updateHome(boolean isRefreshDataOnly) {

		Log.i(TAG, "update home fragment");

		refreshPages(isRefreshDataOnly);

	}

	/**
	 * Always a full refresh, so no figure animates.
	 */
	public void reloadHome() {
		Log.i(TAG, "update home fragment");

		refreshPages(false);

	}

	/**
	 * The host must implement OnDateChangeListener; a failed cast is rethrown with a message
	 * naming the activity.
	 */
	@Override
	public void onAttach(Activity activity) {

		try {
			listener = (OnDateChangeListener) activity;

		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnHomeUpdateListener");
		}

		super.onAttach(activity);
	}

	/**
	 * Order matters: prefs, profile and currentDate must exist before the listener is told of
	 * today and before the pages are built; page 0 is bound but no day data is loaded here.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_home_viewpager,
				container, false);

		prefs = getActivity().getSharedPreferences("KEY_WRISTBAND",

		getActivity().MODE_PRIVATE);

		this.userId = MainActivity.getProfileId(getActivity());

		currentDate = DateUtils.getToday();

		listener.onDateChanged(currentDate);

		shareTargets = ShareHelper.getShareTargets(getActivity());

		app = (MyApplication) getActivity().getApplication();

		initWeChatApi();

		initViews(view);

		bindViews((View) pageViews.get(0));

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		Log.i(TAG, "home onDestroy");

	}

	/**
	 * On showing again, today is refreshed so the next-day limit follows a date change while
	 * hidden, and the current page is rebound.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {

		super.onHiddenChanged(hidden);

		Log.i(TAG, "home hidden " + hidden);

		HomeFragment.isHidden = hidden;

		if (hidden) {

			isHiddenLocal = true;

		} else if (!hidden) {

			today = DateUtils.getToday();

			bindViews(((View) pageViews.get(currentPage)));

			isHiddenLocal = false;

		}

	}

	/**
	 * Same rebinding as onHiddenChanged, so the widget fields match the visible page after a
	 * resume.
	 */
	@Override
	public void onResume() {

		super.onResume();

		today = DateUtils.getToday();

		bindViews(((View) pageViews.get(currentPage)));

	}

	@Override
	public void onStart() {

		super.onStart();

	}

	@Override
	public void onStop() {

		super.onStop();
	}

	/**
	 * Page widgets record a pending tap and act at once only with the drawer open; every widget
	 * case returns false so the touch is not consumed here.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {

		SlidingDrawer drawer = app.getDrawer();

		switch (view.getId()) {
		case R.id.button_date_left:
			leftClicked = true;
			if (drawer.isOpened()) {
				moveToPreviousDay();
				leftClicked = false;
			} else {

			}
			return false;
		case R.id.text_date:
			dateClicked = true;
			if (drawer.isOpened()) {
				showDatePicker();
				dateClicked = false;
			} else {

			}
			return false;
		case R.id.button_date_right:
			rightClicked = true;
			if (drawer.isOpened()) {
				moveToNextDay();
				rightClicked = false;
			} else {

			}
			return false;
		case R.id.image_share:
			shareClicked = true;
			if (drawer.isOpened()) {
				captureScreen();
				shareClicked = false;
			}
			return false;

		case R.id.layout_circle:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				circleClicked = true;
			} else {
			}
			return false;
		case R.id.viewPager:

			if (event.getAction() == MotionEvent.ACTION_DOWN) {

				startX = (int) event.getX();
				startY = (int) event.getY();

			} else if (event.getAction() == MotionEvent.ACTION_UP) {

				endX = (int) event.getX();

				endY = (int) event.getY();

				// An upward drag of over 100 px with under 100 px sideways drift opens the drawer,
				// e.g. from (200,800) to (230,650) gives dy 150 and dx 30.
				if (startY - endY > 100 && endX - startX < 100
						&& endX - startX > -100) {

					Log.i("test", "********* isOpened = " + drawer.isOpened());

					if (!drawer.isOpened()) {

						drawer.animateOpen();

					} else {

					}

				} else if (endX - startX < 50 && endX - startX > -50) {

					// Only one pending tap runs, in this priority: circle, date, left, right,
					// share. Each flag is cleared once its action runs; the end of the release
					// clears them all.
					if (circleClicked) {

						listener.onDateReset();

						circleClicked = false;

					} else if (dateClicked) {

						showDatePicker();
						dateClicked = false;

					} else if (leftClicked) {

						moveToPreviousDay();
						leftClicked = false;

					} else if (rightClicked) {

						moveToNextDay();

						rightClicked = false;

					} else if (shareClicked) {

						captureScreen();

						shareClicked = false;

					}

				} else {

					// Anything else is a horizontal swipe; a leftward one at today or later is
					// consumed so no later day is reached.
					if (endX > startX) {
						swipingRight = true;
						swipingLeft = false;
					} else {
						swipingLeft = true;
						swipingRight = false;

						// no swiping past today
						if (currentDate.equals(DateUtils.getToday())
								|| currentDate.after(DateUtils.getToday())) {

							circleClicked = false;
							dateClicked = false;
							leftClicked = false;
							rightClicked = false;
							shareClicked = false;

							return true;

						} else {

						}
					}
				}

				// A pending tap belongs to this touch only; a drag or swipe drops it.
				circleClicked = false;
				dateClicked = false;
				leftClicked = false;
				rightClicked = false;
				shareClicked = false;

			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				// With the drawer closed, a leftward move at today is consumed so the pager can't
				// start paging forward; with it open every move is consumed.
				moveX = (int) event.getX();

				if (!drawer.isOpened()) {
					if (moveX < startX) {
						if (currentDate.equals(DateUtils.getToday())
								|| currentDate.after(DateUtils.getToday())) {
							return true;
						}
					}

				} else {

					return true;

				}

			}
			return false;

		default:
			return false;
		}

	}

}
