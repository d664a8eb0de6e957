/*
 * Tap handler for the time row that shows or hides the picker panel through toggleExpanded.
 */
package com.valtelin.jp.gum.common.dialog;

import android.view.View;

class StopTooHardClickListener implements View.OnClickListener {
    final StopTooHardFragment fragment;

    StopTooHardClickListener(StopTooHardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.toggleExpanded();
    }
}
