/*
 * Handles touches on the fragment's root view. A touch-down while the menu is open and not
 * animating calls onMenuRequested on the menu listener and consumes the event; every other touch
 * passes through.
 */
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
        // A touch-down closes the menu when it is open and not animating
        if (event.getAction() == MotionEvent.ACTION_DOWN
                && fragment.listener != null
                && fragment.listener.isMenuOpen()
                && !fragment.listener.isMenuAnimating()) {

            fragment.listener.onMenuRequested();
            return true;
        }

        // Returning false leaves the event to the view's own handling.
        return false;
    }
}
