/*
 * Draws a ring progress bar: an optional grey full-circle track and, over it, a gradient-stroked
 * arc that starts at the top and sweeps clockwise through progress percent of the circle.
 * startAnimation sets current, goal and a rate of one twentieth of the gap, then posts message 1
 * to GoalProgressHandler. That handler steps current toward goal every 50 ms, copies it into
 * progress and invalidates, so each onDraw shows the latest step. onDraw derives diameter, padding
 * and stroke width from the view size on every frame before drawing.
 */
package com.selmemex.paick.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.text.DecimalFormat;

public class GoalProgressbar extends View {

	float centerX = 0;
	float centerY = 0;
	float padding = 0;
	private float diameter = 0;
	private float strokeWidth = 10;
	private int barColor = 0xff8cc63e;
	private int smallBgColor = 0xffe6e6e6;

	/**
	 * Percent of the ring to fill, 0 to 100; drawProgress truncates it to an int before use.
	 */
	double progress = 0;
	double goal;
	double current;
	double rate;
	private int startAngle = 270;
	private int sweepAngle = 360;

	private Paint progressPaint = null;
	private Paint smallBgPaint = null;
	private RectF arcRect = null;
	private boolean showSmallBg = true;
	private int[] gradientColors;
	DecimalFormat decimalFormat = new DecimalFormat("0");

	private final int initialValue = 1;

	@SuppressLint("HandlerLeak")
	Handler progressHandler = new GoalProgressHandler(this);

	public GoalProgressbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GoalProgressbar(Context context) {
		super(context);

	}

	private void drawProgress(Canvas canvas) {
		Log.i("test", "****init");
		arcRect = new RectF(padding, padding, diameter - padding, diameter
				- padding);
		Log.d("ArcProgress", "** (" + padding + ", " + diameter + ")");
		centerX = diameter / 2f;
		centerY = diameter / 2f;
		Log.d("ArcProgress", "(" + centerX + ", " + centerY + ")");
		// The gradient colors come from setProgressColor, and this shader, rather than barColor,
		// gives the progress arc its colors.
		Shader mShader = new LinearGradient(padding + centerX,
				padding, diameter - padding - centerX, diameter - padding,
				gradientColors, null, Shader.TileMode.MIRROR);
		if (showSmallBg) {
			smallBgPaint = new Paint();
			smallBgPaint.setAntiAlias(true);
			smallBgPaint.setStyle(Paint.Style.STROKE);
			smallBgPaint.setStrokeWidth(strokeWidth);
			smallBgPaint.setColor(smallBgColor);
			canvas.drawArc(arcRect, startAngle, sweepAngle, false, smallBgPaint);
		}
		progressPaint = new Paint();
		progressPaint.setAntiAlias(true);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(strokeWidth);
		progressPaint.setColor(barColor);
		progressPaint.setShader(mShader);
		// Integer math: progress 37.9 becomes 37, and 360 * 37 / 100 gives a 133 degree sweep.
		int i = (int) progress;
		canvas.drawArc(arcRect, startAngle, sweepAngle * i / 100, false,
				progressPaint);

	}

	public void startAnimation(int cur, int goal) {
		current = cur;
		this.goal = goal;
		// Example: cur 20 and goal 80 give rate 3, so current reaches 80 after 20 steps, about one
		// second at 50 ms per step.
		rate = ((double) goal - cur) / 20d;
		Log.i("test", "cur = " + cur + "   goal = " + goal + "   mRate = "
				+ rate);
		// initialValue 1 must match the case in GoalProgressHandler. Ticks of an earlier run stop.
		progressHandler.removeMessages(initialValue);
		progressHandler.sendEmptyMessage(initialValue);
	}

	public double getProgress() {
		return progress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Example: a 400 by 400 view gives diameter 400, padding and stroke width 10, and an arc
		// box from 10 to 390; the stroke, centered on that box, stays inside the view.
		diameter = (getWidth() + getHeight()) / 2;
		padding = diameter / 40;
		strokeWidth = 1 * padding;
		drawProgress(canvas);
	}

	public void setBarColor(int barColor) {
		this.barColor = barColor;
	}

	public void setProgressColor(int[] gradientColors) {
		this.gradientColors = gradientColors;
	}

	public void setShowSmallBg(boolean showSmallBg) {
		this.showSmallBg = showSmallBg;
	}

	public void setSmallBgColor(int smallBgColor) {
		this.smallBgColor = smallBgColor;
	}
}
