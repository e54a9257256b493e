/*
 * Handles the clicks on the portrait screen and in its picker dialog. Gallery and camera choices
 * become activity requests that PortraitSettingsFragment.onActivityResult tells apart by request
 * code.
 */
package com.selmemex.paick.main.settings2;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.selmemex.halo.R;
import com.selmemex.paick.util.FragmentNav;

import java.io.File;

class PortraitClickListener implements View.OnClickListener {
	
	final PortraitSettingsFragment fragment;

	PortraitClickListener(PortraitSettingsFragment fragment) {
		
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		
		switch(view.getId()) {
		case R.id.text_cancle:
			// With no dialog shown yet, the click does nothing.
			if(fragment.pickerDialog!=null) {
				fragment.pickerDialog.dismiss();
				view.setVisibility(View.GONE);
			}
			break;
		case R.id.button_back:
			FragmentNav.switchToSettings(fragment, "FRAGMENT_SETTINGS_PORTRAIT_GIRL");
			break;
		case R.id.text_save:
			fragment.saveProfile();
			break;
		case R.id.image_portrait_:
			System.out.println("click portait");
			fragment.showPortraitPicker();
			break;
		case R.id.edit_name:
			System.out.println("click name");
			break;
		case R.id.text_gallrey:
			System.out.println("click gallrey");
			Intent intent = new Intent(Intent.ACTION_PICK,null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			// Request code 1 marks a gallery pick; the result is sent on to cropping.
			fragment.startActivityForResult(intent, 1);
			break;
		case R.id.text_camera:
			// 利用系统自带的相机应用:拍照
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes its photo to head.jpg in the external storage root, the same file
			// onActivityResult reads for request 2.
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "head"+".jpg")));
			fragment.startActivityForResult(cameraIntent, 2);
			break;
		}
	}

}
