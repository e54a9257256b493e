/*
 * Shows and edits the user's gender, age, height and weight, and stores them in the record
 * database under the profile name kept in shared preferences. onCreateView inflates the layout,
 * wires the helper listeners, applies typefaces and binds the BLE service. onResume reloads the
 * stored profile into the form. saveProfile validates all three numbers, inserts or updates the
 * record, notifies the host through ProfileUpdateListener and returns to settings. onAttach
 * requires the host to implement that interface, and onDestroy releases the binding.
 */
package com.selmemex.paick.main.settings2;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.selmemex.halo.R;
import com.selmemex.paick.bean.UserProfile;
import com.selmemex.paick.common.Constants;
import com.selmemex.paick.db.RecordDao;
import com.selmemex.paick.main.girl.MainActivityGirl;
import com.selmemex.paick.service.BLEService;
import com.selmemex.paick.util.ActivityHelper;
import com.selmemex.paick.util.FragmentNav;

/**
 * 用户个人资料编辑界面
 * 
 */

public class ProfileSettingsFragment extends Fragment {

	private TextView titleText;
	private TextView saveText;
	/**
	 * Package-visible so ProfileCheckedListener can recolor them.
	 */
	RadioButton manRadio, womanRadio;
	/**
	 * Package-visible so ProfileFocusListener can move their hints in and out of the view tag.
	 */
	EditText ageEdit, heightEdit, weightEdit;
	private TextView ageDefaultText, heightDefaultText, weightDefaultText;
	private Button logoutButton;

	/**
	 * Assigned in onCreateView; saveProfile reopens it if it is still null.
	 */
	private SharedPreferences preferences;

	/**
	 * Log tag, also read by ProfileServiceConnection.
	 */
	String tag = "SettingsFragment";

	// 蓝牙
	BLEService bleService = null;

	/**
	 * Set from the host activity in onAttach; every successful save calls it.
	 */
	private ProfileUpdateListener updateListener;

	/**
	 * Each listener holds this fragment, and one instance of each is shared by all the views wired
	 * in bindViews.
	 */
	private CompoundButton.OnCheckedChangeListener checkedListener = new ProfileCheckedListener(
			this);
	private View.OnClickListener clickListener = new ProfileClickListener(this);
	private View.OnFocusChangeListener focusListener = new ProfileFocusListener(this);

	/**
	 * The same instance must be passed to bindService and to unbindService.
	 */
	private ServiceConnection serviceConnection = new ProfileServiceConnection(
			this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.fragment_girl_settings_profile, container, false);

		MainActivityGirl.getProfileId(getActivity());

		preferences = getActivity().getSharedPreferences("KEY_WRISTBAND",
				Context.MODE_PRIVATE);

		// Views must be bound before applyTypeface, which uses them.
		bindViews(rootView);

		applyTypeface();

		// The binding made here is released in onDestroy.
		bindBleService();

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

		MainActivityGirl.getProfileId(getActivity());
		// Runs on every resume, so fields are refilled from the database and any unsaved edits are
		// overwritten.
		loadProfile();
	}

	private void bindViews(View rootView) {
		((TextView) rootView.findViewById(R.id.button_back))
				.setOnClickListener(clickListener);
		titleText = (TextView) rootView.findViewById(R.id.text_title);
		saveText = (TextView) rootView.findViewById(R.id.text_save);
		saveText.setOnClickListener(clickListener);
		manRadio = (RadioButton) rootView.findViewById(R.id.radio_man);
		manRadio.setOnCheckedChangeListener(checkedListener);
		womanRadio = (RadioButton) rootView.findViewById(R.id.radio_woman);
		womanRadio.setOnCheckedChangeListener(checkedListener);
		ageEdit = (EditText) rootView.findViewById(R.id.edit_age);
		ageEdit.setOnFocusChangeListener(focusListener);
		heightEdit = (EditText) rootView.findViewById(R.id.edit_height);
		heightEdit.setOnFocusChangeListener(focusListener);
		weightEdit = (EditText) rootView.findViewById(R.id.edit_weight);
		weightEdit.setOnFocusChangeListener(focusListener);
		// These ranges match the validators: 0 to 150 for age, 0 to 255 for height and weight.
		ActivityHelper.setInputRange(ageEdit, 0, 150);
		ActivityHelper.setInputRange(heightEdit, 0, 255);
		ActivityHelper.setInputRange(weightEdit, 0, 255);

		ageDefaultText = (TextView) rootView
				.findViewById(R.id.text_age_default);
		heightDefaultText = (TextView) rootView
				.findViewById(R.id.text_height_default);
		weightDefaultText = (TextView) rootView
				.findViewById(R.id.text_weight_default);
		logoutButton = (Button) rootView.findViewById(R.id.button_logout);
	}

	/**
	 * Blank input counts as valid, so the field is simply not saved. For example, "40" passes and
	 * "151" fails.
	 */
	private boolean isAgeValid() {
		boolean isvalid = true;
		String age = ageEdit.getText().toString();
		if ((age != null) && (!age.equals(""))) {
			int temp = Integer.parseInt(age);
			if (temp > 150 || temp < 0)
				isvalid = false;
		}

		return isvalid;
	}

	/**
	 * Same rule as isAgeValid with an upper bound of 255: "180" passes, "300" fails and blank
	 * passes.
	 */
	private boolean isHeightValid() {
		boolean isvalid = true;
		String height = heightEdit.getText().toString();
		if ((height != null) && (!height.equals(""))) {
			int temp = Integer.parseInt(height);
			if (temp > 255 || temp < 0)
				isvalid = false;
		}

		return isvalid;
	}

	private boolean isWeightValid() {
		boolean isvalid = true;
		String weight = weightEdit.getText().toString();
		if ((weight != null) && (!weight.equals(""))) {
			int temp = Integer.parseInt(weight);
			if (temp > 255 || temp < 0)
				isvalid = false;
		}

		return isvalid;
	}

	/**
	 * Called from ProfileClickListener. Moving focus to the save label first takes it off any
	 * number field, so ProfileFocusListener restores that field's hint.
	 */
	final void saveProfile() {

		saveText.setFocusable(true);
		saveText.setFocusableInTouchMode(true);
		saveText.requestFocus();

		String name;
		if (preferences == null)
			preferences = getActivity().getSharedPreferences("KEY_WRISTBAND",
					Context.MODE_PRIVATE);
		// The name defaults to "NAME" and is also the key used to find an existing record.
		name = preferences.getString("KEY_PROFILE_NAME", "NAME");

		boolean ageValid, heightValid, weightValid;

		ageValid = isAgeValid();
		heightValid = isHeightValid();
		weightValid = isWeightValid();

		// Nothing is written unless all three fields pass.
		if (ageValid && heightValid && weightValid) {

			UserProfile myUserProfile = new UserProfile();
			myUserProfile.setName(name);
			// Photo path, step goal and sleep goal are set to these fixed values on every save.
			myUserProfile.setPhotoPath("English");
			myUserProfile.setStepGoal(3);
			myUserProfile.setSleepGoal(23);

			// Man is stored as 1 and woman as 0; with neither button checked, gender is left
			// unset.
			if (manRadio.isChecked())
				myUserProfile.setGender(1);
			else if (womanRadio.isChecked())
				myUserProfile.setGender(0);

			String age = ageEdit.getText().toString();
			// A blank field leaves its value unset. Age goes into the unit-system field, which
			// loadProfile reads back as the age.
			if ((age != null) && (!age.equals(""))) {
				int age_int = Integer.parseInt(age);
				myUserProfile.setUnitSystem(age_int);
			}

			String height = heightEdit.getText().toString();
			if ((height != null) && (!height.equals(""))) {
				double height_double = Double.parseDouble(height);
				myUserProfile.setHeight(height_double);
			}

			String weight = weightEdit.getText().toString();
			if ((weight != null) && (!weight.equals(""))) {
				double weight_double = Double.parseDouble(weight);
				myUserProfile.setWeight(weight_double);
			}

			Log.i(tag, "name = " + name + "   age = " + age + "   height = "
					+ height + "   weight = " + weight);

			// A record already stored under this name is updated; otherwise a new one is inserted.
			UserProfile loaded = RecordDao.loadProfile(getActivity(), name);
			if (loaded == null) {
				System.out.println("insert");
				RecordDao.saveProfile(getActivity(), myUserProfile);
			} else {
				System.out.println("update");
				RecordDao.saveNamedProfile(getActivity(), name, myUserProfile);
			}

			// updateListener comes from onAttach, so the fragment must be attached when saving.
			updateListener.onProfileUpdated();

			Toast.makeText(getActivity(),
					getString(R.string.Save_succeeded), Toast.LENGTH_SHORT)
					.show();

			FragmentNav.switchToSettings(this, "FRAGMENT_SETTINGS_PROFILE_GIRL");

		} else {

			// Only the first failing field is reported and cleared, in age, height, weight order.
			// For example, age 200 with height 300 shows only the age message and clears only the
			// age field.
			if (!ageValid) {
				Toast.makeText(getActivity(),
						getString(R.string.Profile_save_fail_age),
						Toast.LENGTH_SHORT).show();
				ageEdit.setText("");
			} else if (!heightValid) {
				Toast.makeText(getActivity(),
						getString(R.string.Profile_save_fail_height),
						Toast.LENGTH_SHORT).show();
				heightEdit.setText("");
			} else if (!weightValid) {
				Toast.makeText(getActivity(),
						getString(R.string.Profile_save_fail_weight),
						Toast.LENGTH_SHORT).show();
				weightEdit.setText("");
			}
		}
	}

	/**
	 * Fills the form from the profile named in preferences, which onCreateView assigns before
	 * onResume calls this. A stored 0 shows as an empty field, and any gender other than 1 checks
	 * the woman button.
	 */
	private void loadProfile() {
		String profileName = preferences
				.getString("KEY_PROFILE_NAME", "NAME");
		UserProfile profile_temp = RecordDao.loadProfile(getActivity(),
				profileName);
		if (profile_temp != null) {
			System.out.println(profile_temp.getAge() + ","
					+ profile_temp.getName() + ", " + profile_temp.getGender()
					+ ", " + profile_temp.getHeight() + ", "
					+ profile_temp.getWeight());

			if (profile_temp.getGender() == 1) {
				manRadio.setChecked(true);
			} else {
				womanRadio.setChecked(true);
			}

			// Reads age from the unit-system field, where saveProfile puts it.
			int age = profile_temp.getUnitSystem();
			if (age != 0) {
				ageEdit.setText(Constants.FORMAT_INTEGER.format(age));
			} else {
				ageEdit.setText("");
			}

			double height = profile_temp.getHeight();
			if (height != 0) {
				heightEdit.setText(Constants.FORMAT_INTEGER.format(height));
			} else {
				heightEdit.setText("");
			}

			double weight = profile_temp.getWeight();
			if (weight != 0) {
				weightEdit.setText(Constants.FORMAT_INTEGER.format(weight));
			} else {
				weightEdit.setText("");
			}

		} else {
			// With no stored profile, the form resets to man with all three fields empty.
			manRadio.setChecked(true);
			ageEdit.setText("");
			heightEdit.setText("");
			weightEdit.setText("");
		}
	}

	private void bindBleService() {
		// BIND_AUTO_CREATE creates the service if it is not running; ProfileServiceConnection then
		// fills bleService.
		Intent bindIntent = new Intent(getActivity(), BLEService.class);
		getActivity().bindService(bindIntent, serviceConnection,
				Context.BIND_AUTO_CREATE);
	}

	// 使用字体
	private void applyTypeface() {
		// Labels and buttons use the localized typeface, while the three number inputs below use
		// the default one.
		womanRadio.setTypeface(MainActivityGirl.localizedTypeface);
		manRadio.setTypeface(MainActivityGirl.localizedTypeface);

		ageDefaultText.setTypeface(MainActivityGirl.localizedTypeface);
		heightDefaultText.setTypeface(MainActivityGirl.localizedTypeface);
		weightDefaultText.setTypeface(MainActivityGirl.localizedTypeface);

		logoutButton.setTypeface(MainActivityGirl.localizedTypeface);

		saveText.setTypeface(MainActivityGirl.localizedTypeface);
		titleText.setTypeface(MainActivityGirl.localizedTypeface);

		ageEdit.setTypeface(MainActivityGirl.defaultTypeface);
		heightEdit.setTypeface(MainActivityGirl.defaultTypeface);
		weightEdit.setTypeface(MainActivityGirl.defaultTypeface);
	}

	@Override
	public void onAttach(Activity activity) {

		// Fails fast if the host activity does not implement ProfileUpdateListener; the message
		// names the activity.
		try {
			updateListener = (ProfileUpdateListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnProfileUpdateListener");
		}

		super.onAttach(activity);
	}

	@Override
	public void onDestroy() {
		// onDestroy runs before the fragment detaches, so getActivity still returns the host here.
		getActivity().unbindService(serviceConnection);
		super.onDestroy();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		Log.i(tag, "hidden " + hidden);
	}

}
