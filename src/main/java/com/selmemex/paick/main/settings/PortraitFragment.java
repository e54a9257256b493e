/*
 * Edits the user's display name and portrait. The name is stored under KEY_PROFILE_NAME in the
 * KEY_WRISTBAND preferences, and the portrait is kept as a JPEG file at Constants.portraitPath. A
 * new portrait goes through these steps: showPortraitPicker opens a dialog, PortraitClickListener
 * starts the gallery or camera, and onActivityResult sends the image to cropImage. The crop result
 * is then held in avatar and shown, and saveProfile writes it to disk. onCreateView finds the
 * views, loads the saved name and picture, then applies fonts.
 */
package com.selmemex.paick.main.settings;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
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
import com.selmemex.paick.main.MainActivity;
import com.selmemex.paick.util.FragmentNavigator;
import com.selmemex.paick.view.MyCircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 个人头像名称Fragment
 */
public class PortraitFragment extends Fragment {
	private MyCircleImageView portraitView;
	private EditText nameEdit;
	private TextView saveText;
	private TextView backText;
	private TextView titleDefaultText;
	private TextView portraitDefaultText;
	private TextView nameDefaultText;
	
	/**
	 * Photo-source dialog, package-private so PortraitClickListener can dismiss it. It is null
	 * until the picker first opens and is replaced each time it opens.
	 */
	AlertDialog dialog;
	
	/*
	 * 系统SharedPreferences，存储一些设置项
	 */
	private Bitmap avatar;
	/**
	 * Fetched lazily by whichever of loadProfile or saveProfile runs first, then reused.
	 */
	private SharedPreferences prefs = null;
	
	private OnClickListener clickListener = new PortraitClickListener(this);
	
	final void showPortraitPicker() {
		System.out.println("clicked portrait");
		// 显示一个对话框，选择照片来源
		View window = LayoutInflater.from(getActivity()).inflate(R.layout.view_set_portrait, null);
		// The dialog view is inflated fresh on each call, so its three options are wired to the
		// shared click listener every time.
		TextView galleryText = (TextView)window.findViewById(R.id.text_gallrey);
		galleryText.setOnClickListener(clickListener);
		TextView cameraText = (TextView)window.findViewById(R.id.text_camera);
		cameraText.setOnClickListener(clickListener);
		TextView cancleText = (TextView)window.findViewById(R.id.text_cancle);
		cancleText.setOnClickListener(clickListener);
				
		dialog = new AlertDialog.Builder(getActivity()).setView(window).show();
		// Touching outside closes the dialog without choosing a source.
		dialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * 保存头像图片到本地文件
	 */
	private void saveAvatar(Bitmap avatar) {
		// Writes only when external storage is mounted; otherwise nothing is written.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File file = new File(Constants.portraitDir);
			// Creates the portrait directory if it is missing. mkdirs returns false when the
			// directory already exists, and the result is not used.
			file.mkdirs();
			
			String fileName = Constants.portraitPath;
			FileOutputStream fout = null;
			try {
				fout = new FileOutputStream(fileName);
				// Quality 100 is the highest JPEG setting, and opening the stream replaces any
				// earlier portrait file.
				avatar.compress(Bitmap.CompressFormat.JPEG, 100, fout);
				
			} catch (FileNotFoundException e) {
				// A failure to open the file is only printed, and saveProfile goes on to show its
				// success toast.
				e.printStackTrace();
			} finally {
				// Flush and close run whenever the stream was opened, whether or not compress
				// succeeded.
				if (fout != null) {
					try {
						fout.flush();
						fout.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
	}

	/**
	 * 初始化视图元素
	 * @param view
	 */
	private void initViews(View view) {
		portraitView = (MyCircleImageView)view.findViewById(R.id.image_portrait_);
		portraitView.setOnClickListener(clickListener);
		
		nameEdit = (EditText)view.findViewById(R.id.edit_name);
		nameEdit.setOnClickListener(clickListener);
		saveText = (TextView)view.findViewById(R.id.text_save);
		saveText.setOnClickListener(clickListener);
		titleDefaultText = (TextView)view.findViewById(R.id.text_title_default);
		portraitDefaultText = (TextView)view.findViewById(R.id.text_portrait_default);
		nameDefaultText = (TextView)view.findViewById(R.id.text_name_default);
		backText = (TextView)view.findViewById(R.id.button_back);
		backText.setOnClickListener(clickListener);
	}
	
	/**
	 * 保存我的个人信息
	 */
	final void saveProfile() {
		String name = nameEdit.getText().toString();
		// A name equal, ignoring case, to the localized placeholder or to "NAME", or an empty
		// name, is stored as "NAME". For example, both "" and "name" store "NAME".
		if (name.equalsIgnoreCase(getString(R.string.NAME)) || name.equalsIgnoreCase("NAME") || name.equalsIgnoreCase("")) {
			name = "NAME";
			System.out.println("NAME");
		}
		else {
			System.out.println("naaaa");
		}
		
		if (prefs == null) {
			prefs = getActivity().getSharedPreferences("KEY_WRISTBAND", Context.MODE_PRIVATE);
		}
		Editor editor = prefs.edit();
		editor.putString("KEY_PROFILE_NAME", name);
		editor.commit();
		System.out.println("name = " + name);

		// avatar is non-null only after a crop returned a bitmap. It is dropped after saving,
		// even if saving throws; it is not recycled, since the portrait view still shows it.
		if (avatar != null) {
			try {
				saveAvatar(avatar);
				
			} finally {
				avatar = null;
			}
		}
		Toast.makeText(getActivity(), getString(R.string.Save_succeeded), Toast.LENGTH_SHORT).show();
	
		FragmentNavigator.switchToSettings(PortraitFragment.this, "FRAGMENT_SETTINGS_PORTRAIT");
	}
	
	/**
	 * 设置字体
	 */
	private void applyTypeface() {
		saveText.setTypeface(MainActivity.fontCurrent);
		titleDefaultText.setTypeface(MainActivity.fontCurrent);
		portraitDefaultText.setTypeface(MainActivity.fontCurrent);
		nameDefaultText.setTypeface(MainActivity.fontCurrent);
		nameEdit.setTypeface(MainActivity.fontCurrent);
	}
	
	/**
	 * 载入我的个人信息
	 */
	private void loadProfile() {
		if (prefs == null)
			prefs = getActivity().getSharedPreferences("KEY_WRISTBAND", Context.MODE_PRIVATE);
		// A missing name reads as "NAME", and the placeholder is shown as an empty field,
		// mirroring the mapping in saveProfile.
		String name = prefs.getString("KEY_PROFILE_NAME", "NAME");
		System.out.println("name = " + name);
		if (name.equalsIgnoreCase("NAME") || name.equalsIgnoreCase(getString(R.string.NAME))) 
			nameEdit.setText(null);
		else
			nameEdit.setText(name);
		
		System.out.println("path = " + Constants.portraitDir);
		
		// decodeFile returns null when no portrait file exists yet, which leaves the layout's
		// default image in place.
		Bitmap bitmap = BitmapFactory.decodeFile(Constants.portraitPath);  
        if (bitmap != null) 
        	portraitView.setImageBitmap(bitmap);
	}
	
	/**
	 * 图片裁剪
	 * @param uri
	 */
	public void cropImage(Uri uri) {
		// The result comes back to onActivityResult under request code 3. The extras ask for a
		// 1:1, 300x300 crop and for the cropped bitmap to be returned in the result's extras,
		// which case 3 reads under the "data" key.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");// 设置可裁剪
		intent.putExtra("aspectX", 1);// 宽高的比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);// 输出图片的宽高均为300
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("requestCode = " + requestCode);
		System.out.println("resultCode = " + resultCode);
		Uri uri;
		// For gallery and camera results, the picker dialog is dismissed whatever the result code,
		// and only RESULT_OK goes on to cropping.
		switch (requestCode) {
			// 如果是调用相册
			case 1:
				if (dialog!=null) dialog.dismiss();	// 取消对话框
				if (resultCode == getActivity().RESULT_OK) {
					uri = data.getData();
					cropImage(uri);
				}
				break;
				
			// 如果是调用相机
			case 2:
				if (dialog!=null) dialog.dismiss();	// 取消对话框
				if (resultCode == getActivity().RESULT_OK) {
					// This is the same file the camera intent was told to write.
					File temp = new File(Environment.getExternalStorageDirectory() + "/head.jpg");
					uri = Uri.fromFile(temp);
					cropImage(uri);
				}
				break;
				
			// 取得裁剪后的头像
			case 3:
				// When data is null, avatar and the shown image stay as they were.
				if (data != null) {
					Bundle extras = data.getExtras();
					avatar = extras.getParcelable("data");
					System.out.println("head = " + avatar);
					if (avatar != null) {
						// Shown now, but written to disk only when saveProfile runs.
						portraitView.setImageBitmap(avatar);
					}
				}
				break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_settings_portrait, container, false);
		// initViews must run first because loadProfile and applyTypeface use the views it finds.
		initViews(view);
		loadProfile();
		applyTypeface();
		Log.i("test", "portrait create");
		return view;
	}
	
	@Override
	public void onDestroy() {
		Log.i("test", "portrait destroy");
		super.onDestroy();
	}

}
