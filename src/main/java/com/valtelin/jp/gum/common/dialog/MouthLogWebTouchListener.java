/*
 * Applies the same menu-closing rule to touches on the WebView. An ACTION_DOWN while the menu is
 * open and not animating returns true, so that press never reaches the page; other events return
 * false and reach the page as usual.
 */
package com.valtelin.jp.gum.common.dialog;

import android.view.MotionEvent;
import android.view.View;

class MouthLogWebTouchListener implements View.OnTouchListener {

    final MouthLogFragment parent;

    MouthLogWebTouchListener(MouthLogFragment parent) {
        this.parent = parent;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean retval = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (parent.listener != null && parent.listener.isMenuOpen() && !parent.listener.isMenuAnimating() ) {
                parent.listener.onMenuRequested();
                retval = true;
            }
        }
        return retval;
    }
}
