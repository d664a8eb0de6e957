/*
 * Hour-picker handler that keeps the time off 0:00 and saves after every change.
 */
package com.valtelin.jp.gum.common.dialog;

import android.widget.NumberPicker;

class StopTooHardHourListener implements NumberPicker.OnValueChangeListener {
    final StopTooHardFragment fragment;

    StopTooHardHourListener(StopTooHardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // Moving to hour 0 while the minute index is 0 bumps minutes to 30, so 0:00 becomes 0:30
        // before saving.
        if (newVal == 0 && fragment.minutePicker.getValue() == 0) {
            fragment.minutePicker.setValue(1);
        }
        fragment.saveTime();
    }
}
