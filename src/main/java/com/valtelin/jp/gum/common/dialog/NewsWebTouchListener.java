/*
 * Logs each touch on the news WebView. An ACTION_DOWN while the menu is open and not animating
 * toggles the menu and returns true, so the page never receives that press; other touches fall
 * through to the page.
 */
package com.valtelin.jp.gum.common.dialog;

import android.view.MotionEvent;
import android.view.View;

import com.valtelin.jp.gum.common.auth.Logger;

class NewsWebTouchListener implements View.OnTouchListener {

    final NewsInfoFragment parent;

    NewsWebTouchListener(NewsInfoFragment parent) {
        this.parent = parent;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Logger.logInfo("touch:" + event.getAction());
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
