package com.selmemex.paick.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class ActivityHelper {

	/**
	 * Hides the soft keyboard from the focused view, or from the window when nothing has focus.
	 */
	public static void hideSoftKeyboard(Activity activity) {
		if (activity == null)
			return;
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = activity.getCurrentFocus();
		if (view == null)
			view = activity.getWindow().getDecorView();
		if (imm != null)
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Clamps the number typed into the field to min..max.
	 */
	public static void setInputRange(EditText edit, int min, int max) {
		edit.addTextChangedListener(new RangeTextWatcher(max, edit, min));
	}
}
