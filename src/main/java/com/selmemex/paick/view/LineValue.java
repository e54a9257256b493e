/*
 * Draws a time marker over a chart: a red vertical line at lineX, topped by a red box that holds
 * two lines of centered white text. The box's half-width is one twenty-fourth of the chart line
 * length, which is the view width less ChartBuilder's top and bottom margins, plus 20 pixels.
 * setValue stores the position and both texts, then requests a redraw.
 */
package com.selmemex.paick.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.view.View;

import com.selmemex.paick.util.ChartBuilder;

/**
 * 用来标识当前时刻的View
 * */
public class LineValue extends View {
	private float lineX = 0;
	private String topText = "0";
	private String bottomText = "11:11";
	/**
	 * Static, so a change here sets the text size of every LineValue at its next draw.
	 */
	public static int textSize = 18;

	public LineValue(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Puts the marker at x with its two texts and redraws it; an x of 0 hides it. */
	public void setValue(float x, String top, String bottom) {
		lineX = x;
		topText = top;
		bottomText = bottom;
		invalidate();
	}

	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		// Example: a width of 528 with margins summing to 48 gives 480, an hourLineHeight of 20,
		// and a box from lineX - 40 to lineX + 40.
		int wholeLineHeight = getWidth() - ChartBuilder.marginTop
				- ChartBuilder.marginBottom;
		int wholeWidth = getWidth();
		int wholeHeight = getHeight();
		int hourLineHeight = wholeLineHeight / 24;
		if (lineX == 0) {
			return;
		}

		Paint paintLine = new Paint();
		paintLine.setAntiAlias(true);
		paintLine.setStyle(Style.FILL_AND_STROKE);
		paintLine.setColor(Color.RED);
		// The line runs from four fifths of the height up to the top, for example from y = 400 to
		// 0 in a view 500 pixels tall.
		canvas.drawLine(lineX, wholeHeight - wholeHeight / 5, lineX, 0,
				paintLine);

		Paint paintRect = new Paint();
		paintRect.setAntiAlias(true);
		paintRect.setStyle(Style.FILL_AND_STROKE);
		paintRect.setColor(Color.RED);
		canvas.drawRect(lineX - hourLineHeight - 20, 0, lineX + hourLineHeight
				+ 20, 60, paintRect);

		Paint paintText1 = new Paint();
		paintText1.setColor(Color.WHITE);
		paintText1.setTextSize(textSize);
		paintText1.setTextAlign(Align.CENTER);
		// Baselines at 25 and 50 place both texts inside the 60-pixel-tall box.
		canvas.drawText(topText, lineX, 25, paintText1);

		Paint paintText2 = new Paint();
		paintText2.setColor(Color.WHITE);
		paintText2.setTextSize(textSize);
		paintText2.setTextAlign(Align.CENTER);
		canvas.drawText(bottomText, lineX, 50, paintText2);

	}

}
