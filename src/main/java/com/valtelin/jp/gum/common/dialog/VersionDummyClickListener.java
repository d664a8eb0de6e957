/*
 * Click listener for the version screen's dummy area. Its onClick does nothing, so taps on that
 * area are absorbed without effect.
 */
package com.valtelin.jp.gum.common.dialog;

import android.view.View;

class VersionDummyClickListener implements View.OnClickListener {
    final SettingsVersionFragment fragment;

    VersionDummyClickListener(SettingsVersionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
    }
}
