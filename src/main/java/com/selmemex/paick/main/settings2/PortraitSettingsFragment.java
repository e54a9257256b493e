/*
 * Lets the user edit the profile name and portrait, which are read back when the view is created.
 * Tapping the portrait opens a picker dialog, and a gallery pick or camera shot comes back to
 * onActivityResult. There it goes through a square crop, and the cropped bitmap is shown and held
 * in portraitBitmap. Nothing is written until save: saveProfile stores the name, writes any held
 * bitmap to disk through savePortrait and returns to the settings screen.
 */
package com.selmemex.paick.main.settings2;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selmemex.halo.R;
import com.selmemex.paick.common.Constants;
import com.selmemex.paick.main.girl.MainActivityGirl;
import com.selmemex.paick.util.FragmentNav;
import com.selmemex.paick.view.MyCircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Edits the profile name and portrait. The name is kept in the "KEY_WRISTBAND" preferences under
 * "KEY_PROFILE_NAME", and the picture as a JPEG at Constants.portraitPath.
 */
public class PortraitSettingsFragment extends Fragment {
	
	private EditText nameEdit;
	
	private TextView backText, saveText,titleText,portraitDefaultText,nameDefaultText;
	
	private MyCircleImageView portraitView;
	/**
	 * Loaded lazily from the "KEY_WRISTBAND" file by saveProfile and restoreProfile.
	 */
	private SharedPreferences preferences = null;
	

	
	private OnClickListener clickListener = new PortraitClickListener(this);
	

	AlertDialog pickerDialog;
	final void showPortraitPicker() {
		System.out.println("clicked portrait");
		
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_set_portrait, null);
		((TextView) view.findViewById(R.id.text_gallrey)).setOnClickListener(clickListener);
		((TextView) view.findViewById(R.id.text_camera)).setOnClickListener(clickListener);
		((TextView) view.findViewById(R.id.text_cancle)).setOnClickListener(clickListener);
		// show returns the dialog, which is kept in the package-visible field so that
		// PortraitClickListener's cancel, and onActivityResult for requests 1 and 2, can dismiss
		// it.
		pickerDialog = new AlertDialog.Builder(getActivity()).setView(view).show();
		pickerDialog.setCanceledOnTouchOutside(true);
	}
	
	private void savePortrait(Bitmap bitmap) {
		// Nothing is written when external storage is not mounted, and saveProfile still clears
		// the held bitmap.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {		
			
			// Creates the folder if needed; the result is not checked, so a failure surfaces as
			// FileNotFoundException below.
			new File(Constants.portraitDir).mkdirs();

			FileOutputStream fos = null;
			String fileName = Constants.portraitPath;
			try {
				fos = new FileOutputStream(fileName);
				// Quality 100 is the highest JPEG setting.
				bitmap.compress(CompressFormat.JPEG, 100, fos);
			} catch (FileNotFoundException e) {
				// A file that cannot be opened is only printed, and saveProfile goes on to show
				// its success toast.
				e.printStackTrace();
			} finally {
				// the stream stays null when the file could not be opened
				if (fos != null) {
					try {
						fos.flush();
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	

	private void bindViews(View view) {
		
		portraitView = (MyCircleImageView) view.findViewById(R.id.image_portrait_);
		portraitView.setOnClickListener(clickListener);
		nameEdit = (EditText) view.findViewById(R.id.edit_name);
		nameEdit.setOnClickListener(clickListener);
		

		saveText = (TextView) view.findViewById(R.id.text_save);
		saveText.setOnClickListener(clickListener);
		
		titleText = (TextView) view.findViewById(R.id.text_title_default);
		portraitDefaultText = (TextView) view.findViewById(R.id.text_portrait_default);
		nameDefaultText = (TextView) view.findViewById(R.id.text_name_default);
		
		backText = (TextView) view.findViewById(R.id.button_back);
		backText.setOnClickListener(clickListener);

		
	}
	
	/**
	 * Set only by a crop result; non-null means a new portrait is waiting for saveProfile.
	 */
	Bitmap portraitBitmap;
	final void saveProfile() {
		String name = nameEdit.getText().toString();
		
		// Empty input, "NAME" or the localized placeholder, in any letter case, is stored as
		// "NAME"; for example "name" becomes "NAME".
		if(name.equalsIgnoreCase(getString(R.string.NAME))||name.equalsIgnoreCase("NAME")||name.equalsIgnoreCase("")) {
			name = "NAME";
			System.out.println("NAME");
		}else {
			System.out.println("naaaa");
		}

		if (preferences == null) {
			preferences = getActivity().getSharedPreferences("KEY_WRISTBAND", Context.MODE_PRIVATE);
		}
		Editor editor = preferences.edit();
		editor.putString("KEY_PROFILE_NAME", name);
		// commit is synchronous, so the name is stored before the screen switches away.
		editor.commit();
		
		
		System.out.println("name = " +name);
				

		
		// Even if writing throws, the field is cleared, so a later save does not write it again.
		// The bitmap is not recycled, since the portrait view still shows it.
		if (portraitBitmap != null) {
			try {
				savePortrait(portraitBitmap);
			}finally {
				portraitBitmap = null;
			}
		}
		Toast.makeText(getActivity(),getString(R.string.Save_succeeded), Toast.LENGTH_SHORT).show();
		FragmentNav.switchToSettings(PortraitSettingsFragment.this, "FRAGMENT_SETTINGS_PORTRAIT_GIRL");
	}

	private void applyTypeface() {

		saveText.setTypeface(MainActivityGirl.localizedTypeface);
		titleText.setTypeface(MainActivityGirl.localizedTypeface);
		portraitDefaultText.setTypeface(MainActivityGirl.localizedTypeface);
		nameDefaultText.setTypeface(MainActivityGirl.localizedTypeface);
		
		nameEdit.setTypeface(MainActivityGirl.localizedTypeface);
	}

	private void restoreProfile() {
		if (preferences == null) {
			preferences = getActivity().getSharedPreferences("KEY_WRISTBAND", Context.MODE_PRIVATE);
		}
		
		String name = preferences.getString("KEY_PROFILE_NAME", "NAME");
		System.out.println("name = " +name);
		// Either placeholder shows as an empty field, so a user who typed "name" sees a blank box
		// next time.
		if (!name.equalsIgnoreCase("NAME")&&!name.equalsIgnoreCase(getString(R.string.NAME))) {
			nameEdit.setText(name);
		} else {
			nameEdit.setText(null);
		}
		
		
        System.out.println("path = " + Constants.portraitDir);
		// decodeFile yields null when the file is missing or unreadable, and the layout's own
		// image then stays.
		Bitmap loadBitmap = BitmapFactory.decodeFile(Constants.portraitPath);
		if(loadBitmap!=null) {
			portraitView.setImageBitmap(loadBitmap);
		}
		
	}
	
	
	
	
	
	/**
	 * The result comes back as request 3, with the bitmap in the "data" extra because return-data
	 * is set.
	 */
	public void cropImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");//选择图片
        // 下面这个crop=true是设置在开启的Intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");
        // 裁剪框的比例，1：1
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 输出图片的大小
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        // 返回数据
        intent.putExtra("return-data", true);
       
        startActivityForResult(intent, 3);
    }
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		
		System.out.println("requestCode = " + requestCode);
		System.out.println("resultCode = " + resultCode);
		switch (requestCode){
		case 1:
			if(pickerDialog!=null) {
				pickerDialog.dismiss();
			}
			// getActivity().RESULT_OK reads the static Activity.RESULT_OK constant; a cancelled
			// pick skips cropping.
			if (resultCode == getActivity().RESULT_OK){   //选图片
				cropImage(data.getData());  //调用裁剪图片的方法
			}
			break;
		case 2:
			if(pickerDialog!=null) {
				pickerDialog.dismiss();
			}
			if (resultCode == getActivity().RESULT_OK){  //选照相
				// This is the same file the camera intent was told to write to in
				// PortraitClickListener.
				File file = new File(Environment.getExternalStorageDirectory()+"/head" +".jpg");
				Uri uri = Uri.fromFile(file);
				cropImage(uri);  //调用裁剪图片的方法
			}
			break;
		case 3:
			// The cropped bitmap is only shown and held; it reaches disk when saveProfile runs.
			if (data != null){
				Bundle extras = data.getExtras();
				portraitBitmap = (Bitmap) extras.getParcelable("data"); //获得图片
				System.out.println("head = " + portraitBitmap);
				if(portraitBitmap != null) {
					portraitView.setImageBitmap(portraitBitmap); //显示图片
				}
			}
			break;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_girl_settings_portrait, container, false);
		
		// bindViews must come before restoreProfile and applyTypeface, which use the fields it
		// sets.
		bindViews(view);
		
		restoreProfile();
		
		applyTypeface();
		Log.i("test","portrait create");
		return view;
	}
	
	@Override
	public void onDestroy() {
		Log.i("test","portrait destroy");
		super.onDestroy();
	}

}
