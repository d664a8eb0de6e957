/*
 * Click handler for the settings menu button that asks the host's menu controller to toggle, if
 * one is set.
 */
package com.valtelin.jp.gum.common.dialog;

import android.view.View;

class SettingsMenuClickListener implements View.OnClickListener {
    final SettingsFragment fragment;

    SettingsMenuClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if(fragment.webController != null){
            fragment.webController.onMenuRequested();
        }
    }
}
