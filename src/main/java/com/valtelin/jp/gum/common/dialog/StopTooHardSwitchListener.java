/*
 * Switch handler that saves the new state, slides the time panel in or out and leaves the picker
 * collapsed.
 */
package com.valtelin.jp.gum.common.dialog;

import android.view.View;
import android.widget.CompoundButton;

class StopTooHardSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final StopTooHardFragment fragment;

    StopTooHardSwitchListener(StopTooHardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        fragment.saveTime();
        fragment.animatePanel(isChecked);
        fragment.pickerPanel.setVisibility(View.GONE);
        // Forcing expanded to true makes the next toggle take the collapse path, whatever the
        // earlier state, so the wrapper turns white and the picker fades out and ends up GONE.
        fragment.expanded = true;
        fragment.toggleExpanded();
    }
}
