/*
 * Dispatches taps on GirlUvFragment's toolbar and share views by view id. The arrows step the day,
 * the date text opens the picker and the share icon captures the screen. Sync goes to uvListener,
 * and the share options call the fragment's share methods.
 */
package com.selmemex.paick.main.girl;

import android.view.View;

import com.selmemex.halo.R;

class ToolbarClickListener implements View.OnClickListener {

	private final GirlUvFragment fragment;

	ToolbarClickListener(GirlUvFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_date_left:
				fragment.previousDay();
				break;

			case R.id.text_date:
				fragment.showDatePicker();
				break;

			case R.id.button_date_right:
				fragment.nextDay();
				break;

			case R.id.image_share:
				fragment.captureScreen();
				break;

			case R.id.button_sync:
				// uvListener must be set before the sync button is tapped, or this throws a
				// NullPointerException.
				fragment.uvListener.syncData();
				break;

			case R.id.text_wechat_friend:
				fragment.shareToWeChatFriend();
				break;

			case R.id.text_wechat_moments:
				fragment.shareToWeChatMoments();
				break;

			case R.id.text_xinlang_webo:
				fragment.shareToWeibo();
				break;

			case R.id.text_qq_zoon:
				fragment.shareToQzone();
				break;

			default:
				break;

		}
	}

}
