/*
 * Forwards a tap on the version screen's back button to the fragment's back listener, and does
 * nothing when no listener is set.
 */
package com.valtelin.jp.gum.common.dialog;

import android.view.View;

class BackButtonClickListener implements View.OnClickListener {
    final SettingsVersionFragment fragment;

    BackButtonClickListener(SettingsVersionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.listener != null) {
            fragment.listener.onBack();
        }
    }
}
