/*
 * Sends each of the four share buttons of HomeFragment to its owner method: shareToWeChatFriend,
 * shareToWeChatMoments, shareToWeibo or shareToQzone. Taps on other views do nothing.
 */
package com.selmemex.paick.main;

import android.view.View;

import com.selmemex.halo.R;

/**
 * Click listener for the share buttons of HomeFragment.
 * 
 */
class ShareClickListener implements View.OnClickListener
{

	HomeFragment	owner;

	ShareClickListener(HomeFragment owner)
	{
		this.owner = owner;
	}

	public void onClick(View v)
	{
		// handling each buttons.
		switch (v.getId())
		{

			case R.id.text_wechat_friend:

				owner.shareToWeChatFriend();
				break;

			case R.id.text_wechat_moments:

				owner.shareToWeChatMoments();
				break;

			case R.id.text_xinlang_webo:

				owner.shareToWeibo();
				break;
			case R.id.text_qq_zoon:
				owner.shareToQzone();
				break;
		}
	}
}
