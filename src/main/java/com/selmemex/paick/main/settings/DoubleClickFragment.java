/*
 * Shows a settings screen where the double-click action is chosen between the screen toggle and
 * goal progress. The choice is kept as an int under KEY_DOUBLE_CLICK in the KEY_WRISTBAND
 * preferences. onCreateView inflates the layout, and initViews then finds the views, attaches the
 * two shared listeners, applies the font and restores the saved choice, in that order. The check
 * listener recolours the radio labels, and the click listener either saves or goes back. After
 * saving, the host activity is told through OnDoubleClickUpdateListener, which onAttach requires
 * it to implement.
 */
package com.selmemex.paick.main.settings;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.selmemex.halo.R;
import com.selmemex.paick.main.MainActivity;
import com.selmemex.paick.util.FragmentNavigator;

/**
 * 双击键设置Fragment
 */
public class DoubleClickFragment extends Fragment {

	/**
	 * Set in onAttach and called by saveSettings, so saving before attachment would throw
	 * NullPointerException.
	 */
	private OnDoubleClickUpdateListener updateListener;
	
	// 主界面元素
	private TextView titleText;
	private TextView saveText;

	private TextView defaultText;
	/**
	 * Package-private so DoubleClickCheckedListener can recolour these two buttons.
	 */
	RadioButton lightRadio;		// 熄亮屏
	RadioButton goalRadio;		// 目标进度
	private TextView lightDefaultText;
	private TextView goalDefaultText;
	private TextView tipLightText;
	private TextView tipGoalText;
	
	/**
	 * 单选框选择改变监听器类
	 */
	private OnCheckedChangeListener checkedListener = new DoubleClickCheckedListener(this);
	
	/**
	 * 按钮点击监听器类
	 */
	private OnClickListener clickListener = new DoubleClickClickListener(this);
	
	/**
	 * 保存设置
	 */
	final void saveSettings() {
		// Goal is stored as 0 and the screen toggle as 1, and goal is tested first. If neither
		// radio is checked, nothing is put and the stored choice stays as it was, though commit
		// still runs.
		final Editor editor = getActivity().getSharedPreferences("KEY_WRISTBAND", Context.MODE_PRIVATE).edit();
		
		/*
		 * 保存双击键设置
		 */
		if (goalRadio.isChecked())  editor.putInt("KEY_DOUBLE_CLICK", 0);
		else if (lightRadio.isChecked()) editor.putInt("KEY_DOUBLE_CLICK", 1);
		
		// commit writes synchronously, so the value is stored before the host is notified below.
		editor.commit();
		
		updateListener.onSettingsSaved();

		// Toast保存结果
		Toast.makeText(getActivity(), getString(R.string.Save_succeeded), Toast.LENGTH_SHORT).show();
		// 跳转到设置界面
		FragmentNavigator.switchToSettings(DoubleClickFragment.this, "FRAGMENT_SETTINGS_DOUBLE_CLICK");
	}
	
	/**
	 * 初始化视图元素
	 * @param view
	 */
	private void initViews(View view) {
		TextView backText;
		/*
		 * 返回按钮
		 */
		backText = (TextView)view.findViewById(R.id.button_back);
		backText.setOnClickListener(clickListener);
		
		/*
		 * 保存按钮
		 */
		saveText = (TextView)view.findViewById(R.id.text_save);
		saveText.setOnClickListener(clickListener);
		
		/*
		 * 标题TextView
		 */
		titleText = (TextView)view.findViewById(R.id.text_title);
		
		/*
		 * 提示文字
		 */
		defaultText = (TextView)view.findViewById(R.id.text_default);
		lightDefaultText = (TextView)view.findViewById(R.id.text_light_default);
		goalDefaultText = (TextView)view.findViewById(R.id.text_goal_default);
		
		tipLightText = (TextView)view.findViewById(R.id.text_tip_light);
		tipGoalText = (TextView)view.findViewById(R.id.text_tip_goal);
		
		/*
		 * 双击功能单选框
		 */
		lightRadio = (RadioButton)view.findViewById(R.id.radio_light);
		// Listeners are attached before restoreDoubleClick runs, so a restored check that changes
		// a button's state is recoloured too.
		lightRadio.setOnCheckedChangeListener(checkedListener);
		goalRadio = (RadioButton)view.findViewById(R.id.radio_goal);
		goalRadio.setOnCheckedChangeListener(checkedListener);
		
		// 设置字体
		applyTypeface();
		
		// 载入设置
		restoreDoubleClick();
	}
	
	/**
	 * Must run after initViews has found every view it touches.
	 */
	private void applyTypeface() {
		// 保存
		saveText.setTypeface(MainActivity.fontCurrent);
		// 单选框
		goalRadio.setTypeface(MainActivity.fontCurrent);
		lightRadio.setTypeface(MainActivity.fontCurrent);
		// 标题
		titleText.setTypeface(MainActivity.fontCurrent);
		// 提示文字
		defaultText.setTypeface(MainActivity.fontCurrent);
		lightDefaultText.setTypeface(MainActivity.fontCurrent);
		goalDefaultText.setTypeface(MainActivity.fontCurrent);
		tipLightText.setTypeface(MainActivity.fontCurrent);
		tipGoalText.setTypeface(MainActivity.fontCurrent);
	}
	
	/**
	 * 载入双击键设置
	 */
	private void restoreDoubleClick() {
		SharedPreferences prefs = getActivity().getSharedPreferences("KEY_WRISTBAND", Context.MODE_PRIVATE);
		
		// A missing key defaults to 1, and any value other than 0 selects the screen toggle. For
		// example, a stored 0 checks goalRadio, while 1 or 5 checks lightRadio.
		int selection = prefs.getInt("KEY_DOUBLE_CLICK", 1);
		if (selection==0)
			goalRadio.setChecked(true);
		else
			lightRadio.setChecked(true);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A host that lacks the interface fails here at attach time, with a message naming it,
		// rather than later when saving.
		try {
			updateListener = (OnDoubleClickUpdateListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnDoubleClickUpdateListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_settings_double_click, container, false);
		initViews(view);
		return view;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}
	
	
}
