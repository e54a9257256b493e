/*
 * Routes taps on four share option views to HomeFragment's matching share method by view id; other
 * ids are ignored.
 */
package com.selmemex.paick.main.girl;

import android.view.View;

import com.selmemex.halo.R;

class ShareOptionClickListener implements View.OnClickListener {

	private final HomeFragment fragment;

	ShareOptionClickListener(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// Dispatch uses only the view id, so one instance can serve every option.
		switch (v.getId()) {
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
