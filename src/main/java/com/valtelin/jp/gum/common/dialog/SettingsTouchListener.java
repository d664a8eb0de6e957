/*
 * Touch handler for the settings root view that closes an open, settled menu on the first touch.
 */
package com.valtelin.jp.gum.common.dialog;

import android.view.MotionEvent;
import android.view.View;

import com.valtelin.jp.gum.common.auth.Logger;

class SettingsTouchListener implements View.OnTouchListener {
    final SettingsFragment fragment;

    SettingsTouchListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Logger.logInfo("touch:" + event.getAction());
        // Only ACTION_DOWN while the menu is open and not animating is consumed (returns true);
        // every other event returns false and passes on normally.
        if (event.getAction() == MotionEvent.ACTION_DOWN && fragment.webController != null && fragment.webController.isMenuOpen() && !fragment.webController.isMenuAnimating()){
            fragment.webController.onMenuRequested();
            return true;
        } else {
            return false;
        }
    }
}
