/*
 * Back-button handler for the stop-too-hard screen; it calls the fragment's back listener only
 * when one is set.
 */
package com.valtelin.jp.gum.common.dialog;

import android.view.View;

class StopTooHardBackListener implements View.OnClickListener {
    final StopTooHardFragment fragment;

    StopTooHardBackListener(StopTooHardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.listener != null) {
            fragment.listener.onBack();
        }
    }
}
