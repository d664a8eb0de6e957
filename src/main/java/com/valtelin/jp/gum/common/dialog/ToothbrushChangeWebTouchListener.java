/*
 * A touch-down on the web view while the owner's menu is open and idle requests the menu and
 * returns true to consume the event. Other actions, a closed or animating menu, or a null
 * controller return false, so the view handles the touch.
 */
package com.valtelin.jp.gum.common.dialog;

import android.view.MotionEvent;
import android.view.View;

class ToothbrushChangeWebTouchListener implements View.OnTouchListener {
    final ToothbrushChangeFragment owner;

    ToothbrushChangeWebTouchListener(ToothbrushChangeFragment outer) {
        owner = outer;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (event.getAction() != MotionEvent.ACTION_DOWN)
            return false;

        if (owner.webController != null) {
            if (owner.webController.isMenuOpen() && !owner.webController.isMenuAnimating()) {
                owner.webController.onMenuRequested();
                return true;
            }
        }
        return false;
    }
}
