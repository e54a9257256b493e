/*
 * Runs MagicTextView's count animation: each message 1 shows current as a whole number, advances
 * it by rate times speed and reposts itself in 50 ms, until speed times current reaches goal; then
 * goal is shown and posting stops.
 */
package com.selmemex.paick.view;

import android.os.Handler;
import android.os.Message;

class MagicTextHandler extends Handler {
	final MagicTextView textView;

	MagicTextHandler(MagicTextView textView) {
		super();
		this.textView = textView;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// Example: cur 0, goal 100 and speed 1 show 0, 5, ..., 95, then 100 on the 21st
			// message.
			if (textView.speed * textView.current < textView.goal) {
				textView.setText(textView.decimalFormat.format(textView.current)
						+ "");
				textView.current += textView.rate * textView.speed;
				textView.animHandler.sendEmptyMessageDelayed(1, 50l);
			} else {
				textView.setText(textView.decimalFormat.format(textView.goal) + "");
			}
			break;
		}
	}
}
