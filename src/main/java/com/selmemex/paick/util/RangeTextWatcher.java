/*
 * Clamps a whole number typed into an EditText to the range minValue to maxValue, and keeps the
 * cursor at the end of the text.
 */
package com.selmemex.paick.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;

class RangeTextWatcher
        implements TextWatcher {
    private final int maxValue;
    private final EditText editText;
    private final int minValue;

    RangeTextWatcher(int maxValue, EditText editText, int minValue) {
        this.maxValue = maxValue;
        this.editText = editText;
        this.minValue = minValue;
    }

    /**
     * Moving the selection to the end after every change makes each typed character append, so the
     * text stays a number read left to right.
     */
    public void afterTextChanged(Editable s) {
        int i = this.editText.length();
        this.editText.setSelection(i);
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        int i = this.editText.length();
        this.editText.setSelection(i);
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Log.i("test", "s = " + s + "   start = " + start + "   before = " + before + "   count = " + count);
        // A change starting at index 0 is not checked, so the first character typed passes as is.
        // With min 30 and max 99, typing "5" stays "5"; typing "0" next gives "50" at start 1,
        // which is parsed and kept. Typing "2" after "1" gives "12", which is replaced with "30".
        if (start > 0) {
            int value = Integer.parseInt(s.toString());
            if (value > this.maxValue) {
                this.editText.setText(String.valueOf(this.maxValue));
            } else if (value < this.minValue) {
                this.editText.setText(String.valueOf(this.minValue));
            }
        }
    }
}
