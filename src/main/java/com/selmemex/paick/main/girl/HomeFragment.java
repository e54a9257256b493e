/*
 * Shows one day's steps, goal percent, calories, distance and hourly chart on each page of a
 * three-page looping pager, and moves between days by swipe, arrow taps or a date picker. Touches
 * from the pager and from the page widgets all reach onTouch, which opens the drawer, lets or
 * blocks a page turn, or runs a tap that a widget flagged earlier. Day changes go through
 * updatePages, which binds the shared view fields to each page with initViews and fills it through
 * loadDay, refreshSummary and drawChart. A screenshot of the window can be shared from a chooser
 * dialog.
 */
package com.selmemex.paick.main.girl;

import a.a.b_2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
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

public class HomeFragment extends Fragment implements View.OnTouchListener{
	
	private static String TAG = HomeFragment.class.getSimpleName();
	
	/**
	 * Pager touch coordinates in pixels, taken from ACTION_DOWN, ACTION_MOVE and ACTION_UP;
	 * onTouch compares them to tell a drawer drag, a tap and a swipe apart.
	 */
	private int downX;
	private int moveX;
	private int upX;

	private int downY;
	private int upY;

	/**
	 * The view fields below point at the widgets of one page only; initViews rebinds them, so
	 * every write lands on whichever page was bound last.
	 */
	private MagicTextView goalPercentText;
	private TextView percentLabel;
	private MagicTextView stepText;
	private TextView distanceText;
	private TextView kcalText;
	private TextView goalText;
	//default text
	private TextView stepDefaultText;
	private TextView distanceDefaultText;
	private TextView kcalDefaultText;
	TextView dateText;
	private TextView dateLeftButton;
	private TextView dateRightButton;
	private GoalProgressbar goalProgress;
	private ImageView shareImage;
	
	private RelativeLayout circleLayout;
	private RelativeLayout monthChartLayout;
	/**
	 * Created in registerWeChat, which onCreateView calls before any share can run.
	 */
	private com.a.a.b.b.b wxApi;
	
	private a.a.b.c barData = new a.a.b.c();
	private a.a.c.d lineData = new a.a.c.d();
	private b_2 chartView;
	
	//view pager & pageviews
	LoopViewPager viewPager;
	/**
	 * Holds exactly three inflated pages, indexed by POS_LEFT, POS_CENTER and POS_RIGHT; initPager
	 * clears and refills it.
	 */
	ArrayList<View> pageViews = new ArrayList<View>();
	
	private List entries = new ArrayList();
	/**
	 * Share targets from ShareHelper.getShareTargets, looked up by activity class name; while this
	 * is null the Weibo and Qzone actions do nothing.
	 */
	private Map shareResolves;
	
	/**
	 * today is refreshed in onResume and when the fragment is shown again; showNextDay compares
	 * currentDate with it so the drawer arrows stop at the present day.
	 */
	Calendar today;
	Calendar currentDate;
	
	private AlertDialog shareDialog;
	private Bitmap shareBitmap;
	
	MyApplication app;
	
	private BLEService bleService = null;
	private SharedPreferences prefs = null;
	private boolean hidden = false;
	/**
	 * Goal in steps for the day summarised last; refreshSummary replaces it for each day, with
	 * 10000 as the fallback.
	 */
	private int goalStep = 10000;
    /**
     * -1 means no profile: loadDay, loadDayRecords and drawChart then skip the database.
     */
    private int userId = -1;
    /**
     * Static copy of the last value passed to onHiddenChanged, readable without a fragment
     * instance.
     */
    public static boolean sHidden = false;
    private Map dayMap;
    private List dayList;
    private DaySummary dayGoal;
    private View decorView = null;
    /**
     * When set, showNextDay turns the pager forward even if currentDate is not before today.
     */
    boolean pageChanged = false;
    int pageState = 0;
    /**
     * turningNext is set by a rightward swipe and by showPreviousDay, turningPrev by a leftward
     * swipe and by showNextDay; while either is set, switchDay does nothing.
     */
    boolean turningNext = false;
    boolean turningPrev = false;
    /**
     * Pending taps: set when a page widget is touched while the drawer is closed, then acted on by
     * the next tap-sized ACTION_UP on the pager.
     */
    boolean shareTouched = false;
    boolean dateTouched = false;
    boolean leftTouched = false;
    boolean rightTouched = false;
    boolean shareTouchedBtn = false;
    /**
     * Read as the index of the visible page, 0 to 2; updatePages puts currentDate on that page.
     */
    int pagerPosition;
    int pageIndex;
    int selectedPage = 0;
    private PagerAdapter pagerAdapter = new ChartPagerAdapter(this);
    /**
     * Page indices into pageViews, and the base from which showNextDay and showPreviousDay pick
     * pager items.
     */
    private final int POS_LEFT = 0;
    private final int POS_CENTER = 1;
    private final int POS_RIGHT = 2;
    
    /**
     * Appends the current time in milliseconds to the prefix, or uses the time alone when the
     * prefix is null; shareImage passes "img".
     */
    private String makeUniqueId(String transaction) {
        if(transaction == null){
            return String.valueOf(System.currentTimeMillis());
        }else{
            return transaction + System.currentTimeMillis();
        }
    }
    /**
     * Queries the records between the two bounds DateUtils.getDayRange gives for the day; with no
     * profile it returns an empty list without a query.
     */
    private List loadDayRecords(Calendar day) {
        Calendar[] bounds = DateUtils.getDayRange(day);
        return (userId != -1) ? RecordDao.loadDailyRecords(getActivity(), userId, bounds[0], bounds[1]) : new ArrayList();
    }
    /**
     * Stores each record under the map key equal to its date, then returns one record per key in
     * the map's iteration order, a new record carrying only the key's date where none matched.
     * Records whose date is not a key are dropped, a later duplicate overwrites an earlier one,
     * and the caller's map is changed. Example: keys for 8:00 and 9:00 with one record dated 9:00
     * give a blank 8:00 record plus that record.
     */
    public static List mergeDays(Map map, List values) {
        List result = new ArrayList();
        if (values == null || map == null) { return result; } // return empty list
        Iterator iter = values.iterator();
        while(iter.hasNext()){
            HeartRateRecord val = (HeartRateRecord)iter.next();
            Calendar key = val.getDate();
            if (map.containsKey(key)) {
                map.put(key, val);     
            }
        }
        Iterator iter2 = map.keySet().iterator();
        while(iter2.hasNext()){
            Calendar key = (Calendar)iter2.next();
            HeartRateRecord value = (HeartRateRecord) map.get(key);
            if (value == null) {
                HeartRateRecord vCopy = new HeartRateRecord();
                vCopy.setDate(key);
                value = vCopy;
            }
            result.add(value);
        }    
        return result;
    }
    /**
     * Fills the page chosen by index with its day: page 0 gets currentDate, page 1 the next day
     * and page 2 the previous day. Nothing happens while either turning flag is set.
     */
    void switchDay(int position){
    	if(turningPrev||turningNext){
    		return;
    	}
        switch(position){
        case POS_LEFT:
            initViews(pageViews.get(POS_LEFT));
            DateUtils.showDate(getActivity(), currentDate, dateText);
            loadDay(currentDate, false);
            break;
        case POS_CENTER:
            initViews(pageViews.get(POS_CENTER));
            Calendar dayTomorrow = (Calendar) currentDate.clone();
            // Calendar is lenient by default, so one past the last day of a month rolls over: day
            // 31 of a 31-day month plus one becomes day 1 of the next month.
            dayTomorrow.set(Calendar.DAY_OF_MONTH, currentDate.get(Calendar.DAY_OF_MONTH) + 1);
            DateUtils.showDate(getActivity(), dayTomorrow, dateText);
            loadDay(dayTomorrow, false);
            break;
        case POS_RIGHT:
            initViews(pageViews.get(POS_RIGHT));
            Calendar dayYesterday = (Calendar) currentDate.clone();
            dayYesterday.set(Calendar.DAY_OF_MONTH, currentDate.get(Calendar.DAY_OF_MONTH)-1);
            DateUtils.showDate(getActivity(), dayYesterday, dateText);
            loadDay(dayYesterday, false);
            break;
        default:
            break;
        }
    }
    /**
     * Binds the view fields to page pagerIndex and fills it with a day relative to currentDate:
     * pos 0 is currentDate, 1 the day before, 2 the day after. The day starts from today truncated
     * by DateUtils.truncateToDay and then takes currentDate's year, month and day, so its time
     * fields come from the truncation.
     */
    final void updateDayAt(int pagerIndex, int pos, boolean reload){
        final Calendar theDay = DateUtils.truncateToDay(Calendar.getInstance());
        initViews(pageViews.get(pagerIndex));
        theDay.set(Calendar.YEAR, currentDate.get(Calendar.YEAR));
        theDay.set(Calendar.MONTH, currentDate.get(Calendar.MONTH));
        switch(pos){
        case 0:
        	theDay.set(Calendar.DAY_OF_MONTH, currentDate.get(Calendar.DAY_OF_MONTH));
            break;
        case 1:
            theDay.set(Calendar.DAY_OF_MONTH, currentDate.get(Calendar.DAY_OF_MONTH) - 1);
            break;
        case 2:
            theDay.set(Calendar.DAY_OF_MONTH, currentDate.get(Calendar.DAY_OF_MONTH) + 1);
            break;
       default:
    	   break;
        }
        DateUtils.showDate(getActivity(), theDay, dateText);
        loadDay(theDay, reload);
    }
    /**
     * Puts currentDate on the visible page, the day after on the page one index higher and the day
     * before on the page one index lower, wrapping from 2 back to 0. Example: with pagerPosition
     * 2, page 2 shows currentDate, page 1 the day before and page 0 the day after. The view fields
     * are left bound to the last page filled, not to the visible one.
     */
    private void updatePages(boolean reload){
        int position = pagerPosition;
        updateDayAt(position, 0, reload);
        if(position == POS_LEFT){
            updateDayAt(POS_RIGHT, 1, reload);
            updateDayAt(POS_CENTER, 2, reload);
        }else if(position == POS_CENTER){
            updateDayAt(POS_LEFT, 1, reload);
            updateDayAt(POS_RIGHT, 2, reload);
        }else if(position == POS_RIGHT){
            updateDayAt(POS_CENTER, 1, reload);
            updateDayAt(POS_LEFT, 2, reload);
        }
    }
    
    /**
     * reload true lets today's numbers count up from the values on screen; see refreshSummary.
     */
    public void refresh(boolean reload) {
    	Log.i(TAG, "update home fragment");
    	updatePages(reload);
	};
	
    public void refresh() {
    	Log.i(TAG, "update home fragment");
    	updatePages(false);
	};
    
    OnDateChangedListener listener;
	
	/**
	 * Inflates the same layout three times as the pager's pages and sends the pager's touches to
	 * onTouch. The parent is asked not to intercept touches, so horizontal swipes reach the pager.
	 */
	private void initPager(View view){
		
		viewPager = (LoopViewPager)view.findViewById(R.id.viewPager);
		LayoutInflater inflater = LayoutInflater.from(getActivity()); 
		View view1 = inflater.inflate(R.layout.fragment_girl_home, null);
		View view2 = inflater.inflate(R.layout.fragment_girl_home, null);
		View view3 = inflater.inflate(R.layout.fragment_girl_home, null);
		
		// a view made anew for this fragment replaces its earlier pages
		pageViews.clear();
		pageViews.add(view1);
		pageViews.add(view2);
		pageViews.add(view3);
		
		viewPager.setOnTouchListener(this);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setPageTransformer(true, new ZoomPageTransformer());
		viewPager.getParent().requestDisallowInterceptTouchEvent(true);
	}
	
	/**
	 * Works out a day's step total and writes it, the goal, percent, calories and distance into
	 * the bound page, then redraws its chart. The total is the sum of getHeartRate values above
	 * zero, raised to the DaySummary's steps when that is larger. Example: values 3000 and 4500
	 * with a summary of 8000 give 8000; with a goal of 10000 that is 80 percent.
	 */
	private synchronized void refreshSummary(Calendar day, List values, DaySummary data, boolean reload){
		int steps = 0;
        if (values != null && values.size() > 0) {
            int count = 0;
            Iterator iter = values.iterator();
            while(iter.hasNext()){
                HeartRateRecord val = (HeartRateRecord)iter.next();
                if (val != null && val.getHeartRate() > 0) {
                    ++count;
                    steps += val.getHeartRate();
                }
            }
        };
        // A stored goal wins for today and past days. Without one, today takes KEY_GOAL_STEP from
        // preferences and a past day takes 10000, and that value is saved so later visits read it
        // back. A future day reads the preference and saves nothing.
        if (userId != -1) {
			DayRecord goal = RecordDao.loadGoal(getActivity(), userId, day);
			Log.i("DatabaseAdapter", "goal = "+goal);
			if (!day.after(DateUtils.getToday())) {
				if (goal != null) {
					goalStep = goal.getSteps();
				} else {
					if (day.equals(DateUtils.getToday()) || day.after(DateUtils.getToday())) {
						if (prefs == null) {
							prefs = getActivity().getSharedPreferences("KEY_WRISTBAND",
									Activity.MODE_PRIVATE);
						}
						goalStep = prefs.getInt("KEY_GOAL_STEP", 10000);
					} else {
						goalStep = 10000;
					}
					if (!day.after(DateUtils.getToday())) {
						DayRecord newGoal = new DayRecord();
						newGoal.setDate(day);
						newGoal.setSteps(goalStep);
						newGoal.setDistance(0);
						newGoal.setCalories(0);
						RecordDao.saveGoal(getActivity(), userId, newGoal);
					}
				}
			} else {
				goalStep = prefs.getInt("KEY_GOAL_STEP", 10000);
			}
		}
 
        if (data != null) {
            int summarySteps = data.getSteps();
            if (summarySteps > steps) {
                steps = summarySteps;
                data.getCalories();
            }
        }
        
        double percent = 0;
        // A zero goal leaves percent at 0 instead of the infinite result of a double division by
        // zero.
        if(goalStep != 0){
        	percent = (double)steps / (double)goalStep * 100;
        }
        // Text shrinks as the percent gains digits: above 99, above 999 and above 9999. At 99 or
        // below the layout's sizes come back, as pages show other days.
        if(percent > 9999){
        	goalPercentText.setTextSize(60);
        	percentLabel.setTextSize(15);
        }else if(percent > 999){
        	goalPercentText.setTextSize(70);
        	percentLabel.setTextSize(18);
        }else if(percent > 99){
        	goalPercentText.setTextSize(88);
        	percentLabel.setTextSize(24);
        }else{
        	goalPercentText.setTextSize(100);
        	percentLabel.setTextSize(30);
        }

        double kcal = MetricsCalculator.computeCaloriesKcal(getActivity(), steps);
        kcalText.setText(Constants.FORMAT_INTEGER.format(kcal));
        goalText.setText(getString(R.string.goal)+" "+String.valueOf(goalStep));
        distanceText.setText(Constants.FORMAT_DECIMAL.format(MetricsCalculator.computeDistanceKm(getActivity(), steps)));
        // Only today with reload counts up, starting from integers parsed out of the texts now
        // shown, so those texts must hold plain integers. In every other case start equals end and
        // the value is set without a count-up. Percent goes through FORMAT_INTEGER before
        // Integer.parseInt, which needs that format to yield digits only.
        if(day.equals(DateUtils.getToday())){
	        if (reload) {
	        	stepText.startAnimation(Integer.parseInt(stepText.getText().toString()), steps);
		        goalPercentText.startAnimation(Integer.parseInt(goalPercentText.getText().toString()), Integer.parseInt(Constants.FORMAT_INTEGER.format(percent)));
		        goalProgress.startAnimation(Integer.parseInt(goalPercentText.getText().toString()), Integer.parseInt(Constants.FORMAT_INTEGER.format(percent)));
			} else {
				if((pageState == POS_LEFT)&&(!turningNext)&&(!turningPrev)){
					stepText.startAnimation(steps, steps);
					goalPercentText.startAnimation(Integer.parseInt(Constants.FORMAT_INTEGER.format(percent)), Integer.parseInt(Constants.FORMAT_INTEGER.format(percent)));
					goalProgress.startAnimation(Integer.parseInt(Constants.FORMAT_INTEGER.format(percent)), Integer.parseInt(Constants.FORMAT_INTEGER.format(percent)));
				}else{
					stepText.startAnimation(steps, steps);
					goalPercentText.startAnimation(Integer.parseInt(Constants.FORMAT_INTEGER.format(percent)), Integer.parseInt(Constants.FORMAT_INTEGER.format(percent)));
					goalProgress.startAnimation(Integer.parseInt(Constants.FORMAT_INTEGER.format(percent)), Integer.parseInt(Constants.FORMAT_INTEGER.format(percent)));
				}
			}
        }else{//animation for other days
        	stepText.startAnimation(steps, steps);
        	
            goalPercentText.startAnimation(Integer.parseInt(Constants.FORMAT_INTEGER.format(percent)), Integer.parseInt(Constants.FORMAT_INTEGER.format(percent)));
            goalProgress.startAnimation(Integer.parseInt(Constants.FORMAT_INTEGER.format(percent)), Integer.parseInt(Constants.FORMAT_INTEGER.format(percent)));
        }
        
        // drawChart runs its own query for the day's records; values is not passed to it.
        drawChart(day);
	};
	/**
	 * Loads the day's summary and records, lays the records over the hours from
	 * DateUtils.getHoursOfDay with mergeDays and hands the result to refreshSummary. With no
	 * profile nothing happens and the bound page keeps what it showed. dayGoal, dayMap and dayList
	 * keep the results for the last day loaded.
	 */
	void loadDay(Calendar day, boolean reload) {
        if (userId != -1) {
            dayGoal = RecordDao.loadMeasure(getActivity(), userId, day);
            final List values = loadDayRecords(day);
            dayMap = DateUtils.getHoursOfDay(day);
            dayList = mergeDays(dayMap, values);
            refreshSummary(day, dayList, dayGoal, reload);
           
        };
    }
	/**
	 * Points every view field at the widgets of the given page, gives the progress bar a two-entry
	 * colour array of a single colour, and sends touches on the circle, date, arrows and share
	 * icon to onTouch. It must run before refreshSummary, drawChart or applyTypefaces use those
	 * fields.
	 */
	void initViews(View view){
		goalPercentText = (MagicTextView)view.findViewById(R.id.text_goal_percent);
		percentLabel = (TextView)view.findViewById(R.id.text_percent_lable);
		stepText = (MagicTextView)view.findViewById(R.id.text_step);
		kcalText = (TextView)view.findViewById(R.id.text_kcal);
		goalText = (TextView)view.findViewById(R.id.text_goal);
		dateText = (TextView)view.findViewById(R.id.text_date);
		distanceText = (TextView)view.findViewById(R.id.text_distance);
		
		stepDefaultText = (TextView)view.findViewById(R.id.text_step_defalut);
		kcalDefaultText = (TextView)view.findViewById(R.id.text_kcal_default);
		distanceDefaultText = (TextView)view.findViewById(R.id.text_distance_default);
		
		dateLeftButton = (TextView)view.findViewById(R.id.button_date_left);
		dateRightButton = (TextView)view.findViewById(R.id.button_date_right);
		goalProgress = (GoalProgressbar)view.findViewById(R.id.progress_goal_percent);
		int[] pColors = {getResources().getColor(R.color.color_girl_click), getResources().getColor(R.color.color_girl_click)};
        goalProgress.setProgressColor(pColors);
        shareImage = (ImageView) view.findViewById(R.id.image_share);
        circleLayout = (RelativeLayout)view.findViewById(R.id.layout_circle);
        circleLayout.setOnTouchListener(this);
        dateText.setOnTouchListener(this);
        dateLeftButton.setOnTouchListener(this);
        dateRightButton.setOnTouchListener(this);
        shareImage.setOnTouchListener(this);
        monthChartLayout = (RelativeLayout)view.findViewById(R.id.layout_chart_month);
        applyTypefaces();
	}
	/**
	 * Rebuilds the hourly chart for the date in the bound page: the old chart is removed, the
	 * day's records are merged over the hours as in loadDay, and the bar and line data built by
	 * ChartBuilder go to a.a.a_2.a, whose result fills monthChartLayout. Without a profile the
	 * chart gets only blank hourly records.
	 */
	private void drawChart(Calendar date){
		monthChartLayout.removeAllViews();
		List mDayList = new ArrayList();
		if (userId != -1) {
            Calendar[] dayRange = DateUtils.getDayRange(date);
            mDayList = RecordDao.loadDailyRecords(getActivity(), userId, dayRange[0], dayRange[1]);
        }
		Map mDayMap = DateUtils.getHoursOfDay(date);
		List dList = new ArrayList();
		dList = mergeDays(mDayMap, mDayList);
		// The colour is set on the ChartBuilder class before both builds, which are made after it.
		ChartBuilder.setChartColor(getResources().getColor(R.color.color_chart_week_blue));
		barData = ChartBuilder.buildStepSeries(getActivity(), dList);
		lineData = ChartBuilder.createStepsChart(getActivity(), dList, MainActivityGirl.localizedTypeface, 23);
		chartView = a.a.a_2.a(getActivity(), barData, lineData, ChartBuilder.baseValue);
		monthChartLayout.addView(chartView,new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT)); 
	}
	
    final void shareToWeChatFriend() {
        shareImage(1);
    }
    
    final void shareToWeChatMoments() {
        shareImage(0);
    }
    /**
     * Looks the target up by activity class name; if found with a class name, it shares
     * shareBitmap with empty text and closes the chooser, otherwise it shows a toast and leaves
     * the chooser open. A null shareResolves does nothing, not even a toast.
     */
    final void shareToWeibo() {
        if (shareResolves != null) {
            ResolveInfo installed = (ResolveInfo) shareResolves.get("com.sina.weibo.ComposerDispatchActivity");
            if (installed != null) {
                if (installed.activityInfo.name != null) {
                    ShareHelper.shareTo(installed, getActivity(), shareBitmap, "");
                    DialogUtils.dismissDialog(shareDialog);
                } else {
                    Toast.makeText(getActivity(), getString(R.string.No_Weibo), Toast.LENGTH_SHORT)
                            .show();
                }
            } else {
                Toast.makeText(getActivity(), getString(R.string.No_Weibo), Toast.LENGTH_SHORT)
                        .show();
            }
        };
    }
    /**
     * Same steps as shareToWeibo, for the Qzone publish activity and with its own toast text.
     */
    final void shareToQzone() {
        if (shareResolves != null) {
            ResolveInfo installed = (ResolveInfo) shareResolves.get("com.qzonex.module.operation.ui.QZonePublishMoodActivity");
            if (installed != null) {
                if (installed.activityInfo.name != null) {
                    ShareHelper.shareTo(installed, getActivity(), shareBitmap, "");
                    DialogUtils.dismissDialog(shareDialog);
                } else {
                    Toast.makeText(getActivity(), getString(R.string.No_QQ_zone), Toast.LENGTH_SHORT)
                            .show();
                }
            } else {
                Toast.makeText(getActivity(), getString(R.string.No_QQ_zone), Toast.LENGTH_SHORT)
                        .show();
            }
        };
    }
    /**
     * When wxApi.a() returns false, a toast is shown and the dialog stays open for another
     * choice. When it returns true, the dialog is closed even if there was no bitmap to send.
     */
    private final void shareImage(int i) {
		// When shareBitmap is set, builds an image message from it with a 90 by 150 scaled copy
		// for the thumbnail, stores the value from makeUniqueId("img") on the request and passes
		// the request to wxApi.a.
		if(wxApi.a()){
			if(shareBitmap != null){
	            com.a.a.b.b.g imgObj = new com.a.a.b.b.g(shareBitmap);
	            
	            com.a.a.b.b.h msg = new com.a.a.b.b.h();  
	            msg.e = imgObj;
	            
	            Bitmap thumbSource = Bitmap.createScaledBitmap(shareBitmap, 90, 150, true);
	            byte[] thumb = com.a.a.b.c.c.a(thumbSource, true);
	            msg.d = thumb;
	            msg.b = "abc-title";
	            
	            com.a.a.b.b.d request = new com.a.a.b.b.d();
	            request.a = makeUniqueId("img");
	            request.b = msg;
	            // 0 shares to the moments timeline, 1 to a single chat
	            switch(i){
	            case 0:
	                request.c = 1;
	                break;
	            case 1:
	            	request.c = 0;
	                break;
	            }
	            wxApi.a(request);
			}
			DialogUtils.dismissDialog(shareDialog);
		}else{
			Toast.makeText(getActivity(), getString(R.string.No_WeChat), Toast.LENGTH_SHORT).show();
		}
    }
    
    private View.OnClickListener shareClickListener  =  new ShareOptionClickListener(this);
	
	/**
	 * Builds the share chooser with four options that share shareClickListener and keeps the
	 * dialog in shareDialog, so the share methods can close it once a share goes out. A touch
	 * outside closes it.
	 */
	private void showShareDialog() {
		View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.view_share_select, null);
		TextView weixinFriend = (TextView) dialogView.findViewById(R.id.text_wechat_friend);
		TextView weixinMoments = (TextView) dialogView.findViewById(R.id.text_wechat_moments);
		TextView weibo = (TextView) dialogView.findViewById(R.id.text_xinlang_webo);
		TextView qzone = (TextView) dialogView.findViewById(R.id.text_qq_zoon);
		weixinFriend.setOnClickListener(shareClickListener);
		weixinMoments.setOnClickListener(shareClickListener);
		weibo.setOnClickListener(shareClickListener);
		qzone.setOnClickListener(shareClickListener);
		shareDialog = new AlertDialog.Builder(getActivity()).setView(dialogView).show();
		shareDialog.setCanceledOnTouchOutside(true);
	}
	
	/**
	 * Must run before any share, since shareImage calls wxApi without a null check.
	 */
	private void registerWeChat() {
        wxApi = com.a.a.b.b.e.a(getActivity(), "YOUR_WECHAT_APP_ID", true);
        wxApi.a("YOUR_WECHAT_APP_ID");
    }
	
	/**
	 * Labels and the date get the localized typeface; the numeric values get the default one.
	 */
	private void applyTypefaces() {
        dateText.setTypeface((MainActivityGirl.localizedTypeface));
        kcalDefaultText.setTypeface(MainActivityGirl.localizedTypeface);
        stepText.setTypeface(MainActivityGirl.defaultTypeface);
        distanceText.setTypeface(MainActivityGirl.defaultTypeface);
        goalPercentText.setTypeface(MainActivityGirl.defaultTypeface);
        kcalText.setTypeface(MainActivityGirl.defaultTypeface);
        goalText.setTypeface(MainActivityGirl.localizedTypeface);
        stepDefaultText.setTypeface(MainActivityGirl.localizedTypeface);
        distanceDefaultText.setTypeface(MainActivityGirl.localizedTypeface);
        dateText.setTypeface(MainActivityGirl.localizedTypeface);
    }
	
    // to select the date
    protected void showDatePicker() {
        // Opens at currentDate with the latest selectable date set to now, so no future day can be
        // chosen; the chosen date goes to ChartDateSetListener.
        DatePickerDialog dialog = new DatePickerDialog(getActivity(),
                new ChartDateSetListener(this), currentDate.get(Calendar.YEAR),
                currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
        dialog.show();
    };
    
	/**
	 * The host activity must implement OnDateChangedListener; any other activity fails here with a
	 * ClassCastException. onCreateView uses listener, and the fragment lifecycle runs onAttach
	 * before it.
	 */
	@Override
	public void onAttach(Activity activity){
		try {
			listener = (OnDateChangedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnHomeUpdateListener");
		}
		super.onAttach(activity);
	}
	
	/**
	 * Order matters: prefs and userId feed every day load, currentDate is set before the listener
	 * hears of it, registerWeChat precedes any share, and initPager fills pageViews before
	 * initViews reads page 0. pagerPosition starts at 0, matching that page.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container , Bundle savedState){
		View view = inflater.inflate(R.layout.fragment_girl_home_viewpager, container, false);
		prefs = getActivity().getSharedPreferences("KEY_WRISTBAND", Activity.MODE_PRIVATE);
        userId = MainActivityGirl.getProfileId(getActivity());
        currentDate = DateUtils.getToday();
        listener.onDateChanged(currentDate);//initial summary
        shareResolves = ShareHelper.getShareTargets(getActivity());
        app = ((MyApplication) getActivity().getApplication());
        registerWeChat();
        initPager(view);
        initViews(pageViews.get(POS_LEFT));
		return view;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.i(TAG, "home onDestroy");
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		Log.i(TAG, "home hidden "+hidden);
		sHidden = hidden;
		if(hidden){
			this.hidden = true;
		}else if(!hidden){
			today = DateUtils.getToday();
			initViews(pageViews.get(pagerPosition));
			this.hidden = false;
		}
	}
	
	@Override
	public void onResume(){
		super.onResume();
		today = DateUtils.getToday();
		initViews(pageViews.get(pagerPosition));
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
	/** Drops the pending taps: each belongs to its own touch only. */
	private void clearTouches() {
		shareTouched = false;
		dateTouched = false;
		leftTouched = false;
		rightTouched = false;
		shareTouchedBtn = false;
	}

	/**
	 * Shared handler for the pager and the page widgets. The arrows, date and share icon act at
	 * once when the drawer is open and otherwise leave a flag for the pager's next tap. Returning
	 * true consumes the event so the pager does not page; false lets the pager handle it.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		 SlidingDrawer drawer = app.getDrawer();
		 switch(v.getId()){
		 case R.id.button_date_left:
			 // The flag is set on every event this view delivers, not only on ACTION_DOWN.
			 leftTouched = true;
			 if(drawer.isOpened()){
				 showPreviousDay();
				 leftTouched = false;
				 return false;
			 }
		 break;
		 case R.id.text_date:
			 dateTouched = true;
			 if(drawer.isOpened()){
				 showDatePicker();
				 dateTouched = false;
				 return false;
			 }
		 break;
		 case R.id.button_date_right:
			 rightTouched = true;
			 if(drawer.isOpened()){
				 showNextDay();
				 rightTouched = false;
				 return false;
			 }
		 break;
		 case R.id.image_share:
			 shareTouchedBtn = true;
			 if(drawer.isOpened()){
				 captureScreen();
				 shareTouchedBtn = false;
				 return false;
			 }
		 break;
		 case R.id.layout_circle:
			 // The circle records a tap only on ACTION_DOWN; the pager's ACTION_UP then turns it
			 // into onDateReset.
			 if(event.getAction() == MotionEvent.ACTION_DOWN){
				 shareTouched = true;
			 }
		 break;
		 case R.id.viewPager:
			 if (event.getAction() == MotionEvent.ACTION_DOWN) {
				 downX = (int)event.getX();
				 downY = (int)event.getY();
			 } else if (event.getAction() == MotionEvent.ACTION_UP) {
				 upX = (int)event.getX();
				 upY = (int)event.getY();
				 // An upward drag of more than 100 px that drifts less than 100 px sideways opens
				 // the drawer. Example: down at y 600 and up at y 450 with x moved 30 opens it.
				 // A drag or swipe drops the pending taps.
				 if(downY-upY>100 && upX-downX<100 && upX-downX>-100){//open drawer
					 if(!drawer.isOpened()){
						 drawer.animateOpen();
					 }
					 clearTouches();
					 return false;
				 }else if((upX-downX<50)&&(upX-downX>-50)){//clicked
					 if(shareTouched){
						 listener.onDateReset();
						 shareTouched = false;
						 return false;
					 }
					 if(dateTouched){//to select the date
						 showDatePicker();
						 dateTouched = false;
						 return false;
					 }
					 if(leftTouched){
						 showPreviousDay();
						 leftTouched = false;
						 return false;
					 }
					 if(rightTouched){
						 showNextDay();
						 rightTouched = false;
						 return false;
					 }
					 if(shareTouchedBtn){
						 captureScreen();
						 shareTouchedBtn = false;
						 return false;
					 }
					 return false;
				 } else if(upX>downX){//turning to last day
					 turningNext = true;
					 turningPrev = false;
					 clearTouches();
					 return false;
				 }else{
					 turningPrev = true;
					 turningNext = false;
					 clearTouches();
					 if(!currentDate.equals(DateUtils.getToday())&&!currentDate.after(DateUtils.getToday())){
						 return false;
					 }
					 return true;
				 }
		     } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
		    	 moveX = (int)event.getX();
		    	// With the drawer closed, a move to the left is consumed while currentDate is
		    	// today or later, which blocks paging past today, and a move to the right passes
		    	// through. With the drawer open every move is consumed.
		    	if(!drawer.isOpened()){
		    		 if(moveX<downX){//moving to next day
		    			 if(!currentDate.equals(DateUtils.getToday())&&!currentDate.after(DateUtils.getToday())){
		    				 return false;
		    			 }
		    			 return true;
		    		 }else{
		    			 return false;
		    		 }
		    	 }
		    	return true;
		    }
		 }
		// Any other view or event action passes through to the view.
		return false;
	};
	
	/**
	 * With the drawer open, advances currentDate by one day but never past today, tells the
	 * listener and refills the pages. With it closed, the pager is asked for the item one past
	 * pagerPosition (1, 2 or 3) when pageChanged is set or currentDate is before today; otherwise
	 * nothing moves.
	 */
	final void showNextDay(){
		if (app.getDrawer().isOpened()) {
			if (currentDate.before(today)) {
				currentDate = DateUtils.nextDay(currentDate);
				listener.onDateChanged(currentDate);
				updatePages(false);
			}
		} else {
			turningNext = false;
			turningPrev = true;
			if (pageChanged) {
				switch (pagerPosition) {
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
			} else if (!currentDate.equals(today) && !currentDate.after(today)) {
				switch (pagerPosition) {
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
    /**
     * With the drawer open, steps currentDate back one day with no lower limit and refills the
     * pages. With it closed, asks the pager for the item one before pagerPosition (-1, 0 or 1).
     */
    final void showPreviousDay() {
		if (app.getDrawer().isOpened()) {
			currentDate = DateUtils.previousDay(currentDate);
			listener.onDateChanged(currentDate);
			updatePages(false);
		} else {
			turningNext = true;
			turningPrev = false;
			switch (pagerPosition) {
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
     * Takes the decor view's drawing cache as shareBitmap and opens the share chooser only when
     * that bitmap is not null.
     */
    private void captureScreen(){
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int widthPixels = metrics.widthPixels;
		int heightPixels = metrics.heightPixels;
		System.out.println("w ****h " + widthPixels + "***" + heightPixels);
		Bitmap.createBitmap(widthPixels, heightPixels, Bitmap.Config.ARGB_8888);
		// The previous capture's cache is destroyed first so getDrawingCache builds a fresh image
		// of the current screen. shareBitmap is that cache, so it stays valid only until the next
		// capture.
		if (decorView != null) {
			decorView.destroyDrawingCache();
		}
		View rootView = getActivity().getWindow().getDecorView();
		rootView.setDrawingCacheEnabled(true);
		shareBitmap = rootView.getDrawingCache();
		decorView = rootView;
		if(null != shareBitmap){
			this.showShareDialog();
		}
	}
}
