/*
 * Turns lists of health records into chart series and builds per-view chart configurations whose
 * sizes come from static fields that every configuration reads. applyScreenSize rescales those
 * fields from the screen width and setChartColor sets the point color, so both must run before a
 * create method for their values to take effect; later calls only affect configurations built
 * afterwards. Each create method starts from applyBaseStyle, then adds xMax-based values, titles
 * from string resources, labels and a point style from applyPointStyle. The build methods use the
 * list position as x and a record field as y, while the getMax helpers give the largest value,
 * which callers pass with 10 added.
 */
package com.selmemex.paick.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.Log;

import com.selmemex.halo.R;
import com.selmemex.paick.bean.DailyCount;
import com.selmemex.paick.bean.DaySummary;
import com.selmemex.paick.bean.HeartRateRecord;
import com.selmemex.paick.common.Constants;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builds the chart data sets and chart styles.
 *
 */
public class ChartBuilder {
	/**
	 * Starts at 0 and is changed only through setChartColor; createStepsChart and createLevelChart
	 * read it when they build their point style.
	 */
	public static int chartColor=0;
	/**
	 * Private, so only applyScreenSize changes it; applyBaseStyle passes it to three separate
	 * float setters.
	 */
	private static int labelTextSize = 17;
	public static float axisOffset = 0;
	public static int barWidth = 20;
	public static int marginLeft = 20;
	/**
	 * applyBaseStyle passes this minus 20, while createLevelChart later passes the full value.
	 */
	public static int marginTop = 80;
	public static int marginBottom = 20;
	public static int marginRight = 20;
	public static int pointRadius = 4;
	public static float baseValue = 0;
	public static final DecimalFormat TWO_DECIMAL_FORMAT = new DecimalFormat("0.00");

	/**
	 * Largest heart rate in the list after an int cast, e.g. rates 72 and 95 give 95; null entries
	 * are skipped.
	 */
	private static double getMaxDayValue(List data) {
		if(data==null||data.size()<=0){
			return 1;
		}
		double i = 0;
		Iterator iterator = data.iterator();
		while (iterator.hasNext()) {
			HeartRateRecord histRecord = (HeartRateRecord) iterator.next();
			if(histRecord==null){
				continue;
			}
			int e = (int) histRecord.getHeartRate();
			if (e > i) {
				i = e;
			}
		}
		// An all-zero or all-null list gives 1, the same as an empty or null list, so callers get
		// at least 1 before adding 10.
		if(i==0){
			return 1;
		}
		return i;
	}

	/**
	 * Reads the density of the activity's default display, e.g. 480 on an xxhdpi screen.
	 */
	public static int getScreenDensity(Activity activity){
		DisplayMetrics metrics = new DisplayMetrics();  
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.densityDpi;
	}
		
	/**
	 * Puts each HeartRateRecord's heart rate at its list index; a null record still takes its slot
	 * with 0.0 so later points keep their x positions, and a null list yields one empty series.
	 */
	public static a.a.b.c buildStepSeries(Context context, List data) {		
		/**
		 * build the heart rate series
		 */
		a.a.b.c chartData = new a.a.b.c();
		a.a.b.d stepSeries = new a.a.b.d("");
		if (data != null) {
			for (int i = 0; i < data.size(); i++) {
				HeartRateRecord record = (HeartRateRecord) data.get(i);
				if (record != null) {
					stepSeries.a(i, (double)record.getHeartRate());
				} else {
					stepSeries.a(i, 0.0);
				}
			}
		}
		chartData.a(stepSeries);
		return chartData;
	}
	
	/**
	 * Applies the settings shared by every chart from the static size fields as they are at call
	 * time; a null argument is replaced by a new instance, so the return value must be used.
	 */
	private static a.a.c.d applyBaseStyle(Context context, a.a.c.d heartRateChartConfig, Typeface typeface) {
		if (heartRateChartConfig == null) {
			heartRateChartConfig = new a.a.c.d();
		}
		
		
		// 是橡皮筋曲线 
		heartRateChartConfig.b(true);
		
		// 不显示刻度 
		heartRateChartConfig.a(true, false);
		
		heartRateChartConfig.a(new double[] { 0.0D, 0.0D, 0.0D, 0.0D });
		
		// 不显示网格 Y
		heartRateChartConfig.b(false, false);
		heartRateChartConfig.d(true);
		
		// 背景 
		heartRateChartConfig.t(Color.argb(0, 255, 255, 255));
		heartRateChartConfig.b(Color.argb(0, 255, 255, 255));	 
		heartRateChartConfig.a(true);
		
		//坐标轴的颜色
		heartRateChartConfig.u(context.getResources().getColor(R.color.color_default)); // axis color
		// 设置X轴 标记颜色 
		heartRateChartConfig.d(Color.BLACK);
		// 设置Y轴 标记颜色 
		heartRateChartConfig.y(Color.BLACK);
		heartRateChartConfig.a(0,Color.BLACK);
		// 设置刻度 标记颜色 
		heartRateChartConfig.c(Color.BLACK);
		heartRateChartConfig.e(60);
		heartRateChartConfig.a(0.0D);
		heartRateChartConfig.c(0.0D);
		// set text align
		heartRateChartConfig.a(Paint.Align.RIGHT);
		heartRateChartConfig.g((float) barWidth);
		heartRateChartConfig.a((float) labelTextSize);
		heartRateChartConfig.b((float) labelTextSize);
		heartRateChartConfig.d((float) labelTextSize);
		heartRateChartConfig.e(axisOffset);
		// Margins go in left, top, right, bottom field order; with width 1080 marginTop is 270, so
		// 250 is passed here.
		heartRateChartConfig.a(new int[] {marginLeft, marginTop - 20, marginRight, marginBottom });
		heartRateChartConfig.f(-3.0F);
		return heartRateChartConfig;
	}
	
	/**
	 * Base style first, then the per-chart values; the value passed to d is the largest heart rate
	 * plus 10, e.g. 95 gives 105.
	 */
	public static a.a.c.d createStepsChart(Context context, List listData, Typeface typeface, int xMax) {
		a.a.c.d chartConfig = new a.a.c.d();
		chartConfig = applyBaseStyle(context, chartConfig, typeface);
		
		/**
		 *  step chart for one day
		 */
		chartConfig.b((double) xMax);
		chartConfig.q(xMax);
		
		chartConfig.a(context.getString(R.string.Time));
		chartConfig.b(context.getString(R.string.Steps));
		chartConfig.d(getMaxDayValue(listData) + 10);

		a.a.c.f stepDrawPointStyle = new a.a.c.f();
		stepDrawPointStyle = applyPointStyle(stepDrawPointStyle);
		stepDrawPointStyle.a(chartColor);
		chartConfig.a(stepDrawPointStyle);
		
		return chartConfig;
	}
	/**
	 * Same scan as getMaxDayValue but over DaySummary step counts; week and month charts use it.
	 */
	private static double getMaxStepValue(List data) {
		if(data==null||data.size()<=0){
			return 1;
		}
		double i = 0;
		Iterator iterator = data.iterator();
		while (iterator.hasNext()) {
			DaySummary histRecord = (DaySummary) iterator.next();
			if(histRecord==null){
				continue;
			}
			int e = (int) histRecord.getSteps();
			if (e > i) {
				i = e;
			}
		}
		if(i==0){
			return 1;
		}
		return i;
	}
	/**
	 * The series is titled with the Steps string and its y values are the raw step counts from the
	 * second loop.
	 */
	public static a.a.b.c buildValueSeries(Context context, List stepData) {
		/**
		 *  build the steps series
		 */
		a.a.b.c chartData = new a.a.b.c();
		a.a.b.d caloriesSeries = new a.a.b.d(context.getString(R.string.Steps));
		double[] caloriesSeriesValues;
		if (stepData != null) {
			Log.i("test", "size **** = "+stepData.size());
			double maxCaloriesValue = 1;
			if(stepData != null && stepData.size() > 0) {
				caloriesSeriesValues = new double[stepData.size()];
				for(int i = 0; i < stepData.size(); i++) {
					DaySummary record = (DaySummary) stepData.get(i);
					if(record!= null) {
						caloriesSeriesValues[i] = MetricsCalculator.computeCaloriesKcal(context, record.getSteps());
						if(caloriesSeriesValues[i] > maxCaloriesValue) {
							maxCaloriesValue = caloriesSeriesValues[i];
						}
					}
				}
			}
			// Null records still take an index with 0.0 so each day keeps its x slot.
			for (int i = 0; i < stepData.size(); i++) {
				DaySummary record = (DaySummary) stepData.get(i);
				if (record != null) {
					Log.i("test", "******* "+ (double) record.getSteps());
					caloriesSeries.a(i, (double) record.getSteps());
				} else {
					caloriesSeries.a(i, 0.0);
				}
			}
		}
		chartData.a(caloriesSeries);
		return chartData;
	}

	/**
	 * Labels come from the seven dates of getWeekRange, oldest first, e.g. date on the 10th gives
	 * labels for the 4th through the 10th at indices 0 to 6.
	 */
	public static a.a.c.d createWeekChart(Context context, List stepData, Typeface typeface, int xmax, Calendar date){
		a.a.c.d weekChartConfig = new a.a.c.d();
		weekChartConfig=applyBaseStyle(context, weekChartConfig, typeface);
		
		Calendar[] dayRange = DateUtils.getWeekRange(date);    
		Map daysInWeek = DateUtils.getDatesBetween(dayRange);
		
		weekChartConfig.b((double) xmax); 
		weekChartConfig.q(xmax);
		weekChartConfig.a(context.getString(R.string.Date));
		Set keys = daysInWeek.keySet();
		Log.i("test", "keySet size = "+keys.size());
		Iterator iterator = keys.iterator();
		int index=0;
		while(iterator.hasNext())
		{
			Calendar arg = (Calendar) iterator.next();
			String mm = Constants.dateFormat.format(arg.getTime());
			// The index follows LinkedHashMap insertion order, and substring(5) drops the first
			// five characters of the formatted date, so that format must yield at least five
			// characters.
			weekChartConfig.a(index,mm.substring(5));
			index++;
		}
		weekChartConfig.q(0);
		weekChartConfig.c(true);
		// A null or empty list still gives 1 plus 10 here.
		weekChartConfig.d(getMaxStepValue(stepData) + 10);
		weekChartConfig.b(context.getString(R.string.Steps));
		
		a.a.c.f stepPoint = new a.a.c.f();
		stepPoint=applyPointStyle(stepPoint);
		stepPoint.a(context.getResources().getColor(R.color.color_chart_week_blue));
		weekChartConfig.a(stepPoint);
			
		return weekChartConfig;
	}

	/**
	 * stepData must not be null, since its size is read directly before any null check; the x
	 * values come from the list size, not from the days in the range.
	 */
	public static a.a.c.d createMonthChart(Context context, List stepData, Typeface typeface, Calendar date){
		a.a.c.d monthChartConfig = new a.a.c.d();
		monthChartConfig=applyBaseStyle(context, monthChartConfig, typeface);
		
		Calendar[] dayRange = DateUtils.getMonthRange(date); 
		Map daysInMonth = DateUtils.getDatesBetween(dayRange);
		
		
		monthChartConfig.b((double) stepData.size());
		monthChartConfig.q(stepData.size());
		monthChartConfig.a(context.getString(R.string.Date));
		monthChartConfig.q(0);
		Set set = daysInMonth.keySet();
		Log.i("test", "set size = "+set.size());
		Iterator iterator = set.iterator();
		int index=0;
		// label only every fifth day on the x axis
		while(iterator.hasNext())
		{
			Calendar arg = (Calendar) iterator.next();
			String mm = Constants.dateFormat.format(arg.getTime());
			// getMonthRange yields 31 dates at indices 0 to 30, so seven of them get text and the
			// rest get an empty string to keep their slots.
			if(index==0 || index==5 || index==10 || index==15 || index==20 || index==25 || index==30)
			{
				monthChartConfig.a(index,mm.substring(5));
			}
			else
			{
				monthChartConfig.a(index,"");
			}
			index++;
		}

		monthChartConfig.q(0);
		monthChartConfig.c(true);
		monthChartConfig.b(context.getString(R.string.Steps));
		monthChartConfig.d(getMaxStepValue(stepData) + 10);

		a.a.c.f stepPoint = applyPointStyle(new a.a.c.f());
		stepPoint.a(context.getResources().getColor(R.color.color_chart_week_blue));
		
		a.a.c.f heartPoint = applyPointStyle(new a.a.c.f());
		heartPoint.a(Color.BLUE);
		
		monthChartConfig.a(stepPoint);
		
		return monthChartConfig;
	}
	
	// 折线图
	public static a.a.c.d createLevelChart(Context context,List listData, Typeface typeface, int xMax) {
		// Fixed 0 to 12 level scale rather than a data-derived maximum, with level labels set in
		// the loop below.
		a.a.c.d chartConfig = new a.a.c.d();
		chartConfig = applyBaseStyle(context, chartConfig, typeface);
		
		chartConfig.b((double) xMax);
		chartConfig.q(xMax);
		
		chartConfig.a(context.getString(R.string.Time));
		
		
		chartConfig.b("等级");
		
		
		
		chartConfig.d(12.0);
		
		chartConfig.s(0);
		
		// Only odd positions 1, 3 through 11 get a label, the last as 11+, and trailing spaces pad
		// them; even positions get none.
		for(int i = 0; i < 12; i ++) {
			if(i%2 != 0) {
				if(i==11){
					chartConfig.b(i, i+"+  ");
				}
				else{
				chartConfig.b(i, i+"   ");
				}
			}
		}
		a.a.c.f stepDrawPointStyle = new a.a.c.f();
		stepDrawPointStyle = applyPointStyle(stepDrawPointStyle);
		stepDrawPointStyle.a(ChartBuilder.chartColor);
		// Replaces the base margins so this chart uses the full marginTop instead of marginTop
		// minus 20.
		chartConfig.a(new int[]{marginLeft, marginTop, marginRight, marginBottom });
		chartConfig.a(stepDrawPointStyle);
		Log.i("test", "33333333333333333333");
		return chartConfig;
	}
	
	
	public static void setChartColor(int color){
		ChartBuilder.chartColor=color;
	}

	/**
	 * A null DailyCount becomes -1.0, which keeps it apart from a real count of 0.
	 */
	public static a.a.b.c buildUvSeries(Context mContext, List uvAvgData) {
		/**
		 * build the uv series
		 */
		a.a.b.c seriesSet = new a.a.b.c();
		a.a.b.d uvseries = new a.a.b.d("uv");
		if (uvAvgData != null) {
			for (int i = 0; i < uvAvgData.size(); i++) {
				DailyCount record = (DailyCount) uvAvgData.get(i);
				if (record != null) {
					uvseries.a(i, record.getCount());
				} else {
					uvseries.a(i, -1.0);
				}
			}
		}
		seriesSet.a(uvseries);
		return seriesSet;
	}
	
	// point style shared by the charts
		private static a.a.c.f applyPointStyle(a.a.c.f pointStyle) {
			if (pointStyle == null) {
				pointStyle = new a.a.c.f();
			}
			pointStyle.a((float) pointRadius);
			pointStyle.a(a.a.a.f.CIRCLE);
			pointStyle.a(true);
			return pointStyle;
		}
		
		/**
		 * Integer math with multiplication first, e.g. width 1080 gives labelTextSize 32, barWidth
		 * 67, marginLeft 16, marginTop 270, marginBottom 67, marginRight 6 and pointRadius 9.
		 */
		public static void applyScreenSize(int screenWidth) {
			/**
			 * Chart arguments Configure for different screen.
			 */
			labelTextSize = 5 + screenWidth * 1 / 40;
			barWidth = screenWidth * 5/ 80;
			marginLeft = (int)( screenWidth * 5 / 320);
			marginTop = (int)(screenWidth * 20 / 80) ;
			marginBottom = (int)(screenWidth * 5 / 80);
			marginRight = (int)(screenWidth * 1 / 160);
			pointRadius = (int)(screenWidth * 1 /120);
		}
}
