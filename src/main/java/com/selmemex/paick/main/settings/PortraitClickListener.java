/*
 * Handles clicks for both the profile screen and the photo-source dialog, because PortraitFragment
 * attaches this one listener to both. Save and back go to the fragment, and the portrait opens the
 * picker dialog. Gallery and camera start activities with request codes 1 and 2, and
 * PortraitFragment.onActivityResult passes their results on to cropping.
 */
package com.selmemex.paick.main.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;

import com.selmemex.halo.R;
import com.selmemex.paick.util.FragmentNavigator;

import java.io.File;

class PortraitClickListener implements OnClickListener {
	final PortraitFragment fragment;
	
	PortraitClickListener(PortraitFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.text_save:
			fragment.saveProfile();
			break;
		// 点击返回
		case R.id.button_back:
			FragmentNavigator.switchToSettings(fragment, "FRAGMENT_SETTINGS_PORTRAIT");
			break;
		case R.id.image_portrait_:
			System.out.println("click portait");
			fragment.showPortraitPicker();
			break;
		case R.id.edit_name:
			System.out.println("click name");
			
			break;
		case R.id.text_gallrey:
			// 从相册中选择图片
			System.out.println("click gallrey");
			// The result arrives in onActivityResult under request code 1, where the picked
			// image's Uri is sent to cropImage.
			intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			fragment.startActivityForResult(intent, 1);
			break;
		case R.id.text_camera:
			// 调用系统相机
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes head.jpg in the external storage root. Case 2 of onActivityResult
			// rebuilds this same path, so the two must change together.
			intent.putExtra(MediaStore.EXTRA_OUTPUT,  
	            Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "head.jpg")));
			fragment.startActivityForResult(intent, 2);
			break;
		case R.id.text_cancle:
			if (fragment.dialog != null) {
				fragment.dialog.dismiss();
				// Hides the cancel view itself. A fresh dialog view is inflated on each
				// showPortraitPicker call, so the hidden view is not reused.
				v.setVisibility(View.GONE);
			}
			break;
		}
	}
}
