/*
 * Minute-picker handler that keeps the time off 0:00 and saves after every change.
 */
package com.valtelin.jp.gum.common.dialog;

import android.widget.NumberPicker;

class StopTooHardMinuteListener implements NumberPicker.OnValueChangeListener {
    final StopTooHardFragment fragment;

    StopTooHardMinuteListener(StopTooHardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // Choosing minute index 0 while the hour is 0 resets the index to 1 (30), so saveTime
        // reads 0:30 instead of 0:00.
        if (newVal == 0 && fragment.hourPicker.getValue() == 0) {
            fragment.minutePicker.setValue(1);
        }
        fragment.saveTime();
    }
}
