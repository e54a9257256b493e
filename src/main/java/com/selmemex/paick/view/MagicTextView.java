/*
 * Counts its text from one integer to another. startAnimation stores the start, the target and a
 * step of one twentieth of the gap, then posts to MagicTextHandler, which sets the text every 50
 * ms until it reaches the target.
 */
package com.selmemex.paick.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

public class MagicTextView extends TextView {

	/**
	 * Scales both the step and the comparison with goal in MagicTextHandler.
	 */
	double speed = 1d;
	double rate;
	double current;
	double goal;
	DecimalFormat decimalFormat = new DecimalFormat("0");

	@SuppressLint("HandlerLeak")
	Handler animHandler = new MagicTextHandler(this);

	public MagicTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MagicTextView(Context context) {
		super(context);
	}

	public MagicTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void startAnimation(int cur, int goal) {
		current = cur;
		this.goal = goal;
		rate = ((double) goal - cur) / 20d;
		// ticks of an earlier count stop
		animHandler.removeMessages(1);
		animHandler.sendEmptyMessage(1);
	}

}
