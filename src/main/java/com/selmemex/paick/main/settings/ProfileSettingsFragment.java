/*
 * Edits the user's gender, age, height and weight, which are stored in the database under the name
 * saved in the KEY_WRISTBAND preferences. onCreateView binds the views and the BLE service, and
 * onResume fills the fields from the stored profile. The save button's listener calls saveProfile,
 * which checks ranges, inserts or updates the record, notifies the host through
 * ProfileUpdateListener and returns to settings. The host must implement ProfileUpdateListener,
 * and the service binding made in onCreateView is undone in onDestroy.
 */
package com.selmemex.paick.main.settings;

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
import com.selmemex.paick.db.RecordDao;
import com.selmemex.paick.common.Constants;
import com.selmemex.paick.main.MainActivity;
import com.selmemex.paick.service.BLEService;
import com.selmemex.paick.util.ActivityHelper;
import com.selmemex.paick.util.FragmentNavigator;

/**
 * A profile settings fragment containing a simple view that set the user's profile.
 */
public class ProfileSettingsFragment extends Fragment {

	/**
	 * Package-private so that ProfileServiceConnection can log with it.
	 */
	String TAG = "SettingsFragment";
	/**
	 * Set and cleared by ProfileServiceConnection; it stays null until the service connects.
	 */
	BLEService bleService = null;
	
	/**
	 * Created in onCreateView; saveProfile also creates it if it is still null.
	 */
	private SharedPreferences prefs;
	
	private ProfileUpdateListener updateListener;
	
	private TextView titleView;
	private TextView saveButton;
	/**
	 * Package-private because ProfileGenderCheckListener recolors these buttons.
	 */
	RadioButton manRadio;
	RadioButton womanRadio;
	private CompoundButton.OnCheckedChangeListener checkListener = new ProfileGenderCheckListener(this);
	
	private View.OnClickListener clickListener = new ProfileClickListener(this);
	private View.OnFocusChangeListener focusListener = new ProfileFocusListener(this);
	private ServiceConnection serviceConnection = new ProfileServiceConnection(this);
	
	/**
	 * Package-private because ProfileFocusListener swaps the hints of these fields.
	 */
	EditText ageEdit;
	EditText heightEdit;
	EditText weightEdit;
	
	private TextView ageDefaultText;
	private TextView heightDefaultText;
	private TextView weightDefaultText;
	private Button logoutButton;

	
	//bind views
	private void bindViews(View view) {
		TextView backButton = (TextView) view.findViewById(R.id.button_back);
		backButton.setOnClickListener(clickListener);
		
		titleView = (TextView) view.findViewById(R.id.text_title);
		
		saveButton = (TextView) view.findViewById(R.id.text_save);
		saveButton.setOnClickListener(clickListener);
		
		//gender settings
		manRadio = (RadioButton) view.findViewById(R.id.radio_man);
		manRadio.setOnCheckedChangeListener(checkListener);
		womanRadio = (RadioButton) view.findViewById(R.id.radio_woman);
		womanRadio.setOnCheckedChangeListener(checkListener);
		
		//age settings
		ageEdit = (EditText) view.findViewById(R.id.edit_age);
		ageEdit.setOnFocusChangeListener(focusListener);
		
		//height settings
		heightEdit = (EditText) view.findViewById(R.id.edit_height);
		heightEdit.setOnFocusChangeListener(focusListener);
		
		//weight settings
		weightEdit = (EditText) view.findViewById(R.id.edit_weight);
		weightEdit.setOnFocusChangeListener(focusListener);
		
		// Uses the same bounds as isAgeValid, isHeightValid and isWeightValid: age 0 to 150,
		// height and weight 0 to 255.
		ActivityHelper.setInputRange(ageEdit, 0, 150);
		ActivityHelper.setInputRange(heightEdit, 0, 255);
		ActivityHelper.setInputRange(weightEdit, 0, 255);
		
		//bind text views
		ageDefaultText = (TextView) view.findViewById(R.id.text_age_default);
		heightDefaultText = (TextView) view.findViewById(R.id.text_height_default);
		weightDefaultText = (TextView) view.findViewById(R.id.text_weight_default);
		logoutButton = (Button) view.findViewById(R.id.button_logout);
	}
	
	/**
	 * Empty text counts as valid so the field can be left blank, and a value outside 0 to 150
	 * fails. Text that is not an integer makes Integer.parseInt throw NumberFormatException.
	 */
	private boolean isAgeValid(){
		boolean result = true;
		String ageText = ageEdit.getText().toString();
		if (ageText != null && !ageText.equals("")){
			int age = Integer.parseInt(ageText);
			if (age > 150 || age < 0)
				result = false;
		}
		return result;
	}
	
	/**
	 * Same rule as for age, with a limit of 255: 180 passes and 300 fails.
	 */
	private boolean isHeightValid(){
		boolean result = true;
		String heightText = heightEdit.getText().toString();
		if (heightText != null && !heightText.equals("")){
			int height = Integer.parseInt(heightText);
			if (height > 255 || height < 0)
				result = false;
		}
		return result;
	}
	
	/**
	 * Same rule as for height: blank passes, and only 0 to 255 is accepted.
	 */
	private boolean isWeightValid(){
		boolean result = true;
		String weightText = weightEdit.getText().toString();
		if (weightText != null && !weightText.equals("")){
			int weight = Integer.parseInt(weightText);
			if (weight > 255 || weight < 0)
				result = false;
		}
		return result;
	}
	
	//保存
	final void saveProfile() {
		// Moving focus to the save button takes it off any edit field, so ProfileFocusListener
		// restores that field's hint.
		saveButton.setFocusable(true);
		saveButton.setFocusableInTouchMode(true);
		saveButton.requestFocus();
		
		if (prefs == null)
			prefs = getActivity().getSharedPreferences("KEY_WRISTBAND", Context.MODE_PRIVATE);
		// The record is keyed by this name, and "NAME" is used when no name is stored.
		final String name = prefs.getString("KEY_PROFILE_NAME", "NAME");
		boolean isAgeValid = isAgeValid();
		boolean isHeightValid = isHeightValid();
		boolean isWeightValid = isWeightValid();
		
		if(isAgeValid && isHeightValid && isWeightValid){
			// Initialize the instance and populate its values
			UserProfile profile = new UserProfile();
			profile.setName(name);
			// Photo path, step goal and sleep goal are set to these fixed values on every save.
			profile.setPhotoPath("English");
			profile.setStepGoal(3);
			profile.setSleepGoal(23);
			
			// Gender 1 means man and 0 means woman; when neither button is checked the setter is
			// not called.
			if (manRadio.isChecked())
				profile.setGender(1);
			else if (womanRadio.isChecked())
				profile.setGender(0);
			
			String ageText = ageEdit.getText().toString();
			if (ageText != null && !ageText.equals("")){
				int age = Integer.parseInt(ageText);
				// Age is stored through setUnitSystem and read back in loadProfile with
				// getUnitSystem, so the two must stay paired.
				profile.setUnitSystem(age);
			}
			
			String heightText = heightEdit.getText().toString();
			if (heightText != null && !heightText.equals("")){
				// Height and weight are parsed as double, though validation already required
				// integer text.
				double height = Double.parseDouble(heightText);
				profile.setHeight(height);
			}
			
			String weightText = weightEdit.getText().toString();
			if (weightText != null && !weightText.equals("")){
				double weight = Double.parseDouble(weightText);
				profile.setWeight(weight);
			}
			
			Log.i(TAG, "name = " + name + "   age = " + ageText + "   height = " + heightText + "   weight = " + weightText);
			
			// Whether a record exists under this name decides between inserting and updating.
			final UserProfile oldProfile = RecordDao.loadProfile(getActivity(), name);
			if (oldProfile == null){
				System.out.println("insert");
		        RecordDao.saveProfile(getActivity(), profile);
			}
			else{
				System.out.println("update");
		        RecordDao.saveNamedProfile(getActivity(), name, profile);
			}
			
			// The host is notified before the toast appears and before the switch back to
			// settings.
			updateListener.notifyProfileChanged();
			Toast.makeText(getActivity(), getString(R.string.Save_succeeded), Toast.LENGTH_SHORT).show();
			FragmentNavigator.switchToSettings(ProfileSettingsFragment.this, "FRAGMENT_SETTINGS_PROFILE");
		}
		else{
			if (!isAgeValid){
				Toast.makeText(getActivity(), getString(R.string.Profile_save_fail_age), Toast.LENGTH_SHORT).show();
		        ageEdit.setText("");
			}
			else if (!isHeightValid){
				Toast.makeText(getActivity(), getString(R.string.Profile_save_fail_height), Toast.LENGTH_SHORT).show();
				heightEdit.setText("");
			}
			else if (!isWeightValid){
				Toast.makeText(getActivity(), getString(R.string.Profile_save_fail_weight), Toast.LENGTH_SHORT).show();
				weightEdit.setText("");
			}
		}
	}
	
	/**
	 * Fills the form from the record stored under the preferences name, and needs prefs, which is
	 * set in onCreateView. A value of 0 shows as an empty field, so a stored age of 0 looks unset.
	 * With no record, the form resets to man with empty fields.
	 */
	private void loadProfile(){
		final String name = prefs.getString("KEY_PROFILE_NAME", "NAME");
		final UserProfile prof = RecordDao.loadProfile(getActivity(), name);
		if (prof != null){
			System.out.println(prof.getAge() + "," + prof.getName() + ", " + prof.getGender() + ", " + prof.getHeight() + ", " + prof.getWeight());
			// Any gender value other than 1 checks the woman button.
			if (prof.getGender() == 1)
				manRadio.setChecked(true);
			else
				womanRadio.setChecked(true);
			int age = prof.getUnitSystem();
			if (age != 0)
				ageEdit.setText(Constants.FORMAT_INTEGER.format(age));
			else
				ageEdit.setText("");
			
			double height = prof.getHeight();
			if (height != 0)
				heightEdit.setText(Constants.FORMAT_INTEGER.format(height));
			else
				heightEdit.setText("");
			
			double weight = prof.getWeight();
			if (weight != 0)
				weightEdit.setText(Constants.FORMAT_INTEGER.format(weight));
			else
				weightEdit.setText("");
		}
		else{
			manRadio.setChecked(true);
			ageEdit.setText("");
			heightEdit.setText("");
			weightEdit.setText("");
		}
	}
	
	//bind ble service
	private void bindBleService(){
		Intent serviceIntent = new Intent(getActivity(), BLEService.class);
		getActivity().bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
	}
	
	//set font
	private void applyTypeface() {
		womanRadio.setTypeface(MainActivity.fontCurrent);
		manRadio.setTypeface(MainActivity.fontCurrent);
		ageDefaultText.setTypeface(MainActivity.fontCurrent);
		heightDefaultText.setTypeface(MainActivity.fontCurrent);
		weightDefaultText.setTypeface(MainActivity.fontCurrent);
		logoutButton.setTypeface(MainActivity.fontCurrent);
		
		saveButton.setTypeface(MainActivity.fontCurrent);
		
		titleView.setTypeface(MainActivity.fontCurrent);
		
		// Edit fields use the thin font, while labels and buttons use the current font.
		ageEdit.setTypeface(MainActivity.fontThin);
		heightEdit.setTypeface(MainActivity.fontThin);
		weightEdit.setTypeface(MainActivity.fontThin);
	}
	
	@Override
	public void onAttach(Activity activity) {
		// The cast runs before super.onAttach, so a host without ProfileUpdateListener fails here
		// with the activity named in the message.
		try {
			updateListener = (ProfileUpdateListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnProfileUpdateListener");
		}
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.fragment_settings_profile, container, false);
		
		MainActivity.getProfileId(getActivity());
		// Must be set before onResume calls loadProfile, which reads prefs without a null check.
		prefs = getActivity().getSharedPreferences("KEY_WRISTBAND", Context.MODE_PRIVATE);
		
		bindViews(rootView);
		applyTypeface();
		bindBleService();
		return rootView;
	}
	
	@Override
    public void onDestroy() {
		// Releases the single binding made by bindBleService in onCreateView.
		getActivity().unbindService(serviceConnection);
		ActivityHelper.hideSoftKeyboard(getActivity());
    	super.onDestroy();
    }
	
	@Override
    public void onHiddenChanged(boolean hidden){
		super.onHiddenChanged(hidden);
		Log.i(TAG, "hidden "+ hidden);
    }
	
	@Override
	public void onResume() {
		super.onResume();
		// loadProfile runs on every resume, so coming back to the screen replaces unsaved edits
		// with the stored values.
		MainActivity.getProfileId(getActivity());
		loadProfile();
	}
}
