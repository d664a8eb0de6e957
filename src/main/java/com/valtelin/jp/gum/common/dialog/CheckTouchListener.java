package com.valtelin.jp.gum.common.dialog;

import android.view.MotionEvent;
import android.view.View;

class CheckTouchListener implements View.OnTouchListener {
    private final ElreBexFragment fragment;

    CheckTouchListener(ElreBexFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A touch-down closes the menu when it is allowed and not already open
        if (event.getAction() == MotionEvent.ACTION_DOWN
                && fragment.listener != null
                && fragment.listener.canOpenMenu()
                && !fragment.listener.isMenuOpen()) {

            fragment.listener.onMenuRequested();
            return true;
        }

        return false;
    }
}
